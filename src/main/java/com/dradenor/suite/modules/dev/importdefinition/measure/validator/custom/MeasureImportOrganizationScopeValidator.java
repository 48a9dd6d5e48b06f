/*
 * Enforces the template's organization multiplicity on the measure's organization codes. validate
 * takes the template's multi-organization type and checks it three times. A mandatory type needs
 * at least one code, a single type permits at most one, and NONE permits none at all. Which types
 * count as mandatory or single is decided by MctScopeUtil. All three checks throw the one
 * organizations-multiplicity label.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class MeasureImportOrganizationScopeValidator implements IBasedOnMeaTemplateImportValidator {

    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate template) {
        Set<String> organizationCodes = measureInfo.getOrganizationCodes();

        checkScopeMandatory(template, organizationCodes);

        checkScopeSingle(template, organizationCodes);

        checkScopeNone(template, organizationCodes);
    }

    /**
     * Any code at all breaks a NONE template. For example, one organization code gives a size of 1
     * and fails here.
     */
    private void checkScopeNone(MctActionTemplate template, Set<String> organizationCodes) {
        if (template.getScopeConfigurator().getMultiOrganizationType().equals(Multiplicity.NONE)
                && organizationCodes.size() > 0) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.organizations.multiplicity.incorrect"));
        }
    }

    private void checkScopeSingle(MctActionTemplate template, Set<String> organizationCodes) {
        if (MctScopeUtil.isSingleScope(template.getScopeConfigurator().getMultiOrganizationType())
                && organizationCodes.size() > 1) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.organizations.multiplicity.incorrect"));
        }
    }

    /**
     * A null or empty code set both count as empty to CollectionUtils.isEmpty, so either one fails
     * when the scope is mandatory.
     */
    private void checkScopeMandatory(MctActionTemplate template, Set<String> organizationCodes) {
        if (MctScopeUtil.isScopeMandatory(template.getScopeConfigurator().getMultiOrganizationType())
                && CollectionUtils.isEmpty(organizationCodes)) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.organizations.multiplicity.incorrect"));
        }
    }
}
