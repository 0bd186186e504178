package com.dalnenia.android.myremote.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a JSON document over HTTP. SingleAsyncTask.getChannelDetails uses it.
 */
public class JSONParser {

	public JSONParser() {
	}

	/**
	 * Returns the parsed object only for an HTTP 200 response. Any other status, or any exception
	 * on the way, yields null.
	 */
	public JSONObject getJSONFromUrl(String url) {

		HttpURLConnection httpConnection = null;
		try {
			httpConnection = (HttpURLConnection) new URL(url).openConnection();
			int responseCode = httpConnection.getResponseCode();
			Log.v("json response code: " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuilder json = new StringBuilder();
				try {
					for (String line; (line = reader.readLine()) != null; ) {
						json.append(line).append('\n');
					}
				} finally {
					reader.close();
				}
				return new JSONObject(json.toString());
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
