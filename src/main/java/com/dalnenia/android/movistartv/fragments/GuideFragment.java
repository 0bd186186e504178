/*
 * Shows one channel's TV guide as two scroll views side by side: a column of days and a list of
 * programs, kept in step with each other. When the view is created, fillDates starts an
 * asynchronous guide request through core and builds the day range around the chosen date.
 * guideCallback flattens and sorts the returned schedules into allItems, and setProgramListView
 * then turns them into program cells and day rows. Each scroll listener drives the other list, and
 * the flags scrolldatesactivate and scrollprogramsactivate stop the scroll it causes from driving
 * the first list back. The screen is dimmed and disabled from the request until its result or
 * failure arrives.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.models.GuideDate;
import com.dalnenia.android.movistartv.models.GuideProgram;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.views.CellView;
import com.dalnenia.android.movistartv.views.CustomScrollView;
import com.dalnenia.android.movistartv.views.DateListView;
import com.dalnenia.android.movistartv.views.ProgramListView;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Channel;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuideFragment extends Fragment {

	private NuncheeCore core;
	private int channel;
	/**
	 * Set to the display height in onCreateView, and HEIGHT / 2 is used as the screen's centre
	 * line by the padding and both scroll listeners. Being static, it is shared by every instance.
	 */
	public static int HEIGHT;
	private NuncheeActivity activity;
	private ProgressBar progressBar_guide;
	private ProgramListView programListView;
	private DateListView dateListView;
	private CustomScrollView scrollDates, scrollPrograms;
	/**
	 * fillDates fills this oldest first: minus_days days before the date, the date itself, then
	 * plus_days days after; with 6 and 6 that is 13 entries.
	 */
	private ArrayList<DateTime> allDates = new ArrayList<DateTime>();
	private DateTime now;
	/**
	 * One GuideProgram per schedule, in start order, so an index here is also a row index in the
	 * program list; findFirstProgram returns such an index.
	 */
	private ArrayList<GuideProgram> allItems;
	private String user;
	private int minus_days = 6;
	private int plus_days = 6;
	/**
	 * Each listener clears the other one's flag while it scrolls the other list programmatically.
	 * Stopped scroll state (NONE) sets it back.
	 */
	private boolean scrolldatesactivate = true, scrollprogramsactivate = true;

	/**
	 * The base URL, user, channel, date and day counts go into the arguments bundle. They are
	 * also held in fields set here.
	 */
	public static GuideFragment newInstance(String BASE_URL,String user, int channel, int minus_days, int plus_days, DateTime fecha) {
		GuideFragment fragment = new GuideFragment();

		Bundle args = new Bundle();
		fragment.minus_days = minus_days;
		fragment.plus_days = plus_days;
		args.putInt("plus_days", plus_days);
		args.putString("BASE_URL", BASE_URL);
		args.putString("user", user);
		args.putInt("channel", channel);
		args.putInt("minus_days", minus_days);
		args.putSerializable("fecha", fecha);

		fragment.setArguments(args);
		
		// Fields set directly are lost if the system recreates the fragment with its no-argument
		// constructor; onViewCreated then notices core is null and reloads them from the bundle.
		fragment.core = NuncheeCore.getInstance(BASE_URL);

		fragment.user = user;
		fragment.channel = channel;
		fragment.now = fecha;

		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a NuncheeActivity, or the cast throws.
		this.activity = (NuncheeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);

		progressBar_guide = (ProgressBar) view.findViewById(R.id.progressBar_guide);
		programListView = (ProgramListView) view.findViewById(R.id.program_listview);
		dateListView = (DateListView) view.findViewById(R.id.date_listview);

		programListView.invalidate();

	    Display display = getActivity().getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    
		scrollDates = (CustomScrollView) view.findViewById(R.id.scroll_Dates);
		scrollPrograms = (CustomScrollView) view.findViewById(R.id.scroll_Programs);
		// HEIGHT must be set here, before any scroll callback or setProgramListView reads it.
		HEIGHT = size.y;
		dateListView.setWidth(size.x);

		scrollDates.setOnScrollViewListener(scrollDatesListener);
		scrollPrograms.setOnScrollViewListener(scrollProgramsListener);

        return view;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Reset on every new view, because the callback only appends to it.
		allItems = new ArrayList<GuideProgram>();
		Bundle args = getArguments();
		if (core == null && args != null) {
			core = NuncheeCore.getInstance(args.getString("BASE_URL"));
			user = args.getString("user");
			channel = args.getInt("channel");
			minus_days = args.getInt("minus_days");
			plus_days = args.getInt("plus_days");
			now = (DateTime) args.getSerializable("fecha");
		}
		// Starts the request, so the callback, and with it the list views, come after this method
		// returns.
		fillDates(now);
	}

	// Metodo que busca en las fechas correspondientes la programacion
	private void fillDates(DateTime now) {
		ArrayList<GuideDate> allGuideDates = new ArrayList<GuideDate>();

		searchPrograms(now);

		// Counting down puts the oldest day first; with minus_days 6 the days run from six days
		// back to yesterday, each at midnight.
		for (int i = minus_days; i >= 1; i--) {
			DateTime newDateTime = now.minusDays(i).withTimeAtStartOfDay();
			allGuideDates.add(new GuideDate(newDateTime.dayOfMonth().getAsText(), newDateTime.monthOfYear().getAsText()));
			allDates.add(newDateTime);
		}

		// Fecha de hoy
		allGuideDates.add(new GuideDate(now.dayOfMonth().getAsText(), now.monthOfYear().getAsText()));
		// Unlike the other days, today keeps its time of day instead of being moved to midnight.
		allDates.add(now);

		// Fechas futuras
		for (int i = 1; i <= plus_days; i++) {
			DateTime newDateTime = now.plusDays(i).withTimeAtStartOfDay();
			allGuideDates.add(new GuideDate(newDateTime.dayOfMonth().getAsText(), newDateTime.monthOfYear().getAsText()));
			allDates.add(newDateTime);
		}
	}

	/*
	 * Metodo que busca los programas en el rango de dias alrededor de una fecha dada
	 */
	private void searchPrograms(DateTime fecha) {
		lockScreen();

		DateTime time = fecha.withTimeAtStartOfDay();
		// For a chosen day D with 6 and 6, start is 00:00:00 six days before D and end is midnight
		// seven days after D less one second, so 23:59:59 six days after D.
		String start = time.minusDays(minus_days).toString("HH:mm:ss dd-MM-yyyy");
		String end = time.plusDays(plus_days + 1).minusSeconds(1).toString("HH:mm:ss dd-MM-yyyy");
		int device_type = 1;
		
		Log.e("GuideFragment", "searchPrograms for " + start + " until " + end);

		// The answer arrives later on guideCallback, on success or failure.
		core.guide.guideForUser(user, start, end, device_type, NuncheeCore.ImageTypes.ICON_LIGHT, NuncheeCore.ImageTypes.BACKDROP, channel, null, null, guideCallback);
	}
	
	/*
	 * Recibe la guia del canal seleccionado y arma el listado de programas
	 */
	private Callback<NuncheeGuide> guideCallback = new Callback<NuncheeGuide>() {
		
		@Override
		public void success(NuncheeGuide guide, Response response) {
			Log.e("GuideFragment", "url " + response.getUrl());
			// The fragment may have been detached before the response came back; without an
			// activity no views or cells can be built.
			if (getActivity() == null) {
				return;
			}

			// If the status is not OK, the screen is unlocked with no programs, as it is on
			// failure.
			if (!guide.getStatus().equals("OK")) {
				unlockScreen();
			} else {
				// Schedules from every channel in the response are merged into one list.
				List<Channel> channelsGuides = guide.getData().getChannelsGuide();
				ArrayList<Schedule> schedules = new ArrayList<Schedule>();
				
				int length = channelsGuides.size();
				
				for (int i = 0; i < length; i++) {
					int length2 = channelsGuides.get(i).getSchedule().size();
					
					for (int j = 0; j < length2; j++) {
						schedules.add(channelsGuides.get(i).getSchedule().get(j));
					}
				}
				
				// Ascending start order is what fillDatesBar needs, since it adds a day only when
				// it differs from the previous item's day.
				Collections.sort(schedules, new Comparator<Schedule>() {
		            @Override
		            public int compare(Schedule left, Schedule right) {
	         
		            	return left.getStartDate().compareTo(right.getStartDate());
		            }
		        });
				
				DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
				DateTimeFormatter fmt2 = DateTimeFormat.forPattern("dd-MM-yyyy");

				ArrayList<Program> programs = new ArrayList<Program>();
				
				for (Schedule s : schedules) {
					String hour = fmt.print(DateUtils.convertString(s.getStartDate()));
					String name = null;
					
					if (s.getProgram().getName() == null) {
						name = s.getOriginalTitle();
					} else {
						name = s.getProgram().getName();
					}
					
					String category = s.getCategory();
					String urlImagen = s.getProgram().getImage();
					String date = null;
					
					// Only the first schedule takes its day from its end date, so a program that
					// started before the first day and runs into it is filed under the day it
					// ends.
					if (schedules.get(0) == s) {
						date = fmt2.print(DateUtils.convertString(s.getEndDate()));
					} else {
						date = fmt2.print(DateUtils.convertString(s.getStartDate()));
					}
					
					allItems.add(new GuideProgram(hour, name, category, urlImagen, date));
					programs.add(s.getProgram());
				}
				
				setProgramListView();
			}
		}
		
		@Override
		public void failure(RetrofitError error) {
			Log.e("GuideFragment", "url " + error.getUrl());
			Log.e("GuideFragment", "error: " + error.getCause());
			unlockScreen();
		}
	};
	
	/*
	 * Bloquea la pantalla mientras se busca programacion
	 */
	private void lockScreen() {
		// Shows the progress bar, disables the program list and dims both lists to 20% opacity;
		// unlockScreen undoes each step.
		progressBar_guide.setVisibility(ProgressBar.VISIBLE);
		programListView.setEnabled(false);
		ViewHelper.setAlpha(programListView, 0.2f);
		ViewHelper.setAlpha(dateListView, 0.2f);
	}
	
	/*
	 * Desbloquea la pantalla una vez que se presentan las parrillas
	 */
	private void unlockScreen() {
		progressBar_guide.setVisibility(ProgressBar.GONE);
		programListView.setEnabled(true);
		ViewHelper.setAlpha(programListView, 1.0f);
		ViewHelper.setAlpha(dateListView, 1.0f);

		// The task runs once after 1000 ms on the timer's own thread, and cancel then ends that
		// thread.
		final Timer timer = new Timer();

		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				dateListView.initScroll(scrollDates);
				timer.cancel();
			}
		}, 1000);
	}
	
	/*
	 * setProgramListView() Metodo para poner los componentes en la vista de programas
	 */
	public void setProgramListView() {
		// Three parallel lists with one entry per allItems item, in the same order.
		ArrayList<String> dates_list = new ArrayList<String>();
		ArrayList<DateTime> dates = new ArrayList<DateTime>();
		ArrayList<View> cellViews = new ArrayList<View>();

		for (GuideProgram gp : allItems) {
			dates_list.add(gp.getDay() + "-" + gp.getMonth() + "-" + gp.getYear());
			CellView c = new CellView(getActivity(), null, gp);
			cellViews.add(c.init());

			// The hour text is split at the colon, so "21:30" gives hour 21 and minute 30; a
			// non-numeric part makes Integer.valueOf throw NumberFormatException.
			dates.add(new DateTime(Integer.valueOf(gp.getYear()).intValue(), Integer.valueOf(gp.getMonth()).intValue(),
					Integer.valueOf(gp.getDay()).intValue(), Integer.valueOf(gp.getHour().split(":")[0]).intValue(),
					Integer.valueOf(gp.getHour().split(":")[1]).intValue()));
		}

		fillDatesBar(dates);
		
		programListView.setView(dates_list, dateListView, cellViews);

		// Half the screen less one row of padding lets the first and last rows reach the centre
		// line. This needs the date list to have a first child, so it is skipped when the guide
		// returned no programs.
		if (dateListView.getChildCount() > 0) {
			// With HEIGHT 1920 and a first row 120 high, both top and bottom padding are 960 - 120
			// = 840.
			dateListView.setPadding(0, HEIGHT / 2 - dateListView.getChildAt(0).getHeight(), 0, HEIGHT / 2 - dateListView.getChildAt(0).getHeight());
			programListView.setPadding(0, HEIGHT / 2 - dateListView.getChildAt(0).getHeight(), 0, HEIGHT / 2 - dateListView.getChildAt(0).getHeight());
		}

		unlockScreen();
	}

	/**
	 * Adds one GuideDate for each run of consecutive items that share a day of year; for days 70,
	 * 70, 71 it adds two rows.
	 */
	private void fillDatesBar(ArrayList<DateTime> dates_list) {
		ArrayList<GuideDate> allGuideDates = new ArrayList<GuideDate>();

		for (int i = 0; i < dates_list.size(); i++) {

			if (i != 0) {
				if (dates_list.get(i).getDayOfYear() != dates_list.get(i - 1).getDayOfYear()) {
					allGuideDates.add(new GuideDate(dates_list.get(i).dayOfMonth().getAsText(), dates_list.get(i).monthOfYear().getAsText()));
				}
			} else {
				allGuideDates.add(new GuideDate(dates_list.get(i).dayOfMonth().getAsText(), dates_list.get(i).monthOfYear().getAsText()));
				allDates.add(dates_list.get(i));
			}
		}

		// The day rows and the click listener are handed to the date list, with now as the
		// reference date.
		dateListView.setView(allGuideDates, selectDateClickListener, now);
	}
	
	/*
	 * selectDateClickListener Listener al pinchar una fecha en el listado de fechas izquierdo
	 */
	private View.OnClickListener selectDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both flags are cleared while update scrolls the date list, so scroll callbacks
			// during it do not sync the other list.
			scrollprogramsactivate = false;
			scrolldatesactivate = false;
			
			// The tag is read as text whose first two dash-separated parts are the day and the
			// month.
			String date = ((String)v.getTag()).split("-")[0];
			String month = ((String)v.getTag()).split("-")[1];
			
			dateListView.setSelectedD(date);
			dateListView.setSelectedM(month);
			
			CustomScrollView s = (CustomScrollView) getView().findViewById(R.id.scroll_Dates);
			dateListView.update(s);
			scrollprogramsactivate = true;
			scrolldatesactivate = true;
		}
	};
	
	/*
	 * Listener personalizado para el scroll del listado de fechas
	 */
	private CustomScrollView.OnScrollViewListener scrollDatesListener = new CustomScrollView.OnScrollViewListener() {
		
		@Override
		public void onScrollChanged(CustomScrollView who, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			scrollDates.getScrollY();

			// Each day row whose top lies between the centre line and one row height below it is
			// highlighted; every other row is drawn as not selected.
			for (int i = 0; i < dateListView.getChildCount(); i++) {
				int[] cord = new int[2];
				LinearLayout linear = (LinearLayout) dateListView.getChildAt(i).findViewById(R.id.linearLayout_guideDate);

				linear.getLocationOnScreen(cord);
				int y = cord[1];
				
				if (y >= HEIGHT / 2 && y <= HEIGHT / 2 + dateListView.getChildAt(i).getHeight()) {
					linear.setBackgroundResource(R.drawable.guide_item_selected);

					// Only a scroll of the date list that was not caused by the program list moves
					// the programs, to the first program of the centred day.
					if (scrolldatesactivate == true)  {
						scrollprogramsactivate = false;
						
						String date = ((String)dateListView.getChildAt(i).getTag()).split("-")[0];
						
						// With no program rows there is nothing to scroll to.
						if (programListView.getChildCount() > 0) {
							CustomScrollView s = (CustomScrollView) getView().findViewById(R.id.scroll_Programs);
							programListView.scroll(s, findFirstProgram(date), dateListView.getChildAt(i).getHeight());
						}
						
						scrollprogramsactivate = true;
					}
				} else {
					linear.setBackgroundResource(R.drawable.guide_item_not_selected);
				}
			}			
		}
		
		@Override
		public void onScrollStateChanged(CustomScrollView.ScrollState scrollState) {
			switch (scrollState) {
			case NONE:
				scrollprogramsactivate = true;
				break;
				
			default:
				break;
			}
		}
	};
	
	/*
	 * Listener personalizado para el scroll del listado de programas
	 */
	private CustomScrollView.OnScrollViewListener scrollProgramsListener = new CustomScrollView.OnScrollViewListener() {
		
		@Override
		public void onScrollChanged(CustomScrollView who, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			// Ignored while a date-list scroll or click is moving this list.
			if (scrollprogramsactivate == true) {
				scrolldatesactivate = false;

				for (int i = 0; i < programListView.getChildCount(); i++) {
					int y = 0;

					int[] cord = new int[2];
					programListView.getChildAt(i).getLocationOnScreen(cord);
					y = cord[1];

					// The row whose top lies in the centre band gives the day that the date list
					// should select.
					if (y >= HEIGHT / 2 && y <= HEIGHT / 2 + programListView.getChildAt(i).getHeight()) {

						String date = dateListView.getSelectedD();
						String date2 = ((String)programListView.getChildAt(i).getTag()).split("-")[0];

						// Days are compared as numbers, so "05" and "5" match; only the day of
						// month is compared, not the month.
						if (Integer.valueOf(date).intValue() != Integer.valueOf(date2).intValue())  {
							dateListView.setSelectedD(date2);
							CustomScrollView s = (CustomScrollView) getView().findViewById(R.id.scroll_Dates);
							dateListView.update(s);
						}
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(CustomScrollView.ScrollState scrollState) {
			switch (scrollState) {
			case NONE:
				scrolldatesactivate = true;
				break;
				
			default:
				break;
			}
		}
	};

	/*
	 * Devuelve el indice del primer programa del dia indicado, o 0 si no hay ninguno
	 */
	private int findFirstProgram(String date) {

		// Scans in order and returns the first item whose day of month equals the first
		// dash-separated part of date; with "12-3" it returns the first program on day 12. A match
		// at index 0 and no match both give 0.
		for (int i = 0; i < allItems.size(); i++) {
			int programDay = Integer.valueOf(allItems.get(i).getDay());
			int selectedDay = Integer.valueOf(date.split("-")[0]);

			if (programDay == selectedDay) {
				return i;
			}
		}
		return 0;
	}
	
}
