/*
 * Content type detection for input streams, delegating the guess to the JDK's URLConnection.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Guesses the content type of a stream from its first bytes, leaving the stream where it was;
 * streams that cannot be reset, or unknown content, give application/octet-stream.
 */
public class ISContentBasedContentTypeExtractor implements IContentTypeExtractor<InputStream> {

	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	@Override
	public String extract(InputStream source) {
		// The JDK guess reads ahead and needs mark and reset; without them the default is returned
		// and nothing is read.
		if (source == null || !source.markSupported()) {
			return DEFAULT_CONTENT_TYPE;
		}
		try {
			String contentType = URLConnection.guessContentTypeFromStream(source);
			return contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
		} catch (IOException e) {
			// A read failure during the guess becomes an InfrastructureException.
			throw new InfrastructureException(e);
		}
	}
}
