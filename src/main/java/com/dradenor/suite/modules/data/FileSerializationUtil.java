/*
 * Static helpers with no state. Lookup and writing must agree on the naming: a translation file is
 * found by the entity name plus an underscore as prefix and the .properties suffix, and its locale
 * is recovered by cutting those parts off by position. Properties are written in a normalised form
 * so that unchanged data gives identical files.
 */
package com.dradenor.suite.modules.data;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * File naming and writing shared by the export and import of configuration data: one XML file
 * per entity in the data path, translation files named entity (or base name) plus "_" plus locale.
 */
public class FileSerializationUtil {

	private static final String PROPERTIES_EXTENSION = ".properties";

	public static void checkDataPathIsSet(String dataPath) {
		// Null, empty and whitespace-only paths all fail.
		if (StringUtils.isBlank(dataPath)) {
			throw new InfrastructureException("Data path is not set.");
		}
	}

	public static boolean directoryDoesNotExist(String path) {
		// Also true when the path names a regular file instead of a directory.
		return !new File(path).isDirectory();
	}

	public static File getXmlFile(String entityName, String dataPath) {
		return new File(FileUtil.getAbsoluteFilename(dataPath, entityName, ".xml"));
	}

	public static File[] getTranslationFilesForEntity(File baseDirectory, final String entityName) {
		File[] files = baseDirectory.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().startsWith(entityName + "_")
						&& file.getName().endsWith(PROPERTIES_EXTENSION);
			}
		});
		// listFiles returns null when the base is not a directory or cannot be read; an empty
		// array keeps callers' loops working.
		return files == null ? new File[0] : files;
	}

	/**
	 * The locale part of a translation file name, e.g. "de" of "Country_de.properties" for base
	 * name "Country".
	 */
	public static String getTranslationFileLocale(File file, String baseName) {
		String name = file.getName();
		// Worked example: "Country_de.properties" has 21 characters, the start is 7 + 1 = 8 and
		// the end is 21 - 11 = 10, giving "de"; a shorter name throws
		// StringIndexOutOfBoundsException.
		return name.substring(baseName.length() + 1, name.length() - PROPERTIES_EXTENSION.length());
	}

	public static void saveSortedProperties(String filename, Properties properties) {
		saveSortedProperties(new File(filename), properties);
	}

	/**
	 * Writes the properties in UTF-8, one line per key in key order and without the date comment,
	 * so that equal content gives equal files.
	 */
	public static void saveSortedProperties(File file, Properties properties) {
		try {
			StringWriter writer = new StringWriter();
			// store(Writer) escapes separators and a leading # or ! in keys and writes non-Latin-1
			// characters as they are, which the UTF-8 write keeps; with a null comment, only the
			// date line starts with #.
			properties.store(writer, null);
			List<String> lines = Arrays.asList(writer.toString().split("\\r?\\n"));
			StringBuilder result = new StringBuilder();
			for (String line : sortedEntries(lines)) {
				result.append(line).append('\n');
			}
			FileUtils.writeStringToFile(file, result.toString(), "UTF-8");
		} catch (IOException e) {
			throw new InfrastructureException("Error while saving " + file, e);
		}
	}

	private static List<String> sortedEntries(List<String> lines) {
		List<String> entries = new ArrayList<String>();
		for (String line : lines) {
			// Dropping lines that start with # removes the date comment; a key starting with # is
			// never dropped, because store escapes it.
			if (!line.startsWith("#") && !line.isEmpty()) {
				entries.add(line);
			}
		}
		Collections.sort(entries, new Comparator<String>() {

			@Override
			public int compare(String line1, String line2) {
				return key(line1).compareTo(key(line2));
			}
		});
		return entries;
	}

	/**
	 * The (escaped) key of a stored properties line: the text before the first unescaped "=".
	 */
	private static String key(String line) {
		// Example: the stored line "a\=b=c" has key "a\=b", since the escaped "=" is skipped and
		// the split happens at the second one.
		return line.split("(?<!\\\\)=", 2)[0];
	}
}
