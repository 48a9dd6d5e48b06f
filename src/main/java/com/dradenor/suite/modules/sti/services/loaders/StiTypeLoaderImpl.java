/*
 * Loads StiType entities in read-only transactions: load only adds the transaction around the base
 * loader, and loadAllNotDeleted queries with a Hibernate criteria for all types whose delete flag
 * is false.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class StiTypeLoaderImpl extends DOLoaderImpl<StiType> {

    @Resource(name = "historizableObjectUtil")
    private HistorizableObjectUtil historizableObjectUtil;

    /**
     * Constructor.
     */
    public StiTypeLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public StiType load(Long id) throws NoSuchObjectException {
        StiType type = super.load(id);
        return type;
    }

    @Transactional(readOnly = true)
    public List<StiType> loadAllNotDeleted() {

        // "StiT" is the root alias of the query; the restriction below names the property without
        // it.
        DetachedCriteria criteria = DetachedCriteria.forClass(StiType.class, "StiT");

        // Rows with deleteFlag true are excluded; no other condition narrows the result.
        criteria.add(Restrictions.eq("deleteFlag", false));

        // Collapses duplicate root rows that joined fetches can produce, so each type appears once
        // in the list.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        List<StiType> results = dao.findByCriteria(criteria);

        return results;
    }
}
