package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.ActionTemplateBase;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converts {@link MctActionTemplate} to {@link ActionTemplateBase}.
 */
public class ActionTemplateBaseConverter extends AbstractConverter<MctActionTemplate, ActionTemplateBase> {

	/**
	 * Converts from MctActionTemplate to ActionTemplateBase.
	 *
	 * @param actionTemplate The MctActionTemplate to convert.
	 * @return The converted ActionTemplateBase.
     */
	@Override
	public ActionTemplateBase convert(final MctActionTemplate actionTemplate) {
		// Only the id is always set; title and code stay unset when absent on the template.
		final ActionTemplateBase converted = new ActionTemplateBase();
		// String.valueOf turns a null id into the text "null" instead of throwing.
		converted.setResourceId(String.valueOf(actionTemplate.getId()));
		if (actionTemplate.getTitle() != null) {
			// Only the translation of the multilanguage title reaches the REST view.
			converted.setTitle(actionTemplate.getTitle().getTranslation());
		}
		if (actionTemplate.getCode() != null) {
			converted.setCode(actionTemplate.getCode());
		}
		return converted;
	}
}
