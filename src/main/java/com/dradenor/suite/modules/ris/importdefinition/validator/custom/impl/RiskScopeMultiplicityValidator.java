/*
 * Checks that each scope collection of the record has a size allowed by the matching multiplicity
 * on the template's type, in the order suppliers, categories, organizations, regions. The first
 * mismatch throws the same error label, substituted with the scope's name. The size rule itself
 * lives in MultiplicityUtil.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator.custom.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.importdefinition.validator.custom.ICustomRiskAssessmentInfoValidator;

public class RiskScopeMultiplicityValidator implements ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo> {

    @Override
    public void validate(RiskAssessmentInfo assessmentInfo, Template template) {
        // Both the template and its type must be set; otherwise NullPointerException is thrown
        // instead of an import error.
        Preconditions.checkNotNull(template);
        Preconditions.checkNotNull(template.getType());

        // Suppliers come only from the set given to setSupplierCodes, since the single-supplier
        // setter throws.
        if(!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getSupplierCodes(), template.getType().getSupplierMultiplicity())) {
            // The substitution is a fixed English word naming the scope, not a translated label.
            throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.scope.multiplicity.incorrect")
				.setSubstitutor(new SimpleSubstitutor("suppliers")));
        }
        // Category and organization codes are inherited from BasicImportInfo.
        if(!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getCategoryCodes(), template.getType().getMaterialGroupMultiplicity())) {
            throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.scope.multiplicity.incorrect")
				.setSubstitutor(new SimpleSubstitutor("categories")));
        }
        if(!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getOrganizationCodes(), template.getType().getOrganizationMultiplicity())) {
            throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.scope.multiplicity.incorrect")
				.setSubstitutor(new SimpleSubstitutor("organizations")));
        }
        if(!MultiplicityUtil.checkCollectionMultiplicity(assessmentInfo.getRegionCodes(), template.getType().getRegionMultiplicity())) {
            throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.scope.multiplicity.incorrect")
				.setSubstitutor(new SimpleSubstitutor("regions")));
        }
    }

}
