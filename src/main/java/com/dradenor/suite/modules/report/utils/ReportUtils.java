package com.dradenor.suite.modules.report.utils;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.utils.StringsUtil;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Static class used to provide some utilities for the report creation
 */
public class ReportUtils {
    private static String BASE_IMAGE_PATH = "/com/dradenor/suite/modules/report/generate/img/";

    /**
     * Get the translation of a multilanguage string using the safe way (to avoid null pointer exceptions, etc). <br/>
     *
     * WARNING!: This function only translates into the mandatory language. Do not use it if you need to work with other
     * translations.
     * @param multilanguageString The multilanguage string to transform into text
     * @return The translated string text based on the current language or default one
     */
    public static String getSafeTranslation(IMultilanguageString multilanguageString) {
        if (multilanguageString == null) {
            return "";
        }

        // Uses the default translation with no account or language selection.
        return StringsUtil.representString(multilanguageString.getTranslation());
    }

    /*
     * Function that reads the image from the classpath resources
     */
    public static BufferedImage readImage(String imageName) {
        try {
            // A missing resource makes getImageAsStream return null, and ImageIO.read then throws,
            // so that case ends up in the catch below.
            return ImageIO.read(getImageAsStream(imageName));
        } catch (Exception e) {
            Log.getLogger(ReportUtils.class).warn("File '" + imageName + "' not found.");
            // Callers must handle null for a missing or unreadable image; any read failure is
            // logged as "not found".
            return null;
        }

    }

    public static InputStream getImageAsStream(String imageName) {
        // The name is appended to the absolute classpath folder, so "logo.png" resolves to
        // BASE_IMAGE_PATH plus "logo.png"; returns null if absent.
        return ReportUtils.class.getResourceAsStream(BASE_IMAGE_PATH + imageName);
    }
}
