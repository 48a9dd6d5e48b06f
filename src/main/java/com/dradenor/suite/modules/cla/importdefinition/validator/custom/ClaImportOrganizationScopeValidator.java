/*
 * Rejects an imported classification whose number of organization codes does not fit the
 * organization multiplicity in the template's scope configurator. Mandatory, single and NONE
 * checks run in that order, and each throws the same translated organization multiplicity error.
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

public class ClaImportOrganizationScopeValidator implements IBasedOnClaTemplateImportValidator {

	@Override
	public void validate(ClassificationInfo classificationInfo,
			ClaTemplate claTemplate) {

		Set<String> organizationCodes = classificationInfo.getOrganizationCodes();

		checkScopeMandatory(claTemplate, organizationCodes);
		checkScopeSingle(claTemplate, organizationCodes);
		checkSopeNone(claTemplate, organizationCodes);

	}

	private void checkSopeNone(ClaTemplate claTemplate,
			Set<String> organizationCodes) {

		boolean safe = true;

		// Example: a NONE organization scope with codes {O1} fails here, because the size is 1.
		if (claTemplate.getScopeConfigurator().getOrganizationScope().equals(Multiplicity.NONE) && organizationCodes.size() > 0)
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.organizations.multiplicity.incorrect"));
		}
		
	}

	private void checkScopeSingle(ClaTemplate claTemplate,
			Set<String> organizationCodes) {
		boolean safe = true;

		// A single scope allows zero or one code, so it rejects only a set of two or more.
		if (ClaScopeUtil.isSingleScope(claTemplate.getScopeConfigurator()
				.getOrganizationScope()) && organizationCodes.size() > 1)
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.organizations.multiplicity.incorrect"));
		}
	}

	private void checkScopeMandatory(ClaTemplate claTemplate,
			Set<String> organizationCodes) {
		boolean safe = true;

		// A null set and an empty set are treated alike, so either one fails a mandatory
		// organization scope.
		if (ClaScopeUtil.isScopeMandatory(claTemplate.getScopeConfigurator()
				.getOrganizationScope()) && CollectionUtils.isEmpty(organizationCodes))
			safe = false;

		if (!safe) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.organizations.multiplicity.incorrect"));
		}
		
	}

}
