/*
 * Maps an MctType to an ActionTypeBase that carries its id and, when a name exists, the name's
 * translation.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.ActionTypeBase;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converts {@link MctType} to {@link ActionTypeBase}.
 */
public class ActionTypeBaseConverter extends AbstractConverter<MctType, ActionTypeBase> {

	@Override
	public ActionTypeBase convert(final MctType actionType) {
		final ActionTypeBase converted = new ActionTypeBase();
		converted.setResourceId(String.valueOf(actionType.getId()));
		// Without a name, the title stays unset instead of failing on getTranslation.
		if(actionType.getName() != null){
			converted.setTitle(actionType.getName().getTranslation());
		}

		return converted;
	}
}
