package com.dradenor.suite.kernel.translation.file;

import com.dradenor.suite.kernel.util.Utf8BOMAwareInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Util class to parse properties files in UTF8 encoding.
 *
 */
public class PropertiesUTF8Parser {

  /**
   * Parses properties in UTF8 encoding.
   *
   * @param file the processed file
   * @return the map of found translation keys and corresponding translations
   */
  public static Map<String, String> parse(final File file) {
    // Only the first "=" splits a line; later "=" signs stay in the value, so "a=b=c" maps "a" to
    // "b=c".
    String stopChar = "=";
    Map<String, String> result = new HashMap<String, String>();
    FileInputStream fis = null;
    try {
      // CHECKSTYLE:OFF
      fis = new FileInputStream(file);
      InputStreamReader is = new InputStreamReader(new Utf8BOMAwareInputStream(fis), "utf8");
      BufferedReader br = new BufferedReader(is);
      String line;
      while ((line = br.readLine()) != null) {
        // Lines without "=" and lines starting with "#" are skipped; a duplicate key keeps the
        // last value read.
        if (line.contains(stopChar) && !line.startsWith("#")) {
          result.put(line.substring(0, line.indexOf(stopChar)).trim(),
              line.substring(line.indexOf(stopChar) + 1, line.length()).trim());
        }
      }
      // CHECKSTYLE:ON
    } catch (IOException e1) {
      // read errors yield the entries parsed so far
    } finally {
      // Only the raw stream is closed; the readers wrap it and hold no other resource.
      IOUtils.closeQuietly(fis);
    }
    return result;
  }
}
