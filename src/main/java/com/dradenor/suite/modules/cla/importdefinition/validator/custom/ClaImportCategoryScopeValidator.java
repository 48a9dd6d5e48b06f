/*
 * Rejects an imported classification whose number of category codes does not fit the category
 * multiplicity in the template's scope configurator. The three checks run in a fixed order: a
 * mandatory scope needs at least one code, a single scope allows at most one, and NONE allows
 * none. All three throw the same translated multiplicity error, so the message does not say which
 * rule failed.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.validator.IBasedOnClaTemplateImportValidator;
import com.dradenor.suite.modules.cla.services.ClaScopeUtil;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ClaImportCategoryScopeValidator implements IBasedOnClaTemplateImportValidator {

	@Override
	public void validate(ClassificationInfo classificationInfo,
			ClaTemplate claTemplate) {

		Set<String> categoryCodes = classificationInfo.getCategoryCodes();

		checkScopeMandatory(claTemplate, categoryCodes);
		// Example: a single scope with codes {A, B} passes the mandatory check and fails here,
		// because the size is 2.
		checkScopeSingle(claTemplate, categoryCodes);
		checkScopeNone(claTemplate, categoryCodes);

	}

	private void checkScopeNone(ClaTemplate claTemplate,
			Set<String> categoryCodes) {

		boolean safe = true;

		// Only an exact NONE scope is tested here; any scope other than NONE allows a non-empty
		// set as far as this check is concerned.
		if (claTemplate.getScopeConfigurator().getCategoryScope().equals(Multiplicity.NONE) && categoryCodes.size() > 0)
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.categories.multiplicity.incorrect"));
		}
		
	}

	private void checkScopeSingle(ClaTemplate claTemplate,
			Set<String> categoryCodes) {
		boolean safe = true;

		if (ClaScopeUtil.isSingleScope(claTemplate.getScopeConfigurator()
				.getCategoryScope()) && categoryCodes.size() > 1)
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.categories.multiplicity.incorrect"));
		}
	}

	private void checkScopeMandatory(ClaTemplate claTemplate,
			Set<String> categoryCodes) {
		boolean safe = true;

		// CollectionUtils.isEmpty is true for both null and an empty set, so a record with no
		// category codes fails a mandatory scope.
		if (ClaScopeUtil.isScopeMandatory(claTemplate.getScopeConfigurator()
				.getCategoryScope()) && CollectionUtils.isEmpty(categoryCodes))
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.categories.multiplicity.incorrect"));
		}
	}

}
