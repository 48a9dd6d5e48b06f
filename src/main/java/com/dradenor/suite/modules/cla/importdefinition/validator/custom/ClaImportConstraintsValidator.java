/*
 * Rejects a record whose title exceeds 2000 bytes when encoded in the platform default charset.
 * The error carries the limit and the first 20 characters of the title.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

/**
 * Validator checking if fields from classification fulfill lengths constraints.
 */
public class ClaImportConstraintsValidator implements IImportValidator<ClassificationInfo> {
	@Override
	public void validate(ClassificationInfo object) {

		// Bytes are counted, not characters: with two bytes per character, 1000 characters give
		// exactly 2000 bytes and pass, while 1001 fail.
		if (object.getTitle() != null && object.getTitle().getBytes().length >  2000) {
			// A title above 2000 bytes has far more than 20 characters, so substring(0, 20) stays
			// within range.
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.title.size").setSubstitutor(new SimpleSubstitutor(new String[]{
					String.valueOf(2000), object.getTitle().substring(0, 20) })));
		}

	}
}
