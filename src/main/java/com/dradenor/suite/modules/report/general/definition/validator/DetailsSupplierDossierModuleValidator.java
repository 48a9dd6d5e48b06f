/*
 * Checks that the current user may view the material group and the organization chosen on a
 * supplier dossier report, each only when one is set.
 */
package com.dradenor.suite.modules.report.general.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;

import java.util.ArrayList;
import java.util.List;

public class DetailsSupplierDossierModuleValidator extends SupplierDossierModuleValidator {

    @Override
    public List<TranslatableLabel> validate(GeneralSupplierDossierReport report) {
        List<TranslatableLabel> labels = new ArrayList<TranslatableLabel>();

        // check material group
        MaterialGroup materialGroup = report.getMaterialGroup();
        // The checks stop at the first refused object, so the list holds at most one label. An
        // empty list, as when neither field is set, means the report passes.
        if ((null != materialGroup) && !checkPerm(materialGroup)) {
            labels.add(new TranslatableLabel("report.validationError.no.perm"));
            return labels;
        }

        // check organization
        Organization organization = report.getOrganization();
        if ((null != organization) && !checkPerm(organization)) {
            labels.add(new TranslatableLabel("report.validationError.no.perm"));
            return labels;
        }

        return labels;
    }

}
