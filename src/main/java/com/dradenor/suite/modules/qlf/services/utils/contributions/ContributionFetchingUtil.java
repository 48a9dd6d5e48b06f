/*
 * Looks up the contribution stored against an inquiry, with one method for the supplier-side type
 * and one for the purchaser-side type. Both build a Hibernate criteria query on the foreign-key
 * column, run it through a DAO and wrap the first match in a Guava Optional. The two methods share
 * no state.
 */
package com.dradenor.suite.modules.qlf.services.utils.contributions;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ContributionFetchingUtil {
    @SuppressWarnings("unchecked")
    public static Optional<QLFSupplierResponderContribution> loadExternalContribution(
            final IInquiry inquiry) {
        final DetachedCriteria dc = DetachedCriteria
                .forClass(QLFSupplierResponderContribution.class);
        // Collapses duplicate root rows into single entities, so the list holds each contribution
        // at most once.
        dc.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        dc.add(Restrictions
                .sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        final List<QLFSupplierResponderContribution> response = DAOImpl
                .createDAO(QLFSupplierResponderContribution.class)
                .findByCriteria(dc);
        // An empty result becomes absent; with several matches, only the first in list order is
        // kept.
        return Optional.fromNullable(response.isEmpty() ? null : response.get(0));
    }
    
    @SuppressWarnings("unchecked")
    public static Optional<QLFPurchaserResponderContribution> loadInternalContribution(
            final IInquiry inquiry) {
        final DetachedCriteria dc = DetachedCriteria
                .forClass(QLFPurchaserResponderContribution.class);
        dc.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Uses the same inquiry foreign-key column as the supplier query.
        dc.add(Restrictions
                .sqlRestriction("{alias}.FKLSARCINQUIRY_ID=" + inquiry.getId()));
        final List<QLFPurchaserResponderContribution> response = DAOImpl
                .createDAO(QLFPurchaserResponderContribution.class)
                .findByCriteria(dc);
        return Optional.fromNullable(response.isEmpty() ? null : response.get(0));
    }
}
