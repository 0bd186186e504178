package com.dalnenia.android.movistartv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.PlayList;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * Apply SharedPreference into Android.
 */
public class SettingsUtils {

	/**
	 * Current instance.
	 */
	private static SettingsUtils instance;


	/**
	 * Activity used to open the preferences. Released once they are open.
	 */
	private NuncheeConfigActivity activity;


	/**
	 * SharedPreference values. 
	 */
	private String name;
	/**
	 * The file is named after the app_name string resource. Changing that resource points at a
	 * new, empty file.
	 */
	private SharedPreferences sharedPreferences;


	/**
 	* <div class="en">
 	* Returns the shared instance, creating it on the first call.
 	* </div>
 	* <div class="es">
 	* Devuelve la instancia compartida, creándola en la primera llamada.
 	* </div>
 	*
 	* @param activity: {@link NuncheeConfigActivity}
 	* 
 	* @see SettingsUtils
 	*/
    public static SettingsUtils getInstance(NuncheeConfigActivity activity) {
    	// Only the activity from the first call is used. Later arguments are ignored.
    	if (instance == null)
    		instance = new SettingsUtils(activity);

    	return instance;
    }

 
	/**
	 * <div class="en">
	 * Constructor.
	 * </div>
	 * <div class="es">
	 * Constructor.
	 * </div>
	 *
	 * @param activity {@link NuncheeConfigActivity}.
	 */
	public SettingsUtils(NuncheeConfigActivity activity) {
		// This public constructor builds an instance separate from the shared one, backed by the
		// same preferences file.
		this.activity = activity;

		init();

		// The preferences stay open without the activity.
		this.activity = null;
	}


	/**
	 * <div class="en">
	 * Intilializes the global attributes.
	 * </div>
	 * <div class="es">
	 * Inicializa los atributos globales.
	 * </div>
	 */
	private void init() {
		// SharedPreferences file name.
		name = activity.getString(R.string.app_name);
		
		// Create a SharedPreferences instance.
		sharedPreferences = 
			activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}


	/**
	 * <div class="en">
	 * Erase settings.
	 * </div>
	 * <div class="es">
	 * Borra las preferencias.
	 * </div>
	 *
	 * @param array {@link ArrayList} to erase.
	 * @param string Settings name.
	 *
	 * @return {@link Boolean} true if is possible erase the array.
	 */
	private boolean clearSettings(ArrayList<Program> array, String string) {
		// Removes keys string_0 to string_(n-1), where n is the size of the array passed in, not
		// the stored _size. Higher-index keys from a longer earlier save stay, but loaders read
		// only up to _size. The _size key itself is not removed.
		boolean savedObj = false;

		// Check if may to delete.
		if (sharedPreferences != null && array.size() != 0) {
			Editor prefsPrivateEditor = sharedPreferences.edit();
	
			int length = array.size();

			for (int i = 0; i < length; i++)
				prefsPrivateEditor.remove(string + "_" + i);
			
			// commit writes synchronously and returns whether the write succeeded.
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}


	/**
	 * <div class="en">
	 * Erase settings.
	 * </div>
	 * <div class="es">
	 * Borra las preferencias.
	 * </div>
	 *
	 * @param array {@link SparseArray} a borrar.
	 * @param string Nombre de la colección.
	 *
	 * @return {@link Boolean} true si has sido posible borrar las preferencias.
	 */
	private boolean clearSettings(SparseArray<Program> array, String string) {
		boolean savedObj = false;

		// When we have to delete.
		if (sharedPreferences != null && array.size() != 0) {
			Editor prefsPrivateEditor = sharedPreferences.edit();
	
			int length = array.size();

			for (int i = 0; i < length; i++)
				prefsPrivateEditor.remove(string + "_" + i);
	
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}


	/**
	 * <div class="en">
	 * Erase settings.
	 * </div>
	 * <div class="es">
	 * Borra las preferencias.
	 * </div>
	 *
	 * @param array {@link List} to erase.
	 * @param string Settings name.
	 *
	 * @return {@link Boolean} true si has sido posible borrar las preferencias.
	 */
	private boolean clearSettings(List<PlayList> array, String string) {
		boolean savedObj = false;

		// When we have to delete.
		if (sharedPreferences != null && array.size() != 0) {
			Editor prefsPrivateEditor = sharedPreferences.edit();
	
			int length = array.size();

			for (int i = 0; i < length; i++)
				prefsPrivateEditor.remove(string + "_" + i);
			
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}


	/**
	 * <div class="en">
	 * Try to save an array list.
	 * </div>
	 * <div class="es">
	 * Intenta guardar un array lista.
	 * </div>
	 *
	 * @param array {@link ArrayList} to save.
	 * @param string Settings name.
	 *
	 * @return {@link Boolean} true if save the array.
	 */
	public boolean saveArray(ArrayList<Program> array, String string) {
		boolean savedObj = false;

		// An empty array saves nothing and returns false. Previous entries and the stored _size
		// are left as they were.
		if (sharedPreferences != null && array.size() != 0) {
			// Delete old settings.
			clearSettings(array, string);

			// The layout is string_size plus string_0 to string_(n-1), each holding one JSON item.
			// For example, "fav" with 2 items gives fav_size=2, fav_0 and fav_1. Clearing and
			// writing are two separate commits.
			Editor prefsPrivateEditor = sharedPreferences.edit();	
			prefsPrivateEditor.putInt(string + "_size", array.size());
			
			// Instance to use gson
			Gson gson = new Gson();

			// Save array
			int length = array.size();
			
			for (int i = 0; i < length; i++)
				prefsPrivateEditor.putString(string + "_" + i, gson.toJson(array.get(i)));
	
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}


	/**
	 * <div class="en">
	 * Try to save a {@link SparseArray}.
	 * </div>
	 * <div class="es">
	 * Intenta guardar un sparse array.
	 * </div>
	 *
	 * @param array {@link SparseArray} to save.
	 * @param string Settings name.
	 *
	 * @return {@link Boolean} true if save the array.
	 */
	public boolean saveArray(SparseArray<Program> array, String string) {
		boolean savedObj = false;

		// When we have to save.
		if (sharedPreferences != null && array.size() != 0) {
			clearSettings(array, string);

			Editor prefsPrivateEditor = sharedPreferences.edit();
			prefsPrivateEditor.putInt(string + "_size", array.size());
			
			// Instance to use gson
			Gson gson = new Gson();

			// Save array
			int length = array.size();
			
			for (int i = 0; i < length; i++)
				prefsPrivateEditor.putString(string + "_" + i, gson.toJson(array.valueAt(i)));
	
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}

	
	/**
	 * <div class="en">
	 * Try to save an array.
	 * </div>
	 * <div class="es">
	 * Intenta guardar un array.
	 * </div>
	 *
	 * @param array {@link List} to save.
	 * @param string Settings name.
	 *
	 * @return {@link Boolean} true if save the array.
	 */
	public boolean saveArray(List<PlayList> array, String string) {
		boolean savedObj = false;

		// When we have to save.
		if (sharedPreferences != null && array.size() != 0) {
			clearSettings(array, string);

			Editor prefsPrivateEditor = sharedPreferences.edit();
			prefsPrivateEditor.putInt(string + "_size", array.size());
			
			// Instance to use gson.
			Gson gson = new Gson();

			// Save array.
			int length = array.size();
			
			for (int i = 0; i < length; i++)
				prefsPrivateEditor.putString(string + "_" + i, gson.toJson(array.get(i)));
	
			savedObj = prefsPrivateEditor.commit();
		}

		return savedObj;
	}


	/**
	 * <div class="en">
	 * Try to load an array list.
	 * </div>
	 * <div class="es">
	 * Carga un array lista.
	 * </div>
	 *
	 * @return {@link ArrayList}.
	 */
	public ArrayList<Program> loadArray(String string) {
		if (sharedPreferences == null) 
			return null;

		// A missing _size reads as 0, so an unknown name gives an empty list. null is returned
		// only when there are no preferences.
		int length = sharedPreferences.getInt(string + "_size", 0);	
		ArrayList<Program> arrayList = new ArrayList<Program>(length);
		
		// Instance to use gson.
		Gson gson = new Gson();

		for (int i = 0; i < length; i++)
			arrayList.add(gson.fromJson(sharedPreferences.getString(string + "_" + i, ""), Program.class));

		return arrayList;
	}


	/**
	 * <div class="en">
	 * Try to load a List of POJO {@link PlayList}.
	 * </div>
	 * <div class="es">
	 * Intenta cargar una lista de POJO {@link PlayList}.
	 * </div>
	 *
	 * @param str key identifier.
	 *
	 * @return {@link List} of {@link PlayList} or null.
	 */
	public List<PlayList> loadArrayPlayList(String str) {
		if (sharedPreferences == null) 
			return null;

		int length = sharedPreferences.getInt(str + "_size", 0);	
		List<PlayList> arrayList = new ArrayList<PlayList>(length);
		
		// Instance to use gson.
		Gson gson = new Gson();

		for (int i = 0; i < length; i++)
			arrayList.add(gson.fromJson(sharedPreferences.getString(str + "_" + i, ""), PlayList.class));

		return arrayList;
	}



	/**
	 * <div class="en">
	 * Try to load a {@link SparseArray}.
	 * </div>
	 * <div class="es">
	 * Intenta cargar un {@link SparseArray}.
	 * </div>
	 *
	 * @return {@link SparseArray} loaded from the application preferences.
	 */
	public SparseArray<Program> loadSparseArray(String string) {
		if (sharedPreferences == null) 
			return null;

		int length = sharedPreferences.getInt(string + "_size", 0);	
		// The stored size only sets the initial capacity. The real size depends on the entries
		// below.
		SparseArray<Program> sparseArray = new SparseArray<Program>(length);
		
		// Instance to use gson.
		Gson gson = new Gson();

		for (int i = 0; i < length; i++) {
			Program program = gson.fromJson(sharedPreferences.getString(string + "_" + i, ""), Program.class);
			// Null entries are skipped. Entries are keyed by program id cast to int, so two
			// programs with the same id leave only the later one.
			if (program != null)
				sparseArray.put((int)program.getIdProgram(), program);
		}

		return sparseArray;
	}


	/**
	 * <div class="es">
	 * Guarda los datos que indican si el usuario quiere que se promocione
	 * en el muro de facebook al marcar como favorito que ha sido añadido
	 * </div>
	 *
	 * @param bln_autopost: boolean
	 *
	 * @return boolean
	 */
	public boolean saveFbAutopost(boolean bln_autopost) {
		if (sharedPreferences == null) 
			return false;

		Editor prefsPrivateEditor = sharedPreferences.edit();
		// Stored under "fb_autopost". isFbAutoPost reads false when the key was never written.
		prefsPrivateEditor.putBoolean("fb_autopost", bln_autopost);
		return prefsPrivateEditor.commit();
	}


	/**
	 * <div class="es">
	 * Determina si se ha decidido que ocurra un autopost en
	 * el muro de facebook al marcar programas como favoritos
	 * </div>
	 *
	 * @return boolean
	 */
	public boolean isFbAutoPost() {
		if (sharedPreferences != null) 
			return sharedPreferences.getBoolean("fb_autopost", false);

		return false;
	}

}
