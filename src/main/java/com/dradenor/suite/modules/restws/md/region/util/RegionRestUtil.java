/*
 * Builds REST supplier address DTOs from a supplier. convert maps each of the supplier's addresses
 * to a SupplierAddressDto in the order getAddresses yields them, then calls addPrimaryAddress,
 * which appends the house address, when present, as the last entry. The helpers share one rule: a
 * country, state or region name is copied as its translation only when both the object and its
 * name are non-null, and the DTO field stays unset otherwise. The translation helper field is
 * built once per converter for SupplierAddressType and is used only for the primary address type.
 */
package com.dradenor.suite.modules.restws.md.region.util;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class RegionRestUtil {
    private static Logger log = Log.getLogger(RegionRestUtil.class);

    @Operator(Region.class)
    private Loader<Region> regionLoader;

    private DAO<Region> dao = DAOImpl.createDAO(Region.class);

    /**
     * Looks a region up by code, then by VSM id, then by database id, and returns the first hit.
     * Later keys are tried only when earlier ones find nothing, so a region matching the code wins
     * even if the id points elsewhere. The result is null when all three fail.
     */
    public Region findRegion(Long id, String vsmId, String code) {
        Region region = findByCode(code);
        if (region == null) {
            region = findByVsmId(vsmId);
        }

        if (region == null) {
            region = findById(id);
        }

        return region;
    }

    private Region findByCode(String code) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        criteria.add(Restrictions.eq("code", code));
        Collection<Region> regions = dao.findByCriteria(criteria);
        // When several regions share the code, the first one the collection's iterator yields is
        // returned. A null or empty result gives null.
        return regions != null && regions.size() > 0 ? regions.iterator().next() : null;
    }

    
	public Region findById(Long id) {
		Region region = null;
		// A null id skips the loader and returns null. A missing region is logged at info level
		// and also yields null rather than an exception.
		if (id!=null){
			try {
				region = regionLoader.load(id);
			} catch (NoSuchObjectException e) {
				log.info("Unable to find region by id: "+id);
			}
		}
		return region;
	}

	public Region findByVsmId(String vsmId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        criteria.add(Restrictions.eq("vsmId", vsmId));
        Collection<Region> regions = dao.findByCriteria(criteria);
        return regions != null && regions.size() > 0 ? regions.iterator().next() : null;
    }
    
    public void addToScope(List<BaseKeyAttrRegion> regions,Set<Region> scopeRegions){
		for (BaseKeyAttrRegion reg : regions){
			// The resource id is a string parsed with Long.valueOf, so a non-numeric id throws
			// NumberFormatException. A null id falls back to the code and VSM id lookups.
			Region doReg = findRegion(reg.getResourceId()!=null?Long.valueOf(reg.getResourceId()):null, reg.getVsmId(), reg.getSlmCode());
			if (doReg!=null){
				// Because scopeRegions is a Set, a region matched by several DTOs is kept once
				// under the Set's equality. Unmatched DTOs are logged and skipped.
				scopeRegions.add(doReg);
			}else{
				log.warn("Unable to find the region  by code: "+reg.getSlmCode());
			}
		}
	}

}
