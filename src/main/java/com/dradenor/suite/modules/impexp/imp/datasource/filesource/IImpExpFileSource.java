package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * Read access to an import file; open() must precede the getters and close() releases everything
 * they handed out.
 */
public interface IImpExpFileSource {

    /**
     * Open file source.
     */
    void open();

    /**
     * Close file source.
     */
    void close();

    /**
     * Get file stream. Object must me opened with <code>open()</code> method.
     * To close stream - use stream built in methods.
     *
     * @return file stream.
     */
    InputStream getFileStream();

    /**
     * Get original file name.
     *
     * @return file name.
     */
    String getFileName();

	/**
	 * Get the file size.
	 *
	 * @return file size.
	 */
	Long getFileSize();


	/**
	 * Get the uploaded date.
	 *
	 * @return uploaded date.
	 */
	Date getUploadedDate();

    /**
     * Initialize data source
     */
    void onInit();

    /**
     * Get unpacked attachment file by name
     * @param fileName attachment name
     * @return file
     */
    File getUnpackedAttachmentFileByName(String fileName);
}
