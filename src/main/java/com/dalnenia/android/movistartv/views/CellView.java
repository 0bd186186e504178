/*
 * Builds one program-guide cell. init inflates guide_program_item, fills its image, name, category
 * and hour from the GuideProgram given at construction, and returns the inflated view rather than
 * this CellView. Both constructors cast the context to NuncheeConfigActivity, whose core supplies
 * the placeholder drawable name, so the cell must be created with that activity.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.models.GuideProgram;
import com.squareup.picasso.Picasso;

public class CellView extends View {

    private NuncheeConfigActivity activity;
    private final GuideProgram guideProgram;

    /**
     * init() reads activity, which both constructors assign.
     */
    public CellView(Context context, GuideProgram guideProgram) {
        super(context);
        this.guideProgram = guideProgram;
        activity = (NuncheeConfigActivity)context;
    }


    public CellView(Context context, AttributeSet attrs, GuideProgram guideProgram) {
        super(context, attrs);
        this.guideProgram = guideProgram;
        activity = (NuncheeConfigActivity)context;
    }

    public View init() {
        LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the XML root's layout params are ignored until the
        // caller adds the view to a container.
        View cellView = infalInflater.inflate(R.layout.guide_program_item, null);

        ImageView image_display = (ImageView) cellView.findViewById(R.id.image_display);
        TextView textView_guideItemProgram = (TextView) cellView.findViewById(R.id.textView_guideItemProgram);
        TextView textView_guideItemCategory = (TextView) cellView.findViewById(R.id.textView_guideItemCategory);
        TextView textView_guideItemDate = (TextView) cellView.findViewById(R.id.textView_guideItemDate);

        // Looks the placeholder drawable up by name at runtime; getIdentifier returns 0 when the
        // name is unknown.
        int resId = getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
        image_display.setImageResource(resId);

        if (guideProgram.getUrlImagen() != null) {
            // The placeholder stays visible while Picasso loads the URL asynchronously. fit waits
            // until the view has been measured, then the image is scaled to fill it and
            // centre-cropped.
            Picasso.with(getContext()).load(guideProgram.getUrlImagen()).fit().centerCrop().into(image_display);
        } else {
            image_display.setImageResource(resId);
        }

        textView_guideItemProgram.setText(guideProgram.getName());
        textView_guideItemCategory.setText(guideProgram.getCategory());
        textView_guideItemDate.setText(guideProgram.getHour());

        return cellView;
    }
}
