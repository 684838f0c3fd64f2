/*
 * Unchecked exception raised with a message when a server address name is already in use.
 */
package com.tordelix.app.dao.exception;

public class DuplicateServerAddressNameException extends RuntimeException {

	public DuplicateServerAddressNameException(String detailMessage) {
		super(detailMessage);
	}
}
