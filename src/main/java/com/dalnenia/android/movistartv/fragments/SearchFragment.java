package com.dalnenia.android.movistartv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;

/**
 * The search results as a screen over the main container, used in place of the search drawer when
 * the core is set withSearchFragment. The text field is in the host's toolbar; the host runs the
 * search and hands the results here.
 */
public class SearchFragment extends Fragment {

    private ListView listView_search;
    private ProgressBar progressBar_search;
    private TextView textView_searchEmpty;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        listView_search = (ListView) view.findViewById(R.id.listView_searchFragment);
        progressBar_search = (ProgressBar) view.findViewById(R.id.progressBar_searchFragment);
        textView_searchEmpty = (TextView) view.findViewById(R.id.textView_searchFragmentEmpty);
        return view;
    }

    /**
     * As in the drawer, the argument means hide: true removes the bar and false shows it.
     */
    public void toggleSearchProgress(boolean hide) {
        progressBar_search.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * True shows the empty label and hides the list. False does the reverse.
     */
    public void toggleSearchResults(boolean isEmpty) {
        textView_searchEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView_search.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    }

    public void setListViewAdapter(ListAdapter adapter) {
        listView_search.setAdapter(adapter);
    }
}
