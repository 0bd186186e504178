package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Mixed list of header and section rows. Each Item builds its own row and tells its row type, so
 * recycled views only come back to items of the same type.
 */
public class MenuListViewAdapter extends BaseAdapter {
    public enum RowType {
        HEADER_ITEM, SECTION_ITEM
    }

    private List<Item> items;
    private LayoutInflater inflater;

    public MenuListViewAdapter(Context context, List<Item> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Headers take no clicks, so a click listener only hears of section rows.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(inflater, convertView, parent, position);
    }
}
