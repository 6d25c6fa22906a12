/*
 * A callback pair for a request: a result string on success, an error string on failure.
 */
package com.ixtevex.bconsult.net;

public interface IRequestListener {
	
	public void onComplete(String result);
	
	public void onException(String e);
	
}
