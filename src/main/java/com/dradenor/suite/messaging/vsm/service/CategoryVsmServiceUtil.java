/*
 * Resolves a MaterialGroup category from up to three keys: first its callback id, then its VSM id,
 * then its own id. It returns the first hit or null. The first two keys are matched by criteria
 * queries through a DAO created when the object is built, and the last goes through the injected
 * loader.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class CategoryVsmServiceUtil {

    private static Logger log = Log.getLogger(CategoryVsmServiceUtil.class);

    @Operator(MaterialGroup.class)
    private Loader<MaterialGroup> categoryLoader;

    private DAO<MaterialGroup> dao = DAOImpl.createDAO(MaterialGroup.class);

    /**
     * A later key is only tried when every earlier one found nothing, so a callback id match wins
     * even if id names a different category.
     */
    public MaterialGroup findCategory(Long id, Long vsmCallbackId, String vsmId) {
        MaterialGroup category = findByCallBackId(vsmCallbackId);
        if (category == null) {
            category = findByVsmId(vsmId);
        }
        if (category == null) {
            category = findById(id);
        }
        return category;
    }

    public MaterialGroup findById(Long id) {
        MaterialGroup category = null;
        // A null id skips the loader; a NoSuchObjectException is logged at info level and becomes
        // a null result instead of propagating.
        if (id != null) {
            try {
                category = categoryLoader.load(id);
            } catch (NoSuchObjectException e) {
                log.info("Unable to find category by id: " + id);
            }
        }
        return category;
    }

    public MaterialGroup findByCallBackId(Long vsmCallbackId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(MaterialGroup.class);
        criteria.add(Restrictions.eq("vsmCallbackId", vsmCallbackId));
        Collection<MaterialGroup> categories = dao.findByCriteria(criteria);
        // When several categories share the key only the first one returned is used; a null or
        // empty result gives null.
        return (categories != null && categories.size() > 0) ? categories.iterator().next() : null;
    }

    public MaterialGroup findByVsmId(String vsmId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(MaterialGroup.class);
        criteria.add(Restrictions.eq("vsmId", vsmId));
        Collection<MaterialGroup> categories = dao.findByCriteria(criteria);
        return (categories != null && categories.size() > 0) ? categories.iterator().next() : null;
    }
}
