/*
 * Queries responsibility area types and the areas that use them through two DAOs, and deletes all
 * areas of chosen types. The counts use a rowCount projection, and the single result row is cast
 * to Long. The permission check for an unsaved type goes to ResponsibilityAreaUtil and is made
 * against the settings object.
 */
package com.dradenor.suite.modules.resparea.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;
import com.dradenor.suite.modules.resparea.util.ResponsibilityAreaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ResponsibilityTypeServiceImpl implements IResponsibilityTypeService {

    private final DAO<ResponsibilityAreaType> typeDAO = DAOImpl.createDAO(ResponsibilityAreaType.class);

    private final DAO<ResponsibilityArea> areaDAO = DAOImpl.createDAO(ResponsibilityArea.class);

    @Autowired
    private ResponsibilityAreaUtil responsibilityAreaUtil;

    @Override
    @Transactional(readOnly = true)
    public List<ResponsibilityAreaType> loadActiveResponsibilityAreaTypes() {
        // Only types whose active flag is true are returned, in the order the query yields them;
        // no sorting is applied here.
        return typeDAO.loadByCriteria(typeDAO.getDetachedCriteria().add(Restrictions.eq("active", true)));
    }

    @Override
    @Transactional(readOnly = true)
    public Long countActiveResponsibilityTypes() {
        // A rowCount projection without grouping yields one row even when nothing matches, so
        // get(0) gives 0 instead of failing on an empty list.
        return (Long) typeDAO.findByCriteria(typeDAO.getDetachedCriteria().add(Restrictions.eq("active", true))
                .setProjection(Projections.rowCount())).get(0);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countUsedType(ResponsibilityAreaType type) {
        // Counts areas whose type association has this type's id. For example, a type used by no
        // area gives 0 and a type held by three areas gives 3.
        return (Long) areaDAO.findByCriteria(areaDAO.getDetachedCriteria().add(Restrictions.eq("type.id", type.getId()))
                .setProjection(Projections.rowCount())).get(0);
    }

    @Override
    public void checkPermissionsForNewUnsavedType(IDomainObject settings, ResponsibilityAreaType type) {
        // The type argument is not consulted. The EDIT check on the settings object throws
        // PermissionDeniedDataAccessException when it is refused, and returns silently otherwise.
        responsibilityAreaUtil.checkPermissionsForObject(settings.toIdClassPair(), PermissionLevel.EDIT);
    }

    @Override
    @Transactional
    public void removeTypeAreas(Set<IdClassPair> types) {
        // Only the ids are needed for the IN restriction, so the class part of each pair is
        // dropped.
        List<Long> typeIds = new ArrayList<Long>();
        for (IdClassPair type : types) {
            typeIds.add(type.getId());
        }
        // All matching areas are loaded in one IN query and then deleted one by one through the
        // DAO. For example, types with ids 3 and 7 give typeIds [3, 7], and every area of type 3
        // or 7 is removed in this transaction.
        for (ResponsibilityArea area : areaDAO.loadByCriteria(areaDAO.getDetachedCriteria().add(Restrictions.in("type.id", typeIds)))) {
            areaDAO.delete(area);
        }
    }
}
