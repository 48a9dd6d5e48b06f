/*
 * Static file helpers over commons-io: deleting, clearing and creating directories, building
 * absolute paths and naming uploaded files under the temporary directory.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * File system helpers; failures of the directory operations are infrastructure exceptions.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a directory with its content.
	 *
	 * @return whether it was deleted
	 */
	public static boolean delete(File file) {
		// Never throws; a null or missing file gives false.
		return FileUtils.deleteQuietly(file);
	}

	public static void deleteOnExit(File file) {
		// Deletion happens only when the JVM exits normally.
		file.deleteOnExit();
	}

	/**
	 * Deletes the content of the directory, keeping the directory.
	 */
	public static void cleanDirectory(File directory) {
		try {
			FileUtils.cleanDirectory(directory);
		} catch (IOException e) {
			throw new InfrastructureException(e);
		}
	}

	/**
	 * Creates the directory and its missing parents.
	 */
	public static void createNewDirectory(String path) {
		try {
			// Throws if a plain file already sits at the path.
			FileUtils.forceMkdir(new File(path));
		} catch (IOException e) {
			throw new InfrastructureException(e);
		}
	}

	public static String getAbsoluteFilename(String directory, String fileName) {
		return new File(directory, fileName).getAbsolutePath();
	}

	public static String getAbsoluteFilename(String directory, String fileName, String extension) {
		// The extension is appended as given, so it needs its dot: ('/tmp', 'a', '.pdf') gives
		// '/tmp/a.pdf'.
		return getAbsoluteFilename(directory, fileName + extension);
	}

	/**
	 * A unique name for storing an uploaded file on the server, keeping its extension.
	 */
	public static String generateServerFileName(String fileName, String extension) {
		String name = UUID.randomUUID().toString();
		// Here the dot is added: extension 'pdf' gives a random UUID followed by '.pdf', while
		// null or empty gives the bare UUID.
		return extension == null || extension.isEmpty() ? name : name + "." + extension;
	}

	/**
	 * Where an uploaded file is kept until it is stored: the temporary directory.
	 */
	public static String generateServerFilePath(String serverFileName) {
		// The directory is the one named by java.io.tmpdir.
		return new File(FileUtils.getTempDirectory(), serverFileName).getAbsolutePath();
	}
}
