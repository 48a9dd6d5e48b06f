package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.ccc.domain.BusinessType;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateSystemException;

/**
 * Provide ability to load business types with help of loader.
 * Loader will skip all business types with inconsistent states.
 * safeLoadBusinessTypes logs and skips business types that fail to load.
 */
public class BusinessTypeLoader extends DOLoaderImpl<BusinessType> {

    private Logger logger = Log.getLogger(BusinessTypeLoader.class);

    public BusinessTypeLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Loads ids first with an id projection, then each entity by itself, so one broken row cannot
     * abort the whole list.
     */
    public List<BusinessType> safeLoadBusinessTypes() {
        List<BusinessType> res = new ArrayList<BusinessType>();
        List<Long> idList = dao.findByCriteria(dao.getDetachedCriteria().setProjection(Projections.id()));

        for (Long id : idList) {
            // load all business types, but skip all business types with inconsistent state
            try {
                res.add(load(id));
            } catch (HibernateSystemException e) {
                // Only these two exception types are skipped; any other exception still propagates
                // to the caller.
                logger.warn("BusinessType have inconsistent entities in DB. Can not load business type with id = ?", id);
            } catch (InfrastructureException e) {
                logger.warn("BusinessType have inconsistent entities in DB. Can not load business type with id = ?", id);
            }
        }
        return res;
    }

}
