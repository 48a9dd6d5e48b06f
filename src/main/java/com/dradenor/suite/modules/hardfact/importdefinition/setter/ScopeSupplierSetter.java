/*
 * Import property setter that ties a hard fact's scope to a supplier identified by three codes
 * taken from the record. A new hard fact gets the matching supplier added, and the import fails
 * when the lookup finds nothing. For an existing fact, the scope's current supplier must match the
 * codes; otherwise the fact is refreshed and the record is rejected, so suppliers can only be
 * assigned at creation.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;

import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ScopeSupplierSetter extends AbstractScopeEntitySetter {

    @Autowired
    @Qualifier("supplierServiceUtil")
    private SupplierServiceUtil supplierServiceUtil;

    @Override
    public Object setProperty(Object object, String propertyName,
            Object value, IRecord<?> recordToProcess) {

        // Called first because the null test below reads the inherited code fields; the value
        // argument plays no part.
        fillCodes(recordToProcess);

        if ((slmCode != null || vsmId != null || localvsmId != null)) {
            if (object instanceof HardFact) {
                HardFact hardFact = (HardFact) object;

                if (hardFact.isNew()) {
                    Supplier supplierByCode = supplierServiceUtil.findByCodeAndVsmIdAndLocalVsmId(slmCode, vsmId, localvsmId);
                    if (supplierByCode == null) {
                        // The message shows the first non-null of slmCode, vsmId and localvsmId,
                        // and the enclosing test guarantees one exists: with only vsmId V7 set, V7
                        // is shown.
                        throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.supplierNotFoundByCode").setSubstitutor(new SimpleSubstitutor(slmCode != null ? slmCode : vsmId != null ? vsmId : localvsmId)));
                    }
                    hardFact.getScope().getSupplierCollection().add(supplierByCode);
                } else if (!equalsSupplierCode(hardFact)) {
                    dao.refresh(hardFact, LockMode.NONE);
                    throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
                }

            }
        }
        return object;
    }

    private boolean equalsSupplierCode(HardFact hardFact) {
        Set<Supplier> suppliers = hardFact.getScope().getSupplierCollection();
        String code = "";
        String vsm = "";
        Long localvsm = null;

        if (suppliers != null && !suppliers.isEmpty()) {
            // Only the first supplier the iterator yields is used. An empty or null set leaves an
            // empty code, an empty vsm id and a null callback id for the comparison.
            Supplier suppler = suppliers.iterator().next();
            code = suppler.getCode();
            vsm = suppler.getVsmId();
            localvsm = suppler.getVsmCallbackId();
        }
        return equalsCodes(code, vsm, localvsm);
    }
}
