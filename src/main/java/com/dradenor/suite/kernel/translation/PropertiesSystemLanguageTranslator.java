/*
 * Turns a translation file into a key-to-text map for system translations. The location is first
 * resolved through Spring's default resource loader and, if nothing exists there, as a plain file;
 * each call reads the file again and builds a new map.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.Utf8BOMAwareInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Reads the system translations (key=value lines in UTF-8, '#' comments) of a translation file,
 * given as a class path location (optionally "classpath:"), a URL or a file path.
 */
public class PropertiesSystemLanguageTranslator {

	private static final String SEPARATOR = "=";

	private final String translationFilePath;

	public PropertiesSystemLanguageTranslator(String translationFilePath) {
		this.translationFilePath = translationFilePath;
	}

	/**
	 * @return the translations by key; the first '=' ends the key, later duplicates win
	 * @throws InfrastructureException if the file cannot be found or read
	 */
	public Map<String, String> getSystemTranslations() {
		Resource resource = new DefaultResourceLoader().getResource(translationFilePath);
		// A location the default loader cannot find is retried as a file path; if that is missing
		// too, opening it fails and surfaces as an InfrastructureException.
		if (!resource.exists()) {
			resource = new FileSystemResource(translationFilePath);
		}
		Map<String, String> result = new HashMap<String, String>();
		InputStream in = null;
		try {
			in = resource.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new Utf8BOMAwareInputStream(in), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without '=' (blank ones too) are skipped, and only a '#' in the first
				// column marks a comment, so '  #a=b' gives key '#a'.
				if (line.contains(SEPARATOR) && !line.startsWith("#")) {
					int separator = line.indexOf(SEPARATOR);
					// Both sides are trimmed: 'title = Hello = World' gives key 'title' and value
					// 'Hello = World', and 'a=' gives an empty value.
					result.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
				}
			}
		} catch (IOException e) {
			throw new InfrastructureException("Cannot read translations from " + translationFilePath, e);
		} finally {
			// Runs on success and failure alike, and commons-io's closeQuietly accepts the null
			// left when opening failed.
			IOUtils.closeQuietly(in);
		}
		return result;
	}
}
