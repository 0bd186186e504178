/*
 * Builds one reminder row of a notification list for a single Program and handles taps and swipes
 * on it. getView inflates or reuses the row, fills in the title, a Spanish start-time subtitle and
 * an image, resets the sliding front layer and attaches a fresh SwipeDetector. The detector turns
 * touch events into a tap, which opens the program preview, or into a horizontal swipe, which
 * slides the front layer to uncover a delete button. That button asks the guide service to remove
 * the reminder; on success it clears the calendar entry, hides the row and broadcasts the change.
 * The gesture start point and the detected direction live in adapter fields that every detector
 * created by this adapter shares.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.interfaces.Item;
import com.dalnenia.android.movistartv.utils.CalendarUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.joda.time.DateTime;
import org.joda.time.Days;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSectionListViewAdapter implements Item {
	
	private NuncheeActivity context;
	private Program shows;
	private LayoutInflater inflater;
	private static final String logTag = "SwipeDetector";
	/**
	 * Start point of the current gesture. The detector writes it on ACTION_DOWN and reads it on
	 * each ACTION_MOVE to compute deltaX and deltaY.
	 */
	private float downX, downY;
	/**
	 * Direction found during the current gesture. It is reset to None on DOWN and after a swipe
	 * UP, and read on UP to choose between opening and closing.
	 */
	private Action mSwipeDetected = Action.None;
	
	/**
	 * Thresholds are in pixels. A sideways move of 5 px reaches the direction check at once, while
	 * a vertical move needs 80 px plus a horizontal speed of at least 40 px/s.
	 */
	private int HORIZONTAL_MIN_DISTANCE = 5;
	private int VERTICAL_MIN_DISTANCE = 80;
	/**
	 * Length in milliseconds of both the open and the close slide animations.
	 */
	private int animationDuration = 150;
	
	public NotificationSectionListViewAdapter(NuncheeActivity context, Program shows) {
		this.shows = shows;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewType() {
		return 0;
	}

	/**
	 * The row always shows the single Program given to the constructor. Position is not used for
	 * content and is only handed to the SwipeDetector.
	 */
	@Override
	public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		Program program = shows;
		
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.notification_row, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView_notificationText = (TextView) rowView.findViewById(R.id.textView_notificationText);
            viewHolder.textView_notificationTextSubtitle = (TextView) rowView.findViewById(R.id.textView_notificationTextSubtitle);
            viewHolder.imageView_notificationIcon = (ImageView) rowView.findViewById(R.id.imageView_notificationIcon);
            
            viewHolder.textView_notificationText.setTypeface(NuncheeActivity.typefaceBold);
            viewHolder.textView_notificationTextSubtitle.setTypeface(NuncheeActivity.typefaceRegular);
            
            viewHolder.front = rowView.findViewById(R.id.front);
            viewHolder.back = rowView.findViewById(R.id.back);
            
            // The holder is stored as the tag so that a recycled convertView can skip the
            // findViewById lookups.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        try {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            //show title
            if ((program.getName() != null) && (!program.getName().equals(""))) {
				holder.textView_notificationText.setText(program.getName());
			} else {
				holder.textView_notificationText.setText(program.getOriginalTitle());
			}
            
            // The title and the delete icon are tinted black on tablets and white on phones.
            if (context.IS_TABLET) {
	            holder.textView_notificationText.setTextColor(Color.BLACK);
	            ((ImageView) holder.back.findViewById(R.id.imageButton_deleteReminder)).setColorFilter(Color.BLACK);
            } else {
	            holder.textView_notificationText.setTextColor(Color.WHITE);
	            ((ImageView) holder.back.findViewById(R.id.imageButton_deleteReminder)).setColorFilter(Color.WHITE);
            }
            
            // subtitle: when the program starts or started
            String sub = "";
            // Visibility is reset first because a recycled row may have been made invisible for a
            // program without dates.
            holder.textView_notificationTextSubtitle.setVisibility(View.VISIBLE);
			if ((program.getStartDate() != null) && (program.getEndDate() != null)) {
				DateTime start = DateUtils.convertString(program.getStartDate());
				// Days.daysBetween on full DateTimes counts whole 24-hour spans, so a start 30
				// hours ahead gives -1 and one 20 hours ahead gives 0. The sign is dropped below.
				int diff = Days.daysBetween(start, new DateTime()).getDays();
				
				boolean isPassed = false;
				DateTime aux = DateUtils.convertString(program.getStartDate());
				// The start has passed only when its instant is earlier than now; a start at
				// exactly now counts as not passed.
				if ((aux.getMillis() - new DateTime().getMillis()) < 0) {
					isPassed = true;
				}
								
				if (!isPassed) {
					int days = Math.abs(diff);
					if (days > 0) {
			        	sub = "Comenzará en " + days + " días";
			        } else {
				        // Under a full day away, the text switches to hours or minutes from
				        // DateUtils.getMinutesTimeDifference. A positive result gives the future
				        // form, and zero or a negative result gives the already-started form.
				        int mins = DateUtils.getMinutesTimeDifference(start);
				        if (mins > 0) {
				        	if (mins >= 60) {
				        		// Rounded to the nearest hour, so 150 min becomes 3
				        		// horas.
				        		Object bla = Math.round(mins/60f);
				        		bla = bla + " horas";
				        		sub = "Comenzará en " + bla;
				        	} else {
				        		sub = "Comenzará en " + Math.abs(mins) + " min";
				        	}
				        } else {
				        	sub = "Comenzó hace " + Math.abs(mins) + " min";
				        }
			        }
				} else {	
					// Calendar days are compared here, so a start yesterday at 23:00 seen today
					// at 08:00 uses the "Ayer" form.
					if (Days.daysBetween(start.toLocalDate(), new DateTime().toLocalDate()).getDays() == 1) {
						sub = "Ayer a las "+start.toString("HH:mm")+" Hrs.";
					} else {
						// Any other past start, including one earlier today, shows the weekday and
						// day of month. For example, a start at 09:00 today viewed at 14:00 gives
						// 0 calendar days and lands here.
						sub = start.toString("EEEE d") + " a las "+start.toString("HH:mm")+" Hrs.";
					}
				}
				
				holder.textView_notificationTextSubtitle.setText(sub);	
            	
			} else {
				// INVISIBLE rather than GONE keeps the subtitle's space in the layout.
				holder.textView_notificationTextSubtitle.setVisibility(View.INVISIBLE);
			}
            
            if (program.getImage() != null) {
    			Picasso.with(context).load(program.getImage()).fit().centerCrop().into(holder.imageView_notificationIcon);    											
    		} else {
    			// Cancelling any pending load for this recycled ImageView stops an earlier row's
    			// image from replacing the placeholder set next.
    			Picasso.with(context).cancelRequest(holder.imageView_notificationIcon);
    			// The placeholder drawable is looked up by the resource name the core supplies,
    			// then decoded down-sampled for a 50 by 50 target.
    			int fecha = context.getResources().getIdentifier(context.core.getImageTinyPlaceholderId(), "drawable", context.getPackageName());
    			holder.imageView_notificationIcon.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), fecha, 50, 50));
    		}
            
            // A recycled row may have been hidden by a delete, or left slid open and faded. Both
            // layers are therefore made visible, and the front is moved back to 0 at full opacity.
            holder.front.setVisibility(View.VISIBLE);
            holder.back.setVisibility(View.VISIBLE);
            ViewHelper.setTranslationX(holder.front, 0);
            ViewHelper.setAlpha(holder.front, 1f);
            // A new detector on every bind ties the touch handling and the delete button to this
            // row's current program and position.
            holder.front.setOnTouchListener(new SwipeDetector(position, holder.back, holder.front, program, parent));
            
        } catch (ClassCastException e) {

        }
        return rowView;
	}

	static public enum Action {
		LR, 	// Left to Right
		RL, 	// Right to Left
		TB, 	// Top to bottom
		BT, 	// Bottom to Top
		None 	// when no action was detected
	}
	
	/**
	 * Caches the row's child views. front is the sliding layer that lies over back, and back holds
	 * the delete button.
	 */
	public static class ViewHolder {
	    public TextView textView_notificationText, textView_notificationTextSubtitle;
	    public ImageView imageView_notificationIcon;
	    private View front;
	    private View back;

	    /**
	     * When given to Picasso as a target, it draws the loaded bitmap into
	     * imageView_notificationIcon with corners rounded by 6. Failure and prepare callbacks do
	     * nothing.
	     */
	    public Target target = new Target() {

			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				imageView_notificationIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 6));				
			}

			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
		};
	}
	
	/**
	 * Touch listener for a row's front layer. A gesture runs DOWN, any number of MOVEs, then UP or
	 * CANCEL, and MOVE and UP read the state that DOWN set up.
	 */
	public class SwipeDetector implements View.OnTouchListener {
		private VelocityTracker mTracker;
		private ImageButton imageButton_deleteReminder;
		View parent, back, front;
		//program whose reminder this row shows
		private Program p;
		int position = 0;
		float deltaX = 0, deltaY = 0;
		/**
		 * True between an accepted DOWN and the end of the gesture. A second DOWN while it is set
		 * is refused by returning false.
		 */
		private boolean mItemPressed = false;
		/**
		 * Horizontal speed in pixels per second, taken from the last MOVE.
		 */
		double velocityX = 0;
		/**
		 * Slide offset in dp, set to -90 in setBackViewClicks. A negative value moves the front
		 * layer left.
		 */
		private float distance = 0f;
		
		public SwipeDetector(int pos, View back, View front, Program p, ViewGroup parent) {
			this.position = pos;
			this.back = back;
			this.front = front;
			this.p = p;
			this.parent = parent;
			setBackViewClicks(back);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Defaults to false, so a vertical MOVE that breaks out early returns false and leaves
			// the event to the list.
			boolean consume = false;
			final int index = event.getActionIndex();
	        final int action = event.getActionMasked();
			// Id of the pointer this event refers to, used to read that pointer's velocity.
			final int pointerId = event.getPointerId(index);
			
			switch (action) {
			case MotionEvent.ACTION_DOWN: {

				if(!mItemPressed) {
					// capture initial position
					if(mTracker == null) {
						mTracker = VelocityTracker.obtain();
					}
					else {
						// Clearing instead of obtaining reuses this detector's tracker across
						// gestures.
						mTracker.clear();
					}
					mTracker.addMovement(event);
					velocityX = 0;
					deltaX = 0;
					deltaY = 0;

					downX = event.getX();
					downY = event.getY();

					mSwipeDetected = Action.None;
					mItemPressed = true;
					consume = true;
				}
				else {
					consume = false;
				}
				break;
			}
			// A cancelled gesture snaps the front layer back without animation.
			case MotionEvent.ACTION_CANCEL: {
				mItemPressed = false;
				ViewHelper.setTranslationX(front, 0);
				consume = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				
				// Less than 10 px of travel on both axes counts as a tap. A DOWN followed by UP
				// with no MOVE keeps both deltas at the 0 set on DOWN.
				if(Math.abs(deltaY) < 10 && Math.abs(deltaX) < 10) {
					Log.i(logTag, "click! ");
					
					// A tap stores the program in Session, then opens the tablet or phone preview
					// screen.
					Session.setPreviewFullPhoneProgram(shows);
					
					Intent i1;
					if (context.IS_TABLET) {
						i1 = new Intent(context, PreviewFullTabletActivity.class);
					} else {
						i1 = new Intent(context, PreviewFullPhoneActivity.class);
					}
					i1.putExtra("base_url", "http://services.example/api/1.0");
					i1.putExtra("user", "http://services.example/api/1.0");
					
					context.startActivity(i1);
					
					mItemPressed = false;
					
				} else {
					// Only a direction picked up during MOVE triggers an animation. With neither
					// direction set, the row stays where it is.
					if (mSwipeDetected == Action.RL) {
						Log.e(logTag, "Swipe Right to Left");
						openAnimate(position);
					} else if (mSwipeDetected == Action.LR) {
						Log.e(logTag, "Swipe Left to Right");
						closeAnimate(position);
					}
					
					try{
						// The tracker goes back to the pool after a swipe; the next DOWN or MOVE
						// obtains a new one.
						mTracker.recycle(); 
						mTracker=null;
					}catch(Exception ex){
						ex.printStackTrace();
					}
					mSwipeDetected = Action.None;
					mItemPressed = false;
					
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Deltas are start minus current, so a finger moving left from x=200 to x=150
				// gives deltaX=50.
				deltaX = downX - event.getX();
				deltaY = downY - event.getY();
				
				// Uses the tracker obtained by the preceding DOWN, or a new one if none was seen.
				if (mTracker == null) {
					mTracker = VelocityTracker.obtain();
				}
				mTracker.addMovement(event);
		        mTracker.computeCurrentVelocity(1000);
		        velocityX = Math.abs(VelocityTrackerCompat.getXVelocity(mTracker, pointerId));

		        // horizontal or vertical swipe?
				if((velocityX >=40 && Math.abs(deltaY) >= VERTICAL_MIN_DISTANCE) || (Math.abs(deltaX) >= HORIZONTAL_MIN_DISTANCE)) {

					if(Math.abs(deltaY) > Math.abs(deltaX)) {
						// vertical swipe detected
						Log.i(logTag, "onTouch scrolling!");
						// break leaves consume false, so the list can scroll.
						break;
					} else if (Math.abs(deltaY) < Math.abs(deltaX)) {
						// horizontal swipe detected
						//during a horizontal swipe  prevent the listview from being scrolled
				        ((ListView)parent).requestDisallowInterceptTouchEvent(true);
				        // A positive deltaX (finger moved left) marks RL, which opens the row; a
				        // negative one marks LR, which closes it. Equal magnitudes on both axes
				        // set nothing.
				        if (deltaX < 0) {
							mSwipeDetected = Action.LR;
						} else if (deltaX > 0) {
							mSwipeDetected = Action.RL;
						}
					}
				}
				consume = true;
				break;
			}
			default:
				consume = true;
				break;
			}
			return consume;
		}
		
		/**
		 * Slides the front layer from the open offset back to 0 while fading it from 0.3 to full
		 * opacity over animationDuration. An item number of -1 or a null front does nothing.
		 */
		public void closeAnimate(int itemNumber) {
			if (itemNumber == -1 || front == null) {
				return;
			}
			
			AnimatorSet set = new AnimatorSet();
			
			set.setDuration(animationDuration);
		    set.playTogether(
		    		ObjectAnimator.ofFloat(front, "translationX", 
		    				SystemUtils.dpToPxTruncated(context, (int)distance), 0),
		    		ObjectAnimator.ofFloat(front, "alpha", 0.3f, 1));
		    
		    set.start();
		}
		
		/**
		 * Mirrors closeAnimate. It moves the front from 0 to distance converted to pixels and
		 * fades it to 0.3, so the delete button behind it shows.
		 */
		public void openAnimate(int itemNumber) {
			if (itemNumber == -1 || front == null) {
				return;
			}
			
			AnimatorSet set = new AnimatorSet();
			
			set.setDuration(animationDuration);
		    set.playTogether(
		    		ObjectAnimator.ofFloat(front, "translationX", 
		    				0, SystemUtils.dpToPxTruncated(context, (int)distance)),
		    		ObjectAnimator.ofFloat(front, "alpha", 1, 0.3f));
		    
		    set.start();
		}
		
		/**
		 * Finds the delete button in back and sets the open distance. It then tags the button with
		 * this row's program so the click handler can read the program back.
		 */
		private void setBackViewClicks(View back) {
			imageButton_deleteReminder = (ImageButton) back.findViewById(R.id.imageButton_deleteReminder);

			// how far the front view slides when opened
			distance = -90f;
			
			imageButton_deleteReminder.setTag(R.string.program_guide_program, p);
			
			imageButton_deleteReminder.setOnClickListener(backMenuClickListener);
			
		}
		
		private View.OnClickListener backMenuClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.imageButton_deleteReminder:
						// The program comes from the tag set in setBackViewClicks, not from the
						// field p.
						final Program p = (Program) v.getTag(R.string.program_guide_program);
						
						Log.e("NotificationAdapter","program: "+p.getName());
						Log.e("NotificationAdapter","program: "+p.getStartDate());
						Log.e("NotificationAdapter","program: "+p.getEndDate());
						Log.e("NotificationAdapter","alreadySaved: "+p.getRemember().isStatus());
						
						// The id from the program's remember record is sent for removal; the
						// callback runs once the request completes.
						context.core.guide.removeRemember(context.USER, p.getRemember().getId_remember(), new Callback<NuncheeGuide>() {

							@Override
							public void success(NuncheeGuide dataResult, Response arg1) {
								// Success means a message of OK together with a remove flag.
								// Anything else, or a request failure, shows the same error toast
								// and leaves the row in place.
								if (dataResult.getMessage().equals("OK")) {
									if (dataResult.getData().isRemove()) {
										CalendarUtils.deleteCalendarEntry(context, CalendarUtils.getEventId(context, p));
										CalendarUtils.deleteEventId(context, p);
										Toast.makeText(context, "Recordatorio eliminado!", Toast.LENGTH_LONG).show();
										
										// Hiding both layers takes the row out of view; getView
										// makes them visible again if the view is reused.
										front.setVisibility(View.GONE);
										back.setVisibility(View.GONE);
										
										notifyNotificationChange(context, p);
									} else {
										Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void failure(RetrofitError arg0) {
								Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
							}
						});
						break;
								
				default:
					break;
				}
				
			}
		};
		
	}
	
	/**
	 * Sends a broadcast through LocalBroadcastManager, so it stays inside this app's process. It
	 * carries the key that CalendarUtils.generatePreferenceKey builds for the program.
	 */
	private void notifyNotificationChange(Context context, Program p) {
		Log.e("NotificationAdapter","Notificando mainActivity");
		Intent intent = new Intent("com.dalnenia.android.nuncheesmartphone.NOTIFICATIONRECEIVER");
		intent.putExtra("key", CalendarUtils.generatePreferenceKey(p));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
