/*
 * A scorecard template entity (discriminator ST), built on a questionnaire reached through
 * basedOnQuestionnairePointer, that owns five cascaded sets of rules and roles. copy starts from
 * super.copy, stamps the current time as the selected date, and rebuilds each set from copies
 * linked back to the new template. Dependency rules, dependency roles and hard-fact rules are kept
 * only if their question appears among the based-on questionnaire's question references.
 * Distributions that no longer fit the question's answer set are cleared. Scorecard roles are
 * copied first into a map from original to copy, which the dependency-role and scorecard-rule
 * copies use to find their new role.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.BatchSize;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;

/**
 * ScorecardTemplate entity.
 */
@XGOEntity(name = "scorecardTemplate", keyAttributeString = "[title]")
@Entity
@DiscriminatorValue(value = "ST")
@Audited
public class ScorecardTemplate extends AbstractScorecard implements IQuestionnaireTemplate {

    /**
     * Owned through FKEVADRQUESTIONNAIRE_ID; orphanRemoval deletes a rule once it leaves this set,
     * and auditing follows the rule's questionnaireTemplate side.
     */
    @Relation(relatedEntityClass = EVADependencyRule.class)
    @OneToMany(targetEntity = EVADependencyRule.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "FKEVADRQUESTIONNAIRE_ID")
    @AuditMappedBy(mappedBy = "questionnaireTemplate")
    private Set<EVADependencyRule> respondRules = new HashSet<EVADependencyRule>();

    /**
     * Owned hard-fact rules, joined by EVA_SCORECARDTEMPLATE_ID and audited through
     * AUDIT_SCT_HF_EVA_RULE; a rule removed from the set is deleted.
     */
    @Relation(relatedEntityClass = EVAHardFactRule.class)
    @AuditJoinTable(name = "AUDIT_SCT_HF_EVA_RULE", inverseJoinColumns = {@JoinColumn(name = "HF_RULE_ID")})
    @OneToMany(targetEntity = EVAHardFactRule.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "EVA_SCORECARDTEMPLATE_ID")
    private Set<EVAHardFactRule> evaHardFactRules = new HashSet<EVAHardFactRule>();

    @Relation(relatedEntityClass = EVADependencyRole.class)
    @OneToMany(targetEntity = EVADependencyRole.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "FKDRQUESTIONNAIRE_ID")
    @AuditJoinTable(name = "AUDIT_SCTemplate_QNRDEPROLE", inverseJoinColumns = {@JoinColumn(name = "QNRDEPROLE_ID")})
    private Set<EVADependencyRole> respondRoles = new HashSet<EVADependencyRole>();

    public Set<EVADependencyRole> getRespondRoles() {
        return respondRoles;
    }

    public void setRespondRoles(final Set<EVADependencyRole> respondRoles) {
        this.respondRoles = respondRoles;
    }

    public Set<EVAScorecardRole> getScorecardRoles() {
        return scorecardRoles;
    }

    public void setScorecardRoles(final Set<EVAScorecardRole> scorecardRoles) {
        this.scorecardRoles = scorecardRoles;
    }

    @Override
    public Set<EVADependencyRule> getRespondRules() {
        return respondRules;
    }

    @Override
    public void setRespondRules(final Set<EVADependencyRule> respondRules) {
        this.respondRules = respondRules;
    }

    /**
     * Refers to the pointer rather than to one slice, so the based-on questionnaire is resolved at
     * read time from the pointer's cached slice. It is loaded lazily and checked for existence in
     * the database in the Flush validation group.
     */
    @Relation(relatedEntityClass = QuestionnairePointer.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION, isOuter = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKQNRTARGETQNR_ID")
    @ExistsInDB(groups = Flush.class)
    // XXX ISOUTER = TRUE, don't replace this ref. if copied
    private QuestionnairePointer basedOnQuestionnairePointer;

    public QuestionnairePointer getBasedOnQuestionnairePointer() {
        return basedOnQuestionnairePointer;
    }

    public void setBasedOnQuestionnairePointer(QuestionnairePointer basedOnQuestionnairePointer) {
        this.basedOnQuestionnairePointer = basedOnQuestionnairePointer;
    }

    /**
     * Returns null when there is no pointer, or when the pointer has no slices and nothing cached.
     * It throws if the pointer's slice set is null. The cast fails with ClassCastException if the
     * resolved slice is not an IQuestionnaire.
     */
    @Override
    public IQuestionnaire getBasedOnQuestionnaire() {
        return basedOnQuestionnairePointer != null ? ((IQuestionnaire) basedOnQuestionnairePointer.getQuestionnaire())
                : null;
    }

    /**
     * Stores only the questionnaire's pointer, so a later getBasedOnQuestionnaire may return a
     * different slice of that pointer, namely whichever one the pointer has cached.
     */
    @Override
    public void setBasedOnQuestionnaire(final IQuestionnaire questionnaire) {
        if (questionnaire != null) {
            this.basedOnQuestionnairePointer = questionnaire.getHistoryDescription()
                    .getHistorizableObjectPointer();
        } else {
            basedOnQuestionnairePointer = null;
        }
    }

    @Override
    public ScorecardTemplate copy() {
        ScorecardTemplate template = (ScorecardTemplate) super.copy();
        // The copy's selected date is the moment of copying, not the original's date.
        template.setScorecardSelectedDate(Calendar.getInstance().getTime());

        // Each set is replaced by an empty one first, so the copy holds only the copies that the
        // loops below add.
        template.setRespondRules(new HashSet<EVADependencyRule>());
        for (EVADependencyRule respondRule : respondRules) {
            // Rules whose target question is not among the based-on questionnaire's references are
            // dropped. With no based-on questionnaire, isQuestionPresent is always false, so all
            // dependency rules, dependency roles and hard-fact rules are left out of the copy.
            if (isQuestionPresent(respondRule.getTargetQuestionPointer())) {
                EVADependencyRule respondRuleCopy = (EVADependencyRule) respondRule.copy();
                respondRuleCopy.setQuestionnaireTemplate(template);
                // if rule is incorrect (distribution can not be applied), set distribution null
                if (!isDistributionValid(respondRuleCopy.getTargetQuestionPointer().getQuestion(),
                                         respondRuleCopy.getDependencyAnswerStepsDistributions())) {
                    // Example: a question with 5 possible answers and a 4-entry distribution fails
                    // the check, so the copy keeps the rule but without a distribution.
                    respondRuleCopy.setDependencyAnswerStepsDistributions(null);
                }
                template.getRespondRules().add(respondRuleCopy);
            }
        }

        // there is external reference in roles -> create copy of roles and remember reference between old and coppied roles
        Map<EVAScorecardRole, EVAScorecardRole> rolesMap = new HashMap<EVAScorecardRole, EVAScorecardRole>();
        // Scorecard roles must be copied before dependency roles and scorecard rules, which look
        // up their role's copy in rolesMap by the original role.
        template.setScorecardRoles(new HashSet<EVAScorecardRole>());
        for (EVAScorecardRole scorecardRole : scorecardRoles) {
            EVAScorecardRole scorecardRoleCopy = (EVAScorecardRole) scorecardRole.copy();
            scorecardRoleCopy.setScorecardTemplate(template);
            template.getScorecardRoles().add(scorecardRoleCopy);
            rolesMap.put(scorecardRole, scorecardRoleCopy);
        }

        // adjust reference to new template and role if copied role is included in copied dependency
        template.setRespondRoles(new HashSet<EVADependencyRole>());
        for (EVADependencyRole respondRole : respondRoles) {
            if (isQuestionPresent(respondRole.getTargetQuestionPointer())) {
                EVADependencyRole respondRoleCopy = (EVADependencyRole) respondRole.copy();
                respondRoleCopy.setScorecardTemplate(template);
                // If the dependency role's scorecard role is not in this template's
                // scorecardRoles, rolesMap returns null and the copy gets no role.
                respondRoleCopy.setEvaScorecardRole(rolesMap.get(respondRole.getEvaScorecardRole()));
                template.getRespondRoles().add(respondRoleCopy);
            }
        }

        template.setEvaHardFactRules(new HashSet<EVAHardFactRule>());
        for (EVAHardFactRule hardFactRule : evaHardFactRules) {
            if (isQuestionPresent(hardFactRule.getQuestionPointer())) {
                EVAHardFactRule hardFactRuleCopy = (EVAHardFactRule) hardFactRule.copy();
                hardFactRuleCopy.setScorecardTemplate(template);
                // if rule is incorrect (distribution can not be applied), set distribution null
                if (!isDistributionValid(hardFactRuleCopy.getQuestion(),
                                         hardFactRuleCopy.getHardFactSelectedStepsDistributions())) {
                    hardFactRuleCopy.setHardFactSelectedStepsDistributions(null);
                }
                template.getEvaHardFactRules().add(hardFactRuleCopy);
            }
        }

        // Scorecard rules are copied without the question check; each one is relinked to its
        // role's copy, or to null when its role is not in rolesMap.
        template.setScorecardRules(new HashSet<EVAScorecardRule>());
        for (EVAScorecardRule scroreRule : scorecardRules) {
            EVAScorecardRule scroreRuleCopy = (EVAScorecardRule) scroreRule.copy();
            scroreRuleCopy.setScorecardTemplate(template);
            scroreRuleCopy.setScorecardRole(rolesMap.get(scroreRule.getScorecardRole()));
            template.getScorecardRules().add(scroreRuleCopy);
        }
        return template;
    }

    private boolean isQuestionPresent(QuestionPointer questionPointer) {
        // Linear scan of the based-on questionnaire's question references, comparing pointers with
        // equals; getBasedOnQuestionnaire is resolved again on each call.
        if (getBasedOnQuestionnaire() != null) {
            for (IQuestionReference questionReference : getBasedOnQuestionnaire().getQuestionReferences()) {
                if (questionReference.getQuestionPointer().equals(questionPointer)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDistributionValid(IAbstractQuestion question,
            List<? extends ISelectedStepsDistribution> selectedStepsDistributionList) {
        // True only when the answer format is a RatingSetOfPossibleAnswers, the list is non-null
        // and both sizes match. For example, 5 possible answers with 5 distributions gives true,
        // and with 4 gives false. A null format fails the instanceof test and gives false.
        return !(!(question.getExpectedFormatForAnswer() instanceof RatingSetOfPossibleAnswers)
                || selectedStepsDistributionList == null || ((RatingSetOfPossibleAnswers) question
                    .getExpectedFormatForAnswer()).getPossibleAnswers().size() != selectedStepsDistributionList.size());

    }

    /**
     * Owned roles joined by FKQNRROLEQNR_ID; BatchSize lets Hibernate initialise up to 50 such
     * lazy sets in one query.
     */
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "FKQNRROLEQNR_ID")
    @BatchSize(size = 50)
    @AuditMappedBy(mappedBy = "scorecardTemplate")
    private Set<EVAScorecardRole> scorecardRoles = new HashSet<EVAScorecardRole>();

    /**
     * Stored as a full timestamp; copy sets it to the time of copying.
     */
    @Attribute
    @Column(name = "QNR_SELECTED_DATE")
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date scorecardSelectedDate;

    @Override
    public Date getScorecardSelectedDate() {
        return scorecardSelectedDate;
    }

    public void setScorecardSelectedDate(Date scorecardSelectedDate) {
        this.scorecardSelectedDate = scorecardSelectedDate;
    }

    /**
     * Owned scorecard rules, joined by QUESTIONNAIRE_ID and batch-loaded like scorecardRoles.
     */
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "QUESTIONNAIRE_ID")
    @BatchSize(size = 50)
    @AuditJoinTable(name = "AUDIT_SCTemplate_EVA_QNR_RULE", inverseJoinColumns = {@JoinColumn(name = "QNRRULE_ID")})
    private Set<EVAScorecardRule> scorecardRules = new HashSet<EVAScorecardRule>();

    public Set<EVAScorecardRule> getScorecardRules() {
        return scorecardRules;
    }

    public void setScorecardRules(final Set<EVAScorecardRule> scorecardRules) {
        this.scorecardRules = scorecardRules;
    }

    public void setEvaHardFactRules(final Set<EVAHardFactRule> evaHardFactRules) {
        this.evaHardFactRules = evaHardFactRules;
    }

    public Set<EVAHardFactRule> getEvaHardFactRules() {
        return evaHardFactRules;
    }

    /**
     * Always false for a template.
     */
    @Override
    public boolean isSimpleScorecard() {
        return false;
    }
}
