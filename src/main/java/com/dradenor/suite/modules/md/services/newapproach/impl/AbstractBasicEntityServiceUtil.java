/*
 * Base for entity service helpers that look up basic entities by code or UUID. A DAO for the
 * entity type is built once per instance from the subclass's type argument, and each lookup builds
 * a detached criteria from it, adds one restriction and runs it.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.services.CodeFinder;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public abstract class AbstractBasicEntityServiceUtil<BE extends IBasicEntity> implements CodeFinder {

    /**
     * The type comes from the runtime class's direct generic superclass: for CategoryServiceUtil
     * that is AbstractVsmIdEntityServiceUtil<MaterialGroup>, giving MaterialGroup; if the direct
     * superclass is not parameterized, the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected DAO<BE> beDAO = DAOImpl.createDAO((Class<BE>) ((ParameterizedType) getClass()
            .getGenericSuperclass()).getActualTypeArguments()[0]);

    @Override
    public BE findByCode(String code) {
        assert beDAO != null;
        DetachedCriteria criteria = beDAO.getDetachedCriteria();
        criteria.add(Restrictions.eq("code", code));
        List<BE> ls = beDAO.findByCriteria(criteria);
        // Returns the first match, or null when nothing matches.
        return ls != null && ls.size() > 0 ? ls.get(0) : null;
    }

    @Override
    public BE findByUUID(String uuid) {
        assert beDAO != null;
        DetachedCriteria criteria = beDAO.getDetachedCriteria();
        criteria.add(Restrictions.eq("uuid", uuid));
        List<BE> ls = beDAO.findByCriteria(criteria);
        return ls != null && ls.size() > 0 ? ls.get(0) : null;
    }

    /**
     * Unlike the exact lookup, the code comparison is built by CriterionFactory from the given
     * condition, and every matching entity is returned.
     */
    public List<? extends IDomainObject> findByCode(String code, Condition condition) {
        assert beDAO != null;
        DetachedCriteria criteria = beDAO.getDetachedCriteria();
        criteria.add(CriterionFactory.createCriterion("code", condition, code));
        return beDAO.findByCriteria(criteria);
    }
}
