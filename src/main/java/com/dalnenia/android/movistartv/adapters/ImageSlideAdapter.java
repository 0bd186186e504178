/*
 * Builds the pages of a ViewPager that shows TV program cards, choosing layout, page width and
 * page count from the type given at construction. getCount and getPageWidth decide how many pages
 * exist and what fraction of the pager each one takes. instantiateItem inflates the matching
 * layout, fills in title, channel and start hour, loads the image through AQuery or a placeholder
 * drawable, and adds the view to the container. Type 2 differs from the others: its first page
 * holds one program and every later page pairs two. Tapping an image stores the program in Session
 * and either shows a preview dialog or starts PreviewFullTabletActivity, guarded by the static
 * anticlick flag on TabletHomeFragment.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.fragments.TabletHomeFragment;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ImageSlideAdapter extends PagerAdapter {

	// Declare Variables
	private NuncheeActivity activity;
	/**
	 * Programs shown by the pager, kept as the reference passed in; pages index into it directly,
	 * so its size must match what getCount reported when pages are built.
	 */
	private List<Program> products;
	/**
	 * type picks the layout, page width and page count (1 to 5 have their own layouts, any other
	 * value falls to the image-with-description layout); id only decides whether the full preview
	 * gets the "video" extra, which happens for 4 and 5.
	 */
	private int type,id;
	/**
	 * Screen width in pixels, read once here; calcSize turns percentages of it into pixel sizes,
	 * so a later change of screen width is not picked up by this adapter.
	 */
	private final int width;
	/**
	 * One AQuery bound to the activity loads every remote image for this adapter.
	 */
	private final AQuery aq;
	private ButtonUtils buttonUtils;

	public ImageSlideAdapter(NuncheeActivity activity, List<Program> products, int type, int id) {

		this.activity = activity;
		this.products = products;
		this.id=id;
		aq=new AQuery(activity);
		this.type=type;

		width = SystemUtils.getScreenSize(activity)[0];
		
		buttonUtils=new ButtonUtils(activity);
	}

	@Override
	public int getCount() {
		// Type 2 shows the first program alone and the rest two per page
		if(type==2){
			// With more than two programs, 5 programs give 5/2+1 = 3 pages (0 | 1,2 | 3,4) and 4
			// give 3 pages (0 | 1,2 | 3 with an empty second slot). With 1 or 2 programs the count
			// equals the size, so 2 programs give page 0 and page 1, the latter holding program 1
			// alone.
			if(products.size()>2)
				return products.size()/2+1;
			else
				return products.size();
		}else
			return products.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own root view, which is the object instantiateItem returns, so
		// an identity comparison is enough.
		return view == object;
	}

	@Override
	public float getPageWidth (int position){
		// The returned fraction of the pager width lets several pages show at once: 0.31 fits
		// about three, 0.2 fits five, and in type 2 the first page at 0.46 is twice as wide as the
		// paired pages at 0.23; any other type keeps the full width of 1.0.
		float size=1.0f;

		switch (type) {
		case 1:
			size=0.31f;
			break;
		case 2:
			if(position==0)
				size=0.46f;
			else
				size=0.23f;

			break;
		case 3:
			size=0.31f;
			break;
		case 4:
			size=0.2f;

			break;
		case 5:
			size=0.31f;
			break;
		default:
			break;
		}

		return size;
	}

	/**
	 * Every path reads products at position, or for type 2 after page 0 at position*2-1 and
	 * position*2, so position must stay below getCount. The returned root view is also the key
	 * used by isViewFromObject and destroyItem.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// Declare Variables

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView;

		ImageView mImageView;
		int resId, resId2, resId3;
		final Program program;

		// Each case inflates its own layout, and the code after the switch looks up image_display
		// in whichever one was inflated, so every layout must contain that ImageView.
		switch (type) {
		case 1:
			itemView = inflater.inflate(R.layout.vp_1, container, false);

			// Declare Variables
			TextView textView_homeItemProgram = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
			final TextView textView_homeItemChannel = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
			final TextView textView_homeItemHour = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

			textView_homeItemProgram.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemChannel.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemHour.setTypeface(NuncheeActivity.typefaceRegular);

			// The start hour is shown as HH:mm followed by " Hrs - ", so a start of 21:30 gives
			// "21:30 Hrs - "; with no start date the hour view is removed from the layout. The
			// other cases that show an hour follow the same pattern.
			if(products.get(position).getStartDate() != null){
				DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("HH:mm");
				String hour = dateFormatter.print(DateUtils.convertString(products.get(position).getStartDate())) + " Hrs - ";
				textView_homeItemHour.setText(hour);
			}else{
				textView_homeItemHour.setVisibility(View.GONE);
			}

			textView_homeItemProgram.setText(products.get(position).getName());
			// The channel label is the number, a space, then the call letter; a number of -1 hides
			// the label afterwards. The name is set first and replaced by the original title only
			// when the name is null.
			textView_homeItemChannel.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());

			if(products.get(position).getChannel().getNumber() == -1)
				textView_homeItemChannel.setVisibility(View.GONE);

			if(products.get(position).getName() == null)
				textView_homeItemProgram.setText(products.get(position).getOriginalTitle());

			RelativeLayout content_bar_homeItem = (RelativeLayout) itemView.findViewById(R.id.content_bar_homeItem);
			// The bottom bar gets a height of 1% of the screen width, for example 12 px on a 1280
			// px wide screen, pinned to the bottom of the card.
			android.widget.RelativeLayout.LayoutParams bar_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, calcSize(1));
			bar_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			content_bar_homeItem.setLayoutParams(bar_lp);

			break;

		case 2:
			// Page 0 of type 2 shows only the first program on the wide page, with its image
			// requested at target width 300.
			if(position==0){
				itemView = inflater.inflate(R.layout.vp_2, container, false);

				// Declare Variables
				mImageView= (ImageView) itemView.findViewById(R.id.image_display);

				TextView textView_homeItemProgram2 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
				TextView textView_homeItemChannel2 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
				TextView textView_homeItemHour2 = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

				textView_homeItemProgram2.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemChannel2.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemHour2.setTypeface(NuncheeActivity.typefaceRegular);

				if(products.get(position).getStartDate() != null){
					DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
					String hour2 = dateFormatter2.print(DateUtils.convertString(products.get(position).getStartDate())) + " Hrs - ";
					textView_homeItemHour2.setText(hour2);
				}else{
					textView_homeItemHour2.setVisibility(View.GONE);
				}

				if(products.get(position).getChannel().getNumber() == -1)
					textView_homeItemChannel2.setVisibility(View.GONE);

				textView_homeItemProgram2.setText(products.get(position).getName());

				if(products.get(position).getName() == null)
					textView_homeItemProgram2.setText(products.get(position).getOriginalTitle());

				textView_homeItemChannel2.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());
				
				// Type 2 loads its images inside this case because the shared loading after the
				// switch skips type 2. A null image URL falls back to a drawable looked up at
				// runtime by the name the core supplies.
				if (products.get(position).getImage() != null) {
					aq.id(mImageView).image(products.get(position).getImage(), true, true, 300, 0);
				} else {
					
					resId = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
					mImageView.setImageResource(resId);
				}			
			}else{

				// Each following page shows the programs at position*2-1 and position*2
				program=products.get(position*2-1);

				// For example, page 1 shows programs 1 and 2, and page 2 shows programs 3 and 4.
				itemView = inflater.inflate(R.layout.vp_2b, container, false);

				// The top padding of the second slot equals 1% of the screen width.
				itemView.findViewById(R.id.second_display).setPadding(0, calcSize(1), 0, 0);

				// Declare Variables
				TextView textView_homeItemProgram3 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
				TextView textView_homeItemChannel3 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
				TextView textView_homeItemHour3 = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

				TextView textView_homeItemProgram4 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram2);
				TextView textView_homeItemChannel4 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel2);
				TextView textView_homeItemHour4 = (TextView) itemView.findViewById(R.id.textView_homeItemHour2);

				textView_homeItemProgram3.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemChannel3.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemHour3.setTypeface(NuncheeActivity.typefaceRegular);

				textView_homeItemProgram4.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemChannel4.setTypeface(NuncheeActivity.typefaceBold);
				textView_homeItemHour4.setTypeface(NuncheeActivity.typefaceRegular);

				if(program.getChannel().getNumber() == -1)
					textView_homeItemChannel3.setVisibility(View.GONE);

				textView_homeItemProgram3.setText(program.getName());

				if(program.getName() == null)
					textView_homeItemProgram3.setText(program.getOriginalTitle());

				textView_homeItemChannel3.setText(program.getChannel().getNumber() + " " + program.getChannel().getCallLetter());

				if(program.getStartDate() != null){
					DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
					String hour2 = dateFormatter2.print(DateUtils.convertString(program.getStartDate())) + " Hrs - ";
					textView_homeItemHour3.setText(hour2);
				}else{
					textView_homeItemHour3.setVisibility(View.GONE);
				}

				// The second slot is filled only when index position*2 exists: with 4 programs,
				// page 2 would need index 4, which is out of range, so the slot keeps its layout
				// defaults.
				if(position*2 < products.size()){
					textView_homeItemProgram4.setText(products.get(position*2).getName());

					if(products.get(position*2).getName() == null)
						textView_homeItemProgram4.setText(products.get(position*2).getOriginalTitle());

					textView_homeItemChannel4.setText(products.get(position*2).getChannel().getNumber() + " " + products.get(position*2).getChannel().getCallLetter());

					if(products.get(position*2).getChannel().getNumber() == -1)
						textView_homeItemChannel4.setVisibility(View.GONE);

					if(products.get(position*2).getStartDate() != null){
						DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
						String hour2 = dateFormatter2.print(DateUtils.convertString(products.get(position*2).getStartDate())) + " Hrs - ";
						textView_homeItemHour4.setText(hour2);
					}else{
						textView_homeItemHour4.setVisibility(View.GONE);
					}
				}

				mImageView = (ImageView) itemView.findViewById(R.id.image_display);

				// Paired images are requested at the smaller target width of 150.
				if (program.getImage() != null) {
					aq.id(mImageView).image(program.getImage(), true, true, 150, 0);
				} else {
					resId2 = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
					mImageView.setImageResource(resId2);
				}

				ImageView mImageView_2 = (ImageView) itemView.findViewById(R.id.image_display2);

				if(position*2 < products.size()){
					if (products.get(position*2).getImage() != null)
						aq.id(mImageView_2).image(products.get(position*2).getImage(), true, true, 150, 0);
					else {
						resId3 = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
						mImageView_2.setImageResource(resId3);
					}


					// Tapping the second image previews the program at position*2. A channel
					// number above 0 opens the preview dialog; otherwise the full preview activity
					// starts with the user extra. The static anticlick flag is set before either
					// branch, so further taps are ignored while it stays set.
					mImageView_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!TabletHomeFragment.anticlick){
								TabletHomeFragment.anticlick = true;
								if(products.get(position*2).getChannel().getNumber()>0){
									Session.setPreviewFullPhoneProgram(products.get(position*2));
                                    SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
								}else{
									Session.setPreviewFullPhoneProgram(products.get(position*2));
									Intent i = new Intent(activity, PreviewFullTabletActivity.class);
									i.putExtra("user",  activity.USER);

									if(id == 4 || id == 5)
										i.putExtra("video", true);

									activity.startActivity(i);
								}
							}
						}
					});
				}else{
					// With no second program only the overlay of the second slot is hidden; this
					// code sets no image and no listener on the second image.
					itemView.findViewById(R.id.semi_transparent_homeItemProgram2).setVisibility(View.GONE);
				}

				// The first image of a paired page previews program position*2-1 with the same
				// dialog-or-activity choice; here the flag is set only on the branch that starts
				// the activity.
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TabletHomeFragment.anticlick){
							if(program.getChannel().getNumber()>0){
								Session.setPreviewFullPhoneProgram(program);
								SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
							}else{
								TabletHomeFragment.anticlick = true;
								Session.setPreviewFullPhoneProgram(program);
								Intent i = new Intent(activity, PreviewFullTabletActivity.class);
								i.putExtra("user",  activity.USER);

								if(id == 4 || id == 5)
									i.putExtra("video", true);
								activity.startActivity(i);
							}
						}
					}
				});
			}
			break;
		case 3:
			itemView = inflater.inflate(R.layout.vp_3, container, false);

			// Declare Variables
			TextView textView_homeItemProgram5 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
			TextView textView_homeItemChannel5 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
			TextView textView_homeItemHour5 = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

			textView_homeItemProgram5.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemChannel5.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemHour5.setTypeface(NuncheeActivity.typefaceRegular);

			textView_homeItemProgram5.setText(products.get(position).getName());
			textView_homeItemChannel5.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());

			if(products.get(position).getChannel().getNumber() == -1)
				textView_homeItemChannel5.setVisibility(View.GONE);

			if(products.get(position).getName() == null)
				textView_homeItemProgram5.setText(products.get(position).getOriginalTitle());

			if(products.get(position).getStartDate() != null){
				DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
				String hour2 = dateFormatter2.print(DateUtils.convertString(products.get(position).getStartDate())) + " Hrs - ";
				textView_homeItemHour5.setText(hour2);
			}else{
				textView_homeItemHour5.setVisibility(View.GONE);
			}

			break;
		case 4:
			itemView = inflater.inflate(R.layout.vp_4, container, false);

			// Declare Variables
			TextView textView_homeItemProgram6 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
			TextView textView_homeItemChannel6 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
			TextView textView_homeItemHour6 = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

			textView_homeItemProgram6.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemChannel6.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemHour6.setTypeface(NuncheeActivity.typefaceRegular);

			textView_homeItemProgram6.setText(products.get(position).getName());
			textView_homeItemChannel6.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());

			if(products.get(position).getChannel().getNumber() == -1)
				textView_homeItemChannel6.setVisibility(View.GONE);

			if(products.get(position).getName() == null)
				textView_homeItemProgram6.setText(products.get(position).getOriginalTitle());

			if(products.get(position).getStartDate() != null){
				DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
				String hour2 = dateFormatter2.print(DateUtils.convertString(products.get(position).getStartDate())) + " Hrs - ";
				textView_homeItemHour6.setText(hour2);
			}else{
				textView_homeItemHour6.setVisibility(View.GONE);
			}
			break;

		case 5:
			itemView = inflater.inflate(R.layout.vp_5, container, false);

			// Declare Variables
			TextView textView_homeItemProgram7 = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
			TextView textView_homeItemChannel7 = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);
			TextView textView_homeItemHour7 = (TextView) itemView.findViewById(R.id.textView_homeItemHour);

			textView_homeItemProgram7.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemChannel7.setTypeface(NuncheeActivity.typefaceBold);
			textView_homeItemHour7.setTypeface(NuncheeActivity.typefaceRegular);

			textView_homeItemProgram7.setText(products.get(position).getName());
			textView_homeItemChannel7.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());

			if(products.get(position).getChannel().getNumber() == -1)
				textView_homeItemChannel7.setVisibility(View.GONE);

			if(products.get(position).getName() == null)
				textView_homeItemProgram7.setText(products.get(position).getOriginalTitle());

			if(products.get(position).getStartDate() != null){
				DateTimeFormatter dateFormatter2 = DateTimeFormat.forPattern("HH:mm");
				String hour2 = dateFormatter2.print(DateUtils.convertString(products.get(position).getStartDate())) + " Hrs - ";
				textView_homeItemHour7.setText(hour2);
			}else{
				textView_homeItemHour7.setVisibility(View.GONE);
			}

			break;

		default:
			// Any type other than 1 to 5, including 0, uses the full-width image layout with a
			// description and no hour.
			itemView = inflater.inflate(R.layout.vp_image, container, false);

			// Declare Variables
			TextView homeItemProgram = (TextView) itemView.findViewById(R.id.textView_homeItemProgram);
			TextView homeItemChannel = (TextView) itemView.findViewById(R.id.textView_homeItemChannel);

			TextView homeItemDescription = (TextView) itemView.findViewById(R.id.textView_homeItemDescription);

			homeItemProgram.setTypeface(NuncheeActivity.typefaceBold);
			homeItemDescription.setTypeface(NuncheeActivity.typefaceRegular);

			homeItemProgram.setText(products.get(position).getName());
			
			if(products.get(position).getName() == null)
				homeItemProgram.setText(products.get(position).getOriginalTitle());

			homeItemChannel.setText(products.get(position).getChannel().getNumber() + " " + products.get(position).getChannel().getCallLetter());

			// Here a -1 channel only makes the label invisible, so it still takes its space in the
			// layout.
			if(products.get(position).getChannel().getNumber() == -1)
				homeItemChannel.setVisibility(View.INVISIBLE);

			homeItemDescription.setText(products.get(position).getDescription());
			// The description width is half the screen width in pixels, for example 640 on a 1280
			// px screen, written into its layout params before the view is attached.
			homeItemDescription.getLayoutParams().width = calcSize(50);
			break;
		}

		// Locate the main ImageView of the page
		mImageView = (ImageView) itemView.findViewById(R.id.image_display);

		// Paired type 2 pages already attached their own listeners to both images, so this
		// listener goes only on page 0 of type 2 and on every page of other types. A channel
		// number above 0 opens BasicPreviewDialogFragment for the program stored in Session; 0 or
		// below starts PreviewFullTabletActivity, adding the video flag for id 4 or 5.
		if(!(type == 2 && position != 0))
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TabletHomeFragment.anticlick){

						if(products.get(position).getChannel().getNumber()>0){
							Session.setPreviewFullPhoneProgram(products.get(position));
							SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
						}else{
							TabletHomeFragment.anticlick = true;
							Session.setPreviewFullPhoneProgram(products.get(position));
							Intent i = new Intent(activity, PreviewFullTabletActivity.class);
							i.putExtra("user",  activity.USER);

							if(id == 4 || id == 5)
								i.putExtra("video", true);
							activity.startActivity(i);
						}

					}
				}
			});

		// Type 2 images were loaded in its own case, so only other types load here; the default
		// layout asks for target width 300 and the narrower card types ask for 150. The two true
		// flags turn on AQuery memory and file caching.
		if(type != 2){
			if (products.get(position).getImage() != null)
				aq.id(mImageView).image(products.get(position).getImage(), true, true, (type == 0) ? 300 : 150, 0);
			else {
				resId = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
				mImageView.setImageResource(resId);
			}
		}

		// Add the page view to the ViewPager
		container.addView(itemView);

		// The view itself goes back to the pager as the page key.
		return itemView;
	}

	private ArrayList<Program> getNextPrograms(int currentPosition) {
		ArrayList<Program> nextPrograms = new ArrayList<Program>();
		List<Program> allPrograms = products;

		for (int i = currentPosition, count = allPrograms.size(); i < count; i++)
			nextPrograms.add(allPrograms.get(i));

		return (nextPrograms);
	}

	/**
	 * Casting the key back to a View works because instantiateItem returns the page's root view as
	 * its key.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page view from the ViewPager
		container.removeView((View) object);

	}

	// Percentage of the screen width, in pixels
	private int calcSize(double size){
		// Converts a percentage of the screen width to whole pixels: size 1 on a 1080 px width
		// gives 1080/100 = 10.8, truncated to 10.
		return (int) (((size) * width)/100);
	}
}
