/*
 * Requires the imported record to name a class, and requires a class of that name to exist for the
 * template's type. The lookup goes through claImportUtil, and the two failures raise different
 * translated errors, the second carrying the class name.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.ClaImportUtil;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.validator.IBasedOnClaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Validator checking if class is defined corectly.
 */
public class ClaImportClassValidator implements IBasedOnClaTemplateImportValidator{

	@Autowired
	@Qualifier("claImportUtil")
	private ClaImportUtil claImportUtil;

	@Override
	public void validate(ClassificationInfo classificationInfo,
			ClaTemplate template) {

		String className = classificationInfo.getClassName();

		// StringUtils.isEmpty is true only for null and "", so a name made only of spaces is not
		// stopped here and goes on to the lookup.
		if (StringUtils.isEmpty(className)) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.class.not.defined"));
		}

		// The search is limited to the template's type, so a class that exists only under another
		// type is reported as not existing.
		ClaClass claClass = claImportUtil.findClassByName(className, template.getType());

		if (claClass == null) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.class.not.exist").setSubstitutor(new SimpleSubstitutor(className)));
		}

	}

}
