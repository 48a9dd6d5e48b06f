/*
 * Chooses a font for a label at a given style and size: the sans serif logical font when it can
 * show every character, otherwise the first installed font that can, keeping the requested style
 * and size.
 */
package com.dradenor.suite.kernel.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * Picks fonts able to show a label's characters (e.g. CJK text), preferring the default sans
 * serif font.
 */
public class FontUtil {

	private static final String DEFAULT_FAMILY = Font.SANS_SERIF;

	public static Font detectLabelFontWithDefinedStyleAndSize(String label, int style, int size) {
		Font font = new Font(DEFAULT_FAMILY, style, size);
		// canDisplayUpTo returns -1 when every character can be shown; a null label also takes the
		// default.
		if (label == null || font.canDisplayUpTo(label) == -1) {
			return font;
		}
		// Scans every installed font in the order the environment lists them, which can be slow
		// with many fonts.
		for (Font candidate : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			if (candidate.canDisplayUpTo(label) == -1) {
				return new Font(candidate.getFamily(), style, size);
			}
		}
		// No font shows the whole label, so the default is kept and some characters may not show.
		return font;
	}

	public static Font detectDefaultLabelFontByLabel(String label) {
		return detectLabelFontWithDefinedStyleAndSize(label, Font.PLAIN, 12);
	}

	public static Font detectDefaultReportLabelFontByLabel(String label) {
		return detectLabelFontWithDefinedStyleAndSize(label, Font.PLAIN, 12);
	}

	public static Font detectDefaultReportlLegendLabelFontByLabel(String label) {
		return detectLabelFontWithDefinedStyleAndSize(label, Font.PLAIN, 10);
	}
}
