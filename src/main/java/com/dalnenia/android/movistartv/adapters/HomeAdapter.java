/*
 * Binds a list of Program objects to list rows that show a title, the channel call letter, a like
 * count, a like button and a backdrop image. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag and rewrites the shown fields on every bind. A local placeholder
 * drawable is shown first; Picasso then loads the backdrop asynchronously and, when enabled,
 * AQuery loads the channel logo. Clicks on the like button go to the listener passed in, which can
 * read the Program from the button's tag.
 */
package com.dalnenia.android.movistartv.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private NuncheeConfigActivity activity;
    private LayoutInflater inflater;
    private List<Program> shows;
    /**
     * May be null, in which case no listener is attached to the like button.
     */
    private View.OnClickListener clickListener;

    public HomeAdapter(NuncheeConfigActivity activity,List<Program> shows, View.OnClickListener clickListener) {
        this.shows = shows;
        this.activity = activity;
        this.clickListener = clickListener;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Program getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Program show = getItem(position);

        // View lookups and typefaces run once per inflated row; recycled rows go straight to
        // binding.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.home_item_row, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.textView_homeItemProgram = (TextView) rowView.findViewById(R.id.textView_homeItemProgram);
            viewHolder.textView_homeItemChannel = (TextView) rowView.findViewById(R.id.textView_homeItemChannel);
            viewHolder.textView_homeItemLikes = (TextView) rowView.findViewById(R.id.textView_homeItemLikes);
            viewHolder.textView_homeItemDuration = (TextView) rowView.findViewById(R.id.textView_homeItemDuration);
            viewHolder.imageView_homeItem = (ImageView) rowView.findViewById(R.id.imageView_homeItem);
            viewHolder.imageButton_homeItem = (ImageButton) rowView.findViewById(R.id.imageButton_homeItem);
            viewHolder.bar_homeItem = (RelativeLayout) rowView.findViewById(R.id.bar_homeItem);
            viewHolder.channel_homeItem = (ImageView) rowView.findViewById(R.id.channel_homeItem);

            viewHolder.textView_homeItemProgram.setTypeface(NuncheeActivity.typefaceBold);
            viewHolder.textView_homeItemDuration.setTypeface(NuncheeActivity.typefaceBold);
            viewHolder.textView_homeItemChannel.setTypeface(NuncheeActivity.typefaceRegular);
            viewHolder.textView_homeItemLikes.setTypeface(NuncheeActivity.typefaceRegular);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // A null or empty name falls back to the original title.
        if( show.getName() != null && !show.getName().equals("")) {
            holder.textView_homeItemProgram.setText(show.getName());
        } else holder.textView_homeItemProgram.setText(show.getOriginalTitle());

        // Counts up to 1000 are shown as they are, so exactly 1000 reads 1000. Larger counts show
        // the count divided by 1000 with a leading plus and a trailing K, and zero or less shows
        // 0.
        if (show.getLike() > 0) {
            String s = "";
            if (show.getLike() > 1000) {
                s = "+" + String.valueOf(show.getLike() / 1000) + "K";
            } else s = String.valueOf(show.getLike());
            holder.textView_homeItemLikes.setText(s);
        } else holder.textView_homeItemLikes.setText("0");

        // getChannel must not be null here. A missing or empty call letter clears the label so a
        // recycled row does not keep the previous text.
        if (show.getChannel().getCallLetter() != null && !show.getChannel().getCallLetter().equals("")) {
            holder.textView_homeItemChannel.setText(show.getChannel().getCallLetter());
        } else {
            holder.textView_homeItemChannel.setText("");
        }

        // The program goes into the button's tag so the shared listener can tell which row was
        // pressed.
        if (clickListener != null) {
            holder.imageButton_homeItem.setTag(show);
            holder.imageButton_homeItem.setOnClickListener(clickListener);
        }

        // Both branches set the icon, so a recycled row always reflects this program's like state.
        if (show.isUserLike()) {
            holder.imageButton_homeItem.setImageResource(R.drawable.ic_like_on);
        } else {
            holder.imageButton_homeItem.setImageResource(R.drawable.ic_like_off);
        }

        // The placeholder drawable is looked up by the name held in core configuration, then
        // decoded down-sampled for a 200 by 150 target.
        int id = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
        holder.imageView_homeItem.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(),
                id, 200, 150));

        // Channel logos appear only when core enables channel previews. A channel number of -1
        // hides the logo, and a missing logo URL shows the placeholder instead.
        if (activity.core.isWithChannelPreviews()) {
            if (show.getChannel().getNumber() != -1) {
                holder.channel_homeItem.setVisibility(View.VISIBLE);
                if (show.getChannel().getImage() != null) {
                    AQuery aq = new AQuery(activity);
                    // AQuery loads the logo URL into the view asynchronously.
                    aq.id(holder.channel_homeItem).image(show.getChannel().getImage(), true, true, 100, 0);
                } else {
                    holder.channel_homeItem.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity.getResources(),
                            id, 200, 150));
                }
            } else {
                holder.channel_homeItem.setVisibility(View.GONE);
            }
        }

        // Picasso replaces the decoded placeholder set above with the backdrop, or with the
        // placeholder resource itself when there is no backdrop, scaled to fill the view and
        // centre-cropped.
        if(show.getImage_backdrop() != null) {
            Picasso.with(activity).load(show.getImage_backdrop()).fit().centerCrop().into(holder.imageView_homeItem);
        } else Picasso.with(activity).load(id).fit().centerCrop().into(holder.imageView_homeItem);

        return rowView;
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no further findViewById
     * calls.
     */
    public static class ViewHolder {
        public ImageView imageView_homeItem;
        public TextView textView_homeItemProgram;
        public TextView textView_homeItemDuration;
        public ImageButton imageButton_homeItem;
        public TextView textView_homeItemLikes;
        public TextView textView_homeItemChannel;
        public RelativeLayout bar_homeItem;
        public ImageView channel_homeItem;
        /**
         * A Picasso Target that sets an arriving bitmap on imageView_homeItem when the animation
         * starts. It then fades the image in from transparent while scaling it from 110% down to
         * full size over 800 ms; the failure and prepare callbacks do nothing.
         */
        public Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                AnimatorSet as = new AnimatorSet();
                as.setDuration(800);
                as.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        imageView_homeItem.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                as.playTogether(
                        ObjectAnimator.ofFloat(imageView_homeItem, "alpha", 0, 1f),
                        ObjectAnimator.ofFloat(imageView_homeItem, "scaleX", 1.1f,1f),
                        ObjectAnimator.ofFloat(imageView_homeItem, "scaleY", 1.1f,1f)
                );
                as.start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

}
