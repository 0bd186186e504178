/*
 * Shows the signed-in user's favourite programs as a list, laid out one way for tablets and
 * another for phones depending on the activity's IS_TABLET flag. onAttach picks the backing list
 * and adapter, onCreateView and inflateHeader bind the views, and onViewCreated attaches the
 * adapter and starts two server requests: one for the user's name and picture, one for the
 * favourites. The favourites callback fills the backing list, switches between the list and the
 * empty message, and writes the count text. Removal, preview and a local broadcast receiver all
 * end by refetching the favourites through fillFavoritos.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedTransformationBuilder;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.FavoriteSmartphoneListViewAdapter;
import com.dalnenia.android.movistartv.adapters.FavoriteTabletListViewAdapter;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.utils.BlurBuilder;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteFragment extends Fragment {
	
	/**
	 * Holds a FavoriteTabletListViewAdapter on tablets and a FavoriteSmartphoneListViewAdapter on
	 * phones, and the success callback casts it to match.
	 */
	private BaseAdapter adapter;
	private NuncheeActivity activity;
	/**
	 * Only one of these two backing lists is created, the one matching IS_TABLET, so code touching
	 * either must check the flag first.
	 */
	private ArrayList<Program> smartphoneArray;
	/**
	 * Each element is one tablet row of up to three programs.
	 */
	private ArrayList<Program[]> tabletArray;
	private TextView textView_favoritosName;
	private TextView textView_favoritosCantidad;
	private ImageView imageView_favoritosUser;
	private ImageView imageView_favoritosCover;
	private TextView textView_favoritosEmpty;
	private ListView listView_favoritos;
	
	/**
	 * The program whose removal was last requested, kept so the retry button in
	 * removeFavoriteCallback can resend the same id.
	 */
	private Program p;
	
	/**
	 * Uses the activity field as the broadcast context, which works because onAttach runs before
	 * onCreate and has already set it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(activity).registerReceiver(favoriteReceiver,
		      new IntentFilter("com.dalnenia.android.nuncheesmartphone.FAVORITERECEIVER"));
		
	}
	
	/**
	 * Unregisters the receiver registered in onCreate, so it lives exactly as long as this
	 * fragment instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(favoriteReceiver);
	}
	
	/**
	 * Casts the host to NuncheeActivity, so this fragment can only be attached to that activity
	 * type; the adapter is built here so onViewCreated can attach it.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    this.activity = (NuncheeActivity) activity;
	    
	    if( this.activity.IS_TABLET ){
	    	tabletArray = new ArrayList<Program[]>();
	    	adapter = new FavoriteTabletListViewAdapter(this.activity, tabletArray, removeFavoriteListener, previewFavoriteListener);
	    } else {
	    	smartphoneArray = new ArrayList<Program>();
	    	adapter = new FavoriteSmartphoneListViewAdapter(this.activity, smartphoneArray);
	    }
	}
	
	/**
	 * Both layouts must provide textView_favoritosEmpty and listView_favoritos; on phones the
	 * name, count and picture views come from the list header instead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v;
		
		if( activity.IS_TABLET ){
			v = inflater.inflate(R.layout.activity_favorite_tablet, container, false);
			
			textView_favoritosName = (TextView)v.findViewById(R.id.textView_favoritosName);
			textView_favoritosCantidad = (TextView)v.findViewById(R.id.textView_favoritosCantidad);
			textView_favoritosName.setTypeface(NuncheeActivity.typefaceBold);
			textView_favoritosCantidad.setTypeface(NuncheeActivity.typefaceRegular);
			
			imageView_favoritosUser = (ImageView)v.findViewById(R.id.imageView_favoritosUser);
			
			try{
				imageView_favoritosUser.setImageResource(R.drawable.icon_win);
			} catch(Exception e){
				e.printStackTrace();
			}
			
		} else {
			v = inflater.inflate(R.layout.activity_favorite_smartphone, container, false);
		}
		
		textView_favoritosEmpty = (TextView)v.findViewById(R.id.textView_favoritosEmpty);
		
		listView_favoritos = (ListView)v.findViewById(R.id.listView_favoritos);
		
		return v;
	}
	
	/**
	 * On phones the header is added before the adapter is set, since older ListView versions
	 * accept header views only before setAdapter.
	 */
	@Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
 		super.onViewCreated(view, savedInstanceState);
 		
 		if( !activity.IS_TABLET ){
 			inflateHeader();
 		}

		listView_favoritos.setAdapter(adapter);
		
 		getUserDetails();
 		fillFavoritos();
 	}
	
	/**
	 * Needs imageView_favoritosCover, which only inflateHeader binds, so it must be called only on
	 * phones.
	 */
	private void setCoverPhoto(){
		Bitmap aux = BlurBuilder.blur(activity, Session.profilePicture);
		imageView_favoritosCover.setImageBitmap(aux);
	}
	
	/**
	 * Inflated against the list for its layout params but not attached, then added as a
	 * non-selectable header; it supplies the views the tablet layout holds directly.
	 */
	private void inflateHeader(){
 		
 		LayoutInflater inflater = activity.getLayoutInflater();
 		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header_favorite_smartphone, listView_favoritos, false);
 		
 		ViewGroup.LayoutParams params = header.getLayoutParams();
 		header.setLayoutParams(params);
 		
 		listView_favoritos.addHeaderView(header, null, false);
 		
 		textView_favoritosName = (TextView)header.findViewById(R.id.textView_favoritosName);
 		textView_favoritosCantidad = (TextView)header.findViewById(R.id.textView_favoritosCantidad);
 		textView_favoritosName.setTypeface(NuncheeActivity.typefaceBold);
 		textView_favoritosCantidad.setTypeface(NuncheeActivity.typefaceRegular);
 		
 		imageView_favoritosCover = (ImageView)header.findViewById(R.id.imageView_favoritosCover);
 		imageView_favoritosUser = (ImageView)header.findViewById(R.id.imageView_favoritosUser);
 	}
	
	/**
	 * If Session already caches the profile picture, the name is set at once; otherwise the user
	 * is fetched, the picture loads into customTarget, and that target calls this method again,
	 * which then takes the cached branch.
	 */
	private void getUserDetails(){
		
		if(Session.profilePicture != null){
			textView_favoritosName.setText(Session.username);
			
			if( !activity.IS_TABLET ){
				setCoverPhoto();
			}
		} else {
			activity.core.users.userFacebook(activity.USER, new Callback<NuncheeUser>() {

				@Override
				public void failure(RetrofitError error) {
					try {
				    	Log.e("FavoriteFragment", "error url: "+ error.getUrl());
				    	Log.e("FavoriteFragment", "error: "+ error.getResponse().getReason());
				    	Log.e("FavoriteFragment", "error status: "+ error.getResponse().getStatus());
				    	Log.e("FavoriteFragment", "error message: "+ error.getMessage());
				    } catch(NullPointerException e){
				    	e.printStackTrace();
				    }
				}

				@Override
				public void success(NuncheeUser data, Response response) {
					// The name and picture are applied only when the status is "OK"; any other
					// status leaves the header untouched.
					if(data.getStatus().equals("OK")){
						
						Log.e("FavoriteFragment", "user name: " + data.getData().getName());
						
						String profileURL = data.getData().getImage();
						
						// Stored in Session so later calls can reuse it without another request.
						Session.username = data.getData().getName() + " " + data.getData().getLastName(); 
						
	 					textView_favoritosName.setText(Session.username);
						
						Transformation transformation = new RoundedTransformationBuilder()
					    	.borderColor(Color.WHITE)
					    	.borderWidthDp(2)
					    	.cornerRadiusDp(8)
					    	.oval(false)
					    	.build();
						
						// With no picture URL a logo is shown and Session.profilePicture stays
						// null, so each later call to getUserDetails fetches the user again.
						if( profileURL != null && !profileURL.equalsIgnoreCase("") ){
	 						Picasso
						    	.with(activity)
						    	.load(profileURL)
						    	.transform(transformation)
						    	.into(customTarget);
	 				    } else {
	 				    	imageView_favoritosUser.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_dalnenia_menu));
	 				    }
					}
				}
				
	 		});
		}
	}
	
	public Target customTarget = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        // Caches the rounded bitmap in Session and re-enters getUserDetails so the phone cover
        // photo is blurred from that same bitmap.
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Session.profilePicture = bitmap;
            imageView_favoritosUser.setImageBitmap(Session.profilePicture);
            
            getUserDetails();
        }

        @Override
        public void onBitmapFailed(Drawable placeHolderDrawable) {
        }
    };
	
	/**
	 * Does nothing before onCreateView has bound the list, so broadcasts or removals that arrive
	 * earlier do not start a request.
	 */
	public void fillFavoritos(){
  		
		if( listView_favoritos != null ){
  			
  			activity.core.guide.getFavorite(activity.USER, 1, NuncheeCore.ImageTypes.BACKDROP, NuncheeCore.ImageTypes.ICON_DARK, favoritesCallback);
  			
  		}
	}
	
	/**
	 * Handles the favourites response; the retry button reissues the identical request with this
	 * same callback, and Cancelar closes the whole activity.
	 */
	private Callback<NuncheeGuide> favoritesCallback = new Callback<NuncheeGuide>() {
		@Override
		public void failure(RetrofitError error) {
			
			new android.app.AlertDialog.Builder(activity)
			.setMessage("Error en el servidor")
			.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.core.guide.getFavorite(activity.USER, 1, NuncheeCore.ImageTypes.BACKDROP, NuncheeCore.ImageTypes.ICON_DARK, favoritesCallback);
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).create().show();
			
			// The response is absent when no HTTP reply arrived, so the logging is wrapped to
			// survive that NullPointerException.
			try {
		    	Log.e("FavoriteFragment", "error url: "+ error.getUrl());
		    	Log.e("FavoriteFragment", "error: "+ error.getResponse().getReason());
		    	Log.e("FavoriteFragment", "error status: "+ error.getResponse().getStatus());
		    	Log.e("FavoriteFragment", "error message: "+ error.getMessage());
		    } catch(NullPointerException e){
		    	e.printStackTrace();
		    }
		}
		
		@Override
		public void success(NuncheeGuide nuncheeGuide, Response response) {
 			Log.e("Favorites", response.getUrl());
			
			try {
				
				// The backing list is cleared before refilling so a refetch replaces the previous
				// results instead of adding to them.
				if( activity.IS_TABLET ){
	 				tabletArray.clear();
	 			} else {
	 				smartphoneArray.clear();
	 			}
	 			
	 			if(!nuncheeGuide.getData().getFavorites().isEmpty()){
	 				
	 				toggleFavorites(false);
	 			
		 			if( activity.IS_TABLET ){
		 				
		 				// Group the favorites into rows of three for the tablet list
		 				List<Program[]> shows = new ArrayList<Program[]>();
		 				// For example, seven favourites give rows [1,2,3], [4,5,6] and
		 				// [7,null,null]: the counter reaches 3 on the fourth item, the full row is
		 				// stored, and the item starts a new row at index 0.
		 				Program[] programs = new Program[3];
		 				
		 				int i = 0;
		 				for(Program p : nuncheeGuide.getData().getFavorites()){
		 					if(i > 0 && i%3 == 0 ){
		 						i = 0;
		 						shows.add(programs);
		 						programs = new Program[3];
		 						programs[i] = p;
		 						i++;
		 					} else {
		 						programs[i] = p;
		 						i++;
		 					}
		 				}
		 				
		 				// Stores the last row, full or partly empty; unused slots stay null.
		 				shows.add(programs);
		 				
		 				((FavoriteTabletListViewAdapter)adapter).putAll(shows);
		 				
		 			} else {
		 				((FavoriteSmartphoneListViewAdapter)adapter).putAll(nuncheeGuide.getData().getFavorites()); 				
		 			}
	 			} else {
	 				toggleFavorites(true);
		    	}
 			
 			adapter.notifyDataSetChanged();
 			
 			// The receiver below parses this exact text back into a number, so the suffix must
 			// stay the same in both places.
 			textView_favoritosCantidad.setText(nuncheeGuide.getData().getFavorites().size() + " Programas favoritos");
 			
 			activity.hideProgress();
 			
            
            } catch(NullPointerException e){
 	    		e.printStackTrace();
 	    	}
 		}
	};
	
	/**
	 * On tablets the list and the empty message swap visibility; on phones the adapter is detached
	 * or reattached instead of hiding the list, and the empty message is shown or hidden.
	 */
	private void toggleFavorites(boolean isEmpty){
		if( textView_favoritosEmpty != null && listView_favoritos != null ){
			if( activity.IS_TABLET ){
				textView_favoritosEmpty.setVisibility((isEmpty)? View.VISIBLE : View.GONE);
				listView_favoritos.setVisibility((!isEmpty)? View.VISIBLE : View.GONE);
			} else {
				if( isEmpty ){
					listView_favoritos.setAdapter(null);
				} else {
					listView_favoritos.setAdapter(adapter);
				}
				textView_favoritosEmpty.setVisibility((!isEmpty)? View.GONE : View.VISIBLE);
			}
		}
	}
	
	private View.OnClickListener removeFavoriteListener = new View.OnClickListener(){
        
		@Override
        public void onClick(final View v) {
        
			// Each row view must carry its Program as the tag.
			p = (Program)v.getTag();
			Log.e("Favorite", "borrando: " + ((p.getName()==null)? p.getOriginalTitle() : p.getName() ));
			Log.e("Favorite", "user: " + activity.USER);
			Log.e("Favorite", "p.getIdProgram(): " + p.getIdProgram());
			
			activity.core.guide.removeFavorite(activity.USER, p.getIdProgram(), removeFavoriteCallback);
		}
  	};
  	
  	/**
  	 * Programs whose channel number is above zero open a preview dialog; the rest open a
  	 * full-screen preview activity matching the device type, and both read the program from
  	 * Session.
  	 */
  	private View.OnClickListener previewFavoriteListener = new View.OnClickListener(){
        
		@Override
        public void onClick(final View v) {
        
			Program p = (Program)v.getTag();
				
			Session.setPreviewFullPhoneProgram(p);
			
			if( p.getChannel().getNumber() > 0 ){
				SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
			} else {
				Intent i;
				
				if(activity.IS_TABLET){
					i = new Intent(activity, PreviewFullTabletActivity.class);
				} else {
					i = new Intent(activity, PreviewFullPhoneActivity.class);
				}
				
				i.putExtra("user", "http://api.example/nunchee/api/1.0");
				
				activity.startActivity(i);
			}
		}
  	};
  	
  	/**
  	 * Retry resends the removal for the program stored in the field p; on success the favourites
  	 * are refetched to redraw the list and the count.
  	 */
  	private Callback<NuncheeGuide> removeFavoriteCallback = new Callback<NuncheeGuide>(){

		@Override
		public void failure(RetrofitError error) {
			
			new android.app.AlertDialog.Builder(activity)
			.setMessage("Error en el servidor")
			.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.core.guide.removeFavorite(activity.USER, p.getIdProgram(), removeFavoriteCallback);
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).create().show();
			
			try {
		    	Log.e("MenuFragment", "error url: "+ error.getUrl());
		    	Log.e("MenuFragment", "error: "+ error.getResponse().getReason());
		    	Log.e("MenuFragment", "error status: "+ error.getResponse().getStatus());
		    	Log.e("MenuFragment", "error message: "+ error.getMessage());
		    } catch(NullPointerException e){
		    	e.printStackTrace();
		    }
		}

		@Override
		public void success(NuncheeGuide nuncheeGuide, Response response) {
			Toast.makeText(activity, "Favorito removido", Toast.LENGTH_SHORT).show();
			
			SystemUtils.notifyFavoriteChange(activity, false);
			fillFavoritos();
			
		} 
  	};
  	
  	/**
  	 * Adjusts the shown count by one from the "sum" extra, for example "5 Programas favoritos"
  	 * with sum false becomes 4; a missing extra counts as a removal.
  	 */
  	private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
  	      @Override
  	      public void onReceive(Context context, Intent intent) {
  	    	  
  	    	  boolean sum = intent.getBooleanExtra("sum", false);
  	    	  
  	    	  Log.d("FavoriteFragment", "Got message: " + sum);
  	    	  
  	    	  // Strips the suffix written by the favourites callback and reads the remaining
  	    	  // integer.
  	    	  int amountFavorites = Integer.parseInt(textView_favoritosCantidad.getText().toString().replace(" Programas favoritos", ""));
  	    	  
  	    	  if(sum)
  	    		  amountFavorites++;
  	    	  else
  	    		  amountFavorites--;
  	    	  
  	    	  textView_favoritosCantidad.setText(amountFavorites + " Programas favoritos");
  	    	  // The refetch then replaces this interim count with the server's count.
  	    	  fillFavoritos();
  	      }
  	};
}
