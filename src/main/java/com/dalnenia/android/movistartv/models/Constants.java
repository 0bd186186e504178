/*
 * Holds three shared string identifiers, named for a favorites receiver, a notification receiver
 * and successful pairing.
 */
package com.dalnenia.android.movistartv.models;

public class Constants {
    
	public static final String FAVORITE_RECEIVER = "com.dalnenia.android.nuncheesmartphone.FAVORITERECEIVER";
	public static final String PAIRING_OK = "com.dalnenia.android.nuncheesmartphone.PAIRING_OK";
	public static final String NOTIFICATION_RECEIVER = "com.dalnenia.android.nuncheesmartphone.NOTIFICATIONRECEIVER";
}
