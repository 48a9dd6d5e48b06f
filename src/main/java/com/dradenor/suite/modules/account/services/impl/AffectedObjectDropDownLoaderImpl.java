/*
 * Decides for each entity name whether a drop-down is used, by membership in a configured set, and
 * loads all not-deleted objects of a class to fill such a drop-down.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.account.services.IAffectedObjectDropDownLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * The objects a restriction of a permission may name: the entities whose classes are configured
 * (dropDownClassNames) are offered in a drop-down of all their not deleted objects, every other
 * entity is chosen in a searchable single select.
 */
public class AffectedObjectDropDownLoaderImpl implements IAffectedObjectDropDownLoader {

    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * Starts empty, so no entity uses a drop-down until the set is configured; names must match
     * exactly, case included.
     */
    private Set<String> dropDownClassNames = new HashSet<String>();

    public void setDropDownClassNames(Set<String> dropDownClassNames) {
        this.dropDownClassNames = dropDownClassNames;
    }

    @Override
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public Collection<IBasicEntity> getObjectsByBasicEntityClass(@SuppressWarnings("rawtypes") Class baseClass) {
        // Returns every object with deleteFlag false, without paging; the class must map a
        // deleteFlag property.
        return new ArrayList<IBasicEntity>(hibernateTemplate.findByCriteria(
                DetachedCriteria.forClass(baseClass).add(Restrictions.eq("deleteFlag", false))));
    }

    @Override
    public boolean useDropDownForXGOEntity(String entityName) {
        return dropDownClassNames.contains(entityName);
    }
}
