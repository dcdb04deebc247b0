/*
 * Callback that receives an exception raised by the code it listens to.
 */
package com.nordetix.instavideo.listener;

public interface ErrorListener {
	
	void onErrorOccur(Exception e);
}
