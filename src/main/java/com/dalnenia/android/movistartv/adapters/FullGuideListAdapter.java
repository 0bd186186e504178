/*
 * Builds the rows of a TV guide grid, one per channel of a category, each holding a horizontal
 * pager of that channel's schedules. Channels are loaded and sorted by number, and the i-th pager
 * adapter pairs schedules.get(i) with channels.get(i). When a row is swiped left or right, a
 * delayed runnable sets the shared time `actual` to the selected show's start. It then updates the
 * time label and the header scroll, and moves every other visible row to the show airing at that
 * time. On a row's last page it first asks the fragment for six more hours of data.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.FullGuideFragment;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Category;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.CategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategory;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelGuide;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelGuideRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Schedule;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ScheduleRepository;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.views.CustomHorizontalScrollView;
import com.dalnenia.android.movistartv.views.FullGuideViewPager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FullGuideListAdapter extends RecyclerView.Adapter<FullGuideListAdapter.ViewHolder> {

	private final LayoutInflater inflater;
	private ArrayList<ChannelGuide> channels = null;
	/**
	 * Static so the static ViewHolder can read IS_TABLET and calcSize; each constructor overwrites
	 * it, so every holder uses the activity of the most recently built adapter.
	 */
	private static NuncheeConfigActivity activity;
	private RecyclerView list;

	/**
	 * One schedule list per channel, at the same index as in channels.
	 */
	private ArrayList<ArrayList<Schedule>> schedules;
	/**
	 * Built once in the constructor, one per channel, at the same index as in channels.
	 */
	private ArrayList<FullGuideViewPagerAdapter> adapters;
	private CustomHorizontalScrollView scroll;
	private FullGuideFragment fullGuideFragment;

	private TextView fullguide_time;
	private DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
	/**
	 * Time the guide is positioned on; onBindViewHolder uses it to choose each row's page, and the
	 * sync methods and set_Actual replace it.
	 */
	private DateTime actual;

	/**
	 * Last pager bound at each adapter position; holders are recycled, so an entry may point to a
	 * pager now showing another row.
	 */
	public SparseArray<FullGuideViewPager> viewPagers = new SparseArray<FullGuideViewPager>();
	/**
	 * Pending sync; each qualifying page selection cancels the previous one, so only the last
	 * swipe within one second runs.
	 */
	private Runnable r;
	private Handler handler = new Handler();
	/**
	 * Cleared while rows are moved in code; while false, onPageSelected schedules nothing.
	 */
	private boolean mayRefreshGuides = true;

	/**
	 * Returns the pager adapter for a row; ArrayList.get throws if position is outside
	 * 0..channels.size()-1.
	 */
	public FullGuideViewPagerAdapter getAdapters(int position) {
		return adapters.get(position);
	}

	/**
	 * Loads the category's channels, queries each channel's schedules, scrolls the shared header
	 * to actual, and creates one pager adapter per channel.
	 */
	public FullGuideListAdapter(NuncheeConfigActivity a, RecyclerView list,
			CustomHorizontalScrollView scroll, int idCategory,
			TextView fullguide_time, DateTime actual,
			FullGuideFragment fullGuideFragment) {
		this.list = list;
		activity = a;

		ArrayList<ChannelCategory> chC = (ArrayList<ChannelCategory>) ChannelCategoryRepository
				.getAllChannelCategoryByCategory(activity, idCategory);

		channels = new ArrayList<ChannelGuide>();

		ChannelGuide ch;

		// Appends a channel if its number exceeds the last one, otherwise inserts it at the front;
		// for numbers 5, 3, 7 this gives [5], [3,5], [3,5,7]. sortByNumber below fixes any order
		// this leaves wrong.
		for (ChannelCategory chcat : chC) {
			ch = ChannelGuideRepository.getChannelGuideForId(activity,
					chcat.getChannelId());
			if (channels.size() > 0) {
				if (channels.get(channels.size() - 1).getNumber().intValue() < ch
						.getNumber().intValue()) {
					channels.add(ch);
				} else {
					channels.add(0, ch);
				}
			} else {
				channels.add(ch);
			}
		}

		sortByNumber(channels);

		schedules = new ArrayList<ArrayList<Schedule>>();

		org.joda.time.format.DateTimeFormatter timeFormat = DateTimeFormat
				.forPattern("yyyy-MM-dd'T'HH:mm:ss");
		// Start of the schedule window: the current hour minus one, keeping the seconds. At
		// 14:37:20 it becomes 13:00:20, and formatting drops the milliseconds.
		String actualS = new DateTime().withMinuteOfHour(0).minusHours(1)
				.toString(timeFormat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = null;
		// If parsing fails, date stays null and is passed to the repository unchanged.
		try {
			date = format.parse(actualS);
		} catch (Exception e) {
		}

		// Keeps schedules index-aligned with channels; the adapter loop below depends on it.
		for (ChannelGuide c : channels) {
			schedules.add((ArrayList<Schedule>) ScheduleRepository
					.getAllScheduleByChannel(activity, c.getId(), date));
		}

		this.fullguide_time = fullguide_time;

		this.scroll = scroll;
		this.fullGuideFragment = fullGuideFragment;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.actual = actual;

		scroll.changeNull(true);
		// dif is the number of whole days from today to actual's date; it is 0 for today and 1 for
		// tomorrow.
		int dif = Days.daysBetween(new LocalDate(), this.actual.toLocalDate()).getDays();
		// Each hour is calcSize(2) wide, with a 48-hour lead and a calcSize(50) back-off. Today at
		// 15:00 gives calcSize(2)*63 - calcSize(50); the same hour tomorrow lies 24 units further
		// right.
		scroll.scrollTo(
				activity.calcSize(2) * ((24 * dif) + 48)
						- activity.calcSize(50) + activity.calcSize(2)
						* (this.actual.getHourOfDay()), 0);
		scroll.changeNull(false);

		fullguide_time.setText(formatter.print(this.actual));

		// Rows are counted from channels, so schedules needs at least as many lists in the same
		// channel order.
		final int length = channels.size();
		adapters = new ArrayList<FullGuideViewPagerAdapter>();
		for (int i = 0; i < length; i++) {
			adapters.add(new FullGuideViewPagerAdapter(activity, schedules
					.get(i), channels.get(i)));
		}
	}

	/**
	 * Same as the first constructor, but uses schedule lists supplied by the caller instead of
	 * querying the repository.
	 */
	public FullGuideListAdapter(NuncheeConfigActivity a, RecyclerView list,
			CustomHorizontalScrollView scroll, int idCategory,
			TextView fullguide_time, DateTime actual,
			FullGuideFragment fullGuideFragment,
			ArrayList<ArrayList<Schedule>> schedules) {
		this.list = list;
		activity = a;

		ArrayList<ChannelCategory> chC = (ArrayList<ChannelCategory>) ChannelCategoryRepository
				.getAllChannelCategoryByCategory(activity, idCategory);

		channels = new ArrayList<ChannelGuide>();
		ChannelGuide ch;
		for (ChannelCategory chcat : chC) {
			ch = ChannelGuideRepository.getChannelGuideForId(activity,
					chcat.getChannelId());
			if (channels.size() > 0) {
				if (channels.get(channels.size() - 1).getNumber().intValue() < ch
						.getNumber().intValue()) {
					channels.add(ch);
				} else {
					channels.add(0, ch);
				}
			} else {
				channels.add(ch);
			}
		}

		sortByNumber(channels);

		// Keeps the caller's list itself; it must follow the channel order produced by
		// sortByNumber above.
		this.schedules = schedules;

		this.fullguide_time = fullguide_time;

		this.scroll = scroll;
		this.fullGuideFragment = fullGuideFragment;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.actual = actual;

		scroll.changeNull(true);
		int dif = Days.daysBetween(new LocalDate(), this.actual.toLocalDate()).getDays();
		scroll.scrollTo(
				activity.calcSize(2) * ((24 * dif) + 48)
						- activity.calcSize(50) + activity.calcSize(2)
						* (this.actual.getHourOfDay()), 0);
		scroll.changeNull(false);

		fullguide_time.setText(formatter.print(this.actual));

		final int length = channels.size();
		adapters = new ArrayList<FullGuideViewPagerAdapter>();
		for (int i = 0; i < length; i++) {
			adapters.add(new FullGuideViewPagerAdapter(activity, this.schedules
					.get(i), channels.get(i)));
		}
	}

	@Override
	public FullGuideListAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int i) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View itemView = inflater.inflate(R.layout.fullguide_row, viewGroup,
				false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// When there are no schedule lists, the row gets only the placeholder text and no logo or
		// pager setup.
		if (schedules.size() <= 0) {
			holder.text.setText("No Data");
		} else {
			final AQuery aq = new AQuery(activity);

			if (channels.get(position).getImage() != null) {
				// Spaces are percent-encoded so the image path can be loaded as a URL.
				aq.id(holder.image).image(
						channels.get(position).getImage().replace(" ", "%20"));
			} else {
				aq.id(holder.image).image(R.drawable.logo_canal);
			}
			if (activity.IS_TABLET) {
				holder.image.setPadding(activity.calcSize(3),
						activity.calcSize(3), activity.calcSize(3),
						activity.calcSize(3));
			} else {
				holder.image.setPadding(activity.calcSize(1),
						activity.calcSize(3), activity.calcSize(1),
						activity.calcSize(3));
			}
			// Reuses the adapter built for this position, so a recycled holder shows the correct
			// channel's shows.
			holder.viewpager.setAdapter(adapters.get(position));
			holder.viewpager.setOffscreenPageLimit(3);
			holder.viewpager.setPageMargin(activity.calcSize(1));
			holder.viewpager.setOnPageScrolled(viewpagerListener);
			// Records the pager before choosing a page, so it is stored even when no show matches.
			viewPagers.put(position, holder.viewpager);

			// Selects the first show whose interval [start, end) contains actual. For a
			// 20:00–21:00 show and actual at 21:00, the next show is chosen because the end is
			// exclusive.
			for (int i = 0; i < adapters.get(position).getSchedules().size(); i++) {
				Schedule s = adapters.get(position).getSchedule(i);
				if (s != null) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					// Start and end are converted through a seconds-precision string and
					// DateUtils.convertString before their millis are compared.
					DateTime showTime = DateUtils.convertString(format.format(s
							.getStart_date()));

					DateTime endTime = DateUtils.convertString(format.format(s
							.getEnd_date()));

					long showStartMillis = showTime.getMillis();
					long showEndMillis = endTime.getMillis();
					long actualMillis = this.actual.getMillis();

					if (actualMillis >= showStartMillis
							&& actualMillis < showEndMillis) {
						holder.viewpager.setCurrentItem(i);
						// Stops after the first match, so overlapping shows resolve to the
						// earliest index.
						return;
					}
				}
			}
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public FullGuideViewPager viewpager;
		public ImageView image;
		public TextView text;
		public TextView text1;

		/**
		 * Picasso target that fades the loaded logo in from transparent and shrinks it from 110%
		 * to full size over 800 ms.
		 */
		public Target target = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(final Bitmap bitmap,
					Picasso.LoadedFrom from) {
				AnimatorSet set = new AnimatorSet();
				set.setDuration(800);
				set.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// The bitmap is set when the animation starts, so it appears at alpha 0
						// and fades in.
						image.setImageBitmap(bitmap);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

				ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(
						image, "alpha", 0, 1);
				ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(
						image, "scaleX", 1.1F, 1);
				ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(
						image, "scaleY", 1.1F, 1);

				set.playTogether(objectAnimatorAlpha, objectAnimatorScaleX,
						objectAnimatorScaleY);
				set.start();

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}
		};

		public ViewHolder(View itemView) {
			super(itemView);
			viewpager = (FullGuideViewPager) itemView
					.findViewById(R.id.fullguide_viewpager);
			text = (TextView) itemView
					.findViewById(R.id.textView_fullguide_row_channel_tv);
			image = (ImageView) itemView
					.findViewById(R.id.fullguide_row_channel_tv);

			// Channel-name text uses the activity's shared regular typeface.
			text.setTypeface(NuncheeConfigActivity.typefaceRegular);

			// The name text starts hidden; only the logo is shown.
			text.setVisibility(View.GONE);

			RelativeLayout fullguide_row_channel = (RelativeLayout) itemView
					.findViewById(R.id.fullguide_row_channel);
			// Tablets use a 12x12 calcSize logo box, phones a 15x24 box. The 8 margins are raw
			// pixels, not calcSize values.
			if (activity.IS_TABLET) {
				LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
						activity.calcSize(12), activity.calcSize(12));
				rootParams.setMargins(0, 8, 0, 8);
				fullguide_row_channel.setLayoutParams(rootParams);
			} else {
				LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
						activity.calcSize(15), activity.calcSize(24));
				rootParams.setMargins(0, 8, 0, 8);
				fullguide_row_channel.setLayoutParams(rootParams);
			}
		}
	}

	/**
	 * One listener is shared by every row's pager, so valid and r cover all rows together.
	 */
	FullGuideViewPager.OnPageScrolledListener viewpagerListener = new FullGuideViewPager.OnPageScrolledListener() {
		boolean valid;

		public void onPageScrolled(int position, float positionOffset) {
			// Compares the int page with the float offset; position 2 with offset 0.0 sets valid,
			// while position 0 with offset 0.0 clears it.
			if (position != positionOffset) {
				valid = true;
			} else {
				valid = false;
			}
		}

		public void onPageSelected(final FullGuideViewPager viewPager,
				final int position, final DIRECTION direction) {

			// Acts only on left or right selections that a scroll has marked valid, and only while
			// no sync is in progress.
			if (valid && mayRefreshGuides
					&& ((direction == DIRECTION.LEFT || direction == DIRECTION.RIGHT))) {
				if (r != null) {
					handler.removeCallbacks(r);
				}
				r = new Runnable() {

					@Override
					public void run() {
						// Before the last page it only syncs the rows; on the last page it first
						// requests more data.
						if (position < viewPager.getAdapter().getCount() - 1) {
							scrollOtherViewPagers(viewPager, position,
									direction);
						} else {
							moreData(viewPager, position, direction);
						}
					}
				};
				// The sync runs one second after the last selection. valid is cleared so a further
				// selection needs a new scroll.
				handler.postDelayed(r, 1000);
				valid = false;
			}

		}

		public void onPageScrollStateChanged(FullGuideViewPager pager, int state) {
		}
	};

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	/**
	 * Shows the loader, requests the six hours after the category's last stored date, then syncs
	 * at once without waiting for the load. A last date of 18:00 requests 18:00 to midnight.
	 */
	private void moreData(FullGuideViewPager viewPager, int position,
			FullGuideViewPager.OnPageScrolledListener.DIRECTION direction) {
		fullGuideFragment.setLoadingVisible();
		Category category = CategoryRepository.getCategoryForId(activity,
				fullGuideFragment.getCATEGORY());
		DateTime endTimeDB = new DateTime(category.getLast_date());

		DateTime tempEndHour = endTimeDB.plusHours(6);
		// The fragment receives both bounds as "HH:mm:ss dd-MM-yyyy" strings.
		String startN = endTimeDB.toString("HH:mm:ss dd-MM-yyyy");
		String endN = (tempEndHour).toString("HH:mm:ss dd-MM-yyyy");
		fullGuideFragment.setTempEndHour(tempEndHour);
		fullGuideFragment.moreData(startN, endN);
		scrollOtherViewPagers(viewPager, position, direction);
	}

	/**
	 * Makes the selected show's start the new actual. It then updates the fragment, the time
	 * label, the header scroll and the now button, and moves the other visible rows.
	 */
	private void scrollOtherViewPagers(FullGuideViewPager currentScrolled,
			int position, FullGuideViewPager.OnPageScrolledListener.DIRECTION direction) {
		mayRefreshGuides = false;

		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");

		String toSearchS = timeFormat
				.format(((FullGuideViewPagerAdapter) currentScrolled
						.getAdapter()).getSchedule(position).getStart_date());

		DateTime toSearch = DateUtils.convertString(toSearchS);

		actual = toSearch;
		fullGuideFragment.setActual(actual);
		fullguide_time.setText(formatter.print(actual));

		scroll.changeNull(true);
		// Uses the same day and hour offset formula as the constructors.
		int dif = Days.daysBetween(new LocalDate(), actual.toLocalDate()).getDays();
		scroll.scrollTo(
				activity.calcSize(2) * ((24 * dif) + 48)
						- activity.calcSize(50) + activity.calcSize(2)
						* (actual.getHourOfDay()), 0);
		scroll.changeNull(false);

		fullGuideFragment.showNowButton();

		searchShowInOtherChannels(toSearch, list, currentScrolled);
	}

	private void searchShowInOtherChannels(DateTime toSearch,
			RecyclerView list, FullGuideViewPager currentScrolled) {
		// Visits only the row views currently attached to the list; rows bound later pick up
		// actual in onBindViewHolder.
		for (int pos = 0; pos < list.getChildCount(); pos++) {
			FullGuideViewPager v = (FullGuideViewPager) list.getChildAt(pos)
					.findViewById(R.id.fullguide_viewpager);
			if (v != currentScrolled) {

				FullGuideViewPagerAdapter adapter = (FullGuideViewPagerAdapter) v
						.getAdapter();
				// Falls back to the first page when no show in the row contains the time.
				int position = 0;

				for (int i = 0; i < adapter.getSchedules().size(); i++) {
					Schedule s = adapter.getSchedule(i);

					if (s != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss");
						DateTime showTime = DateUtils.convertString(format
								.format(s.getStart_date()));

						DateTime endTime = DateUtils.convertString(format
								.format(s.getEnd_date()));

						long showStartMillis = showTime.getMillis();
						long showEndMillis = endTime.getMillis();
						long searchMillis = toSearch.getMillis();

						if (searchMillis >= showStartMillis
								&& searchMillis < showEndMillis) {
							position = i;
							break;
						}
					}
				}
				// The swiped row is skipped, so it stays where the user left it.
				v.setCurrentItem(position, true);

			}
		}
		mayRefreshGuides = true;
	}

	/**
	 * Moves every visible row, including any being swiped, to the show containing toSearch, then
	 * stores toSearch as actual. It does not touch the label or the header scroll.
	 */
	public void searchShowInAllChannels(DateTime toSearch, RecyclerView list) {
		mayRefreshGuides = false;
		for (int pos = 0; pos < list.getChildCount(); pos++) {
			FullGuideViewPager v = (FullGuideViewPager) list.getChildAt(pos)
					.findViewById(R.id.fullguide_viewpager);

			FullGuideViewPagerAdapter adapter = (FullGuideViewPagerAdapter) v
					.getAdapter();
			int position = 0;

			for (int i = 0; i < adapter.getSchedules().size(); i++) {
				Schedule s = adapter.getSchedule(i);

				if (s != null) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					DateTime showTime = DateUtils.convertString(format.format(s
							.getStart_date()));

					DateTime endTime = DateUtils.convertString(format.format(s
							.getEnd_date()));

					long showStartMillis = showTime.getMillis();
					long showEndMillis = endTime.getMillis();
					long searchMillis = toSearch.getMillis();

					if (searchMillis >= showStartMillis
							&& searchMillis < showEndMillis) {
						position = i;
						break;
					}
				}
			}
			v.setCurrentItem(position, true);

		}
		this.actual = toSearch;
		mayRefreshGuides = true;
	}

	/**
	 * Stores the new time only; bound rows move on their next bind or sync.
	 */
	public void set_Actual(DateTime actual) {
		this.actual = actual;
	}

	public DateTime getActual() {
		return actual;
	}

	/**
	 * Sorts ascending by channel number using comparisons rather than subtraction. The sort is
	 * stable, so equal numbers keep their earlier order.
	 */
	private static void sortByNumber(ArrayList<ChannelGuide> list) {
		Collections.sort(list, new Comparator<ChannelGuide>() {
			@Override
			public int compare(ChannelGuide a, ChannelGuide b) {
				int x = a.getNumber().intValue();
				int y = b.getNumber().intValue();
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
	}
}
