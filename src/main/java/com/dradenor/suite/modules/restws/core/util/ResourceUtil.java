/*
 * Holds two independent helpers. isPermissionException walks an exception's cause chain looking
 * for either of two permission exception types. The previous/next lookups read the DTO's id by
 * bean property name, then query the entity's table with a Hibernate criteria projection for the
 * largest id below it or the smallest id above it, narrowed by an optional extra criterion. The
 * exist checks only test those ids for null, so calling an exist check and then the matching
 * getter runs the query twice.
 */
package com.dradenor.suite.modules.restws.core.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Resource helpers: recognizes permission failures and finds the neighbouring items of a DTO's
 * domain object (by id) for the previous/next item links.
 */
public class ResourceUtil {

    /**
     * True when the exception or one of its causes is a permission failure.
     */
    public static boolean isPermissionException(Throwable exception) {
        // Stops on a null cause or on a throwable that reports itself as its own cause, so such a
        // self-reference cannot loop forever.
        for (Throwable t = exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof PermissionException || t instanceof PermissionDeniedDataAccessException) {
                return true;
            }
        }
        return false;
    }

    public String getPrevDoId(Object dto, String dtoIdField, Class entityClass, String doIdField, Criterion extraCriterion) {
        return findNearestId(dto, dtoIdField, entityClass, doIdField, extraCriterion, false);
    }

    public String getNextDoId(Object dto, String dtoIdField, Class entityClass, String doIdField, Criterion extraCriterion) {
        return findNearestId(dto, dtoIdField, entityClass, doIdField, extraCriterion, true);
    }

    public boolean isPrevItemExist(Object dto, String dtoIdField, Class entityClass, String doIdField, Criterion extraCriterion) {
        return getPrevDoId(dto, dtoIdField, entityClass, doIdField, extraCriterion) != null;
    }

    public boolean isNextItemExist(Object dto, String dtoIdField, Class entityClass, String doIdField, Criterion extraCriterion) {
        return getNextDoId(dto, dtoIdField, entityClass, doIdField, extraCriterion) != null;
    }

    /**
     * Nearest id below (previous) or above (next) the DTO's id among the entities matching the extra
     * criterion, or null when there is none.
     */
    private String findNearestId(Object dto, String dtoIdField, Class entityClass, String doIdField,
            Criterion extraCriterion, boolean next) {
        Long id;
        try {
            // The property is read through its getter and converted via its string form, so a
            // Long, Integer or numeric String all work; null, a non-numeric value or a missing
            // property ends in InfrastructureException.
            id = Long.valueOf(String.valueOf(PropertyUtils.getProperty(dto, dtoIdField)));
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }
        // Next pairs gt with min, previous pairs lt with max. With ids 3, 7, 12 and DTO id 7, next
        // is 12 and previous is 3; with DTO id 12, next matches no row.
        DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
                .add(next ? Restrictions.gt(doIdField, id) : Restrictions.lt(doIdField, id))
                .setProjection(next ? Projections.min(doIdField) : Projections.max(doIdField));
        // ANDed with the id bound; when null, every entity of the class is a candidate.
        if (extraCriterion != null) {
            criteria.add(extraCriterion);
        }
        List result = DAOImpl.createDAO(entityClass).findByCriteria(criteria);
        // An aggregate over no matching rows can come back as one null row rather than an empty
        // list, so both cases give null; the id is returned as text.
        return result.isEmpty() || result.get(0) == null ? null : result.get(0).toString();
    }
}
