/*
 * A checked exception that carries only a message string.
 */
package com.veldenor.calendar.tools.http;

public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}
}
