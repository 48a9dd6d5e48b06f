/*
 * Maps an MctType to an ActionTypeKey with its id, its translated name as the title and its code
 * as slmCode. Title or slmCode stays unset when the source value is null.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.ActionTypeKey;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converts {@link MctType} to {@link ActionTypeKey}.
 */
public class ActionTypeKeyConverter extends AbstractConverter<MctType, ActionTypeKey> {

	@Override
	public ActionTypeKey convert(final MctType actionType) {
		final ActionTypeKey converted = new ActionTypeKey();
		converted.setResourceId(String.valueOf(actionType.getId()));
		if(actionType.getName() != null){
			converted.setTitle(actionType.getName().getTranslation());
		}
		// The code is copied as is, without any translation.
		if(actionType.getCode() != null) {
			converted.setSlmCode(actionType.getCode());
		}
		return converted;
	}
}
