/*
 * Prepares each HTTP connection that sends SOAP messages as an uncached POST, with one
 * configurable value used for both read and connect timeouts.
 */
package com.dradenor.suite.adapter.vsm.ws.service;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.springframework.ws.transport.http.HttpUrlConnectionMessageSender;

public class SSOHttpUrlConnectionMessageSender extends HttpUrlConnectionMessageSender {

	/**
	 * Milliseconds, per HttpURLConnection; it stays 0 unless set, which those calls treat as no
	 * timeout.
	 */
	private int defaultReadTimeout;

    protected void prepareConnection(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setReadTimeout(defaultReadTimeout);
        // The connect timeout reuses the read-timeout value; there is no separate setting.
        connection.setConnectTimeout(defaultReadTimeout);
        if (isAcceptGzipEncoding()) {
			connection.setRequestProperty("Accept-Encoding", "gzip");
        }
    }
    
	public int getDefaultReadTimeout() {
		return defaultReadTimeout;
	}

	public void setDefaultReadTimeout(int defaultReadTimeout) {
		this.defaultReadTimeout = defaultReadTimeout;
	}
    
}
