package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.util.FontUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.apache.commons.lang.StringUtils;

/**
 * Fits text into a pixel width by cutting it and appending "...".
 */
public class ReportStringCutUtil {
    /***
     * Will truncate and add '...' to the end of string if it's too long in specified font size.
     *
     * @param stringToAnalyze - string to truncate
     * @param maxPossibleWidthInPixels - maxim width for string
     * @param usedFont - specified font with size when string have to fit available width
     * @return truncated string
     */
    public static String truncateToFitWidthInPixels(String stringToAnalyze, int maxPossibleWidthInPixels, Font usedFont) {
        // Null and empty input both give an empty string.
        if (StringUtils.isEmpty(stringToAnalyze))
            return "";

        // The check is strict: text whose width exactly equals the limit is still truncated.
        if (getWidthInPixels(stringToAnalyze, usedFont) < maxPossibleWidthInPixels)
            return stringToAnalyze;
        String dots = "...";
        StringCharacterIterator charIterator = new StringCharacterIterator(stringToAnalyze);
        char firstChar = charIterator.first();

        String truncatedToMinimum = new StringBuffer().append(firstChar).append(dots).toString();

        // When even the first character plus dots is too wide, that minimal form is returned
        // anyway, so the result can exceed the limit.
        if (getWidthInPixels(truncatedToMinimum, usedFont) > maxPossibleWidthInPixels)
            return truncatedToMinimum;

        StringBuffer truncStringBuffer = new StringBuffer();

        // Adds the next character only while the candidate with it plus dots is still narrower
        // than the limit, so the final result fits.
        while (getWidthInPixels(truncStringBuffer.toString() + firstChar + dots, usedFont) < maxPossibleWidthInPixels &&
            !charIterator.equals(CharacterIterator.DONE)) {
            truncStringBuffer.append(firstChar);
            firstChar = charIterator.next();
        }

        return truncStringBuffer.append(dots).toString();
    }

    public static String truncateToFitWidthInPixels(String stringToAnalyze, int maxPossibleWidthInPixels) {
        // The font is chosen from the label text itself.
        return truncateToFitWidthInPixels(stringToAnalyze, maxPossibleWidthInPixels,
            FontUtil.detectDefaultReportlLegendLabelFontByLabel(stringToAnalyze));
    }

    /***
     *
     * @param text - string which length must be analyzed
     * @param usedFont - font with size
     * @return string length in pixels
     */
    private static int getWidthInPixels(String text, Font usedFont) {
        // An anonymous subclass is needed because FontMetrics is abstract; the width is measured
        // with a null Graphics and cut down to whole pixels.
        FontMetrics fontMetrics = new FontMetrics(usedFont) {
        };
        Rectangle2D stringBounds = fontMetrics.getStringBounds(text, null);

        return (int) stringBounds.getWidth();
    }
}
