/*
 * Answers questions about STI types: whether a type's result classes add up to the full percentage
 * range, whether any template uses a type, and which types are not deleted, most used or tied to a
 * notification bundle. Each query builds a Hibernate DetachedCriteria and runs it through one DAO
 * created for StiType. Criteria rooted at StiTemplate or StrategicImportance go through that same
 * DAO. The class keeps no state beyond that DAO.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiTypeService;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class StiTypeServiceImpl implements StiTypeService {

    /**
     * The total percentage span that a type's result classes must add up to.
     */
    private static final int FULL_RANGE = 100;
    private DAO<StiType> dao = DAOImpl.createDAO(StiType.class);

    /**
     * Adds up max minus min for each result class and compares the sum with FULL_RANGE. Classes
     * 0–40 and 40–100 give 40 + 60 = 100, so the result is true. A null or empty collection counts
     * as covering the range.
     */
    public boolean checkResultClassesCoverTheRange( StiType stiType ) {
        Collection<StiResultClass> resultClasses = stiType.getResultClasses();
        if ( resultClasses == null || resultClasses.isEmpty() ) return true;

        int coveredRange = 0;
        for ( StiResultClass resultClass : resultClasses ) {
            coveredRange += (resultClass.getMaxPercentage() - resultClass.getMinPercentage());
        }

        if ( coveredRange == FULL_RANGE ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTypeUsedInAnyStiTemplate( StiType stiType ) {
        // The row-count projection makes the first element of the result a Long: the number of
        // templates whose type is the given one.
        DetachedCriteria stiCriteria = DetachedCriteria.forClass( StiTemplate.class, "stitemplate" );
        stiCriteria.add( Restrictions.eq( "type", stiType ) );
        stiCriteria.setProjection( Projections.rowCount() );

        if ( ((Long)dao.findByCriteria( stiCriteria ).get( 0 )) > 0 ) {
            return true;
        } else {
            return false;
        }
    }

    @Transactional(readOnly = true)
    public Collection<StiType> findAllActiveTypes() {
        // Deleted types are filtered out. DISTINCT_ROOT_ENTITY collapses duplicate root rows that
        // joined associations could produce.
        DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add( Restrictions.eq( "deleteFlag", false ) );
        criteria.setResultTransformer( CriteriaSpecification.DISTINCT_ROOT_ENTITY );
        return dao.findByCriteria( criteria );
    }

    @Transactional(readOnly = true)
    public List<StiType> findAllNotDeletedTypes() {
        // Applies the same filter as findAllActiveTypes, but builds the criteria directly on
        // StiType instead of asking the DAO for it.
        DetachedCriteria typeCriteria = DetachedCriteria.forClass( StiType.class );
        typeCriteria.add( Restrictions.eq( "deleteFlag", false ) );
        typeCriteria.setResultTransformer( CriteriaSpecification.DISTINCT_ROOT_ENTITY );
        return dao.findByCriteria( typeCriteria );
    }

    // find most used Strategic Importance Type
    @Transactional(readOnly = true)
    public StiType findMostUsedActiveType() {
         // Counts active StrategicImportance records for each type, highest count first. Rows [5,
         // 12] and [3, 7] lead to loading type 5.
         DetachedCriteria criteria = DetachedCriteria.forClass( StrategicImportance.class );
         criteria.add(Restrictions.eq("status", StiStatus.ACTIVE));
         criteria.createAlias("type", "type");
         
         // build the projections for the criteria
         org.hibernate.criterion.ProjectionList props = org.hibernate.criterion.Projections.projectionList();
        props.add(org.hibernate.criterion.Projections.groupProperty("type.id"));
        props.add(org.hibernate.criterion.Projections.count("id"), "count");
        criteria.setProjection(props);
        // order by
        criteria.addOrder(Order.desc("count"));
        List typeIds = dao.findByCriteria(criteria);

        // Returns null when no active record exists.
        if (typeIds.size() == 0) {
            return null;
        }

        // Each row is an Object[] in projection order, so index 0 holds the grouped type id.
        Long typeId = (Long) ( (Object[]) typeIds.get(0) )[0];
        return dao.load(typeId);
    }

    @Transactional(readOnly = true)
    public List<IDomainObject> getTypesByNotificationBundle(NotificationBundle notificationBundle) {
        DetachedCriteria criteria = DetachedCriteria.forClass(StiType.class);
        // Matches types by equality on their notification bundle.
        criteria.add(Restrictions.eq("notificationBundle", notificationBundle));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return dao.findByCriteria(criteria);
    }
}
