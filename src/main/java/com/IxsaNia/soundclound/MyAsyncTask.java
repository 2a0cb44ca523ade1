/*
 * Abstract AsyncTask that can hold the HttpURLConnection its background work opened, so another
 * caller can break off the request. A connection is registered through setHttpURLConnection, and
 * stopConnect later disconnects it and clears the field.
 */
package com.IxsaNia.soundclound;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;

public abstract class MyAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private HttpURLConnection httpURLConnection;

	public HttpURLConnection getHttpURLConnection() {
		return httpURLConnection;
	}

	public void setHttpURLConnection(HttpURLConnection httpURLConnection) {
		this.httpURLConnection = httpURLConnection;
	}

	/**
	 * Does nothing when no connection is held. A failed disconnect is logged and the field is left
	 * set.
	 */
	public void stopConnect(){
		if(httpURLConnection != null){
			try {
				Log.d("kimkakaaa", "disconnect");
				httpURLConnection.disconnect();
				httpURLConnection = null;
			} catch (Exception e) {
				Log.d("kimkakaaa", "disconnectloi");
				e.printStackTrace();
			}
		}
	}
}
