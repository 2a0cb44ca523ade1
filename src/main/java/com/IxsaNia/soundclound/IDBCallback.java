/*
 * Callback interface whose single onAction method implementers run when notified.
 */
package com.IxsaNia.soundclound;

public interface IDBCallback {
	public void onAction();
}
