/*
 * Binds a caller-supplied list of CompanionPairing entries to paired_row rows, showing each
 * entry's friendlyName and an icon for its isActive flag. The adapter keeps the list object it is
 * given rather than copying it, so count and rows follow that list's current contents. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.dalnenia.android.myremote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.models.CompanionPairing;

import java.util.ArrayList;

public class PairedDevicesListViewAdapter extends BaseAdapter {
    public static class ViewHolder {
        public TextView textView_boxName;
        public ImageView imageView_boxIsActive;
    }

    private ArrayList<CompanionPairing> devicesList = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    public PairedDevicesListViewAdapter(Context ctx, ArrayList<CompanionPairing> devicesList) {
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devicesList = devicesList;
    }

    @Override
    public int getCount() {
        return devicesList.size();
    }

    @Override
    public CompanionPairing getItem(int position) {
        return devicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's hashCode, whatever CompanionPairing defines it to be.
        return devicesList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        CompanionPairing dvc = devicesList.get(position);

        // Inflates and looks up child views only for new rows. Recycled rows already carry their
        // holder in the tag, which is read back below for both cases.
        if (convertView == null) {    // Holder pattern
            itemView = inflater.inflate(R.layout.paired_row, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.textView_boxName = (TextView) itemView.findViewById(R.id.textView_boxName);
            holder.imageView_boxIsActive = (ImageView) itemView.findViewById(R.id.imageView_boxIsActive);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
        }

        ViewHolder holder2 = (ViewHolder) itemView.getTag();
        holder2.textView_boxName.setText(dvc.friendlyName);
        // Both branches set the icon, so a recycled row never keeps the previous entry's state.
        if (dvc.isActive) {
            holder2.imageView_boxIsActive.setImageResource(R.drawable.icon_select);
        } else {
            holder2.imageView_boxIsActive.setImageResource(R.drawable.icon_no_select);
        }
        return itemView;
    }
}
