/*
 * Supplies notification templates for export by querying, through the injected DAO, for
 * non-custom, non-deleted templates of the requested type whose bundle carries the standard bundle
 * code. The public read-only transactional entry point delegates to a private method that
 * validates the type, builds a Hibernate detached criteria and hands it to the DAO, which must be
 * set through its required setter first.
 */
package com.dradenor.suite.modules.data.exp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;

import java.util.Collection;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link IEntityProvider} for providing {@link NotificationTemplate}
 * instances for export routines.
 * 
 */
class NotificationTemplateProvider implements IEntityProvider {

    // Code of the bundle holding the standard notifications.
    private static String STANDARD_BUNDLE_CODE = "Standard notifications";

    private DAO<IDomainObject> dao;

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IDomainObject> getAllEntities(Class<? extends IDomainObject> type) {
        return fetchAllEntities(type);
    }

    @Required
    public void setDao(DAO<IDomainObject> dao) {
        this.dao = dao;
    }

    private Collection fetchAllEntities(Class<? extends IDomainObject> type) {
        Preconditions.checkNotNull(type);
        // A null type fails with NullPointerException, and any type that is not
        // NotificationTemplate or a subclass of it fails with IllegalArgumentException, before any
        // query is built.
        Preconditions.checkArgument(NotificationTemplate.class.isAssignableFrom(type));

        DetachedCriteria dc = DetachedCriteria.forClass(type);
        // Collapses duplicate root rows produced by the join, so each template appears once in the
        // result.
        dc.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        dc.add(Restrictions.eq("customField", false));
        dc.add(Restrictions.eq("deleteFlag", false));
        // Inner-joins the bundle association under the alias ntBundle so the next restriction can
        // filter on the bundle's code; templates without a bundle are left out.
        dc.createAlias("bundle", "ntBundle");
        dc.add(Restrictions.eq("ntBundle.code", STANDARD_BUNDLE_CODE));

        return dao.findByCriteria(dc);
    }
}
