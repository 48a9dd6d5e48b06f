/*
 * Reads import zip archives as forward-only streams and also writes single entries into one.
 * isZipFile peeks at the first bytes of a stream. getListOfEntries, unpackEntries and
 * unpackAttachmentFiles each walk the entries of a fresh ZipInputStream in stored order. The two
 * unpack methods copy matching entries into temporary files through unpack. Each method consumes
 * the stream it is given, so a caller that needs two passes must open the source twice.
 */
package com.dradenor.suite.modules.impexp.imp.util;

import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ZipFileSourceEntry;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ZipImpExpFileSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Reads and writes the zip archives of imports: lists entries, unpacks entries and attachments into
 * temporary files.
 */
public class ZipFileUtils {

    /**
     * Compared byte by byte with what isZipFile reads, so an archive whose first entry header
     * differs from these four bytes is not recognised.
     */
    private static final byte[] ZIP_SIGNATURE = {'P', 'K', 3, 4};

    /**
     * True when the stream starts with the zip local file header signature; reads four bytes.
     */
    public static boolean isZipFile(InputStream inputStream) throws IOException {
        // Up to four bytes are consumed from the stream, so the caller must reopen or reset it
        // before reading the archive itself. A null stream or one shorter than four bytes gives
        // false.
        byte[] head = new byte[ZIP_SIGNATURE.length];
        return inputStream != null && IOUtils.read(inputStream, head) == head.length && Arrays.equals(head, ZIP_SIGNATURE);
    }

    /**
     * Names of the file entries of the archive (directories left out).
     */
    public static List<String> getListOfEntries(InputStream inputStream) throws IOException {
        List<String> entries = new ArrayList<String>();
        // Entries come back in the order they are stored in the stream. A name stored twice is
        // listed twice.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
        for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
            if (!entry.isDirectory()) {
                entries.add(entry.getName());
            }
        }
        return entries;
    }

    /**
     * Unpacks the named entries (null names are skipped) into temporary files, by entry name.
     */
    public static Map<String, ZipFileSourceEntry> unpackEntries(InputStream inputStream, String[] entryNames) throws IOException {
        // Names are compared exactly as stored in the archive, with no separator normalisation,
        // unlike unpackAttachmentFiles. If an entry name repeats, the later entry replaces the
        // earlier one in the map.
        List<String> names = Arrays.asList(entryNames);
        Map<String, ZipFileSourceEntry> result = new HashMap<String, ZipFileSourceEntry>();
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
        for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
            if (!entry.isDirectory() && names.contains(entry.getName())) {
                result.put(entry.getName(), new ZipFileSourceEntry(entry.getName(), unpack(zis, entry.getName())));
            }
        }
        return result;
    }

    /**
     * Unpacks the files of the attachments directory into temporary files, by their name within
     * that directory.
     */
    public static Map<String, File> unpackAttachmentFiles(InputStream inputStream) throws IOException {
        String prefix = ZipImpExpFileSource.ATTACHMENTS_DIRECTORY_NAME + "/";
        Map<String, File> result = new HashMap<String, File>();
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
        for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
            // Backslashes become slashes so archives written with Windows separators still match
            // the prefix. For example, "<dir>\sub\a.pdf" is keyed as "sub/a.pdf", which keeps any
            // subdirectories below the attachments directory in the key.
            String name = entry.getName().replace('\\', '/');
            if (!entry.isDirectory() && name.startsWith(prefix)) {
                result.put(name.substring(prefix.length()), unpack(zis, name));
            }
        }
        return result;
    }

    /**
     * Writes one complete entry and leaves the stream open for more, so the caller must finish and
     * close the ZipOutputStream itself.
     */
    public static void writeZipEntry(byte[] content, ZipOutputStream zipOutputStream, String entryName) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        zipOutputStream.write(content);
        zipOutputStream.closeEntry();
    }

    /**
     * Copies the current entry only, because ZipInputStream reports end of data at the entry
     * boundary. The file keeps the entry's extension: "a/report.pdf" gives a suffix ".pdf", and a
     * name without one gets the default temp suffix. The caller owns the returned file, and
     * nothing here deletes it.
     */
    private static File unpack(ZipInputStream zis, String entryName) throws IOException {
        String extension = FilenameUtils.getExtension(entryName);
        File file = File.createTempFile("impexp", extension.isEmpty() ? null : "." + extension);
        OutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copy(zis, out);
        } finally {
            out.close();
        }
        return file;
    }
}
