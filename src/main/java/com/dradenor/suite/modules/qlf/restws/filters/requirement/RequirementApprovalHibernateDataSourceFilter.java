/*
 * Builds a Hibernate EXISTS criterion that matches an outer row when an Approval links to it
 * through one of its statuses and also satisfies the configured property test. The
 * approvalProperty setting chooses which Approval column the user's condition and value go to: the
 * name, the code, or the status value. The requirement id of the status is compared with the outer
 * query's alias id, which ties the subquery to each row.
 */
package com.dradenor.suite.modules.qlf.restws.filters.requirement;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RequirementApprovalHibernateDataSourceFilter extends
        PropertyHibernateDataSourceFilter {

    /**
     * Allowed values of approvalProperty; any other value adds no property test, and only the
     * requirement correlation is applied.
     */
    static final String APPROVAL_TITLE = "name";
    static final String APPROVAL_CODE = "code";
    static final String APPROVAL_STATUS = "status";
    
    @Autowired
    TranslationProvider translationProvider;
    
    /**
     * Picks which property the filter value is tested against; it must be set before
     * createCriterion, since equals is called on it there.
     */
    String approvalProperty;

    @Required
    public String getApprovalProperty() {
        return approvalProperty;
    }

    public void setApprovalProperty(String approvalProperty) {
        this.approvalProperty = approvalProperty;
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
            CriteriaSpecificationProxy criteria) {
        DetachedCriteria appRequirementsCtr = DetachedCriteria.forClass(Approval.class,
                "approvalReqAlias");

        // statuses
        DetachedCriteria approvalReqStatusCtr = appRequirementsCtr.createCriteria("statuses",
                "appReqStatuses");

        // The name and code tests go on the Approval root, while the status test goes on the
        // joined status rows.
        if (approvalProperty.equals(APPROVAL_TITLE)) {
            appRequirementsCtr.add(CriterionFactory.createCriterion("name", this.getCondition(),
                    this.getValue()));
        } else if (approvalProperty.equals(APPROVAL_CODE)) {
            appRequirementsCtr.add(CriterionFactory.createCriterion("code", this.getCondition(),
                    this.getValue()));
        } else if (approvalProperty.equals(APPROVAL_STATUS)) {
            // A null value cannot be compared with the status value, so the filter is made to
            // match nothing.
            if (this.getValue() != null) {
                approvalReqStatusCtr.add(CriterionFactory.createCriterion("value",
                        this.getCondition(), this.getValue()));
            } else {
                // "0=1" is always false in SQL, so the EXISTS subquery finds no rows and every
                // outer row is excluded.
                approvalReqStatusCtr.add(Restrictions.sqlRestriction("0=1"));
            }
        }
        

        // Correlation with the outer row: the status's requirement id must equal "<outer
        // alias>.id".
        approvalReqStatusCtr.add(Restrictions.eqProperty("requirement.id",
                criteria.getAlias() + ".id"));

        approvalReqStatusCtr.setProjection(Projections.id());

        return Subqueries.exists(appRequirementsCtr);
    }

    /**
     * Walks all ApprovalStatusValue constants in declaration order and returns the first whose
     * getValue() string equals the argument, or null when none does; a null argument throws
     * NullPointerException.
     */
    ApprovalStatusValue findValueByTranslation(String translation) {
        for (ApprovalStatusValue status : ApprovalStatusValue.values()) {
            if (translation.equals(status.getValue().toString())) {
                return status;
            }
        }
        return null;
    }
}
