package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Ограничивает выборку по текущему пользователю.
 */
public class CurrentUserRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Предикат с проверкой на пользователя
     * @param criteria Запрос
     * @return Значение предиката
     */
    @Override
    public Criterion createCriterion(DetachedCriteria criteria) {
        // Rows are limited to those whose account equals the current user.
        return AdvancedRestrictions.eq("account", CurrentUser.get());
    }

    /**
     * Проверка на совпадение с текущим пользователем
     * @param criteriaBuilder Спецификатор добавляемого значения
     */
    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("account", CurrentUser.get()));
    }

}
