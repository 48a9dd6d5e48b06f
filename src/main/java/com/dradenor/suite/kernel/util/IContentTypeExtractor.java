/*
 * Generic over the kind of source; ISContentBasedContentTypeExtractor handles input streams.
 */
package com.dradenor.suite.kernel.util;

/**
 * Finds the MIME content type of a source.
 */
public interface IContentTypeExtractor<S> {

	String extract(S source);
}
