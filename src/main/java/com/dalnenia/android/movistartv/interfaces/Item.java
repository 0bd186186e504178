/*
 * Describes a list entry that reports its own view type and builds or reuses its own row view,
 * adapter-style, from the inflater, position, recycled view and parent.
 */
package com.dalnenia.android.movistartv.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Item {
    public int getViewType();
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent);
}
