/*
 * Adds cancel state to a Retrofit callback, so the code that receives a response can ask whether
 * the request was cancelled.
 */
package com.dalnenia.android.movistartv.interfaces;

import retrofit.Callback;

public interface CustomCallback<T> extends Callback<T>{
	
	public boolean isCanceled();
	
	public void cancel();

    void setIsCanceled(boolean isCanceled);
}
