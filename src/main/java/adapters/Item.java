/*
 * Contract for list rows that report a view type and build their own view.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Item {
    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int pagePosition);
}
