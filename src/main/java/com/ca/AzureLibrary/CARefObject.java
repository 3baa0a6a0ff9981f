/*
 * Gives Java an out parameter: the caller passes the holder in and reads argvalue once the call
 * returns.
 */
package com.ca.AzureLibrary;

/**
 * Holds a value that a call hands back to its caller.
 */
public class CARefObject<T> {
	public T argvalue;

	public CARefObject(T refarg) {
		argvalue = refarg;
	}
}
