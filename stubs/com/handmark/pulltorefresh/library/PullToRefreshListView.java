// Stand-in for handmark's PullToRefresh library (PullToRefreshListView): a ListView that reports a
// pull down from its top to its OnRefreshListener. Its list always carries one header of its own,
// the "Cargando..." line shown while a refresh runs.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView refreshingText;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The header is a frame, so the list keeps it while the text inside is gone.
        FrameLayout header = new FrameLayout(context);
        refreshingText = new TextView(context);
        refreshingText.setText("Cargando...");
        refreshingText.setGravity(Gravity.CENTER);
        refreshingText.setVisibility(View.GONE);
        header.addView(refreshingText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        return first == null
                || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected void showRefreshing(boolean shown) {
        refreshingText.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
