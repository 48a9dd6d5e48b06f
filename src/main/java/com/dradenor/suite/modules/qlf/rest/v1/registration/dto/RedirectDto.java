/*
 * End-of-registration reply with a message and an optional url, as two plain strings with
 * accessors only.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

/**
 * Message shown at the end of a registration and, when redirection is on, the url to go to.
 */
public class RedirectDto {

	private String message;

	/**
	 * Null when no redirection applies; its form is not checked here.
	 */
	private String url;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
