/*
 * Resolves a Region of a given RegionType from up to three keys: first its callback id, then its
 * VSM id, then its own id. It returns the first hit or null. Each lookup is a criteria query
 * through a DAO created when the object is built, and each adds the region type as a second
 * restriction.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class RegionVsmServiceUtil {

    private static Logger log = Log.getLogger(RegionVsmServiceUtil.class);

    @Operator(Region.class)
    private Loader<Region> regionLoader;

    private DAO<Region> dao = DAOImpl.createDAO(Region.class);

    /**
     * Later keys are only tried when earlier ones found nothing, and the region type applies at
     * every step, so a region of another type is not returned.
     */
    public Region findRegion(Long id, Long vsmCallbackId, String regionVsmId, RegionType regionType) {
        Region region = findByCallBackId(vsmCallbackId, regionType);
        if (region == null) {
            region = findByVsmId(regionVsmId, regionType);
        }
        if (region == null) {
            region = findById(id, regionType);
        }
        return region;
    }

    public Region findById(Long id, RegionType regionType) {
        // Because this queries rather than loading by id, an existing id still gives null when
        // that region's type differs from regionType.
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        criteria.add(Restrictions.eq("id", id));
        criteria.add(Restrictions.eq("regionType", regionType));
        Collection<Region> regions = dao.findByCriteria(criteria);
        return (regions != null && regions.size() > 0) ? regions.iterator().next() : null;

    }

    public Region findByCallBackId(Long vsmCallbackId, RegionType regionType) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        criteria.add(Restrictions.eq("vsmCallbackId", vsmCallbackId));
        criteria.add(Restrictions.eq("regionType", regionType));
        Collection<Region> regions = dao.findByCriteria(criteria);
        // When several regions match both key and type only the first one returned is used; a null
        // or empty result gives null.
        return (regions != null && regions.size() > 0) ? regions.iterator().next() : null;
    }

    public Region findByVsmId(String supplierVsmId, RegionType regionType) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Region.class);
        criteria.add(Restrictions.eq("vsmId", supplierVsmId));
        criteria.add(Restrictions.eq("regionType", regionType));
        Collection<Region> regions = dao.findByCriteria(criteria);
        return (regions != null && regions.size() > 0) ? regions.iterator().next() : null;
    }
}
