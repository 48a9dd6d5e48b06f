/*
 * Enforces the template's category multiplicity on the measure's category codes. validate reads
 * the template's multi-category type and runs three checks in a fixed order. A mandatory scope
 * needs at least one code, a single scope allows at most one, and NONE allows none. MctScopeUtil
 * decides which multiplicity values count as mandatory or single. Every failure throws the same
 * categories-multiplicity label, so the message does not say which rule was broken.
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

public class MeasureImportCategoryScopeValidator implements IBasedOnMeaTemplateImportValidator {

    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate template) {
        Set<String> categoryCodes = measureInfo.getCategoryCodes();

        checkScopeMandatory(template, categoryCodes);

        checkScopeSingle(template, categoryCodes);

        checkScopeNone(template, categoryCodes);
    }

    /**
     * Compares the type directly with Multiplicity.NONE. For example, one code "A" under NONE
     * fails here because the size is 1.
     */
    private void checkScopeNone(MctActionTemplate template, Set<String> categoryCodes) {
        if (template.getScopeConfigurator().getMultiCategoryType().equals(Multiplicity.NONE)
                && categoryCodes.size() > 0) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.categories.multiplicity.incorrect"));
        }
    }

    private void checkScopeSingle(MctActionTemplate template, Set<String> categoryCodes) {
        if (MctScopeUtil.isSingleScope(template.getScopeConfigurator().getMultiCategoryType())
                && categoryCodes.size() > 1) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.categories.multiplicity.incorrect"));
        }
    }

    /**
     * CollectionUtils.isEmpty treats a null set the same as an empty one, so a mandatory scope
     * rejects both.
     */
    private void checkScopeMandatory(MctActionTemplate template, Set<String> categoryCodes) {
        if (MctScopeUtil.isScopeMandatory(template.getScopeConfigurator().getMultiCategoryType())
                && CollectionUtils.isEmpty(categoryCodes)) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.categories.multiplicity.incorrect"));
        }
    }
}
