package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.AssessmentXweTaskNamesStorage;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage.RegistrationXweTaskNamesStorage;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.List;

import javax.annotation.PostConstruct;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

/**
 * Builds subqueries on the comment of the latest RELEASE task of an inquiry. init must run after
 * inquiryClass is set.
 */
public class QLFReopenCommentProjectionAndCriterionBuilder<T extends BaseInquiry> {
    /**
     * Property name that contains Comment of release task.
     */
    private static final String TASK_COMMENT_PROPERTY = "taskComment";

    /**
     * Available XWE tasks names.
     */
    private List<String> xweTaskNames;

    /**
     * Inquiry class.
     */
    private Class<T> inquiryClass;

    /**
     * Initializes a few fields.
     */
    @PostConstruct
    public void init() {
        // Here the check is Assessment.class.isAssignableFrom(inquiryClass), so Assessment
        // subclasses use the assessment names. This is the reverse of the check in
        // QLFExecutedTaskInfoProjectionAndCriterionBuilder.init.
        if (Assessment.class.isAssignableFrom(inquiryClass)) {
            xweTaskNames = AssessmentXweTaskNamesStorage.getTaskToAvailableXweTaskNamesMap()
                    .get(QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks.RELEASE);
        } else {
            xweTaskNames = RegistrationXweTaskNamesStorage.getTaskToAvailableXweTaskNamesMap()
                    .get(QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks.RELEASE);
        }
    }

    /**
     * Builds projection that retrieves "taskComment" attribute of last "RELEASE" task instance in xwe.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @return                  projection that retrieves "taskComment" attribute of last "RELEASE" task instance in xwe.
     */
    public Projection buildProjection(String mainCriteriaAlias) {
        // The subquery gives one value per row only when one task instance has the latest endDate.
        // Equal end dates give more rows.
        final DetachedCriteria xweTaskInstanceCriteria = buildLastReleaseTaskWithReopenCriteria(mainCriteriaAlias);
        xweTaskInstanceCriteria.setProjection(AdvancedProjections.property("ti." + TASK_COMMENT_PROPERTY));
        return AdvancedProjections.subquery(xweTaskInstanceCriteria);
    }

    /**
     * Builds criterion on "taskComment" attribute of last "RELEASE" task instance in xwe.
     *
     * @param mainCriteriaAlias alias of main criteria
     * @param condition         condition
     * @param value             value
     * @return                  criterion on "taskComment" attribute of last "RELEASE" task instance in xwe.
     */
    public Criterion buildCriterion(String mainCriteriaAlias, Condition condition, Object value) {
        final DetachedCriteria xweTaskInstanceCriteria = buildLastReleaseTaskWithReopenCriteria(mainCriteriaAlias);
        // Used in EXISTS, so only the presence of a matching row counts.
        xweTaskInstanceCriteria.setProjection(AdvancedProjections.constant(1));
        xweTaskInstanceCriteria.add(CriterionFactory.createCriterion("ti." + TASK_COMMENT_PROPERTY, condition, value));
        return AdvancedSubqueries.exists(xweTaskInstanceCriteria);
    }

    private DetachedCriteria buildLastReleaseTaskWithReopenCriteria(String mainCriteriaAlias) {
        final DetachedCriteria xweTaskInstanceCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti");
        // Task instances without a comment are skipped before the latest one is chosen. The latest
        // comment can therefore come from an earlier release task, when the newest one has no
        // comment.
        xweTaskInstanceCriteria.add(AdvancedRestrictions.isNotNull("ti." + TASK_COMMENT_PROPERTY));
        xweTaskInstanceCriteria.add(AdvancedRestrictions.in("ti.taskName", xweTaskNames));

        xweTaskInstanceCriteria.createAlias("processInstance", "pi");
        xweTaskInstanceCriteria.add(AdvancedRestrictions.eqProperty("pi.entityId", mainCriteriaAlias + ".id"));
        xweTaskInstanceCriteria.add(QLFExecutedTaskInfoProjectionAndCriterionBuilder.createMaxFinishedDateCriterion("ti", xweTaskNames, "pi"));
        return xweTaskInstanceCriteria;
    }

    @Required
    public void setInquiryClass(Class<T> inquiryClass) {
        this.inquiryClass = inquiryClass;
    }

}
