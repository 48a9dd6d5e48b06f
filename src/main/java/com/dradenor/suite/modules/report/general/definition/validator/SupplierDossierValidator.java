/*
 * Validates a supplier dossier report by running every SupplierDossierModuleValidator bean found
 * in the Spring context and joining their error labels. Spring calls setApplicationContext to fill
 * the validator collection, which validateReportWithErrors then reads.
 */
package com.dradenor.suite.modules.report.general.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SupplierDossierValidator implements IReportValidator<GeneralSupplierDossierReport>, ApplicationContextAware {

    @Override
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... dos) {
        List<TranslatableLabel> errors = new ArrayList<TranslatableLabel>();

        return errors;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(GeneralSupplierDossierReport report) {
        List<TranslatableLabel> errors = new ArrayList<TranslatableLabel>();

        // Labels are concatenated in collection order with no de-duplication. Before the context
        // is set, the collection is empty and every report passes.
        for (SupplierDossierModuleValidator moduleValidator : validators) {
            errors.addAll(moduleValidator.validate(report));
        }

        return errors;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        Map<String, SupplierDossierModuleValidator> dossierModuleValidatorMap =
                applicationContext.getBeansOfType(SupplierDossierModuleValidator.class);

        // The order follows the values of the map returned by getBeansOfType.
        for (SupplierDossierModuleValidator moduleValidator : dossierModuleValidatorMap.values()) {
            validators.add(moduleValidator);
        }
    }

    protected Collection<SupplierDossierModuleValidator> validators = new ArrayList<SupplierDossierModuleValidator>();

}
