/*
 * Rejects an import when the measure template it refers to was not found or is not active, and
 * names the measure's template code in the error label.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

public class MeasureTemplateValidator implements IBasedOnMeaTemplateImportValidator {
    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate measureTemplate) {
        // This null check must run first, because isActive below would otherwise be called on a
        // missing template. The two cases use different labels, so the user can see which one
        // applies.
        if (measureTemplate == null) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.template.not.found").setSubstitutor(new SimpleSubstitutor(
                    measureInfo.getTemplateCode())));
        }
        if (!measureTemplate.isActive()) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.template.not.active").setSubstitutor(new SimpleSubstitutor(
                    measureInfo.getTemplateCode())));
        }
    }
}
