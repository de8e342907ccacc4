/*
 * Callback that receives the typed result when an asynchronous task finishes.
 */
package org.quadenex.divinedrive.api;

public interface AsyncTaskCompleteListenerInterface<T>{

	void onTaskComplete(T result);
}
