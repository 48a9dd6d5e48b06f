/*
 * Import property setter that links a hard fact's scope to an organization found by the imported
 * code. For a new hard fact, the organization is looked up and added, and an unknown code fails
 * the import. An existing hard fact is only checked: if the code differs from its scope's current
 * organization, the fact is refreshed and the record is rejected.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;

import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ScopeOrganizationSetter implements IPropertySetter {

    @Autowired
    @Qualifier("organizationServiceUtil")
    private OrganizationServiceUtil organizationServiceUtil;
    
    /**
     * DAO for HardFact, created directly rather than injected; here it serves only to refresh an
     * existing fact before rejecting it.
     */
    private DAO<HardFact> dao = DAOImpl.createDAO(HardFact.class);

    @Override
    public Object setProperty(Object object, String propertyName,
            Object value, IRecord<?> recordToProcess) {

        // A null or empty value, or an object that is not a HardFact, falls through and is
        // returned unchanged.
        if (value != null && !value.toString().isEmpty()) {
            if (object instanceof HardFact) {
                HardFact hardFact = (HardFact) object;
                if (hardFact.isNew()) {
                    Organization orgByCode = organizationServiceUtil.findByCode((String)value);
                    if (orgByCode == null) {
                        throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.organizationNotFoundByCode").setSubstitutor(new SimpleSubstitutor(value)));
                    }
                    hardFact.getScope().getOrganisationCollection().add(orgByCode);

                } else if (!equalsOrgCode(hardFact, (String) value)) {
                    // The refresh with LockMode.NONE takes no lock and is requested before the
                    // exception, so the rejected record does not leave the fact as it was
                    // mid-import.
                    dao.refresh(hardFact, LockMode.NONE);
                    throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
                }
            }
        }
        return object;
    }
    
    private boolean equalsOrgCode(HardFact hardFact, String newCode) {
        Set<Organization> orgs = hardFact.getScope().getOrganisationCollection();
        String code = "";
        
        if (orgs != null && !orgs.isEmpty()) {
            // Only the first organization the set's iterator yields is compared. With no
            // organizations the code stays empty, so any non-empty value counts as a change: scope
            // {A1} with value A1 passes, while value B2 is rejected.
            code = orgs.iterator().next().getCode();
        }
        
        return newCode.equals(code);
    }
}
