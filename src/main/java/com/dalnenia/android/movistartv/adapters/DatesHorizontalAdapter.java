/*
 * Feeds a horizontal RecyclerView with one text item per string in dias, inflating
 * fullguide_bar_item for each row and writing the string into its fullguide_bar_item_text view.
 */
package com.dalnenia.android.movistartv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

import java.util.ArrayList;

public class DatesHorizontalAdapter extends RecyclerView.Adapter<DatesHorizontalAdapter.ViewHolder> {
    private final NuncheeConfigActivity activity;
    /**
     * The list is held by reference, not copied, so later changes by the caller reach the rows
     * only once the adapter is notified.
     */
    private ArrayList<String> dias;
    private final LayoutInflater inflater;


    public DatesHorizontalAdapter(NuncheeConfigActivity activity, ArrayList<String> dias) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.dias = dias;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fullguide_bar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into dias, so it stays valid only while it is below
        // getItemCount, the list's current size.
        holder.textView.setText(dias.get(position));
    }

    @Override
    public int getItemCount() {
        return dias.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on each later bind of that row.
            textView = (TextView) itemView.findViewById(R.id.fullguide_bar_item_text);
        }
    }

}
