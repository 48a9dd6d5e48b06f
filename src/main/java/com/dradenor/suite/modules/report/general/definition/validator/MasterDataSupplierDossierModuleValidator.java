/*
 * Requires a supplier on a supplier dossier report and checks that the current user may view it.
 */
package com.dradenor.suite.modules.report.general.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;

import java.util.ArrayList;
import java.util.List;

public class MasterDataSupplierDossierModuleValidator extends SupplierDossierModuleValidator {

    @Override
    public List<TranslatableLabel> validate(GeneralSupplierDossierReport report) {
        List<TranslatableLabel> labels = new ArrayList<TranslatableLabel>();

        // check if the supplier is selected
        Supplier supplier = report.getSupplier();
        // A missing supplier is reported without any permission check, so each call returns at
        // most one label, and an empty list means the report is valid.
        if (null == supplier) {
            labels.add(new TranslatableLabel("report.validationError.noSupplierSelected"));
            return labels;
        }

        // check permission to the supplier
        if (!checkPerm(supplier)) {
            labels.add(new TranslatableLabel("report.validationError.no.perm"));
            return labels;
        }

        return labels;
    }

}
