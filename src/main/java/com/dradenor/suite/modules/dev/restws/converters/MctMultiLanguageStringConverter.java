/*
 * Reduces an MctMultilanguageString to the single String returned by its getTranslation.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converts a {@link MctMultilanguageString} to a {@link String}
 */
public class MctMultiLanguageStringConverter extends AbstractConverter<MctMultilanguageString, String> {

	@Override
	public String convert(final MctMultilanguageString workflowObject) {
		// The input must be non-null, since getTranslation is called on it directly.
		return workflowObject.getTranslation();
	}
}
