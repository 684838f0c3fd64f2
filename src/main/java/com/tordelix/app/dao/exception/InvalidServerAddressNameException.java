/*
 * Unchecked exception raised with a message when a server address name is not acceptable.
 */
package com.tordelix.app.dao.exception;

public class InvalidServerAddressNameException extends RuntimeException {

	public InvalidServerAddressNameException(String detailMessage) {
		super(detailMessage);
	}

}
