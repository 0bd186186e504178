/*
 * Shows a preview of one program, taken by position from the session's preview list, with its
 * image, texts, trailer entry and action buttons. newInstance stores the position; onCreateView
 * inflates a tablet or phone layout, picks the program and reports a view of it to the guide
 * service. If the program has no videos, it fetches the program detail and then refreshes the
 * texts, buttons and trailer state. Every button click goes through one listener into ButtonUtils,
 * which is handed the program through setProgram. On detach, a one-entry session list is replaced
 * by a list holding this fragment's program.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreviewItemFragment extends Fragment {
    /**
     * Set in onCreateView from the session list, then changed in place by the detail callback
     * (videos, category, favourite and like flags).
     */
    private Program selectedProgram;
    private NuncheeConfigActivity activity;
    private ButtonUtils buttonUtils;
    /**
     * start and end stay null when the program lacks either date. Only when both are non-null are
     * the reminder check, the schedule click and the duration text used; otherwise the schedule
     * button is hidden.
     */
    private DateTime start;
    private DateTime end;
    /**
     * Field, not saved state, so setDetails in onViewStateRestored runs only once per fragment
     * instance, even if the view is created again.
     */
    private boolean firstTime = false;
    private String title;
    private String description;
    private String category;
    private String imgChannel;
    private String imageUrl;
    /**
     * Position in Session.getPreviewBasicPrograms(), read from the arguments with default 0.
     */
    private int index = 0;

    private TextView textView_previewTitle;
    private TextView textView_previewDescription;
    private TextView textView_previewDuration;
    private ImageButton imageButton_previewFavourite;
    private ImageButton imageButton_previewSchedule;
    private ImageButton imageButton_previewLike;
    private ImageButton imageButton_previewTwitter;
    private ImageButton imageButton_previewFB;
    private RoundedImageView imageView_previewItem;
    private RoundedImageView imageView_poster;
    private TextView category_previewItem;
    private TextView textView_trailer;

    /**
     * Trailer row: on tablets it starts invisible and is shown only once a trailer video is found;
     * on phones it is always visible with a computed height.
     */
    private LinearLayout l;
    private ProgressBar progressBar_trailer;
    private ImageView imageView_PlayTrailer;


    /**
     * The page number goes into the arguments under "index", so onCreateView can read it back even
     * when the framework recreates the fragment from its arguments.
     */
    public static PreviewItemFragment newInstance(int page) {

        PreviewItemFragment fragment = new PreviewItemFragment();
        // Supply index input as an argument
        Bundle args = new Bundle();
        args.putInt("index", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NuncheeConfigActivity, or this cast throws. ButtonUtils is built
        // here, before onCreateView first uses it.
        this.activity = (NuncheeConfigActivity) activity;
        buttonUtils = new ButtonUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view;
        // Only the tablet layout has a poster; clicking it plays the trailer, just as the trailer
        // text does.
        if (activity.IS_TABLET) {
            view = inflater.inflate(R.layout.preview_item_tablet, container, false);
            imageView_poster = (RoundedImageView) view.findViewById(R.id.imageView_poster);
            l = (LinearLayout) view.findViewById(R.id.linearLayout_trailer);
            l.setVisibility(View.INVISIBLE);
            imageView_poster.setOnClickListener(btnListener);
        } else {
            view = inflater.inflate(R.layout.preview_item, container, false);
            l = (LinearLayout) view.findViewById(R.id.linearLayout_trailer);
            // The phone trailer row gets full width and a height from calcSizeH(32).
            l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.calcSizeH(32)));           
        }

        progressBar_trailer = (ProgressBar) view.findViewById(R.id.progressBar_trailer);
        imageView_PlayTrailer = (ImageView) view.findViewById(R.id.imageView_PlayTrailer);
        imageView_previewItem = (RoundedImageView) view.findViewById(R.id.imageView_previewItem);
        // The placeholder drawable is found by the name the core returns, so the image is not
        // empty while the real one loads.
        int idUrl = getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable",
                activity.getPackageName());
        imageView_previewItem.setImageResource(idUrl);
        textView_previewTitle = (TextView) view.findViewById(R.id.textView_previewTitle);
        textView_previewDescription = (TextView) view.findViewById(R.id.textView_previewDescription);
        textView_previewDuration = (TextView) view.findViewById(R.id.textView_previewDuration);
        imageButton_previewFavourite = (ImageButton) view.findViewById(R.id.imageButton_previewFavourite);
        imageButton_previewSchedule = (ImageButton) view.findViewById(R.id.imageButton_previewSchedule);
        imageButton_previewLike = (ImageButton) view.findViewById(R.id.imageButton_previewLike);
        imageButton_previewTwitter = (ImageButton) view.findViewById(R.id.imageButton_previewTwitter);
        imageButton_previewFB = (ImageButton) view.findViewById(R.id.imageButton_previewFB);
        category_previewItem = (TextView) view.findViewById(R.id.category_previewItem);
        textView_trailer = (TextView) view.findViewById(R.id.textView_trailer);
        textView_trailer.setVisibility(View.INVISIBLE);

        imageButton_previewFavourite.setOnClickListener(btnListener);
        imageButton_previewSchedule.setOnClickListener(btnListener);
        imageButton_previewLike.setOnClickListener(btnListener);
        textView_trailer.setOnClickListener(btnListener);
        // The Twitter and Facebook buttons are null-checked because a layout may not contain them;
        // the other buttons must exist.
        if (imageButton_previewTwitter != null) {
            imageButton_previewTwitter.setOnClickListener(btnListener);
        }
        if (imageButton_previewFB != null) {
            imageButton_previewFB.setOnClickListener(btnListener);
        }
        textView_previewDescription.setTypeface(TabletHomeFragment.ROBOTO);
        textView_previewDuration.setTypeface(TabletHomeFragment.ROBOTO);
        textView_previewTitle.setTypeface(TabletHomeFragment.ROBOTO);
        category_previewItem.setTypeface(TabletHomeFragment.ROBOTO);

        // With no arguments nothing is loaded: the view keeps the placeholder and layout defaults,
        // and selectedProgram stays null.
        Bundle args = getArguments();
        if (args != null) {
            // Loading mode shows the progress bar, hides the play icon and turns off the image
            // click until a later branch calls isViewLoading(false).
            isViewLoading(true);
            index = args.getInt("index", 0);
            // The index must lie inside the session list, or get throws.
            selectedProgram = Session.getPreviewBasicPrograms().get(index);
            buttonUtils.setProgram(selectedProgram);
            // The view is only recorded; success and failure are logged and nothing in the UI
            // depends on the result.
            activity.core.guide.addProgramView(activity.USER, selectedProgram.getIdProgram(), new Callback<NuncheeGuide>() {
                        @Override
                        public void success(NuncheeGuide nuncheeGuide, Response response) {
                            Log.e("PreviewItemFragment", "addProgramView url: " + response.getUrl());
                            if (nuncheeGuide.getStatus().equals("OK")
                                    && nuncheeGuide.getData().isSave()) {
                                Log.e("PreviewItemFragment", "addProgramView SEND");
                            }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // getResponse() can be null, for example when no HTTP response
                            // arrived, so the null pointer exception from these logs is caught.
                            try {
                                Log.e("PreviewItemFragment", "error url: " + retrofitError.getUrl());
                                Log.e("PreviewItemFragment", "error: " + retrofitError.getResponse().getReason());
                                Log.e("PreviewItemFragment", "error status: " + retrofitError.getResponse().getStatus());
                                Log.e("PreviewItemFragment", "error message: " + retrofitError.getMessage());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
            //si el programa no trae videos, se cargan con el detalle del programa
            if (selectedProgram.getVideos() == null || selectedProgram.getVideos().isEmpty()) {
                activity.core.guide.getProgram(activity.USER, selectedProgram.getIdProgram(), 1,
                        NuncheeCore.ImageTypes.BACKDROP_BIG, new Callback<NuncheeGuide>() {

                            @Override
                            public void success(NuncheeGuide nuncheeGuide, Response response) {
                                Log.e("PreviewItemFragment", "getProgram: " + response.getUrl());
                                // When the status is OK, videos are always replaced. Category is
                                // filled only if the session copy had none. The favourite and like
                                // flags end up equal to the server values; the comparisons only
                                // skip writes that would change nothing.
                                if (nuncheeGuide.getStatus().equals("OK")) {
                                    Program aux = nuncheeGuide.getData().getProgram();
                                    selectedProgram.setVideos(aux.getVideos());

                                    if (selectedProgram.getCategory() == null) {
                                        selectedProgram.setCategory(aux.getCategory());
                                    }

                                    if (selectedProgram.isUserFavorite() != aux.isUserFavorite()) {
                                        selectedProgram.setUserFavorite(aux.isUserFavorite());
                                    }

                                    if (selectedProgram.isUserLike() != aux.isUserLike()) {
                                        selectedProgram.setUserLike(aux.isUserLike());
                                    }
                                    imageUrl = aux.getImage();
                                    Log.e("PreviewItemFragment", "Imageurl: " + imageUrl);
                                    // A null or empty detail image falls back to the placeholder.
                                    // In both branches loading ends at once, not when Picasso
                                    // finishes.
                                    if (imageUrl != null && !imageUrl.isEmpty()) {
                                        Picasso.with(activity).load(imageUrl).fit().centerCrop().into(imageView_previewItem);
                                        isViewLoading(false);
                                    } else {
                                        int idUrl = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable",
                                                activity.getPackageName());
                                        imageView_previewItem.setImageResource(idUrl);
                                        isViewLoading(false);
                                    }
                                    // The program is handed to ButtonUtils again so it sees the
                                    // refreshed flags. The details and trailer state are then
                                    // redrawn from the merged program.
                                    buttonUtils.setProgram(selectedProgram);
                                    setDetails();
                                    checkTrailerButton();
                                } else {
                                    // A non-OK status ends loading, but texts, buttons and trailer
                                    // are not refreshed from the detail.
                                    isViewLoading(false);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                isViewLoading(false);
                            }
                        }
                );
            } else {
                // When videos were already present, nothing is fetched and the trailer check runs
                // at once.
                isViewLoading(false);
                checkTrailerButton();
            }


            start = selectedProgram.getStartDate() != null ?
                    DateUtils.convertString(selectedProgram.getStartDate()) : null;
            end = selectedProgram.getEndDate() != null ?
                    DateUtils.convertString(selectedProgram.getEndDate()) : null;

            if (start != null && end != null) {
                // Tablet shows the day in a header, e.g. "05 March", and only the start time in
                // the duration, e.g. "21:30 Hrs". Phone shows start and end, e.g. "21:30 | 23:00".
                if (activity.IS_TABLET) {
                    ((TextView) view.findViewById(R.id.textView_previewTitleDuration))
                            .setText(start.toString("dd MMMM"));
                    ((TextView) view.findViewById(R.id.textView_previewTitleDuration))
                            .setTypeface(TabletHomeFragment.ROBOTO);
                    textView_previewDuration.setText(start.toString("HH:mm") + " Hrs");
                } else {
                    textView_previewDuration.setText(start.toString("HH:mm") + " | " + end.toString("HH:mm"));
                }
            } else {
                // Without both dates, the phone hides the duration line; the tablet keeps it. Both
                // layouts hide the schedule button.
                if (!activity.IS_TABLET) {
                    textView_previewDuration.setVisibility(View.GONE);
                }
                imageButton_previewSchedule.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * This runs after onCreateView, so start and end are already set and the first setDetails
     * fills the texts from the session program. The detail callback may call setDetails again
     * later with merged data.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (!firstTime) {
            firstTime = true;
            setDetails();
        }

    }

    /**
     * Toggles between the progress bar and the play icon, and enables the image click only when
     * not loading, so a trailer cannot be started before the videos are known.
     */
    private void isViewLoading(boolean isLoading) {
        progressBar_trailer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        imageView_PlayTrailer.setVisibility(!isLoading ? View.VISIBLE : View.GONE);

        if(!isLoading){
            imageView_previewItem.setOnClickListener(itemClickListener);
        }else{
            imageView_previewItem.setOnClickListener(null);
        }

    }
    private Target customTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            imageView_previewItem.setImageBitmap(bitmap);
            isViewLoading(false);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Plays video through ButtonUtils with argument 2, while the trailer text and poster pass 1.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            buttonUtils.videoThis(2);
        }
    };

    /**
     * Looks for the first video whose type id is 1. If none is found, or videos are null, the
     * trailer text stays invisible. On a match the loop breaks, so at most one poster request is
     * made. The poster is loaded only on tablets, where imageView_poster exists.
     */
    private void checkTrailerButton() {
        if(selectedProgram.getVideos() != null) {
            for(Video v: selectedProgram.getVideos()){
                if(v.getVideoType().getId() == 1) {
                    //cargar poster solo si es tablet
                    if (activity.IS_TABLET && imageView_poster != null) {
                        l.setVisibility(View.VISIBLE);
                        // Fetches the program's poster bitmap into the tablet poster view; a
                        // failure leaves the view as it was.
                        activity.core.guide.getImage(activity, selectedProgram.getIdProgram(), 1, NuncheeCore.ImageTypes.POSTER, new Callback<Bitmap>() {
                            @Override
                            public void success(Bitmap bitmap, Response response) {
                                imageView_poster.setImageBitmap(bitmap);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {

                            }
                        });

                    }
                    textView_trailer.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
    /**
     * Copies texts from selectedProgram into the views. The title falls back to the original title
     * when the name is null. Favourite and like buttons are always checked; the reminder button
     * only with both dates, the same rule as the schedule click.
     */
    private void setDetails() {
        title = selectedProgram.getName() == null ?
                selectedProgram.getOriginalTitle() : selectedProgram.getName();
        description = selectedProgram.getDescription();
        category = selectedProgram.getCategory();
        imgChannel = selectedProgram.getChannel() != null
                ? selectedProgram.getChannel().getImage() : null;
        imageUrl = selectedProgram.getImage() != null
                ? selectedProgram.getImage() : null;

        textView_previewTitle.setText(title);
        textView_previewDescription.setText(description);
        category_previewItem.setText(category);

        if (start != null && end != null) {
            buttonUtils.begin(imageButton_previewSchedule).checkReminderButton();
        }

        buttonUtils.begin(imageButton_previewFavourite).checkFavoriteButton();
        buttonUtils.begin(imageButton_previewLike).checkLikeButton();

    }

    /**
     * One listener for all buttons, dispatched by view id; the trailer text and the poster share a
     * case.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textView_trailer:
                case R.id.imageView_poster:
                    buttonUtils.videoThis(1);
                    break;
                case R.id.imageButton_previewLike:
                    buttonUtils.begin(imageButton_previewLike)
                            .like(activity.USER, getChildFragmentManager());
                    // Raises the static change flag on PhoneHomeFragment after every like click.
                    PhoneHomeFragment.hasChanged = true;
                    break;
                case R.id.imageButton_previewFB:
                    buttonUtils.begin(imageButton_previewFB)
                            .fb(getChildFragmentManager());

                    break;
                case R.id.imageButton_previewTwitter:
                    buttonUtils.begin(imageButton_previewTwitter)
                            .tweet(getChildFragmentManager());
                    break;

                case R.id.imageButton_previewFavourite:
                    buttonUtils.begin(imageButton_previewFavourite)
                            .favorite(activity.USER);
                    break;

                case R.id.imageButton_previewSchedule:
                    // Repeats the date check because the schedule button is clickable only when
                    // both dates exist, and remind relies on them.
                    if (start != null && end != null)
                        buttonUtils.begin(imageButton_previewSchedule).remind();
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Only when the session list holds exactly one program is it replaced by a new list
        // holding selectedProgram, which may carry merged detail data. Longer or null lists are
        // left untouched.
        if (Session.getPreviewBasicPrograms() != null && Session.getPreviewBasicPrograms().size() == 1) {
            ArrayList<Program> progs = new ArrayList<>();
            progs.add(selectedProgram);
            Session.setPreviewBasicPrograms(progs);
        }
    }
}
