package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalnenia.android.movistartv.interfaces.Item;

import java.util.ArrayList;

/**
 * List adapter over Item rows of mixed kinds (headers, sections, profile). Each row builds its own
 * view; its RowType keeps convertView reuse within rows of the same kind.
 */
public class MenuListViewAdapter extends ArrayAdapter<Item> {

    private LayoutInflater inflater;

    public enum RowType {
        NORMAL_ITEM, HEADER_ITEM, PROFILE_ITEM
    }

    public MenuListViewAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, position, convertView, parent);
    }
}
