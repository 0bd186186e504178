/*
 * Checks the device's network state through ConnectivityManager and downloads an XML document over
 * HTTP, parsing it into a DOM tree. The methods are static and keep no state. getRemoteXml reports
 * every failure by returning null rather than throwing.
 */
package com.dalnenia.android.myremote.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetworkUtils {

	/**
	 * Returns true only when an active network exists and reports itself connected. A
	 * NullPointerException, such as from a null context or a null system service, is turned into
	 * false.
	 */
	public static boolean isOnline(Context ctx) {

		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {
			return false;
		}
		return false;
	}

	/**
	 * Checks only the Wi-Fi network type, and counts a link that is still connecting as connected.
	 */
	public static boolean isConnectedWifi(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi.isConnectedOrConnecting()) {
			return true;
		}
		return false;

	}
	
	/**
	 * Returns the root element of the parsed response only for HTTP 200. Any other status, or any
	 * exception, which is printed and swallowed, gives null. The finally block disconnects on
	 * every path, including after the successful return.
	 */
	public static Element getRemoteXml(String urlS) {

		HttpURLConnection httpConnection = null;
		try {
			URL url = new URL(urlS);
			httpConnection = (HttpURLConnection)url.openConnection();
			int responseCode = httpConnection.getResponseCode();
			Log.v("xml response code: " + responseCode);
			if(responseCode == HttpURLConnection.HTTP_OK){
				InputStream in = httpConnection.getInputStream();

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities from remote documents
				try {
					// A parser that rejects either feature name throws here. That exception is
					// ignored, and parsing goes on with the remaining settings.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(in);
				in.close();
				Element docEle = dom.getDocumentElement();
				return docEle;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		return null;
	}

}
