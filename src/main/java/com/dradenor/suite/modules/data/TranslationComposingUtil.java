/*
 * Command-line tool that converts translation .properties files between a per-entity layout and
 * one combined file. The "for_translators" direction merges every file whose name ends in
 * en_US.properties into a single file named by BASE_FILENAME. The "from_translators" direction
 * reads each BASE_FILENAME_* file, groups its keys by entity name and writes one file per entity
 * and locale. Both directions check the input directory, fail when no files match and prepare the
 * output directory before saving.
 */
package com.dradenor.suite.modules.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.kernel.util.Utf8BOMAwareInputStream;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Utility class with the simple script for composing translation files.
 */
public class TranslationComposingUtil {

	private static final String BASE_LOCALE = "en_US";
	private static final String BASE_FILENAME = "Translations_example_configuration";

	public static void main(String[] args) {
		// Arguments are direction, input directory and output directory. A direction other than
		// the two handled values does nothing.
		Preconditions.checkArgument(args.length == 3);
		String direction = args[0];
		String inputPath = args[1];
		String outputPath = args[2];
		if (direction.equalsIgnoreCase("for_translators")) {
			packFiles(inputPath, outputPath);
		} else if (direction.equalsIgnoreCase("from_translators")) {
			unPackFiles(inputPath, outputPath);
		}

	}

	private static void packFiles(String inputPath, String outputPath) {
		File inputDir = getInputDirectory(inputPath);
		File[] files = getBaseLocaleInputFiles(inputDir);
		Properties result = new Properties();

		for (File file : files) {
			// If two files share a key, the file processed later overwrites it. The order of
			// listFiles is unspecified, so which value wins can vary.
			appendToResult(result, file);
		}
		// Here the output directory is prepared only after all input has been read, so a read
		// failure leaves it untouched.
		prepareOutputDirectory(outputPath);
		save(result, BASE_FILENAME, outputPath);
	}

	private static void unPackFiles(String inputPath, String outputPath) {
		File inputDir = getInputDirectory(inputPath);
		File[] files = getInputFilesFromTranslators(inputDir);

		prepareOutputDirectory(outputPath);

		for (File file : files) {
			unpackFile(file, outputPath);
		}
	}

	private static void unpackFile(File file, String outputPath) {
		String locale = FileSerializationUtil.getTranslationFileLocale(file, BASE_FILENAME);
		Map<String, Properties> propertiesMap = parseFile(file);
		for (Map.Entry<String, Properties> entry : propertiesMap.entrySet()) {
			// For example, entity "City" and locale "de_DE" give the file name "City_de_DE".
			String fileName = entry.getKey() + "_" + locale;
			save(entry.getValue(), fileName, outputPath);
		}
	}

	private static Map<String, Properties> parseFile(File file) {
		Map<String, Properties> result = Maps.newHashMap(); 
		Properties rawProps = readPropertiesFile(file);
		for (Map.Entry<Object, Object> entry : rawProps.entrySet()) {
			String key = (String) entry.getKey();
			// Keys are expected in the TranslationUtil.formKey form, that is, prefix, entity part
			// and ID joined by dots.
			String entityName = getEntityName(key);
			Properties props = result.get(entityName);
			if (props == null) {
				props = new Properties();
				result.put(entityName, props);
			}
			props.put(key, entry.getValue());
		}
		return result;
	}

	private static String getEntityName(String key) {
		// For "exampleConfig.City.42", removing the prefix and its dot leaves "City.42", and
		// cutting at the last dot gives "City". A key that is too short, or has no dot after the
		// prefix, throws StringIndexOutOfBoundsException.
		String tmp = key.substring(TranslationUtil.GENERIC_PREFIX.length() + 1);
		return tmp.substring(0, tmp.lastIndexOf("."));
	}


	private static void prepareOutputDirectory(String outputPath) {
		Preconditions.checkArgument(StringUtils.isNotBlank(outputPath), "Output directory is blank.");
		File file = new File(outputPath);
		if (file.exists()) {
			FileUtil.cleanDirectory(file);
		} else {
			FileUtil.createNewDirectory(outputPath);
		}
	}

	private static void save(Properties result, String fileName, String outputPath) {
		String filename = FileUtil.getAbsoluteFilename(outputPath, fileName, ".properties");
		FileSerializationUtil.saveSortedProperties(filename, result);
	}

	private static void appendToResult(Properties result, File file) {
		Properties props = readPropertiesFile(file);
		for (Map.Entry<Object, Object> entry : props.entrySet()) {
			result.put(entry.getKey(), entry.getValue());
		}
	}

	private static File[] getBaseLocaleInputFiles(File inputDir) {
		File[] files = inputDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Only the name suffix is tested, so any file name ending in en_US.properties is
				// taken.
				if (!pathname.isDirectory() && pathname.getName().endsWith(BASE_LOCALE 
						+ ".properties")) {
					return true;
				}
				return false;
			}

		});
		checkFilesFound(files);
		return files;
	}

	private static File[] getInputFilesFromTranslators(File inputDir) {
		File[] files = inputDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Requiring "_" after the base name excludes a file named exactly
				// BASE_FILENAME.properties, so only locale-suffixed files match.
				if (!pathname.isDirectory() 
						&& pathname.getName().startsWith(BASE_FILENAME + "_") 
						&& pathname.getName().endsWith(".properties")) {
					return true;
				}
				return false;
			}

		});
		checkFilesFound(files);
		return files;
	}

	private static Properties readPropertiesFile(File file) {
		Properties properties;
		properties = new Properties();
		// Loading through a UTF-8 Reader decodes non-ASCII text as UTF-8 instead of the ISO-8859-1
		// that Properties.load(InputStream) assumes. The reader is closed automatically.
		try (InputStreamReader reader = new InputStreamReader(new Utf8BOMAwareInputStream(new FileInputStream(file)), "UTF-8")) {
			properties.load(reader);
			return properties;
		} catch (IOException e) {
			// An IOException is rethrown unchecked and ends the whole run.
			throw new RuntimeException(e);
		}
	}

	private static void checkFilesFound(File[] files) {
		// listFiles returns null when the directory cannot be listed, and isEmpty covers both null
		// and zero length.
		if (ArrayUtils.isEmpty(files)) {
			throw new InfrastructureException("No translation files found.");
		}
	}

	private static File getInputDirectory(String inputPath) {
		File file = new File(inputPath);
		// Each failed check throws IllegalStateException with the path in its message.
		Preconditions.checkState(file.exists(), String.format("Input directory '%s' does not exist.", inputPath));
		Preconditions.checkState(file.isDirectory(), String.format("'%s' is not a directory.", inputPath));
		return file;
	}

}
