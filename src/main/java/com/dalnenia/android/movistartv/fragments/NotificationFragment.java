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
 * The reminders list as a screen over the main container, used in place of the notification drawer
 * when the core is set withNotificationFragment. The host fills it from getRemembers: the progress
 * bar shows until then, and the empty text stands in for the list when there is nothing to show.
 */
public class NotificationFragment extends Fragment {

    private ListView listView_notification;
    private ProgressBar progressBar_notification;
    private TextView textView_notificationEmpty;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        listView_notification = (ListView) view.findViewById(R.id.listView_notificationFragment);
        progressBar_notification = (ProgressBar) view.findViewById(R.id.progressBar_notificationFragment);
        textView_notificationEmpty = (TextView) view.findViewById(R.id.textView_notificationFragmentEmpty);
        return view;
    }

    public void hideProgressBar() {
        progressBar_notification.setVisibility(View.GONE);
    }

    public void setListViewAdapter(ListAdapter adapter) {
        listView_notification.setAdapter(adapter);
    }

    public void showListView() {
        listView_notification.setVisibility(View.VISIBLE);
    }

    public void hideListView() {
        listView_notification.setVisibility(View.GONE);
    }

    public void showTextView() {
        textView_notificationEmpty.setVisibility(View.VISIBLE);
    }

    public void hideTextView() {
        textView_notificationEmpty.setVisibility(View.GONE);
    }
}
