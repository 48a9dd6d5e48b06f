/*
 * Builds Hibernate subqueries that find a registration's proposed supplier name, both as a grid
 * column (projection) and as a filter (criterion). The value is the text of a non-null character
 * answer. Its question must use the master-data update rule and point at the business object
 * attribute "name". Its contribution must be of one of the listed responder types, finished, on
 * the same inquiry, and the latest finished contribution that holds that question. The subqueries
 * are tied to a root registration alias taken from the grid's criteria. When no such alias exists,
 * callers get a null projection or an always-false restriction.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.QLFRegistrationWorkflowTaskEntity;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFRegistrationContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFRegistrationProposedSupplierProjectionAndCriterionBuilder {

    /**
     * Alias of the answer entity in the main subquery; property paths such as "ans.answer" depend
     * on it.
     */
    private static final String ANSWER_CRITERIA_ALIAS = "ans";
    private static final String INQUIRY_CRITERIA_ALIAS = "inq";

    /**
     * Used only to look up discriminator values of the contribution classes.
     */
    @Autowired
    private HibernateTemplate template;

    /**
     * Returns the answer text as a correlated subquery column, or a null column when the
     * property's root entity is neither a registration nor a registration workflow task.
     */
    public Projection buildProjection(final String property, final CriteriaSpecificationProxy criteria) {
        String rootCriteriaAlias = buildRegistrationCriteriaAlias(criteria, property);

        if (rootCriteriaAlias != null) {

            final DetachedCriteria supplierAnswerCriteria = createMainCriteriaForAnswer(rootCriteriaAlias);
            supplierAnswerCriteria.setProjection(AdvancedProjections.property(ANSWER_CRITERIA_ALIAS + ".answer"));

            return AdvancedProjections.subquery(supplierAnswerCriteria);
        }
        return AdvancedProjections.nullProjection();
    }

    /**
     * Wraps the answer subquery in EXISTS with the condition applied to the answer text. The
     * constant projection is enough because EXISTS only checks for rows; an unsupported root
     * entity matches nothing.
     */
    public Criterion buildCriterion(final Condition condition, final Object value, final String property,
        final CriteriaSpecificationProxy criteria) {
        String rootCriteriaAlias = buildRegistrationCriteriaAlias(criteria, property);

        if (rootCriteriaAlias != null) {

            final DetachedCriteria supplierAnswerCriteria = createMainCriteriaForAnswer(rootCriteriaAlias);
            supplierAnswerCriteria.add(CriterionFactory.createCriterion(ANSWER_CRITERIA_ALIAS + ".answer", condition,
                value));
            supplierAnswerCriteria.setProjection(AdvancedProjections.constant(1));

            return Subqueries.exists(supplierAnswerCriteria);
        }
        return AdvancedRestrictions.alwaysFalseRestriction();
    }

    /**
     * Joins answer to question (as "quest"), question to its attribute, and answer to its
     * contribution. The max-date subquery refers to the "quest" alias, so it only works nested
     * inside this criteria.
     */
    private DetachedCriteria createMainCriteriaForAnswer(String rootCriteriaAlias) {
        final DetachedCriteria supplierAnswerCriteria =
            DetachedCriteria.forClass(QLFCharacterAnswer.class, ANSWER_CRITERIA_ALIAS);
        supplierAnswerCriteria.add(AdvancedRestrictions.isNotNull(ANSWER_CRITERIA_ALIAS + ".answer"));

        final DetachedCriteria questionsCriteria = supplierAnswerCriteria.createAlias("question", "quest");
        questionsCriteria.add(AdvancedRestrictions.eq("quest.updateRule", UpdateRule.MASTER_DATA));

        final DetachedCriteria businesObjectAttributeCriteria =
            questionsCriteria.createAlias("quest.businessObjectAttribute", "attr");
        businesObjectAttributeCriteria.add(AdvancedRestrictions.eq("attr.attributeName", "name"));

        final DetachedCriteria responderContributionCriteria =
            supplierAnswerCriteria.createAlias("responderContribution", "contr");
        responderContributionCriteria.add(AdvancedRestrictions.in("contr.class",
            getRegistrationResponderContribution()));
        responderContributionCriteria.add(AdvancedRestrictions.eq("contr.status", ContributionStatus.FINISHED));
        // Keeping only answers whose contribution finished at the latest finished time for this
        // question leaves answers from older finished contributions out.
        responderContributionCriteria.add(Subqueries.propertyEq("contr.finishedOn",
            getMaxFinishedOnContributionCriteria(rootCriteriaAlias)));

        // Correlates the subquery to the outer row: the contribution's inquiry must be the root
        // registration.
        responderContributionCriteria.add(AdvancedRestrictions.eqProperty("contr.inquiry.id", rootCriteriaAlias
            + ".id"));
        return supplierAnswerCriteria;
    }

    /**
     * Latest finishedOn among finished responder contributions of the same inquiry that contain an
     * item referencing the outer question. The match is by history pointer id, so different
     * versions of the same question count as one.
     */
    private DetachedCriteria getMaxFinishedOnContributionCriteria(String rootCriteriaAlias) {
        final DetachedCriteria finishedOnCriteria =
            DetachedCriteria.forClass(QLFResponderContribution.class, "contrInner");

        finishedOnCriteria.add(AdvancedRestrictions.eq("contrInner.status", ContributionStatus.FINISHED));
        finishedOnCriteria.add(AdvancedRestrictions.eqProperty("contrInner.inquiry.id", rootCriteriaAlias + ".id"));

        finishedOnCriteria.setProjection(AdvancedProjections.max("contrInner.finishedOn"));

        finishedOnCriteria.createAlias("contrInner.contributionItems", "items");
        finishedOnCriteria.createAlias("items.reference", "qref");

        final DetachedCriteria questionPointer = finishedOnCriteria.createAlias("qref.questionPointer", "qpointer");
        questionPointer.add(AdvancedRestrictions.eqProperty("qpointer.id",
            "quest.historyDescription.historizableObjectPointer.id"));
        return finishedOnCriteria;
    }

    /**
     * Discriminator values for the five contribution types accepted in the "contr.class" IN
     * restriction.
     */
    private List<String> getRegistrationResponderContribution() {
        return Arrays.asList(CriteriaUtil.getDiscriminatorValue(template, QLFSupplierResponderContribution.class),
            CriteriaUtil.getDiscriminatorValue(template, QLFRegistrationContribution.class),
            CriteriaUtil.getDiscriminatorValue(template, QLF3PartyContribution.class),
            CriteriaUtil.getDiscriminatorValue(template, QLFPurchaserResponderContribution.class),
            CriteriaUtil.getDiscriminatorValue(template, QLFPrefillingContribution.class));
    }

    /**
     * Derives the root alias from the entity class at the head of the property path. For a
     * registration it is the grid criteria's own alias. For a registration workflow task it is a
     * "reg" join on workflowObject. Otherwise it is null. If a class matched both checks, the
     * workflow-task branch would win, because it runs second.
     */
    private String buildRegistrationCriteriaAlias(final CriteriaSpecificationProxy criteria, final String property) {
        final AttributePath attributePath = MetadataUtil.stringToEntity(property);
        final Class entityClass = attributePath.getRoot().getEntityClass();
        String rootRegistrationCriteriaAlias = null;
        if (Registration.class.isAssignableFrom(entityClass)) {
            rootRegistrationCriteriaAlias = criteria.getAlias();
        }
        if (QLFRegistrationWorkflowTaskEntity.class.isAssignableFrom(entityClass)) {
            // The cast assumes the proxy's underlying criteria is a CriteriaImpl.
            rootRegistrationCriteriaAlias =
                CriteriaUtil.createIfNotAlreadyCreated((CriteriaImpl)criteria.criteria(), "workflowObject", "reg")
                    .getAlias();
        }
        return rootRegistrationCriteriaAlias;
    }
}
