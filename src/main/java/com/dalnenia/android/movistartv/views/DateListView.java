/*
 * LinearLayout of tappable date cells for the guide. setView records today's day and month text
 * from the given DateTime and inflates one guide_date_item per GuideDate. It highlights the cell
 * whose number and month text equal today's, and tags every cell for the shared click listener.
 * initScroll and update then scroll a CustomScrollView so the selected day's cell lands near half
 * of GuideFragment.HEIGHT.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.GuideFragment;
import com.dalnenia.android.movistartv.models.GuideDate;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DateListView extends LinearLayout {

    /**
     * Percentage base for calcSize: the display width, which GuideFragment sets before setView.
     */
    private double width;
    DateListView list;
    private CustomScrollView scroll;

    private String selectedD;
    private String selectedM;
    private ArrayList<GuideDate> guideDates;

    public DateListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matching is by text, not by date. Joda's getAsText uses the default locale, so a GuideDate
     * matches only if its number and month strings are written the same way, e.g. "5" and not
     * "05". Cells are appended, so a second call keeps the cells from the first.
     */
    public void setView (ArrayList<GuideDate> guideDates, View.OnClickListener cellOnClickListener, DateTime now) {
        this.guideDates = guideDates;
        DateTime today = now;
        this.selectedD = today.dayOfMonth().getAsText();
        this.selectedM = today.monthOfYear().getAsText();

        for (int i = 0; i < guideDates.size(); i++) {
            View cellView = buildView(i, cellOnClickListener, guideDates.get(i));
            addView(cellView);

            if (i == 0) {
                cellView.getHeight();
            }

        }
    }

    private View buildView (int position, View.OnClickListener cellOnClickListener, GuideDate guideDate) {
        View cellView = null;
            if (0 == 0) {
                LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cellView = infalInflater.inflate(R.layout.guide_date_item, null);
            }
            TextView textview_guideDate = (TextView) cellView.findViewById(R.id.textview_guideDate);
            TextView textview_guideMonth = (TextView) cellView.findViewById(R.id.textview_guideMonth);
            LinearLayout linearLayout_guideDate = (LinearLayout) cellView.findViewById(R.id.linearLayout_guideDate);

            if (this.selectedD.equals(guideDate.getNumber()) && this.selectedM.equals(guideDate.getMonth())) {
                linearLayout_guideDate.setBackgroundResource(R.drawable.guide_item_selected);
            }

            textview_guideDate.setText(guideDate.getNumber());
            // Uses the first three letters of the month, uppercased in the default locale, so
            // "january" becomes "JAN". A month text shorter than three characters throws
            // StringIndexOutOfBoundsException.
            textview_guideMonth.setText(guideDate.getMonth().substring(0, 3).toUpperCase());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);

            // Padding is in raw pixels, not dp.
            cellView.setPadding(30, 10, 30, 10);

            // Makes the cell square, each side 10 percent of width; a width of 1080 gives
            // calcSize(10) = 108 px.
            cellView.setLayoutParams(new LinearLayout.LayoutParams(calcSize(10), calcSize(10)));
            lp.width = lp.height;

            // The tag tells the shared listener which date was tapped, e.g. "5-january".
            cellView.setTag(guideDate.getNumber() + "-" + guideDate.getMonth());
            cellView.setOnClickListener(cellOnClickListener);

            return cellView;
        }

    /**
     * Reads guideDates by child index, so children and guideDates must stay in the same order.
     * Scrolls to the y of the matching cell's inner linearLayout_guideDate, relative to its
     * parent, plus 10, minus half of HEIGHT: y 600 with HEIGHT 800 gives 600 + 10 - 400 = 210.
     * Before layout, getY is 0. Integer.valueOf throws NumberFormatException on a non-numeric day.
     */
    public void initScroll(CustomScrollView scroll) {
        for (int i = 0; i < getChildCount(); i++) {
            if (Integer.valueOf(selectedD) == Integer.valueOf(this.guideDates.get(i).getNumber())) {
                int y= (int)((LinearLayout) getChildAt(i).findViewById(R.id.linearLayout_guideDate)).getY() + 10;
                scroll.smoothScrollTo(0, y - GuideFragment.HEIGHT/2);
            }
        }
    }

    /**
     * Same matching as initScroll, but the target adds the cell's height instead of 10: y 600,
     * HEIGHT 800 and cell height 108 give 600 - 400 + 108 = 308.
     */
    public void update (CustomScrollView scroll) {

        for(int i=0; i< getChildCount(); i++) {
            if (Integer.valueOf(selectedD) == Integer.valueOf(this.guideDates.get(i).getNumber())) {
                int y= (int)((LinearLayout) getChildAt(i).findViewById(R.id.linearLayout_guideDate)).getY();
                scroll.smoothScrollTo(0, (y  - GuideFragment.HEIGHT/2) + getChildAt(i).getHeight() );
            }
        }
    }

    public String getSelectedD() {
        return this.selectedD;
    }

    public void setSelectedD(String selectedD) {
        this.selectedD = selectedD;
    }

    public String getSelectedM() {
        return this.selectedM;
    }

    public void setSelectedM(String selectedM) {
        this.selectedM = selectedM;
    }

    public ArrayList<GuideDate> getGuideDates() {
        return guideDates;
    }

    public void setGuideDates(ArrayList<GuideDate> guideDates) {
        this.guideDates = guideDates;
    }

    /**
     * Returns i percent of width, truncated; while width is unset (0), every size is 0.
     */
    private int calcSize(double i) {
        int a = (int)(this.width*i/100);
        return a;
    }

    /**
     * Returns the value given to setWidth, not the measured view width.
     */
    public double getWidth2() {
        return width;
    }

    public void setWidth (double width) {
        this.width = width;
    }
}
