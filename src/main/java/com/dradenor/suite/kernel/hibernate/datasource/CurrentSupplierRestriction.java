package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Ограничивает выборку по поставщику из ExternalPerson, если текущий пользователь внешний
 */
public class CurrentSupplierRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria criteria) {
		// An external user with a person is limited to that person's supplier; an external user
		// without a person gets no rows; anyone else gets an empty disjunction, which this code
		// treats as no restriction.
		if (CurrentUser.get().isExternal()) //ext-пользователь
			if (CurrentUser.get().getPerson()!=null) //извлек ext-пользователя
				return AdvancedRestrictions.eq("supplier", ((ExternalPerson)CurrentUser.get().getPerson()).getSupplier()); //значение извлеченного пользователя
			else return AdvancedRestrictions.alwaysFalseRestriction(); //иначе значение предиката = false
		else
			return AdvancedRestrictions.disjunction(); //значение предиката = true
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		// Unlike createCriterion, internal users get no criterion added at all.
		if (CurrentUser.get().isExternal()) //ext-пользователь
			if (CurrentUser.get().getPerson()!=null) //извлек ext-пользователя
				criteriaBuilder.add(AdvancedRestrictions.eq("supplier", ((ExternalPerson)CurrentUser.get().getPerson()).getSupplier())); //значение извлеченного пользователя
			else criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction()); //иначе значение предиката = false

	}

}
