/*
 * Resolves material group categories from up to three identifiers and collects the matches into a
 * caller's set. findCategory tries the code, then the vsm id, then the numeric id, and stops at
 * the first hit. The two string lookups run Hibernate criteria through a DAO built for
 * MaterialGroup, while the id lookup goes through the Loader field. addToScope calls findCategory
 * once per incoming category and logs those it cannot resolve.
 */
package com.dradenor.suite.modules.restws.md.category.util;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class CategoryRestUtil {

    private static Logger log = Log.getLogger(CategoryRestUtil.class);

    /**
     * Never assigned in this class, yet findById dereferences it, so it must be populated before
     * any id lookup runs.
     */
    @Operator(MaterialGroup.class)
    private Loader<MaterialGroup> categoryLoader;

    private DAO<MaterialGroup> dao = DAOImpl.createDAO(MaterialGroup.class);

    /**
     * Find category by ID, VSM ID or SLM code
     *
     * @param resourceIdL resource id
     * @param vsmIdL vsm id
     * @param slmCodeL slm code
     *
     * @return found category or null
     */
    public MaterialGroup findCategory(Long resourceIdL, String vsmIdL, String slmCodeL) {
        // assign category
        // first search by code
        MaterialGroup category = findByCode(slmCodeL);
        // Each later lookup runs only when the earlier ones found nothing, so a category matched
        // by code wins even if the vsm id or id would point at a different one.
        if (category == null) {
            // second search by vsm id
            category = findByVsmId(vsmIdL);
        }
        if (category == null) {
            // last search by id
            category = findById(resourceIdL);
        }
        return category;
    }

    /**
     * Find by code
     *
     * @param code value
     * @return category
     */
    private MaterialGroup findByCode(String code) {
        DetachedCriteria criteria =
                DetachedCriteria.forClass(MaterialGroup.class).add(
                        Restrictions.eq("code", code));
        Collection<MaterialGroup> categories =
                (Collection<MaterialGroup>) dao.findByCriteria(criteria);
        // The criteria sets no ordering, so when several groups share a code the one returned is
        // whichever the DAO's collection yields first; an empty or null result gives null.
        return categories != null && categories.size() > 0 ? categories.iterator().next() : null;
    }

    /**
     * Find category by id
     *
     * @param resourceId value
     * @return category
     */
    public MaterialGroup findById(Long resourceId) {
        MaterialGroup category = null;
        if (resourceId != null) {
            try {
                // A missing id is logged at info level and becomes null, so findById reports
                // not-found the same way as the criteria lookups.
                category = categoryLoader.load(resourceId);
            } catch (NoSuchObjectException e) {
                log.info("Unable to find category by id: " + resourceId);
            }
        }
        return category;
    }

    /**
     * Find by vsmId
     *
     * @param vsmId value
     * @return category
     */
    public MaterialGroup findByVsmId(String vsmId) {
        DetachedCriteria criteria =
                DetachedCriteria.forClass(MaterialGroup.class).add(
                        Restrictions.eq("vsmId", vsmId));
        Collection<MaterialGroup> categories =
                (Collection<MaterialGroup>) dao.findByCriteria(criteria);
        return categories != null && categories.size() > 0 ? categories.iterator().next() : null;
    }

    /**
     * Add categories to scope
     */
    public void addToScope(List<KeyAttrCategory> categories, Set<MaterialGroup> scopeMaterialGroups) {
        for (KeyAttrCategory cat : categories) {
            // A null resource id is passed on as a null Long, which makes findById skip its load.
            MaterialGroup doCat = findCategory(cat.getResourceId() != null
                    ? Long.valueOf(cat.getResourceId())
                    : null, cat.getVsmId(), cat.getSlmCode());
            if (doCat != null) {
                scopeMaterialGroups.add(doCat);
            } else {
                // Only the slm code appears in the warning, whichever of the three identifiers the
                // entry supplied.
                log.warn("Unable to find the material group by code: "
                        + cat.getSlmCode());
            }
        }
    }
}
