/*
 * Runs the configured template-based validators over one imported evaluation. validate first loads
 * the EvaluationTemplate named by the evaluation's template code, then calls each validator in the
 * set's insertion order. Before each of those calls, it hands the import context to any validator
 * that needs it. The first validator to throw stops the rest, and setImportContext must be called
 * before validate or the validators receive a null context.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportContextNeeded;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;

import java.util.LinkedHashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class EvaImportBasedOnTemplateValidatorsChain implements IImportValidator<EvaluationInfo>, IImportContextNeeded {
    @Autowired
    private NServiceRegister nServiceRegister;
    LinkedHashSet<IBasedOnEvaTemplateValidator<EvaluationInfo>> validators;
    private IImportContext importContext;

    @Required
    public void setValidators(LinkedHashSet<IBasedOnEvaTemplateValidator<EvaluationInfo>> validators) {
        this.validators = validators;
    }

    @Override
    public void validate(EvaluationInfo evaluationInfo) {
        // The template is loaded once per evaluation, and every validator in the chain receives
        // that same instance.
        EvaTemplateLoaderImpl templateLoader = (EvaTemplateLoaderImpl) nServiceRegister.getService(EvaluationTemplate.class, Loader.class);
        EvaluationTemplate evaluationTemplate = templateLoader.loadByCode(evaluationInfo.getTemplateCode());
        for (IBasedOnEvaTemplateValidator validator : this.validators) {
            if (validator instanceof IImportContextNeeded) {
                ((IImportContextNeeded) validator).setImportContext(this.importContext);
            }
            validator.validate(evaluationInfo, evaluationTemplate);
        }
    }

    @Override
    public void setImportContext(IImportContext importContext) {
          this.importContext=importContext;
    }
}
