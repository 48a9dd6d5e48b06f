/*
 * Import property setter that ties a hard fact's scope to a region found by three codes from the
 * record rather than by the passed value. For a new hard fact, the matching region is looked up
 * and added, and the import fails when none is found. For an existing fact, the scope's current
 * region must match the codes, or the fact is refreshed and the record rejected.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;

import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ScopeRegionSetter extends AbstractScopeEntitySetter {

    @Autowired
    @Qualifier("regionServiceUtil")
    private RegionServiceUtil regionServiceUtil;

    @Override
    public Object setProperty(Object object, String propertyName,
            Object value, IRecord<?> recordToProcess) {
        // Must run before the test below, which reads the inherited slmCode, vsmId and localvsmId
        // fields; the value argument itself is never consulted.
        fillCodes(recordToProcess);
        
        if ((slmCode != null || vsmId != null || localvsmId != null)) {
            if (object instanceof HardFact) {
                HardFact hardFact = (HardFact) object;

                if (hardFact.isNew()) {
                    Region regionByCode = regionServiceUtil.findByCodeAndVsmIdAndLocalVsmId(slmCode, vsmId, localvsmId);
                    if (regionByCode == null) {
                        // The message names slmCode when present, else vsmId, which is null when
                        // only the local id was supplied.
                        throw new ImportBusinessException(new TranslatableLabel("exception.imp.business.regionNotFoundByCode").setSubstitutor(new SimpleSubstitutor((slmCode != null? slmCode: vsmId))));
                    }
                    hardFact.getScope().getRegionCollection().add(regionByCode);
                } else if (!equalsRegionCode(hardFact)) {
                    dao.refresh(hardFact, LockMode.NONE);
                    throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
                }

            }
        }
        return object;
    }

    private boolean equalsRegionCode(HardFact hardFact) {
        Set<Region> regions = hardFact.getScope().getRegionCollection();
        String code = "";
        String vsm = "";
        Long localVsm = null;
        
        if (regions != null && !regions.isEmpty()) {
            // Only the first region from the set's iterator is compared, by code, vsm id and
            // callback id. An empty or null set compares as two empty strings and a null id.
            Region region = regions.iterator().next();
            code = region.getCode();
            vsm = region.getVsmId();
            localVsm = region.getVsmCallbackId();
        }

        return equalsCodes(code, vsm, localVsm);
    }
}
