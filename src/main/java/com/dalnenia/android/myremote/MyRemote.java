/*
 * Keeps one HttpCompanion connection to a paired TV as a process-wide singleton, and drives
 * pairing, unpairing, remote commands and recordings. Pairings are stored through DBUtils. The
 * static companionPairingCode picks which stored pairing getJCompanion loads, and
 * selectedCompanion holds the companion ID of the last successful hello check so updateTV can skip
 * reconnecting. Pairing fetches the pairing data from a web service as XML or JSON, stores it,
 * marks the other pairings inactive, then connects and requests a ping/delete URL. Commands and
 * recordings are packed into MegaMethod objects and run by SingleAsyncTask. Results come back
 * through CompanionListener callbacks or Handler messages, often from worker threads.
 */
package com.dalnenia.android.myremote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.models.MegaMethod;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.NetworkUtils;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase controladora tipo Singleton.
 * Genera el objeto jCompanion para conectarse a una tele en concreto,
 * permite crear nuevos emparejamientos,enviar comandos :),...
 * Tambien se configura para conectarse con la tele con la que estuvo emparejado anteriormente
 */
public class MyRemote {

    /**
     * Static, so it outlives any instance. It is written by updateTV and the pairing paths and
     * read by getJCompanion to choose the stored pairing. While it is empty, getJCompanion reports
     * NOT_PAIRED.
     */
    public static String companionPairingCode = "";
    private static MyRemote instance = null;
    private Context context = null;
    public HttpCompanion jCompanion;
    private boolean isConnected = false;
    /**
     * Starts true. Every pairing failure path sets it false, and it only becomes true again when a
     * later pairing assigns the result of helloCheck. pairDevice with a listener reads it after
     * getPairingInfo returns to decide whether to report the companion.
     */
    private boolean success_flag = true;
    private String selectedCompanion;

    /**
     * These six fields hold the last pairing record parsed from the web service, and each pairing
     * attempt overwrites them. PairingAsyncTask later puts pairingCode into its success message.
     */
    private String pairingCode = "";
    private String companionID = "";
    private String ip = "";
    private String port = "";
    private String friendlyName = "";
    private String clientId = "";

    public static final String WIDGET_KEYBOARD_UPDATE_ACTION = "com.dalnenia.myremote.KeyboardWidgetUpdate";

    /**
     * Shared DBUtils singleton. The constructor hands it the context before any query runs.
     */
    private DBUtils db = DBUtils.getInstance();

    private MyRemote(Context context) {
        this.context = context;
        db.setContext(context);
    }

    /**
     * The context given on the first call is kept for the singleton's whole life; contexts passed
     * on later calls are ignored.
     */
    public static MyRemote getInstance(Context context) {
        if (instance == null) {
            instance = new MyRemote(context);
        }
        return instance;
    }

    /**
     * Actualiza el companion con el que el usuario tiene conexión actualmente.
     * @return true si hay wifi y un emparejamiento activo, false si no
     */
    public boolean updateTV() {
        boolean returnBoolean = false;
        if (NetworkUtils.isConnectedWifi(context)) {
            CompanionPairing cp = db.getActivePairing();
            if (cp != null) {
                // selectedCompanion is set only in getJCompanion after a passing hello check, and
                // it is null at start and after disposeAndRefresh. A match therefore means the
                // stored active pairing is already the live one, so no new thread is started.
                if (cp.companionID.equals(selectedCompanion)) {
                    Log.i("already active: " + selectedCompanion);
                } else {
                    companionPairingCode = cp.pairingCode;
                    Log.i("changing pair, active: " + cp.isActive);
                    // The old companion is dropped and a thread connects to the new pairing. True
                    // is returned before that thread finishes, so true means wifi plus a stored
                    // active pairing, not a live connection.
                    isConnected = false;
                    jCompanion = null;
                    if (jCompanion == null) {
                        Thread t = new Thread() {
                            public void run() {
                                jCompanion = getJCompanion(context);
                            }
                        };
                        t.start();
                    }

                }
                returnBoolean = true;
            } else {
                // With wifi but no active pairing, the connection flag drops and false is
                // returned, but jCompanion is left as it was. isTVConnected still reports false
                // because it needs both.
                isConnected = false;
            }
        }

        return returnBoolean;
    }

    /**
     * Listener form of updateTV. It reports NO_WIFI or NOT_PAIRED at once, or calls onConnected
     * with the current jCompanion when that pairing is already selected. Otherwise getJCompanion
     * on a new thread calls onConnected or onError, so those callbacks arrive off the calling
     * thread. Unlike the boolean form, it keeps the old jCompanion until the new one is assigned.
     */
    public void updateTV(final SingleAsyncTask.CompanionListener myListener) {
        if (!NetworkUtils.isConnectedWifi(context)) {
            if (myListener != null) {
                myListener.onError(SingleAsyncTask.CompanionListener.Error.NO_WIFI);
            }
        } else {
            CompanionPairing cp = db.getActivePairing();
            if (cp != null) {
                if (cp.companionID.equals(selectedCompanion)) {
                    Log.i("already active: " + selectedCompanion);
                    if (myListener != null) {
                        myListener.onConnected(jCompanion);
                    }
                } else {
                    companionPairingCode = cp.pairingCode;
                    Log.i("changing pair, active: " + cp.isActive);
                    Thread t = new Thread() {
                        public void run() {
                            jCompanion = getJCompanion(myListener, context);
                        }
                    };
                    t.start();
                }
            } else {
                isConnected = false;
                if (myListener != null) {
                    myListener.onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
                }
            }
        }
    }

    public void disposeAndRefresh() {
        // selectedCompanion is cleared, so updateTV connects again even to the same pairing.
        this.isConnected = false;
        this.jCompanion = null;
        this.selectedCompanion = null;
    }

    /**
     * The pairing service URLs are string resources. The system property myremote.pairing.base,
     * when set (e.g. "http://127.0.0.2:8090"), replaces their scheme and host.
     */
    private String pairingUrl(int resId) {
        // The regex matches the scheme and host up to the first slash of the path. The default
        // "$0" puts that match back, so without the property the URL comes out unchanged. Because
        // the property value is used as a replacement string, replaceFirst reads any "$" or
        // backslash in it as a group reference or escape.
        return context.getString(resId).replaceFirst("^https?://[^/]+", System.getProperty("myremote.pairing.base", "$0"));
    }

    public boolean isTVConnected() {
        // True only when a companion object exists and the flag set by a successful hello check or
        // onConnected has not since been cleared.
        return jCompanion != null && isConnected ? true : false;
    }

    /**
     * Runs GET_COMPANION on a SingleAsyncTask. A companion that comes back is stored and checked
     * with a second task that reports to this same listener. onConnected then sets isConnected,
     * forwards to myListener and tells the widget to refresh. Errors clear isConnected and are
     * forwarded to myListener.
     */
    public void connect(final SingleAsyncTask.CompanionListener myListener) {
        SingleAsyncTask.CompanionListener connectionListener = new SingleAsyncTask.CompanionListener() {
            @Override
            public void onCompanionResult(SingleAsyncTask.Command action, boolean result) {

            }

            @Override
            public void onConnected(HttpCompanion jc) {
                isConnected = true;
                Log.d("onConnected");
                if (myListener != null) {
                    myListener.onConnected(jc);
                }

                try {
                    sendBroadcastToWidget();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompanionResult(HttpCompanion jc) {
                if (jc != null) {
                    Log.d("habemus companion!! Ahora Hello check");
                    jCompanion = jc;
                    // The hello check runs as its own task with this listener, so its outcome is
                    // handled by the callbacks in this anonymous class before anything reaches
                    // myListener.
                    SingleAsyncTask ss = new SingleAsyncTask(context);
                    ss.setCompanionListener(this);
                    MegaMethod jCheck = new MegaMethod();
                    jCheck.method = ss.helloCheck;
                    jCheck.params = new Object[1];
                    jCheck.params[0] = jc;
                    jCheck.action = MegaMethod.Action.CHECK_COMPANION;
                    ss.execute(jCheck);
                } else {
                    try {
                        // With no companion, NOT_PAIRED is reported if any pairing is stored; if
                        // none is stored, the pairing code screen is opened instead. Any exception
                        // here is printed and swallowed, so myListener then gets no callback.
                        if (db.getAllPairedDevices().size() > 0) {
                            onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
                        } else {
                            context.startActivity(new Intent(context,PairingCodeActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCompanionResult(boolean result) {
                Log.d("companion result: " + result);
                if (result) {
                    try {
                        sendBroadcastToWidget();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(SingleAsyncTask.CompanionListener.Error error) {
                isConnected = false;
                if (myListener != null) {
                    myListener.onError(error);
                }
            }

            @Override
            public void onError(String error) {
                isConnected = false;
                if (myListener != null) {
                    myListener.onError(error);
                }
            }
        };

        SingleAsyncTask ss = new SingleAsyncTask(context);
        ss.setCompanionListener(connectionListener);
        MegaMethod jCompanionMega = new MegaMethod();
        jCompanionMega.method = ss.getJCompanion;
        jCompanionMega.params = new Object[1];
        jCompanionMega.params[0] = context;
        jCompanionMega.action = MegaMethod.Action.GET_COMPANION;
        ss.execute(jCompanionMega);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it inside this process
     * get the widget update action.
     */
    private void sendBroadcastToWidget() {
        Intent mintent = new Intent(WIDGET_KEYBOARD_UPDATE_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mintent);
    }


    public HttpCompanion getJCompanion(Context context) {
        return getJCompanion(null, context);
    }

    /**
     * Loads the stored pairing for companionPairingCode and requires the code, companion ID, ip
     * and port all to be non-empty. A passing helloCheck sets isConnected, jCompanion and
     * selectedCompanion, then calls onConnected. An empty field or a failed check gives NOT_PAIRED
     * and null. A missing record leaves cp null, and the resulting exception falls through the
     * catch blocks to the same NOT_PAIRED and null ending below.
     */
    public HttpCompanion getJCompanion(SingleAsyncTask.CompanionListener myListener, Context context) {

        try {
            // This local variable shadows the field. It is the same DBUtils singleton, given the
            // context passed in.
            DBUtils db = DBUtils.getInstance();
            db.setContext(context);
            CompanionPairing cp = db.getPairing(companionPairingCode);

            String companionID = cp.companionID;
            String ip = cp.ip;
            String port = cp.port;
            if (!companionPairingCode.equals("") && !companionID.equals("") && !ip.equals("") && !port.equals("")) {
                Log.i("active pairing found");
                Log.i("companionID: " + companionID);
                Log.i("port: " + port);
                HttpCompanion companion = HttpCompanion.JLoad(companionID, companionPairingCode, ip, port);
                if (companion.helloCheck()) {
                    Log.v("active ip: " + ip);
                    isConnected = true;
                    jCompanion = companion;
                    selectedCompanion = cp.companionID;
                    if (myListener != null) {
                        myListener.onConnected(companion);
                    }

                    return companion;
                } else {
                    isConnected = false;
                    if (myListener != null) {
                        myListener.onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
                    }
                    return null;
                }
            } else {
                isConnected = false;
                if (myListener != null) {
                    myListener.onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
                }
                return null;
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

        // Reached only after a caught exception, because each branch of the try returns.
        isConnected = false;
        if (myListener != null) {
            myListener.onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
        }

        return null;
    }

    /**
     * Obtiene el nombre por defecto del dispositivo
     *
     * @return nombre formado por fabricante y modelo
     * @throws UnsupportedEncodingException
     */
    public static String getDefaultDeviceName() throws UnsupportedEncodingException {
        // When the model already starts with the manufacturer, only the trimmed model is used; for
        // example, manufacturer "Maker" and model "Maker M1" give "Maker M1". Otherwise the two
        // are joined with a space and each "+" in the model becomes "%20", so "Maker" and "M1+"
        // give "Maker M1%20".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceName = null;
        if (model.startsWith(manufacturer))
            deviceName = model.trim();
        else deviceName = manufacturer.trim() + " " + model.trim().replace("+", "%20");

        return deviceName;
    }

    public void pairDevice(final Handler mHandler, final String pairingCode, final String deviceName) {
        // Both values must be non-empty. Otherwise a toast is shown on the calling thread, which
        // therefore needs a Looper, as the UI thread has. The JSON pairing path is started on a
        // new thread.
        if (!deviceName.equals("") && !pairingCode.equals("")) {
            Thread t = new Thread() {
                public void run() {
                    Log.e("paircode received");
                    getPairingInfoJson(mHandler, pairingCode, deviceName);
                }
            };
            t.start();
        } else {
            Toast.makeText(context, R.string.error_blank_field, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs getPairingInfo on a worker thread. If success_flag is still true afterwards, it hands
     * jCompanion to onCompanionResult and then calls jExit. Failures were already reported inside
     * getPairingInfo through onError(String).
     */
    public void pairDevice(final SingleAsyncTask.CompanionListener companionListener, final String pairingCode, final String deviceName) {
        if (!deviceName.equals("") && !pairingCode.equals("")) {
            Thread t = new Thread() {
                public void run() {
                    Log.e("paircode received");
                    getPairingInfo(companionListener, pairingCode, deviceName);
                    if (success_flag) {
                        companionListener.onCompanionResult(jCompanion);
                        jCompanion.jExit();
                    }
                }
            };
            t.start();

        } else {
            Toast.makeText(context, R.string.error_blank_field, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Makes the delete request on the caller's thread. A "success" status, compared without case,
     * removes the pairing from the database and reports true. Any other status goes lowercased to
     * onError(String). A null XML root produces no callback at all.
     */
    public void deletePairing(final SingleAsyncTask.CompanionListener companionListener, final String pairingCode) {
        Element root = NetworkUtils.getRemoteXml(pairingUrl(R.string.url_pair_delete) + pairingCode);
        Log.e("delete url: " + context.getString(R.string.url_pair_delete));
        if (root != null) {
            // Only the first status element is read. If it or its text node is missing, a
            // NullPointerException propagates to the caller, since nothing here catches it.
            Element e = (Element) root.getElementsByTagName("status").item(0);
            String status = e.getFirstChild().getNodeValue();
            Log.e("status: " + status);
            if (status.toLowerCase().equals("success")) {
                db.deletePairing(pairingCode);
                if (companionListener != null) {
                    companionListener.onCompanionResult(true);
                }
            } else {
                if (companionListener != null) {
                    companionListener.onError(status.toLowerCase());
                }
            }
        }
    }

    /**
     * Handler form of the XML pairing path. Each of the tags pairingCode, companionId, ip, puerto,
     * friendlyName and clientId must exist with text, or the NullPointerException is caught and
     * becomes message 1. Message 2 is sent when offline, 1 for a null root or any caught
     * exception, and 3 when the ip is loopback.
     */
    private void getPairingInfo(Handler mHandler, String secret, String deviceName) {

        if (NetworkUtils.isOnline(context)) {

            Element root = NetworkUtils.getRemoteXml(pairingUrl(R.string.url_pair_ws) + secret);
            Log.v("WEBSERVICE " + context.getString(R.string.url_pair_ws));
            if (root != null) {
                try {

                    Element e = (Element) root.getElementsByTagName("pairingCode").item(0);
                    pairingCode = e.getFirstChild().getNodeValue();

                    Element e2 = (Element) root.getElementsByTagName("companionId").item(0);
                    companionID = e2.getFirstChild().getNodeValue();

                    NodeList nl = root.getElementsByTagName("ip");
                    Element e3 = (Element) nl.item(0);
                    ip = e3.getFirstChild().getNodeValue();

                    nl = root.getElementsByTagName("puerto");
                    Element e4 = (Element) nl.item(0);
                    port = e4.getFirstChild().getNodeValue();

                    nl = root.getElementsByTagName("friendlyName");
                    Element e5 = (Element) nl.item(0);
                    friendlyName = e5.getFirstChild().getNodeValue();

                    Element e6 = (Element) root.getElementsByTagName("clientId").item(0);
                    clientId = e6.getFirstChild().getNodeValue();

                    // A loopback ip is treated as a failed pairing, and nothing is stored.
                    if (ip.equals("127.0.0.1")) {
                        success_flag = false;
                        mHandler.sendEmptyMessage(3);
                    } else {
                        // The order matters. The pairing is stored and made the only active one,
                        // and companionPairingCode is set before getJCompanion, which reads the
                        // record back from the database. If getJCompanion returns null, the
                        // helloCheck call throws a NullPointerException, which ends up as message
                        // 1.
                        db.putPairing(pairingCode, companionID, ip, port, friendlyName, clientId);
                        db.setOthersInactive(pairingCode);
                        companionPairingCode = pairingCode;
                        jCompanion = getJCompanion(context);
                        // String.format puts deviceName into the resource pattern, and the secret
                        // is appended after it. The response of this request is not used.
                        String urlDelete = String.format(pairingUrl(R.string.url_pair_ping_delete), deviceName) + secret;
                        Log.d("urlDelete requested");
                        NetworkUtils.getRemoteXml(urlDelete);
                        success_flag = jCompanion.helloCheck();
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                    success_flag = false;
                    mHandler.sendEmptyMessage(1);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    success_flag = false;
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    success_flag = false;
                    mHandler.sendEmptyMessage(1);
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    success_flag = false;
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                Log.e("root nulo");
                success_flag = false;
                mHandler.sendEmptyMessage(1);
            }
        } else {
            success_flag = false;
            mHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Listener form of the XML pairing path, with the same parsing and the same store-then-connect
     * order. Errors go to onError(String) as resource strings: no internet when offline, the
     * connection error for a loopback ip, and the same-network message for a null root or any
     * exception. Success produces no callback here, because pairDevice reports it afterwards.
     */
    private void getPairingInfo(SingleAsyncTask.CompanionListener companionListener, String secret, String deviceName) {

        if (NetworkUtils.isOnline(context)) {

            Element root = NetworkUtils.getRemoteXml(pairingUrl(R.string.url_pair_ws) + secret);
            Log.v("WEBSERVICE " + context.getString(R.string.url_pair_ws));
            if (root != null) {
                try {

                    Element e = (Element) root.getElementsByTagName("pairingCode").item(0);
                    pairingCode = e.getFirstChild().getNodeValue();

                    Element e2 = (Element) root.getElementsByTagName("companionId").item(0);
                    companionID = e2.getFirstChild().getNodeValue();

                    NodeList nl = root.getElementsByTagName("ip");
                    Element e3 = (Element) nl.item(0);
                    ip = e3.getFirstChild().getNodeValue();

                    nl = root.getElementsByTagName("puerto");
                    Element e4 = (Element) nl.item(0);
                    port = e4.getFirstChild().getNodeValue();

                    nl = root.getElementsByTagName("friendlyName");
                    Element e5 = (Element) nl.item(0);
                    friendlyName = e5.getFirstChild().getNodeValue();

                    Element e6 = (Element) root.getElementsByTagName("clientId").item(0);
                    clientId = e6.getFirstChild().getNodeValue();

                    if (ip.equals("127.0.0.1")) {
                        success_flag = false;
                        companionListener.onError(context.getString(R.string.pairing_error_connection));
                    } else {
                        db.putPairing(pairingCode, companionID, ip, port, friendlyName, clientId);
                        db.setOthersInactive(pairingCode);
                        companionPairingCode = pairingCode;
                        jCompanion = getJCompanion(context);
                        String urlDelete = String.format(pairingUrl(R.string.url_pair_ping_delete), deviceName) + secret;
                        Log.d("urlDelete requested");
                        NetworkUtils.getRemoteXml(urlDelete);
                        success_flag = jCompanion.helloCheck();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    success_flag = false;
                    companionListener.onError(context.getString(R.string.pairing_error_same_net));
                }
            } else {
                Log.e("root nulo");
                success_flag = false;
                companionListener.onError(context.getString(R.string.pairing_error_same_net));
            }
        } else {
            success_flag = false;
            companionListener.onError(context.getString(R.string.pairing_error_no_internet));
        }

    }

    /**
     * JSON form used by pairDevice with a Handler. It reads Data.actualCode, accountId, ip, port,
     * tvName and clientId into the pairing fields, and a missing key throws JSONException, which
     * becomes message 1. Connecting and the ping request are deferred to PairingAsyncTask rather
     * than done in this callback.
     */
    private void getPairingInfoJson(final Handler mHandler, final String secret, final String deviceName) {

        if (NetworkUtils.isOnline(context)) {
            String url = pairingUrl(R.string.url_pair_ws) + secret;

            AQuery aq = new AQuery(context);
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        //successful ajax call
                        try {
                            JSONObject data = json.getJSONObject("Data");
                            pairingCode = data.getString("actualCode");
                            companionID = data.getString("accountId");
                            ip = data.getString("ip");
                            port = data.getString("port");
                            friendlyName = data.getString("tvName");
                            clientId = data.getString("clientId");

                            if (ip.equals("127.0.0.1")) {
                                success_flag = false;
                                mHandler.sendEmptyMessage(3);
                            } else {
                                db.putPairing(pairingCode, companionID, ip, port, friendlyName, clientId);
                                db.setOthersInactive(pairingCode);
                                companionPairingCode = pairingCode;

                                // PairingAsyncTask connects through getJCompanion, which reads
                                // companionPairingCode, so that value must be set before the task
                                // runs.
                                new PairingAsyncTask(mHandler, secret, deviceName).execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success_flag = false;
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        //ajax error
                        success_flag = false;
                        mHandler.sendEmptyMessage(1);

                    }
                }
            });
        } else {
            success_flag = false;
            mHandler.sendEmptyMessage(2);
        }

    }

    /**
     * jCompanion is passed as currently held, which is null until a connection has been assigned.
     * In this overload the params are companion, action, listener, while the numbered overload
     * puts action first; keep each order when editing.
     */
    public void sendCommand(final SingleAsyncTask.CompanionListener companionListener, final SingleAsyncTask.Command action) {
        if (!NetworkUtils.isConnectedWifi(context)) {
            if (companionListener != null) {
                companionListener.onError(SingleAsyncTask.CompanionListener.Error.NO_WIFI);
            }
        } else {
            SingleAsyncTask s = new SingleAsyncTask(context);
            s.setCompanionListener(companionListener);
            MegaMethod jCheckCommand = new MegaMethod();
            jCheckCommand.method = s.companionCommand;
            jCheckCommand.params = new Object[3];
            jCheckCommand.params[0] = jCompanion;
            jCheckCommand.params[1] = action;
            jCheckCommand.params[2] = companionListener;
            jCheckCommand.action = MegaMethod.Action.SEND_COMMAND;
            s.execute(jCheckCommand);
        }
    }

    /**
     * The params are action, companion, number here. The int is autoboxed to Integer when stored
     * in the Object array.
     */
    public void sendCommand(final SingleAsyncTask.CompanionListener companionListener, final SingleAsyncTask.Command action, int number) {
        if (!NetworkUtils.isConnectedWifi(context)) {
            if (companionListener != null) {
                companionListener.onError(SingleAsyncTask.CompanionListener.Error.NO_WIFI);
            }
        } else {
            SingleAsyncTask s = new SingleAsyncTask(context);
            s.setCompanionListener(companionListener);
            MegaMethod jCheck = new MegaMethod();
            jCheck.method = s.companionCommandNumber;
            jCheck.params = new Object[3];
            jCheck.params[0] = action;
            jCheck.params[1] = jCompanion;
            jCheck.params[2] = number;
            jCheck.action = MegaMethod.Action.SEND_COMMAND;
            s.execute(jCheck);
        }

    }


    /**
     * Only the local record of requested recordings is checked; the TV is not asked.
     */
    public boolean isProgramAlreadyRecorded(String programId) {
        return db.isProgramRecorded(programId);
    }

    public void recordProgram(final SingleAsyncTask.CompanionListener companionListener, final String programId,
                              String date, String channelNumber) {
        if (!NetworkUtils.isConnectedWifi(context)) {
            if (companionListener != null) {
                companionListener.onError(SingleAsyncTask.CompanionListener.Error.NO_WIFI);
            }
        } else {
            // The date is split on spaces. A value "D T" gives newDate "D" and time "T", and a
            // value with no space throws ArrayIndexOutOfBoundsException here.
            String newDate = date.split(" ")[0];
            String time = date.split(" ")[1];

            SingleAsyncTask s = new SingleAsyncTask(context);
            // This wrapper only handles the boolean result. It stores the program as recorded when
            // the result is true, then reports RECORD_IN_TIME with the result. Its other callbacks
            // do nothing, although the caller's listener is also passed in params[1].
            s.setCompanionListener(new SingleAsyncTask.CompanionListener() {
                @Override
                public void onCompanionResult(SingleAsyncTask.Command action, boolean result) {

                }

                @Override
                public void onCompanionResult(HttpCompanion jc) {

                }

                @Override
                public void onCompanionResult(boolean result) {
                    Log.i("record tv: " + result);
                    if (result) {
                        db.putRecording(programId);
                    }
                    if (companionListener != null) {
                        companionListener.onCompanionResult(SingleAsyncTask.Command.RECORD_IN_TIME, result);
                    }
                }

                @Override
                public void onError(SingleAsyncTask.CompanionListener.Error error) {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onConnected(HttpCompanion jc) {

                }
            });
            MegaMethod jCheckCommand = new MegaMethod();
            jCheckCommand.method = s.recordInTime;
            jCheckCommand.params = new Object[5];
            jCheckCommand.params[0] = jCompanion;
            jCheckCommand.params[1] = companionListener;
            jCheckCommand.params[2] = newDate;
            jCheckCommand.params[3] = channelNumber;
            jCheckCommand.params[4] = time;
            jCheckCommand.action = MegaMethod.Action.SEND_COMMAND;
            s.execute(jCheckCommand);

        }
    }


    /**
     * Finishes a JSON-path pairing off the main thread: it connects, requests the ping/delete URL
     * and reports the result through the Handler, the listener, or both, whichever is non-null.
     */
    private class PairingAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Handler mHandler;
        SingleAsyncTask.CompanionListener listener;
        String secret, deviceName;

        public PairingAsyncTask(Handler mHandler, String secret, String deviceName) {
            this.mHandler = mHandler;
            this.secret = secret;
            this.deviceName = deviceName;
        }

        public PairingAsyncTask(SingleAsyncTask.CompanionListener listener, String secret, String deviceName) {
            this.listener = listener;
            this.secret = secret;
            this.deviceName = deviceName;

        }

        /**
         * Returns true only when a companion loads, the request answers HTTP 200, and the JSON
         * "status" equals "success" ignoring case. Any other status, a non-200 answer or any
         * Throwable gives false, and onPostExecute then reports the failure.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            jCompanion = getJCompanion(context);
            if (jCompanion == null)
                return false;
            else {
                // The pattern receives the secret and the URI-encoded device name twice, joined by
                // commas. For example, secret "s1" and name "My TV" give "s1,My%20TV,My%20TV".
                String urlDelete = String.format(pairingUrl(R.string.url_pair_ping_delete),
                        secret + "," + Uri.encode(deviceName) + "," + Uri.encode(deviceName));

                try {
                    HttpGet httppost = new HttpGet(urlDelete);
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(httppost);

                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        String data = EntityUtils.toString(entity);
                        JSONObject jObject = new JSONObject(data);
                        String status = jObject.getString("status");
                        if (status.toLowerCase().equals("success")) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                Bundle bundle = new Bundle();
                                // pairingCode is the outer field set by getPairingInfoJson before
                                // this task was started. It is sent with message what 0 as the
                                // success signal.
                                bundle.putString("pairingCode", pairingCode);
                                msg.setData(bundle);
                                msg.what = 0;
                                mHandler.sendMessage(msg);
                            }
                            if (listener != null) {
                                listener.onConnected(jCompanion);
                            }
                            // jExit runs after the callbacks, so the listener receives the
                            // companion before it exits.
                            jCompanion.jExit();
                            return true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the UI thread per AsyncTask. A false result clears success_flag and sends
            // message 1 and NOT_PAIRED to whichever receivers are set.
            if (!aBoolean) {
                success_flag = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
                if (listener != null) {
                    listener.onError(SingleAsyncTask.CompanionListener.Error.NOT_PAIRED);
                }
            }
        }
    }
}
