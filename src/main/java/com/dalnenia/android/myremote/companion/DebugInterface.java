/*
 * Exposes a compile-time constant debug flag, here set true.
 */
package com.dalnenia.android.myremote.companion;

public interface DebugInterface {
	public static final boolean DEBUG = true;
}
