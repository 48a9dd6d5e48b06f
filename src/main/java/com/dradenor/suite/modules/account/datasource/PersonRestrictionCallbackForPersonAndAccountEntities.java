/*
 * Extends the account-with-person restriction so subclasses can add their own conditions on the
 * related person. Both final entry points first apply the inherited non-null, non-deleted check.
 * For InternalAccount and ExternalAccount they then hand the subclass the person-level criteria or
 * builder, and for every other entity the root one. Subclasses implement createCriteriaByPerson
 * for the DetachedCriteria path and applyRestrictionByPerson for the builder path.
 */
package com.dradenor.suite.modules.account.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;

public abstract class PersonRestrictionCallbackForPersonAndAccountEntities extends AccountWithPersonRestrictionCallback {

    /** @inheritDoc */
    @Override @SuppressWarnings("deprecation")
    public final Criterion createCriterion(DetachedCriteria detachedCriteria) {
        final CriteriaImpl criteriaImpl = DetachedCriteriaUtil.getCriteria(detachedCriteria);
        final String entityClassName = CriteriaUtil.getCriteriaClassName(detachedCriteria);
        final Criteria mainCriteria;
        // Only these two exact classes are redirected to the person criteria, unlike the seven
        // classes accepted by isCalledForAccount. The other account classes get the root criteria.
        if (InternalAccount.class.getName().equals(entityClassName) || ExternalAccount.class.getName().equals(entityClassName)) {
            mainCriteria =  CriteriaUtil.pathToCriteria(criteriaImpl, MetadataUtil.stringToEntity("account#person#"));
        } else {
            mainCriteria = criteriaImpl;
        }
        // The parent criterion and the subclass criterion are joined with AND, so a row must
        // satisfy both.
        return AdvancedRestrictions.conjunction().add(super.createCriterion(detachedCriteria)).add(createCriteriaByPerson(mainCriteria));
    }

    /**
     * Used for process criteria for person selection dialog.
     * @param mainCriteria - current criteria for entity
     * @return created criteria
     */
    @Deprecated
    protected abstract Criterion createCriteriaByPerson(Criteria mainCriteria);

    @Override
    public final void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        // The parent runs first, creating the person join under the account_person alias before
        // the subclass adds its restrictions.
        super.applyRestriction(criteriaBuilder);
        INewCriteriaBuilder builderToApplyCriteria = criteriaBuilder;
        final  String entityClassName = criteriaBuilder.getEntityOrClassName();
        if (InternalAccount.class.getName().equals(entityClassName) || ExternalAccount.class.getName().equals(entityClassName)) {
            builderToApplyCriteria = criteriaBuilder.createCriteria("person");
        }
        applyRestrictionByPerson(builderToApplyCriteria);
        // createDetachedCriteria is called on the person sub-builder only after the subclass has
        // added its restrictions to it.
        if (InternalAccount.class.getName().equals(entityClassName) || ExternalAccount.class.getName().equals(entityClassName)) {
            builderToApplyCriteria.createDetachedCriteria();
        }
    }

    /**
     * Apply restriction by person object (suitable for criteria builder usage)
     * @param criteriaBuilder - builder for 'person' object
     */
    protected abstract void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder);

}
