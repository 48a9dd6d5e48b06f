/*
 * Builds the tree of criterion controls shown for a bulk parallel evaluation, starting from the
 * criteria set held by the DTO. buildAll walks the top-level references, and buildReferenceControl
 * recurses through chapters, skipping any chapter in which no question is visible. For each
 * visible question, it picks a builder from the question's expected answer format and from whether
 * a hard-fact rule of the scorecard template points at that question. Every builder is driven
 * through a fixed sequence of build calls before its control is taken. The constructor sets all
 * fields once, and every build method reads them.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.google.common.base.Preconditions;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEVACriterionsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BulkParallelEvaluationControlBuilderFactory {

    /**
     * the contextual data transfer object
     */
    private BulkEVAParallelEvaluationActionDTO bulkDto;

    /**
     * Taken from the DTO in the constructor; its references are the roots that buildAll walks.
     */
    private CriteriaSet criteriaSet;

    /**
     * Supplies the relative weight shown for both chapters and questions.
     */
    private WeightResultAnalyzer weightResultAnalyzer;

    /**
     * Passed only to the hard-fact control builders.
     */
    private IMMainFrame mainFrame;

    /**
     * initialized by the constructor
     */
    private BulkEvaluationValidatorUtil validatorUtil;

    /**
     * Handed unchanged to every question builder, together with the attachment builder factory
     * below.
     */
    private IDomainObjectFormPanel formPanel;

    private AttachmentBuilderFactory attachmentBuilderFactory;

    /**
     *
     * @param bulkDto
     *            the contextual data transfer object
     */
    public BulkParallelEvaluationControlBuilderFactory(BulkEVAParallelEvaluationActionDTO bulkDto,
            WeightResultAnalyzer weightResultAnalyzer, IMMainFrame mainFrame, IDomainObjectFormPanel formPanel,
            AttachmentBuilderFactory attachmentBuilderFactory, BulkEvaluationValidatorUtil validatorUtil) {
        this.bulkDto = bulkDto;
        this.criteriaSet = bulkDto.getCriteriaSet();
        this.weightResultAnalyzer = weightResultAnalyzer;
        this.mainFrame = mainFrame;
        this.formPanel = formPanel;
        this.attachmentBuilderFactory = attachmentBuilderFactory;
        this.validatorUtil = validatorUtil;
    }

    /**
     * Controls are added in the iteration order of getReferences. If no reference yields a
     * control, addControls is never called and an empty container is returned.
     */
    public CMEVACriterionsContainer buildAll() {
        final CMEVACriterionsContainer criterionsContainer = new CEVACriterionsContainerImpl();

        final List<CMEVACriterion> list = new ArrayList<>();

        for (final IAbstractReference reference : criteriaSet.getReferences()) {
            final CMEVACriterion criterion = buildReferenceControl(reference);
            if (criterion != null) {
                list.add(criterion);
            }
        }

        if (!list.isEmpty()) {
            criterionsContainer.addControls(list);
        }

        return criterionsContainer;
    }

    /**
     *
     * @param reference
     * @return null when reference is not visible. otherwise result of delegate
     *         of control to method for chapter or question.
     */
    private CMEVACriterion buildReferenceControl(final IAbstractReference reference) {

        // Stays null when the reference is hidden, or when a question's answer format matches none
        // of the supported kinds. Callers skip null results.
        CMEVACriterion cevaCriterion = null;

        if (reference instanceof IChapterReference) {

            final IChapterReference chapterReference = (IChapterReference) reference;

            // A hidden chapter returns at once, so none of its children are visited or built.
            if (!isVisibleChapter(chapterReference)) {
                return cevaCriterion;
            }

            final BulkParallelEvaluationControlBuilder builder = new BulkParallelEvaluationChapterBuilder(
                    chapterReference);

            // Child controls found below are attached to the criterion obtained here, so the
            // chapter's own name, weight and description are built on this builder first.
            cevaCriterion = builder.getCmevaCriterion();

            buildChapterConrol(builder, chapterReference);

            final Collection<IAbstractReference> childrens = chapterReference.getChildren();

            // Recursion handles nested chapters, and each nested chapter runs its own visibility
            // check. A child that resolves to null is left out, so a chapter control may end up
            // with fewer children than its reference.
            for (final IAbstractReference iterable_element : childrens) {
                final CMEVACriterion childControl = buildReferenceControl(iterable_element);
                if (childControl != null) {
                    cevaCriterion.addEVACriterionControl(childControl);
                }
            }
        } else {
            // Any reference that is not a chapter must be a question reference, otherwise Guava
            // throws IllegalArgumentException.
            Preconditions.checkArgument(reference instanceof IQuestionReference);
            if (!bulkDto.isVisibleReference(reference)) {
                return cevaCriterion;
            }
            cevaCriterion = buildRatingsAnswersControl((IQuestionReference) reference);
        }
        return cevaCriterion;
    }

    private CMEVACriterion buildRatingsAnswersControl(final IQuestionReference questionReference) {

        BulkParallelEvaluationQuestionBuilderImpl builder = null;

        // The question is unwrapped before the cast to Criterion, and its expected answer format
        // selects the builder below.
        final Criterion criterion = (Criterion) DomainObjectUtil.unwrap(questionReference.getQuestion());
        final RatingAnswerConstraint expectedFormatForAnswer = criterion.getExpectedFormatForAnswer();

        final Collection<BulkEVAParallelEvalutionRatingAnswer> answers = bulkDto.getRatingsAnswer(questionReference);

        // Null when there is no scorecard template or no rule matches this question's pointer.
        final EVAHardFactRule hftRule = isHardfactAnswer(
                (QuestionPointer) questionReference.getQuestionPointer(),
                bulkDto.getScorecardTemplate());

        // Branch order matters: a number or set-of-answers question with a matching rule gets the
        // hard-fact wrapper around its format-specific builder. The same formats without a rule
        // get the plain builder. Text questions never get the hard-fact wrapper, and any other
        // format leaves the builder null.
        if (expectedFormatForAnswer instanceof RatingNumber && hftRule != null) {
            final BulkParallelEvaluationHftControlBuilder hftControlBuilder = new BulkParallelEvaluationHftControlBuilder(
                    hftRule, mainFrame);
            builder = new BulkParallelEvaluationHftQuestionBuilder(questionReference, answers, validatorUtil, bulkDto,
                    new BulkParallelEvaluationQuestionNumberBuilderImpl(hftRule, questionReference, answers,
                    validatorUtil, formPanel, attachmentBuilderFactory, bulkDto),
                    hftControlBuilder);
        } else if (expectedFormatForAnswer instanceof RatingNumber) {
            builder = new BulkParallelEvaluationQuestionNumberBuilderImpl(questionReference, answers, validatorUtil,
                    formPanel, attachmentBuilderFactory, bulkDto);
        } else if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers && hftRule != null) {
            builder = new BulkParallelEvaluationHftQuestionBuilder(questionReference, answers, validatorUtil, bulkDto,
                    new BulkParallelEvaluationQuestionPossibleAnswersBuilderImpl(questionReference, answers,
                    validatorUtil, hftRule,
                    formPanel, attachmentBuilderFactory, bulkDto),
                    new BulkParallelEvaluationHftControlBuilder(hftRule, mainFrame));
        } else if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
            builder = new BulkParallelEvaluationQuestionPossibleAnswersBuilderImpl(questionReference, answers,
                    validatorUtil, formPanel, attachmentBuilderFactory, bulkDto);
        } else if (expectedFormatForAnswer instanceof RatingText) {
            builder = new BulkParallelEvaluationQuestionTextBuilderImpl(questionReference, answers, validatorUtil,
                    formPanel, attachmentBuilderFactory, bulkDto);
        }

        CMEVACriterion cevaCriterion = null;
        if (builder != null) {
            // The build steps must run before getCmevaCriterion, so the returned control already
            // carries its name, weight, description, instruction and rating components.
            buildRatingsControl(builder, questionReference);
            cevaCriterion = builder.getCmevaCriterion();
        }

        return cevaCriterion;
    }

    /**
     * Chapters get only name, weight and description; instruction and rating components are built
     * only for questions.
     */
    private void buildChapterConrol(final BulkParallelEvaluationControlBuilder builder,
            final IChapterReference chapterReference) {
        builder.buildName();
        builder.buildWeight(getAbstractReferenceWeight(chapterReference));
        builder.buildDescription();
    }

    private void buildRatingsControl(final BulkParallelEvaluationQuestionBuilderImpl builder,
            final IQuestionReference questionReference) {
        builder.buildName();
        builder.buildWeight(getAbstractReferenceWeight(questionReference));
        builder.buildDescription();
        builder.buildInstruction();
        builder.buildRatingsComponent();
    }

    /**
     * Returns {@code null} if scorecard is null or there is no associated hft
     * rule.
     *
     * @param abstractScorecard
     * @return hft rule or null.
     */
    private EVAHardFactRule isHardfactAnswer(final QuestionPointer pointer,
            final ScorecardTemplate abstractScorecard) {
        // Returns the first rule whose question pointer equals the given pointer. For example,
        // with rules A(p1), B(p2) and C(p2) and pointer p2, B is returned and C is never checked.
        // A null template, a null or empty rule collection, or no match all give null.
        Collection<EVAHardFactRule> hardFactRules;
        if (abstractScorecard != null) {
            hardFactRules = abstractScorecard.getEvaHardFactRules();
            if (hardFactRules != null && !hardFactRules.isEmpty()) {
                for (final EVAHardFactRule hardFactRule : hardFactRules) {
                    if (hardFactRule.getQuestionPointer().equals(pointer)) {
                        return hardFactRule;
                    }
                }
            }
        }
        return null;
    }

    private boolean isVisibleChapter(final IChapterReference chapterReference) {
        // The results are OR-ed over every question reference in the chapter, so one visible
        // question is enough to make the chapter visible. A chapter with no question references is
        // treated as hidden.
        boolean allVisible = false;
        for (final IQuestionReference reference : chapterReference.getAllQuestionReferences()) {
            allVisible |= bulkDto.isVisibleReference(reference);
        }
        return allVisible;
    }

    /**
     * Used for both chapter and question weights, and passed straight to each builder's
     * buildWeight.
     */
    protected BigDecimal getAbstractReferenceWeight(final IAbstractReference reference) {
        return weightResultAnalyzer.getRelativeWeight(reference);
    }
}
