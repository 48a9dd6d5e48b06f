/*
 * Wraps a stream and, on the first read call, reads up to three bytes. If they are exactly the
 * UTF-8 byte order mark they are dropped; otherwise they are pushed back, so the caller sees them
 * unchanged.
 */
package com.dradenor.suite.kernel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads a stream leaving out the UTF-8 byte order mark it may start with.
 */
public class Utf8BOMAwareInputStream extends PushbackInputStream {

	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	private boolean bomChecked;

	public Utf8BOMAwareInputStream(InputStream in) {
		super(in, BOM.length);
	}

	private void skipBOM() throws IOException {
		if (bomChecked) {
			return;
		}
		bomChecked = true;
		byte[] head = new byte[BOM.length];
		int read = 0;
		int n;
		// Loops because one read may return fewer bytes than asked. A stream shorter than three
		// bytes is pushed back whole.
		while (read < head.length && (n = super.read(head, read, head.length - read)) > 0) {
			read += n;
		}
		if (read == BOM.length && head[0] == BOM[0] && head[1] == BOM[1] && head[2] == BOM[2]) {
			return;
		}
		if (read > 0) {
			unread(head, 0, read);
		}
	}

	@Override
	public int read() throws IOException {
		skipBOM();
		return super.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		skipBOM();
		return super.read(b, off, len);
	}
}
