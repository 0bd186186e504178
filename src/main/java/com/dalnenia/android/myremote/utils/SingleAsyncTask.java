/*
 * Runs a batch of reflective calls off the UI thread and hands their results back to listeners.
 * The constructor resolves private methods of this class into the public Method fields. A caller
 * wraps one of them, with its arguments and an action tag, in a MegaMethod and passes the batch to
 * execute. doInBackground invokes each entry on this instance and stores the return value in the
 * entry. onPostExecute then routes each result by its action to the AsyncListener or
 * CompanionListener fields, so listeners must be set before the task runs.
 */
package com.dalnenia.android.myremote.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.models.MegaMethod;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class SingleAsyncTask extends AsyncTask<MegaMethod, Void, MegaMethod[]> {

	private AsyncListener asyncListener;
	private CompanionListener companionListener;
	private Context context;
	/**
	 * Parameter-type signatures for getDeclaredMethod. Each array must list the exact parameter
	 * types in the target method's order, or the lookup fails.
	 */
	private final Class paramString[] = new Class[1];
	private final Class paramHttpCompanion[] = new Class[1];
	private final Class paramContext[] = new Class[1];
	private final Class paramCommand[] = new Class[2];
	private final Class paramCommand2[] = new Class[3];
	private final Class paramCommand3[] = new Class[2];
	private final Class paramCommand4[] = new Class[2];
	private final Class paramCommand5[] = new Class[3];
	private final Class paramCommand6[] = new Class[5];
	

	/**
	 * Handles filled by the constructor. Several of them resolve different overloads of
	 * companionCommand, told apart only by the signature array passed in.
	 */
	public Method test;
	public Method helloCheck;
	public Method getJCompanion;
	public Method companionCommand;
	public Method companionCrudeCommand;
	public Method companionCommandNumber;
	public Method menuCompanionCommand;
	public Method playChannelCommand; 
	public Method searchCompanionCommand; 
	public Method getChannels; 
	public Method getChannelDetails;
	public Method recordInTime; 

	public SingleAsyncTask(Context c) {
		context = c;
		paramString[0] = String.class;
		paramHttpCompanion[0] = HttpCompanion.class;
		paramContext[0] = Context.class;
		paramCommand[0] = View.class;
		paramCommand[1] = HttpCompanion.class;
		paramCommand2[0] = Command.class;
		paramCommand2[1] = HttpCompanion.class;
		paramCommand2[2] = Integer.class;
		paramCommand3[0] = HttpCompanion.class;
		paramCommand3[1] = Integer.class;
		paramCommand4[0] = HttpCompanion.class;
		paramCommand4[1] = String.class;
		paramCommand5[0] = HttpCompanion.class;
		paramCommand5[1] = Command.class;
		paramCommand5[2] = CompanionListener.class;
		paramCommand6[0] = HttpCompanion.class;
		paramCommand6[1] = CompanionListener.class;
		paramCommand6[2] = String.class;
		paramCommand6[3] = String.class;
		paramCommand6[4] = String.class;
		
		try {
			// setAccessible(true) lets these private methods be invoked through the handle even
			// from code outside this class.
			test = SingleAsyncTask.class.getDeclaredMethod("test", paramString);
			test.setAccessible(true);
			helloCheck = SingleAsyncTask.class.getDeclaredMethod("helloCheck", paramHttpCompanion);
			helloCheck.setAccessible(true);
			getJCompanion = SingleAsyncTask.class.getDeclaredMethod("getJCompanion", paramContext);
			getJCompanion.setAccessible(true);
			companionCommand = SingleAsyncTask.class.getDeclaredMethod("companionCommand", paramCommand5);
			companionCommand.setAccessible(true);
			// paramCommand puts View first, so this resolves the (View, HttpCompanion) overload
			// rather than the Command-based one.
			companionCrudeCommand = SingleAsyncTask.class.getDeclaredMethod("companionCommand", paramCommand);
			companionCrudeCommand.setAccessible(true);
			companionCommandNumber = SingleAsyncTask.class.getDeclaredMethod("companionCommand", paramCommand2);
			companionCommandNumber.setAccessible(true);
			menuCompanionCommand = SingleAsyncTask.class.getDeclaredMethod("companionCommand", paramCommand3);
			menuCompanionCommand.setAccessible(true);
			playChannelCommand = SingleAsyncTask.class.getDeclaredMethod("playChannel", paramCommand4);
			playChannelCommand.setAccessible(true);
			// Uses the same (HttpCompanion, String) signature as playChannelCommand, but resolves
			// the key-sending companionCommand overload.
			searchCompanionCommand = SingleAsyncTask.class.getDeclaredMethod("companionCommand", paramCommand4);
			searchCompanionCommand.setAccessible(true);
			getChannels = SingleAsyncTask.class.getDeclaredMethod("getChannels", paramString);
			getChannels.setAccessible(true);
			getChannelDetails = SingleAsyncTask.class.getDeclaredMethod("getChannelDetails", paramString);
			getChannelDetails.setAccessible(true);
			recordInTime = SingleAsyncTask.class.getDeclaredMethod("recordChannelInTime", paramCommand6);
			recordInTime.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	} 

	public void setAsyncListener(AsyncListener asynclistener) {
		this.asyncListener = asynclistener;
	}
	
	public void setCompanionListener(CompanionListener l) {
		this.companionListener = l;
	}

	@Override
	protected MegaMethod[] doInBackground(MegaMethod... mmList) {
		try {
			for (MegaMethod mm : mmList) {
					Object r = mm.method.invoke(this, mm.params); 
					mm.result = r;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// One failing call discards the whole batch, including results already computed, so
			// onPostExecute reports an error instead of results.
			mmList = null;
		}
		return mmList;
	}

	@Override
	protected void onPostExecute(MegaMethod[] o) {
		super.onPostExecute(o);
		if (o != null) {
			for (MegaMethod mm : o) {
				if (mm.action == MegaMethod.Action.NONE) {
					continue;
				} else if (mm.action == MegaMethod.Action.GET_COMPANION) {
					if (companionListener != null) {
						companionListener.onCompanionResult((HttpCompanion)mm.result);
					}
				} else if (mm.action == MegaMethod.Action.CHECK_COMPANION) {
					if (companionListener != null) {
						companionListener.onCompanionResult((Boolean)mm.result);
					}
				} else if (mm.action == MegaMethod.Action.SEND_COMMAND) {
					if (companionListener != null && mm.result != null) {
						companionListener.onCompanionResult((Boolean)mm.result);
					}
				} else if (mm.action == MegaMethod.Action.GET_CATEGORIES) {
					if (asyncListener != null) {
						asyncListener.onTaskReady(mm.result);
					}
				} else if (mm.action == MegaMethod.Action.GET_CHANNEL_DETAILS) {
					if (asyncListener != null) {
						asyncListener.onTaskReady(mm.result);
					}
				}
			}
		} else {
			// A null array means some call in the batch threw. Both listeners hear about it once,
			// with no partial results.
			if (asyncListener != null) {
				asyncListener.onTaskError();
			}
			if (companionListener != null) {
				companionListener.onError(CompanionListener.Error.OTHER);
			}
		}
	}
	
	private void test(String s) {
		Log.e("Test: " + s);
	}

	/**
	 * Loads the stored pairing for MyRemote.companionPairingCode and builds a companion from it.
	 * The companion is returned only when its helloCheck succeeds; otherwise the result is null.
	 * This runs on the worker thread, so onConnected and onError reach the listener from the
	 * background rather than the UI thread.
	 */
	private HttpCompanion getJCompanion(Context context) {
		try {
			DBUtils db = DBUtils.getInstance();
			db.setContext(context);
			CompanionPairing cp = db.getPairing(MyRemote.companionPairingCode);
			if (cp != null) {
				// If any of these fields is null, the equals checks below throw a
				// NullPointerException. The final catch handles it, and the method still ends with
				// NOT_PAIRED and null.
				String companionID = cp.companionID;
				String ip = cp.ip;
				String port = cp.port;
				// Any empty pairing field counts as unpaired. This branch reports NOT_PAIRED and
				// returns null.
				if (MyRemote.companionPairingCode.equals("") || companionID.equals("") || ip.equals("") || port.equals("")) {
					Log.i("No hay pareos!");
					if (companionListener != null) {
						companionListener.onError(CompanionListener.Error.NOT_PAIRED);
					}
					return null;
				} else {
					Log.i("active pairingCode: " + MyRemote.companionPairingCode);
					Log.i("companionID: " + companionID);
					Log.i("port: " + port);
					HttpCompanion JCompanion = HttpCompanion.JLoad(companionID, MyRemote.companionPairingCode, ip, port);
					// An I/O or protocol exception thrown here skips the else branch. It lands in
					// the catches below, which also end with NOT_PAIRED.
					if (JCompanion.helloCheck()) {
						Log.v("active ip: " + ip);
						if (companionListener != null) {
							companionListener.onConnected(JCompanion);
						}
						return JCompanion;
					} else { 
						/* Si hay valores en la bd pero el helloCheck falló */
						Log.e("helloCheck falló");
						if (companionListener != null) {
							companionListener.onError(CompanionListener.Error.NOT_PAIRED);
						}
						return null;
					}
				}
			} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no pairing is stored, or after any exception. It always returns null.
		if (companionListener != null) {
			companionListener.onError(CompanionListener.Error.NOT_PAIRED);
		}
		return null;
	}

	/**
	 * Returns the companion's own answer. Only when an exception is thrown, including from a null
	 * companion, does it report NOT_PAIRED and return false; a plain false reply reports nothing.
	 */
	private boolean helloCheck(HttpCompanion jCompanion) {
		try {
			return jCompanion.helloCheck();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (companionListener != null) {
			companionListener.onError(CompanionListener.Error.NOT_PAIRED);
		}
		return false; 
	}
	
	/**
	 * Returns the remote document's root element, or null under the same rules as
	 * NetworkUtils.getRemoteXml.
	 */
	private Element getChannels(String url) {
		return NetworkUtils.getRemoteXml(url);
	}
	
	/**
	 * Creates a new JSONParser for every call.
	 */
	private JSONObject getChannelDetails(String url) {
		return new JSONParser().getJSONFromUrl(url);
	}
	
	/**
	 * The exact string "MyBAcK666" is sent as the back command; every other key goes to jRemoteKey
	 * as is. A null key throws, which fails the batch.
	 */
	private boolean companionCommand(HttpCompanion jCompanion, String key) {
		boolean success = false;
		if (key.equals("MyBAcK666")) { 
			success = jCompanion.jBack();
		} else {
			success = jCompanion.jRemoteKey(key);
		}
		Log.e("success: " + success);
		return success;
	}
	
	private boolean playChannel(HttpCompanion jCompanion, String channel) {
		return jCompanion.TuneChannel(channel);
	}

	/**
	 * Maps numeric menu codes to companion calls. A code not listed, for example 8, sends nothing
	 * and returns false.
	 */
	private boolean companionCommand(HttpCompanion jCompanion, Integer v) {
		Log.e("companionCrudeCommand");
		boolean success = false;
		switch (v) {
			case 4: 
				//tv guide
				success = jCompanion.jGuide();
				break;
			case 5: 
				//vod
				success = jCompanion.jVod();
				break;
			case 6: 
				//recorded tv
				success = jCompanion.jRecordedTV();
				break;
			case 7: 
				//search tv
				success = jCompanion.jSearch();
				break;
			case 9: 
				//power
				success = jCompanion.jPower();
				break;
			case 10:
				success = jCompanion.jSelect();
				break;
			case 666: 
				//volUp
				success = jCompanion.JVolumeUp();
				break;
			case 667: 
				//volDown
				success = jCompanion.JVolumeDown();
				break;
		}
		return success;
	}

	/**
	 * Maps the tapped view's id to a companion call. Both buttonRec and imageButton_record send
	 * record, and an unknown id returns false without contacting the companion.
	 */
	private boolean companionCommand(View b, HttpCompanion jCompanion) {
		Log.e("companionCrudeCommand");
		boolean success = false;
		int id = b.getId();
		// View ids of library modules are not constants, so no switch here
		if (id == R.id.buttonVolUp) {
			success = jCompanion.JVolumeUp();
		} else if (id == R.id.buttonVolDown) {
			success = jCompanion.JVolumeDown();
		} else if (id == R.id.buttonChannelUp) {
			success = jCompanion.JChannelUp();
		} else if (id == R.id.buttonChannelDown) {
			success = jCompanion.JChannelDown();
		} else if (id == R.id.buttonOk) {
			success = jCompanion.jSelect();
		} else if (id == R.id.buttonUp) {
			success = jCompanion.JUp();
		} else if (id == R.id.buttonDown) {
			success = jCompanion.JDown();
		} else if (id == R.id.buttonRight) {
			success = jCompanion.JRight();
		} else if (id == R.id.buttonLeft) {
			success = jCompanion.Jleft();
		} else if (id == R.id.buttonPrev) {
			success = jCompanion.jRewind();
		} else if (id == R.id.buttonPlayPause) {
			success = jCompanion.jPlayPause();
		} else if (id == R.id.buttonRec) {
			success = jCompanion.jRecord();
		} else if (id == R.id.buttonNext) {
			success = jCompanion.jForward();
		} else if (id == R.id.buttonBack) {
			success = jCompanion.jBack();
		} else if (id == R.id.buttonMenu) {
			success = jCompanion.jMenu();
		} else if (id == R.id.buttonExit) {
			success = jCompanion.jExit();
		} else if (id == R.id.buttonYellow) {
			success = jCompanion.jYellow();
		} else if (id == R.id.buttonBlue) {
			success = jCompanion.jBlue();
		} else if (id == R.id.buttonRed) {
			success = jCompanion.jRed();
		} else if (id == R.id.buttonGreen) {
			success = jCompanion.jGreen();
		} else if (id == R.id.imageButton_record) {
			success = jCompanion.jRecord();
		}
		return success;
	}

	/**
	 * Reports NOT_PAIRED through the listener argument l, not the field. Otherwise the call is
	 * dispatched to the listener-taking variant, and the method returns true as soon as it is
	 * issued; the real outcome arrives through l. RECORD_IN_TIME and NUMBER reach default, send
	 * nothing, and still return true.
	 */
	private boolean companionCommand(HttpCompanion jCompanion, Command command, CompanionListener l) {
		if (jCompanion == null) {
			if (l != null) {
				l.onError(CompanionListener.Error.NOT_PAIRED);
			}
			return false;
		}
		switch (command) {
			case VOLUME_UP:
				jCompanion.JVolumeUp(command, l);
				break;
			case VOLUME_DOWN:
				jCompanion.JVolumeDown(command, l);
				break;
			case CHANNEL_UP:
				jCompanion.JChannelUp(command, l);
				break;
			case CHANNEL_DOWN:
				jCompanion.JChannelDown(command, l);
				break;
			case SELECT:
				jCompanion.jSelect(command, l);
				break;
			case UP:
				jCompanion.JUp(command, l);
				break;
			case DOWN:
				jCompanion.JDown(command, l);
				break;
			case RIGHT:
				jCompanion.JRight(command, l);
				break;
			case LEFT:
				jCompanion.Jleft(command, l);
				break;
			case REWIND:
				jCompanion.jRewind(command, l);
				break;
			case PLAYPAUSE:
				jCompanion.jPlayPause(command, l);
				break;
			case RECORD:
				jCompanion.jRecord(command, l);
				break;
			case FORWARD:
				jCompanion.jForward(command, l);
				break;
			case BACK:
				jCompanion.jBack(command, l);
				break;
			case MENU:
				jCompanion.jMenu(command, l);
				break;
			case EXIT:
				jCompanion.jExit(command, l);
				break;
			case YELLOW:
				jCompanion.jYellow(command, l);
				break;
			case BLUE:
				jCompanion.jBlue(command, l);
				break;
			case RED:
				jCompanion.jRed(command, l);
				break;
			case GREEN:
				jCompanion.jGreen(command, l);
				break;
			case GUIDE:
				jCompanion.jGuide(command, l);
				break;
			case VOD:
				jCompanion.jVod(command, l);
				break;
			case RECORDED_TV:
				jCompanion.jRecordedTV(command, l);
				break;
			case SEARCH:
				jCompanion.jSearch(command, l);
				break;
			case POWER:
				jCompanion.jPower(command, l);
				break;
			default: 
		}
		return true;
	}
	
	/**
	 * With a companion present, it opens a page built from date, channel number and time,
	 * returning true once the request is issued; the outcome is delivered to l tagged
	 * RECORD_IN_TIME. The separators are written as %26, the URL encoding of '&'.
	 */
	private boolean recordChannelInTime(HttpCompanion jCompanion, CompanionListener l, String date, String channelNumber, String time) {
		if (jCompanion == null) {
			if (l != null) {
				l.onError(CompanionListener.Error.NOT_PAIRED);
			}
			return false;
		} else {
			jCompanion.jOpen(Command.RECORD_IN_TIME, l, "page:http://203.0.113.18/RecordPage/Index.aspx?date="+date+"%26channel="+channelNumber+"%26time="+time);
			return true;
		}
	}
	
	/**
	 * Numbers above 9 tune the full channel, so 12 becomes TuneChannel("12"). Anything up to 9 is
	 * sent as a single digit key, so 7 becomes jNumber("7"). A null number throws on unboxing.
	 */
	private boolean companionCommand(Command command, HttpCompanion jCompanion, Integer number) {
		if (number > 9) {
			return jCompanion.TuneChannel(String.valueOf(number));
		} else {
			return jCompanion.jNumber(String.valueOf(number));
		}
	}
	

	/**
	 * Values handled by the Command-based companionCommand switch. RECORD_IN_TIME and NUMBER are
	 * not handled there.
	 */
	public enum Command {
		VOLUME_UP, VOLUME_DOWN, CHANNEL_UP, CHANNEL_DOWN, SELECT, UP, DOWN, RIGHT, LEFT, REWIND, PLAYPAUSE, RECORD, FORWARD,
			BACK, MENU, EXIT, YELLOW, BLUE, RED, GREEN, GUIDE, VOD, RECORDED_TV, SEARCH, POWER, RECORD_IN_TIME, NUMBER
	}

	/**
	 * Receives the results of data-fetching actions, delivered from onPostExecute on the UI
	 * thread.
	 */
	public interface AsyncListener {
		/**
		 * Si la tarea tiene más de un resultado, MegaMethod.action te ayudará a
		 * determinar el tipo de resultado.
		 * 
		 * @param result
		 */
		public void onTaskReady(Object result);

		/**
		 * Empezó la tarea;
		 */
		public void onTaskStarted();
		
		/**
		 * Called once per batch in which any call threw.
		 */
		public void onTaskError();

	}
	
	/**
	 * In this class, onConnected and onError(Error) may arrive on the worker thread from
	 * getJCompanion and helloCheck. The onCompanionResult calls come from onPostExecute on the UI
	 * thread.
	 */
	public interface CompanionListener {
		/**
		 * Hay conexión con el companion.
		 * @param jCompanion
		 */
		public void onConnected(HttpCompanion jCompanion);
		public void onError(String message);
		public void onError(Error type);
		
		/**
		 * This class reports only NOT_PAIRED and OTHER.
		 */
		enum Error {
			NOT_PAIRED, OTHER, NO_WIFI
		}
		
		/**
		 * Receives the Boolean results of CHECK_COMPANION and SEND_COMMAND entries.
		 */
		public void onCompanionResult(boolean response);

		/**
		 * Receives the GET_COMPANION result, which is null when the pairing is missing or its
		 * check fails.
		 */
		public void onCompanionResult(com.dalnenia.android.myremote.companion.HttpCompanion jCompanion);
		
		public void onCompanionResult(Command c, boolean response);
		
		
	}

}
