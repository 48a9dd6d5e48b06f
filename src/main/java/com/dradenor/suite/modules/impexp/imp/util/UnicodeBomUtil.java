/*
 * Maps encoding names to byte order marks for writing and detects a leading mark when reading.
 * Both methods share the BOMS table: addBOM picks entries by index, and getBOMLength scans the
 * table in order and takes the first match.
 */
package com.dradenor.suite.modules.impexp.imp.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and recognizes the byte order mark (BOM) of Unicode text files.
 */
public class UnicodeBomUtil {

    /**
     * The order matters twice. addBOM refers to entries by their index, and getBOMLength takes the
     * first match, so the longer marks stand before the shorter ones they could be mistaken for.
     * Moving an entry breaks both methods.
     */
    private static final byte[][] BOMS = {
            {(byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF}, // UTF-32BE
            {(byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00}, // UTF-32LE
            {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},              // UTF-8
            {(byte) 0xFE, (byte) 0xFF},                           // UTF-16BE
            {(byte) 0xFF, (byte) 0xFE}};                          // UTF-16LE

    /**
     * Writes the BOM of the encoding; encodings without one (or unknown ones) write nothing.
     */
    public static void addBOM(OutputStream outputStream, String encoding) throws IOException {
        // Upper-casing and replacing underscores lets "utf_8" and "UTF-8" both match. A null
        // encoding throws NullPointerException.
        String name = encoding.toUpperCase().replace("_", "-");
        if ("UTF-8".equals(name)) {
            outputStream.write(BOMS[2]);
        } else if ("UTF-16BE".equals(name) || "UTF-16".equals(name)) {
            outputStream.write(BOMS[3]);
        } else if ("UTF-16LE".equals(name)) {
            outputStream.write(BOMS[4]);
        } else if ("UTF-32BE".equals(name) || "UTF-32".equals(name)) {
            outputStream.write(BOMS[0]);
        } else if ("UTF-32LE".equals(name)) {
            outputStream.write(BOMS[1]);
        }
    }

    /**
     * Length of the BOM the stream starts with, 0 when there is none; reads up to four bytes.
     */
    public static int getBOMLength(InputStream inputStream) throws IOException {
        byte[] head = new byte[4];
        int read = 0;
        // A single read may return fewer bytes than asked for, so the loop continues until it has
        // four bytes or reaches the end of the stream. The bytes it reads are consumed, so the
        // caller must reset or reopen the stream to read them again.
        for (int n; read < head.length && (n = inputStream.read(head, read, head.length - read)) > 0; ) {
            read += n;
        }
        for (byte[] bom : BOMS) {
            // The length check stops leftover zeros in head from counting as matched bytes when
            // the stream is shorter than the mark.
            if (read >= bom.length && startsWith(head, bom)) {
                return bom.length;
            }
        }
        return 0;
    }

    private static boolean startsWith(byte[] head, byte[] bom) {
        for (int i = 0; i < bom.length; i++) {
            if (head[i] != bom[i]) {
                return false;
            }
        }
        return true;
    }
}
