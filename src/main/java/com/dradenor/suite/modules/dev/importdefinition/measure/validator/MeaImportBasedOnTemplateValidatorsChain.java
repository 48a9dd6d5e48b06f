/*
 * Runs an ordered set of template-based validators against one imported measure. validate looks up
 * the action template once, from the measure's template code through DEVImportUtil. It then passes
 * the measure and that same template to each validator in the set's insertion order. setValidators
 * is marked @Required, so the set must be injected before validate runs.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator;

import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.utils.DEVImportUtil;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

import java.util.LinkedHashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class MeaImportBasedOnTemplateValidatorsChain implements IImportValidator<MeasureInfo> {

    @Autowired
    private DEVImportUtil devImportUtil;

    LinkedHashSet<IBasedOnMeaTemplateImportValidator<MeasureInfo>> validators;

    @Required
    public void setValidators(LinkedHashSet<IBasedOnMeaTemplateImportValidator<MeasureInfo>> validators) {
        this.validators = validators;
    }

    @Override
    public void validate(MeasureInfo measureInfo) {
        MctActionTemplate template = devImportUtil.getActionTemplate(measureInfo.getTemplateCode());

        // The first validator that throws ends the loop, and the validators after it are not run.
        for (IBasedOnMeaTemplateImportValidator validator : validators) {
            validator.validate(measureInfo, template);
        }
    }
}
