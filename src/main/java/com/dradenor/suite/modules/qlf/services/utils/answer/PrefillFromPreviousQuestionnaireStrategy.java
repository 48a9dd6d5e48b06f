/*
 * Prefills the answers of a new responder contribution from the supplier's earlier questionnaire
 * results. The list overload of prefill first queries, for each question pointer of the new
 * answers, the answers stored on the supplier's results with the latest result date, skipping
 * inquiries whose workflowId is "AssessmentApproval", and reduces them to distinct root-parent
 * answers. It then pairs each new answer with the previous answers that share its question
 * pointer. A pair is copied through the AnswerShadower only when answersQuestionsMatch accepts it.
 * That check compares question versions, complex types, multiplicity, rollover options and answer
 * constraints.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.utils.Answers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Implementation of {@link AnswerPrefillStrategy} which looks the Q&A dialog history for the given
 * supplier, and gathers latest answers for each question, filtered accoridng to options
 */
@Configurable
public class PrefillFromPreviousQuestionnaireStrategy extends AnswerPrefillStrategy {

    /**
     * Used to read the previous question's complex type as it stood when the previous contribution
     * was finished, so the comparison is not made against a later version of that type.
     */
    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;
    /**
     * Built in the constructor rather than injected, so each strategy instance owns its own
     * shadower that does the actual copying of answer values.
     */
    private AnswerShadower answerShadower;

    public PrefillFromPreviousQuestionnaireStrategy() {
        answerShadower = new AnswerShadower();
    }

    /**
     * Supplies the question-pointer equality used to pair answers and the test that picks the
     * rollover copy path.
     */
    @Autowired
    protected Answers answersUtil;

    /**
     * Prefill here needs the whole answer list and the supplier's history, so the single-answer
     * entry point is not supported and always throws.
     */
    @Override
    public void prefill(IAbstractAnswer answer) {
        // this should never be called
        throw new NotImplementedException();
    }

    /**
     * The order matters: previous answers are loaded first and only then copied onto the new ones.
     * The contribution must have an inquiry with a supplier, since the supplier's id drives the
     * query.
     */
    public void prefill(List<IAbstractAnswer> answers, IAbstractResponderContribution contribution) {
        // need to load the previous questionnaire answers
        List<IAbstractAnswer> answersForPrefill =
                getPrefillAnswersFromPreviousQuestionnaire(answers, contribution.getInquiry()
                        .getSupplier());

        // copy answers from previous dialog
        prefillAnswers(answers, answersForPrefill);
    }

    /**
     * Prefills the answers
     * 
     * @param answers of the new dialog
     * @param answersForPrefill from the previous dialog
     */
    protected void prefillAnswers(List<IAbstractAnswer> answers,
            List<IAbstractAnswer> answersForPrefill) {
        // Every new answer is compared with every previous answer, so the cost grows with the
        // product of both list sizes. If several previous answers share a pointer and pass the
        // checks, each is shadowed onto the new answer in list order.
        for (IAbstractAnswer answer : answers) {
            for (IAbstractAnswer previousAnswer : answersForPrefill) {
                if (answersUtil.answersEqualByQuestionPointer(answer, previousAnswer)) {

                    if (previousAnswer != null && answersQuestionsMatch(answer, previousAnswer)) {
                        // Answers that Answers.answerOfNumberRollover flags take a dedicated
                        // shadowing path. All others are copied recursively.
                        if (answersUtil.answerOfNumberRollover(answer)) {
                            answerShadower.specialAnswerShadowForRollover(answer, previousAnswer);
                        } else {
                            answerShadower.recursiveAnswerShadow(answer, previousAnswer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if the questions of 2 answers match, to decide if prefill makes sense, based on the
     * prefill options of the current questionres, amongst other things
     * 
     * @param currentAnswer current answer
     * @param previousAnswer previous answer
     * @return true if questions match
     */
    private boolean answersQuestionsMatch(IAbstractAnswer currentAnswer,
            IAbstractAnswer previousAnswer) {
        // The questions are read from the answers themselves, so the two may be different versions
        // of the same historized question.
        IAbstractQuestion currentQuestionVersion = currentAnswer.getQuestion();
        IAbstractQuestion previousQuestionVersion = previousAnswer.getQuestion();

        IAnswerConstraint currentConstraint = currentQuestionVersion.getExpectedFormatForAnswer();
        IAnswerConstraint previousConstraint =
                previousQuestionVersion.getExpectedFormatForAnswer();

        // both answers refer to the same question version
        if (currentQuestionVersion.getId().equals(previousQuestionVersion.getId())) {

            // Same question version: a non-complex pair returns true at once and skips the
            // multiplicity, rollover and constraint checks below. A complex pair compares the
            // current complex type with the previous one sliced on the previous contribution's
            // finishedOn date.
            if (currentQuestionVersion instanceof QLFComplexQuestion
                    && previousQuestionVersion instanceof QLFComplexQuestion) {

                // get the complextype of the previous question
                ComplexType previousComplexType =
                        historizableObjectUtil.getFilteredObjectSliceOnDate(
                                ((QLFComplexQuestion) previousQuestionVersion).getComplexType(),
                                previousAnswer.getResponderContribution().getFinishedOn());

                // An equal complex type is accepted immediately. Otherwise the types may still be
                // structurally compatible, which complexTypesMatchForPrefill decides constituent
                // by constituent.
                if (((QLFComplexQuestion) currentQuestionVersion).getComplexType().equals(
                        previousComplexType)) {
                    return true;

                } else {
                    // complex type deviated, check again
                    return complexTypesMatchForPrefill(
                            ((QLFComplexQuestion) currentQuestionVersion).getComplexType(),
                            previousComplexType);
                }
            } else {
                return true;
            }
        } else {

            // Different question versions: a complex pair must have equal or structurally
            // compatible complex types, otherwise prefill is refused. Either way the remaining
            // checks below still apply. Non-complex pairs go straight to them.
            if (currentQuestionVersion instanceof QLFComplexQuestion
                    && previousQuestionVersion instanceof QLFComplexQuestion) {

                // get the complextype of the previous question
                ComplexType previousComplexType =
                        historizableObjectUtil.getFilteredObjectSliceOnDate(
                                ((QLFComplexQuestion) previousQuestionVersion).getComplexType(),
                                previousAnswer.getResponderContribution().getFinishedOn());

                if (!((QLFComplexQuestion) currentQuestionVersion).getComplexType().equals(
                        previousComplexType)
                        && !complexTypesMatchForPrefill(
                                ((QLFComplexQuestion) currentQuestionVersion).getComplexType(),
                                previousComplexType)) {
                    return false;
                }
            }
        }

        // check multiplicity
        if (!multiplicityOptionsAreCompatible(currentQuestionVersion, previousQuestionVersion)) {
            // A changed multiple-answer flag or a lower repetition limit rules out prefill.
            return false;
        }

        // check rollover
        if (currentQuestionVersion.isUseRollOverOptions() != previousQuestionVersion
                .isUseRollOverOptions()) {
            // Prefill is refused when only one of the two versions uses rollover options.
            return false;
        }

        // Only QLFQuestion carries RolloverOptions, so other question kinds skip these option
        // checks.
        if (currentQuestionVersion instanceof QLFQuestion
                && previousQuestionVersion instanceof QLFQuestion) {
            RolloverOptions currentOptions = ((QLFQuestion) currentQuestionVersion).getOptions();
            RolloverOptions previousOptions = ((QLFQuestion) previousQuestionVersion).getOptions();

            // Compared through matches, so an option that is null in both versions counts as
            // unchanged.
            if (!matches(currentOptions.getPastAnswersShown(),
                    previousOptions.getPastAnswersShown())
                    || !matches(currentOptions.getPredicativeAnswersShown(),
                            previousOptions.getPredicativeAnswersShown())
                    || !matches(currentOptions.isPastAnswersEditable(),
                            previousOptions.isPastAnswersEditable())) {
                return false;
            }

            // The rollover period is compared only when both versions use rollover; in that case
            // both option objects are expected to have a rollover period.
            if (currentQuestionVersion.isUseRollOverOptions()
                    && previousQuestionVersion.isUseRollOverOptions()
                    && (!matches(currentOptions.getRolloverPeriod().getDuration(), previousOptions
                            .getRolloverPeriod().getDuration()) || !matches(currentOptions
                            .getRolloverPeriod().getDimension(), previousOptions
                            .getRolloverPeriod().getDimension()))) {
                return false;
            }
        }

        // cecking if answer constraints match
        if (!answerConstraintsMatchForPrefill(currentConstraint, previousConstraint)) {
            return false;
        }

        // Reached only when every applicable check passed.
        return true;
    }

    /**
     * Example: previous max 5 and current max 3 returns false, while previous 3 and current 5
     * returns true. When multiple answers are not allowed, the repetition limits are not compared.
     */
    private boolean multiplicityOptionsAreCompatible(IAbstractQuestion currentQuestionVersion,
            IAbstractQuestion previousQuestionVersion) {
        if (currentQuestionVersion.isAllowMultipleAnswers() != previousQuestionVersion
                .isAllowMultipleAnswers()) {
            return false;
        }

        if (currentQuestionVersion.isAllowMultipleAnswers()) {
            // not fewer allowed repetitions than before
            if (currentQuestionVersion.getMaxNumberOfRepetitions() < previousQuestionVersion
                    .getMaxNumberOfRepetitions()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Special match checks - if previously empty and now empty, then it is still a match
     */
    public static boolean matches(Object obj1, Object obj2) {
        // Null-aware equality. For example, (null, null) gives true, (null, "a") gives false and
        // ("a", null) gives false through equals. The equals call depends on the class, so an
        // Integer 5 and a Long 5 do not match.
        if (obj1 == null) {
            if (obj1 == obj2) {
                return true;
            }
            return false;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Checking if two complex types match, for prefill
     */
    private boolean complexTypesMatchForPrefill(ComplexType currentType, ComplexType previousType) {

        // Constituents are matched by position, so a different count makes a positional comparison
        // impossible.
        if (currentType.getConstituents().size() != previousType.getConstituents().size()) {
            // constituent count changed
            return false;
        }

        // Example: current [text, number] against previous [text, date] fails at index 1 on the
        // class test before any constraint detail is compared.
        for (long i = 0; i < currentType.getConstituents().size(); i++) {

            // constituent constraint changed
            if (currentType.getConstituent(i).getAnswerConstraint().getClass() != previousType
                    .getConstituent(i).getAnswerConstraint().getClass()) {
                return false;
            }

            // checking consistency of answer constraints of the constituents
            if (!answerConstraintsMatchForPrefill(currentType.getConstituent(i)
                    .getAnswerConstraint(),
                    previousType.getConstituent(i).getAnswerConstraint())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if answer constraints - the previous versus the new question, is compatible enough to
     * prefil
     */
    public static boolean answerConstraintsMatchForPrefill(IAnswerConstraint currentConstraint,
            IAnswerConstraint previousConstraint) {

        // The branch is chosen by the current constraint's class, and the previous constraint is
        // cast to the same class. A previous constraint of another class would raise a
        // ClassCastException here, which complexTypesMatchForPrefill prevents with its getClass
        // test. Constraint types not listed fall through and match.
        if (currentConstraint instanceof QLFCharacter) {
            // max length has to match
            if (!matches(((QLFCharacter) previousConstraint).getMaxLength(),
                    ((QLFCharacter) currentConstraint).getMaxLength())) {
                return false;
            }
            // expression constraint has to match
            if (!matches(((QLFCharacter) previousConstraint).getLogicExpression(),
                    ((QLFCharacter) currentConstraint).getLogicExpression())) {
                return false;
            }
        } else if (currentConstraint instanceof QLFNumber) {

            if (!matches(((QLFNumber) currentConstraint).getMinValue(),
                    ((QLFNumber) previousConstraint).getMinValue())
                    || !matches(((QLFNumber) currentConstraint).getMaxValue(),
                            ((QLFNumber) previousConstraint).getMaxValue())
                    || !matches(((QLFNumber) currentConstraint).getDecimals(),
                            ((QLFNumber) previousConstraint).getDecimals())) {
                return false;
            }
        } else if (currentConstraint instanceof QLFSetOfPossibleAnswers) {
            // Equal sizes plus the per-element search below form the test. Example: current {A, B}
            // against previous {A, C} fails if no previous answer reports itself compatible with
            // B.
            if (!matches(((QLFSetOfPossibleAnswers) currentConstraint).getPossibleAnswers().size(),
                    ((QLFSetOfPossibleAnswers) previousConstraint).getPossibleAnswers().size())) {
                return false;
            }

            // check if all possible answers are equivalents
            Collection<IPossibleAnswer> currentPossibleAnswers =
                    ((QLFSetOfPossibleAnswers) currentConstraint).getPossibleAnswers();
            Collection<IPossibleAnswer> previousPossibleAnswers =
                    ((QLFSetOfPossibleAnswers) previousConstraint).getPossibleAnswers();

            for (final IPossibleAnswer curAnswer : currentPossibleAnswers) {
                // The predicate is evaluated on each previous possible answer, with the current
                // one passed as the argument to isCompatible.
                if (!CollectionUtils.exists(previousPossibleAnswers, new Predicate() {

                    @Override
                    public boolean evaluate(Object object) {
                        return ((IPossibleAnswer) object).isCompatible(curAnswer);
                    }
                })) {
                    return false;
                }
            }
        } else if (currentConstraint instanceof QLFDate) {

            // Both date flags must be equal, or null in both, for the answer to carry over.
            if (!matches(((QLFDate) currentConstraint).isAllowEvergreen(),
                    ((QLFDate) previousConstraint).isAllowEvergreen())
                    || !matches(((QLFDate) currentConstraint).isOnlyAllowFutureDates(),
                            ((QLFDate) previousConstraint).isOnlyAllowFutureDates())) {
                return false;
            }
        } else if (currentConstraint instanceof QLFObjectSelection) {
            // A different selected-object type means a previous selection could not be reused.
            if (!matches(((QLFObjectSelection) currentConstraint).getTypeOfSelectedObject(),
                    ((QLFObjectSelection) previousConstraint).getTypeOfSelectedObject())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one criteria query with a correlated subquery. It runs read-only, since it only loads
     * history.
     */
    @Transactional(readOnly = true)
    protected List<IAbstractAnswer> getPrefillAnswersFromPreviousQuestionnaire(
            List<IAbstractAnswer> answers, Supplier supplier) {
        // Ids of the historizable pointers behind each new answer's question, so any version of
        // the same question can be found.
        List<Object> questionPointersIds = new ArrayList<Object>();
        for (IAbstractAnswer answer : answers) {
            questionPointersIds.add(answer.getQuestion().getHistoryDescription()
                    .getHistorizableObjectPointer().getId());
        }

        List<IAbstractAnswer> answersForPrefill = new ArrayList<IAbstractAnswer>();

        // Subquery that projects only the supplier id. Both queries below use it to require the
        // supplier among the inquiry's scope suppliers.
        DetachedCriteria supplierCriteria = DetachedCriteria.forClass(Supplier.class);
        supplierCriteria.add(Restrictions.eq("id", supplier.getId()));
        supplierCriteria.setProjection(AdvancedProjections.property("id"));

        // subquery for the last released resultdate for the given supplier and questions
        DetachedCriteria lastReleasedDateQuery =
                DetachedCriteria.forClass(QLFResult.class, "lastResult");
        // Subquery for the maximum result date, limited to the same inquiry filters as the main
        // query. It is tied to the main query's question pointer further below, so the maximum is
        // taken per question.
        DetachedCriteria lastReleasedInquiryCriteria =
                lastReleasedDateQuery.createCriteria("inquiry", "lastResInq");
        lastReleasedInquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));
        lastReleasedInquiryCriteria.createCriteria("scopeSuppliers").add(
                Subqueries.propertyIn("id", supplierCriteria));
        lastReleasedDateQuery.setProjection(Projections.max("resultDate"));

        // now the query for the answers belonging to those last released results
        DetachedCriteria criteria5 = DetachedCriteria.forClass(QLFResult.class);
        // Main query over results of the supplier's inquiries, excluding the "AssessmentApproval"
        // workflow and limited to the collected question pointers under the alias the subquery
        // refers to.
        DetachedCriteria inquiryCriteria = criteria5.createCriteria("inquiry", "inq");
        inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));
        inquiryCriteria.createCriteria("scopeSuppliers").add(
                Subqueries.propertyIn("id", supplierCriteria));
        criteria5.createCriteria("questionPointer", "ALIAS_TO_USE").add(
                AdvancedRestrictions.in("id", questionPointersIds));
        // subquery restriction for the last released date
        lastReleasedDateQuery.createCriteria("questionPointer").add(
                Restrictions.eqProperty("id", "ALIAS_TO_USE.id"));
        // Keeps only results whose date equals the latest date for their own pointer. Example:
        // pointer P with results on d1 < d2 yields only the d2 rows; several results sharing d2
        // are all kept.
        criteria5.add(AdvancedSubqueries.propertyEq("resultDate", lastReleasedDateQuery));
        // Only the answer property is projected, so the list holds answers rather than results,
        // with the distinct transformer applied.
        criteria5.setProjection(Projections.property("answer"));
        criteria5.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List results =
                DAOImpl.createDAO(QLFAbstractAnswer.class).findByCriteria(criteria5);

        // Each loaded answer is replaced by its root parent, so nested answers are shadowed
        // through their top-level answer. The contains check, which relies on equals, stops a
        // parent reached through several children from being added twice. No results give an empty
        // list, so nothing is prefilled.
        if (!results.isEmpty()) {
            for (Object res : results) {
                if (!answersForPrefill.contains(((IAbstractAnswer) res).getRootParent())) {
                    answersForPrefill.add(((IAbstractAnswer) res).getRootParent());
                }
            }
        } else {
            // no releases questionnaires
            return answersForPrefill;
        }

        // Distinct root answers in query order, which prefillAnswers then pairs by question
        // pointer.
        return answersForPrefill;
    }

}
