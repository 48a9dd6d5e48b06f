/*
 * Overrides the JRPdfExporter font lookup. Each time the exporter asks for a font, the text
 * attributes are copied, the PDF font name and encoding given at construction are put into the
 * copy, and the base lookup runs with that changed map.
 */
package com.dradenor.suite.modules.report.generate.generator;

import java.text.AttributedCharacterIterator.Attribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRTextAttribute;

import org.apache.commons.lang.StringUtils;

import com.lowagie.text.Font;

/**
 * PDF exporter that writes every text in the configured PDF font and encoding (e.g. a Unicode
 * font with Identity-H), whatever PDF font the report template names.
 */
public class CustomJRPdfExporter extends JRPdfExporter {

    private final String pdfFontName;
    private final String pdfFontEncoding;

    public CustomJRPdfExporter(String pdfFontName, String pdfFontEncoding) {
        this.pdfFontName = pdfFontName;
        this.pdfFontEncoding = pdfFontEncoding;
    }

    @Override
    protected Font getFont(Map<Attribute, Object> attributes, Locale locale, boolean okToUseFontMapping) {
        // Works on a copy so the caller's attribute map is not modified by the overrides below.
        Map<Attribute, Object> pdfAttributes = new HashMap<Attribute, Object>(attributes);
        // A blank or null setting leaves the template's own attribute in place, for the encoding
        // as well as for the name.
        if (StringUtils.isNotBlank(pdfFontName)) {
            pdfAttributes.put(JRTextAttribute.PDF_FONT_NAME, pdfFontName);
        }
        if (StringUtils.isNotBlank(pdfFontEncoding)) {
            pdfAttributes.put(JRTextAttribute.PDF_ENCODING, pdfFontEncoding);
        }
        // Font mapping and locale handling stay with the base exporter; only the attributes
        // differ.
        return super.getFont(pdfAttributes, locale, okToUseFontMapping);
    }
}
