/*
 * Combines a list of restriction callbacks with AND. createCriterion collects each callback's
 * Criterion into one Hibernate conjunction. applyRestriction instead lets each callback add its
 * restriction to the same criteria builder, which has the same AND effect. The builder path
 * accepts only callbacks of the auto-relation type and throws for any other kind.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

public class ConjunctionRestrictionsCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * May be null until it is set or a callback is added, and may contain null entries.
     */
    private List<IMetaDataSource.RestrictionsCriteriaCallback> callBacks;

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // With no callbacks, or only null results, the empty conjunction is returned, and
        // Hibernate renders an empty conjunction as a condition that is always true.
        Junction result = Restrictions.conjunction();
        if (callBacks != null) {
            for (IMetaDataSource.RestrictionsCriteriaCallback callBack : callBacks) {
                // Null callbacks and null criteria are skipped rather than added to the
                // conjunction.
                if (callBack != null) {
                    Criterion criterion = callBack.createCriterion(detachedCriteria);
                    if (criterion != null) {
                        result.add(criterion);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        if (callBacks != null) {
            for (IMetaDataSource.RestrictionsCriteriaCallback callBack : callBacks) {
                if (callBack != null) {
                    // The runtime class of the callback decides the path, so only auto-relation
                    // callbacks can write to the builder directly.
                    if (IMetaDataSource.AutoRelationRestrictionsCriteriaCallback.class.isAssignableFrom(callBack.getClass())) {
                        ((IMetaDataSource.AutoRelationRestrictionsCriteriaCallback) callBack).applyRestriction(criteriaBuilder);
                    }
                    else {
                        // Callbacks that come before this point in the list have already added
                        // their restrictions to the builder when this is thrown.
                        throw new InappropriateUsageException(new TranslatableLabel("Inappropriate usage of deprecated " + callBack.getClass() + " for new data source. Use IMetaDataSource.AutoRelationRestrictionsCriteriaCallback instead.", false));
                    }
                }
            }
        }
    }

    /**
     * Stores the given list itself, not a copy, so later addCallBack calls change the caller's
     * list too.
     */
    public void setCallBacks(List<IMetaDataSource.RestrictionsCriteriaCallback> callBacks) {
        this.callBacks = callBacks;
    }

    public ConjunctionRestrictionsCriteriaCallback() {
    }

    public ConjunctionRestrictionsCriteriaCallback(List<IMetaDataSource.RestrictionsCriteriaCallback> callBacks) {
        this.callBacks = callBacks;
    }

    public void addCallBack(IMetaDataSource.RestrictionsCriteriaCallback callBack) {
        // the no-arg constructor leaves the list unset
        if (callBacks == null) {
            callBacks = new ArrayList<IMetaDataSource.RestrictionsCriteriaCallback>();
        }
        // Duplicates and nulls are accepted; both combining methods skip null entries.
        callBacks.add(callBack);
    }
}
