/*
 * Supplies a header row with a title line and a subtitle line, either of which is hidden when its
 * value is null or empty. Its view type is the HEADER_ITEM ordinal, so it differs from section
 * rows. getView fills a recycled header view through the holder stored in its tag.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;

public class ListViewHeader implements Item {
    private String title;
    private String subtitle;

    static class ViewHolder {
        public TextView textView_itemHeader;
        public TextView textView_itemHeaderSubtitle;
    }

    public ListViewHeader(String title, String subtitle)
    {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Takes effect only the next time getView runs for this item.
     */
    public void changeTitle(String t){
        this.title = t;
    }

    public void changeSubtitle(String s){
        this.subtitle = s;
    }

    @Override
    public int getViewType() {
        return MenuListViewAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int pagePosition) {
        View rowView = convertView;
        ViewHolder viewHolder;

        // A non-null convertView must be one this class built, or the cast of its tag fails.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.menu_header, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_itemHeader = (TextView) rowView.findViewById(R.id.textView_itemHeader);
            viewHolder.textView_itemHeaderSubtitle = (TextView) rowView.findViewById(R.id.textView_itemHeaderSubtitle);
            rowView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (title != null && !title.isEmpty()){
            viewHolder.textView_itemHeader.setText(title);
            // Visibility is set both ways because a recycled row may have been hidden by an
            // earlier header with an empty title.
            viewHolder.textView_itemHeader.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView_itemHeader.setVisibility(View.GONE);
        }

        if (subtitle != null && !subtitle.isEmpty()){
            viewHolder.textView_itemHeaderSubtitle.setText(subtitle);
            viewHolder.textView_itemHeaderSubtitle.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView_itemHeaderSubtitle.setVisibility(View.GONE);
        }

        return rowView;
    }
}
