/*
 * Wicket resource stream that hands out the stream it was built with instead of opening one;
 * getInputStream always returns that same instance.
 */
package com.dradenor.suite.view.utils.resource;

import java.io.IOException;
import java.io.InputStream;

import org.apache.wicket.util.resource.AbstractResourceStream;

/**
 * Resource stream over an already opened input stream, with an optional content type; the stream
 * is read once and closed with the resource stream.
 */
public class ISResourceStream extends AbstractResourceStream {

    /**
     * Transient, so after deserialization this field is null and there is no stream to serve.
     */
    private final transient InputStream inputStream;

    /**
     * Null when built with the one-argument constructor.
     */
    private final String contentType;

    public ISResourceStream(InputStream inputStream, String contentType) {
        this.inputStream = inputStream;
        this.contentType = contentType;
    }

    public ISResourceStream(InputStream inputStream) {
        this(inputStream, null);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public void close() throws IOException {
        // Closes the caller's stream as well, so the caller must not use it afterwards.
        inputStream.close();
    }
}
