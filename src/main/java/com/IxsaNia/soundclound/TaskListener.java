/*
 * Listener interface with hooks for the three AsyncTask stages: pre, background, post.
 */
package com.IxsaNia.soundclound;

public interface TaskListener {
	public void onPreExcute();

	public void onDoInBackground();

	public void onPostExcute();
}
