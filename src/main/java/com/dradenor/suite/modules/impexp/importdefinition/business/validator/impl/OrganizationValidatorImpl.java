/*
 * Checks that every organization code on an import object matches an existing Organization, and
 * throws an ImportBusinessException naming the missing codes otherwise. A null or empty code
 * collection passes.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class OrganizationValidatorImpl implements IImportValidator {

    /**
     * Injected by Spring from the bean named importHelper.
     */
    @Qualifier("importHelper")
    @Autowired
    ImportHelper importHelper;

    @Override
    public void validate(BasicImportInfo object) {
        Collection<String> organizationCodes = object.getOrganizationCodes();
        if (CollectionUtils.isEmpty(organizationCodes)) {
            // skip
        } else {
            Collection<Organization> foundOrganizations =
                    importHelper.findEntitiesByCodes(Organization.class, organizationCodes);
            // Only the counts are compared: codes {X, Y} with only X found differ by one, and the
            // message lists what getMissingEntities reports.
            if (organizationCodes.size() != foundOrganizations.size()) {
                String missingEntities = importHelper.getMissingEntities(organizationCodes, foundOrganizations);
                throw new ImportBusinessException(
                        new TranslatableLabel("base.import.validation.organization.incorrect.code")
                                .setSubstitutor(new SimpleSubstitutor(missingEntities)));
            }
        }
    }
}
