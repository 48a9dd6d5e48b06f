/*
 * Buffers a response body in memory while status and headers go straight to the wrapped response,
 * then copies the bytes to the target stream on request. Both getOutputStream and getWriter feed
 * the same buffer, and nothing reaches the target until flushOutput runs.
 */
package com.dradenor.suite.modules.restws.segments.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that collects the body written by an included or forwarded resource and hands
 * it to the given stream on {@link #flushOutput()}; status and headers go to the wrapped response.
 */
public class OutputStreamHttpServletResponseWrapper extends HttpServletResponseWrapper {

    private final OutputStream target;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private PrintWriter writer;

    public OutputStreamHttpServletResponseWrapper(HttpServletResponse response, OutputStream target) {
        super(response);
        this.target = target;
    }

    @Override
    public ServletOutputStream getOutputStream() {
        // Each call returns a fresh stream, but all of them write into the shared buffer; writing
        // to memory never blocks, which is why isReady always answers true.
        return new ServletOutputStream() {
            @Override
            public void write(int b) {
                buffer.write(b);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {
                throw new UnsupportedOperationException("The collected body is written synchronously");
            }
        };
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            // Built once, so the encoding reported at the first call decides how all later text is
            // encoded.
            writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()));
        }
        return writer;
    }

    /**
     * Writes the collected body to the target stream.
     */
    public void flushOutput() throws IOException {
        // Text sits in the writer's encoder until flushed; skipping this step would leave it out
        // of the buffer.
        if (writer != null) {
            writer.flush();
        }
        buffer.writeTo(target);
        target.flush();
        // Clearing the buffer lets a later call send only what was collected since this one.
        buffer.reset();
    }
}
