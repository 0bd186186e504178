/*
 * Builds one menu row for a Category as an Item, showing its description, an icon chosen by
 * category id and, when present, a favorites count. The row is inflated from menu_trending only
 * when no recycled view is given, and its children are cached in a ViewHolder tag. Every row built
 * here reports the normal-item row type from MenuListViewAdapter.
 */
package com.dalnenia.android.movistartv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.Item;
import com.dalnenia.android.nuncheecore.models.guide.Category;

public class SectionItemListViewAdapter implements Item {

    private final Category category;

    /**
     * Kept as text and parsed on every bind; it must hold an integer, since Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    private String favorites;

    public SectionItemListViewAdapter(Category category, String favorites) {
        this.category = category;
        this.favorites = favorites;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public int getViewType() {
        return MenuListViewAdapter.RowType.NORMAL_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_trending, parent, false);
            holder = new ViewHolder();

            holder.textView_itemTitle = (TextView) convertView.findViewById(R.id.textView_itemTitle);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon_menuItem);

            holder.textView_profileFav = (TextView) convertView.findViewById(R.id.textView_profileFavorites);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView_itemTitle.setText(category.getDescription());

        // Only the six listed ids set an icon; any other id leaves the image view as it is.
        switch (category.getIdProgramCategory()) {
            case -100:
                holder.icon.setImageResource(R.drawable.live);
                break;
            case -101:
                holder.icon.setImageResource(R.drawable.destacados);
                break;
            case -102:
                holder.icon.setImageResource(R.drawable.deportes);
                break;
            case -103:
                holder.icon.setImageResource(R.drawable.peliculas);
                break;
            case -104:
                holder.icon.setImageResource(R.drawable.series);
                break;
            case -106:
                holder.icon.setImageResource(R.drawable.btn_favorito_normal);
                break;
        }

        // A value of "-1" leaves the favorites label untouched; any other number, such as "3",
        // makes the label visible with that text.
        if (Integer.valueOf(favorites) != -1) {
            holder.textView_profileFav.setVisibility(View.VISIBLE);
            holder.textView_profileFav.setText(favorites);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView textView_itemTitle;
        public TextView textView_profileFav;
        public ImageView icon;
    }
}
