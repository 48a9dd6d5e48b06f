/*
 * Reads and generates questionnaire answers, using Hibernate criteria run through one answer DAO.
 * Each read method first sets a historical view slice at the inquiry's creation date, then queries
 * the answers. Most read paths then pass each answer through initializeAnswer, so that its lazy
 * associations are loaded while the read-only transaction is still open. generateAnswers builds
 * one blank answer per contribution item and, for prefilling contributions, swaps in each
 * prefilled answer that passes validation. prepareCompareSupplierAnswer completes the root of an
 * answer tree according to its kind.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerPrefiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Needed because DAO results and raw answer sets are cast to generic types without checks.
 */
@SuppressWarnings("unchecked")
public class QLFAnswerServiceImpl<A extends IAbstractAnswer> implements AnswerService<A> {

    /**
     * Fills in object, complex-object and attachment answers after they are loaded or compared.
     */
    @Autowired
    AnswerCompletionUtil answerCompletionUtil;
    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;
    AnswerPrefiller answerPrefiller = new AnswerPrefiller();

    /**
     * Injected by entity type; initializeAnswer casts it to AssessmentLoader, so the injected
     * loader must be of that class.
     */
    @Operator(Assessment.class)
    private Loader assessmentLoader;
    /**
     * Every query in this service goes through this DAO, including the query on QLFResult.
     */
    DAO<QLFAbstractAnswer> dao = DAOImpl.createDAO(QLFAbstractAnswer.class);
    AnswerBuilder answerBuilder = new AnswerBuilder();

    @Operator(Registration.class)
    private Loader registrationLoader;

    @Override
    public DAO getDao() {
        return dao;
    }

    @Transactional(readOnly = true)
    @Override
    public List<A> getContributionAnswers(IAbstractResponderContribution contribution) {
        // Must run before findByCriteria so that historized entities resolve to their state when
        // the inquiry was created.
        historizableObjectUtil.enableViewSliceOnDate(contribution.getInquiry().getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFAbstractAnswer.class);
        criteria.add(Restrictions.eq("responderContribution", contribution));
        // Joins can return the same answer in several rows; this collapses them to one entity
        // each.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<A> qlfAnswers = (List<A>) getDao().findByCriteria(criteria);

        // Initialized inside the read-only transaction so that callers can walk included answers
        // and the question graph after it ends.
        for (IAbstractAnswer ans : qlfAnswers) {
            initializeAnswer(ans);
        }
        return qlfAnswers;
    }

    @Transactional(readOnly = true)
    @Override
    public Optional<A> getContributionAnswerToQuestion(
            IAbstractResponderContribution contribution, IAbstractQuestion question) {
        historizableObjectUtil.enableViewSliceOnDate(contribution.getInquiry().getCreatedDate());
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFAbstractAnswer.class);
        criteria.add(Restrictions.eq("question", question));
        criteria.add(Restrictions.eq("responderContribution", contribution));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        List<A> qlfAnswers = (List<A>) getDao().findByCriteria(criteria);
        // Absent when nothing matches; if several answers match, only the first is initialized and
        // returned.
        Optional<A> answerOptional = Optional.absent();
        if (CollectionUtils.isNotEmpty(qlfAnswers)) {
            A qlfAnswer = qlfAnswers.get(0);
            initializeAnswer(qlfAnswer);
            answerOptional = Optional.of(qlfAnswer);
        }
        return answerOptional;

    }

    /**
     * The results are not passed through initializeAnswer, so their lazy associations stay
     * unloaded for the caller.
     */
    @Override
    public List<A> getAnswersForQuestionsInInquiry(IAbstractInquiry inquiry, List<Long> questionsIds, boolean excludeArchived) {
        historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());

        DetachedCriteria criteria = DetachedCriteria.forClass(QLFAbstractAnswer.class);
        criteria.add(AdvancedRestrictions.in("question.id", questionsIds));

        // one finished contribution of supplier to the inquiry
        DetachedCriteria rc = criteria.createCriteria("responderContribution", "rc");
        // one version of question
        String alias = "ALIAS_TO_USE";
        // The alias names the question's history pointer, which is shared by all versions of a
        // question, so the subquery can correlate on it.
        criteria.createCriteria("question").createCriteria("historyDescription.historizableObjectPointer", alias);
        // the highest version only
        DetachedCriteria inner = DetachedCriteria.forClass(QLFContributionItem.class, "maxFinishedOn");
        inner.setProjection(Projections.max("con.finishedOn"));
        DetachedCriteria maxFinishedOn = inner;
        DetachedCriteria reference = maxFinishedOn.createCriteria("reference");
        reference.createCriteria("questionPointer").add(Restrictions.eqProperty("id", alias + ".id"));
        DetachedCriteria con = maxFinishedOn.createCriteria("contribution", "con").add(Restrictions.eq("con.status", ContributionStatus.FINISHED)).
                add(Restrictions.eqProperty("con.inquiry", "rc.inquiry"));
        // This restriction goes only on the subquery's contributions, so the maximum is taken
        // among non-archived finished contributions.
        if (excludeArchived) {
            con.add(Restrictions.eq("con.deleteFlag", false));
        }

        // The outer contribution must belong to the given inquiry and match that latest finishedOn
        // exactly.
        rc.add(Restrictions.eq("rc.inquiry", inquiry));
        rc.add(AdvancedSubqueries.propertyEq("rc.finishedOn", maxFinishedOn));

        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        List<A> qlfAnswers = (List<A>) getDao().findByCriteria(criteria);
        return qlfAnswers;
    }

    /**
     * Matches results whose question pointer has a slice with the given question id and that
     * belong to the given inquiry; it runs on the answer DAO, and its untyped result is returned
     * as List<QLFResult>.
     */
    @Transactional(readOnly = true)
    public List<QLFResult> getAnswersForQuestionInInquiry(Long inquiryId, Long questionId) {
        DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class);
        DetachedCriteria criteria = resultCriteria.createCriteria("questionPointer");
        DetachedCriteria slices = criteria.createCriteria("slices");
        slices.add(Restrictions.eq("id", questionId));

        DetachedCriteria inquiry = resultCriteria.createCriteria("inquiry");
        inquiry.add(Restrictions.eq("id", inquiryId));

        resultCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return getDao().findByCriteria(resultCriteria);
    }

    @Transactional(readOnly = true)
    @Override
    public void initializeAnswer(IAbstractAnswer answer) {
        // Loads up to four levels of included-answer collections: those of the answer, its
        // children, its grandchildren and its great-grandchildren. Anything deeper stays lazy.
        getDao().initialize(answer.getIncludedAnswers());
        if (answer.getIncludedAnswers() != null && !answer.getIncludedAnswers().isEmpty()) {
            for (IAbstractAnswer inclAnswer1 : (Set<IAbstractAnswer>) answer.getIncludedAnswers()) {
                getDao().initialize(inclAnswer1.getIncludedAnswers());
                if (inclAnswer1.getIncludedAnswers() != null && !inclAnswer1.getIncludedAnswers().isEmpty()) {
                    for (IAbstractAnswer inclAnswer2 : (Set<IAbstractAnswer>) inclAnswer1.getIncludedAnswers()) {
                        getDao().initialize(inclAnswer2.getIncludedAnswers());
                        if (inclAnswer2.getIncludedAnswers() != null && !inclAnswer2.getIncludedAnswers().isEmpty()) {
                            for (IAbstractAnswer inclAnswer3 : (Set<IAbstractAnswer>) inclAnswer2.getIncludedAnswers()) {
                                getDao().initialize(inclAnswer3.getIncludedAnswers());
                            }
                        }
                    }
                }
            }
        }

        // The question, its history description and the contribution are dereferenced without null
        // checks, so an answer missing any of them throws NullPointerException here.
        getDao().initialize(answer.getQuestion());
        getDao().initialize(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer());
        getDao().initialize(answer.getResponderContribution());
        getDao().initialize(answer.getResponderContribution().getInquiry());
        IInquiry inquiry = answer.getResponderContribution().getInquiry();
        // Only assessments have a seria attribute; other inquiry types skip this step.
        if (inquiry instanceof Assessment) {
            ((AssessmentLoader) assessmentLoader).initializeSeriaAttribute(((Assessment) inquiry).getSeriaAttribute());

        }
        // Each dependency target is cast to QLFQuestionPointer and its question is loaded, so
        // dependency logic can run outside the session.
        if (answer.getQuestion().getDependsOnQuestions() != null && !answer.getQuestion().getDependsOnQuestions().isEmpty()) {
            getDao().initialize(answer.getQuestion().getDependsOnQuestions());
            for (IDependency dep : (Set<IDependency>) answer.getQuestion().getDependsOnQuestions()) {
                getDao().initialize(((QLFQuestionPointer) dep.getDependsOn()).getQuestion());
            }
        }
        // The complex-question check comes first, so an object answer to a complex question is
        // completed only as a complex object.
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
            // touch the complex type so that it gets loaded
            ((QLFComplexQuestion) answer.getQuestion()).getComplexTypePointer().getType();
            ((QLFComplexQuestion) answer.getQuestion()).getComplexType();
            answerCompletionUtil.completeComplexObjectAnswer(answer);
        } else if (answer instanceof QLFObjectAnswer) {
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
        }
    }

    @Override
    public List<IAbstractAnswer> generateAnswers(IAbstractResponderContribution contribution) {
        List<IAbstractAnswer> answersResult = new ArrayList<>();
        // Holds the same answer instances as answersResult, limited to those marked for
        // prefilling.
        List<IAbstractAnswer> answersToPrefill = new ArrayList<>();
        AnswerValidationUtil answerValidationUtil = new AnswerValidationUtil();
        // pair question-assignedAnswer
        Map<QLFQuestionPointer, IAbstractAnswer> originalAnswersMap = new HashMap<>();

        // one new answer is generated per contribution item
        for (IContributionItem item : contribution.getContributionItems()) {

            IAbstractQuestion question = item.getReference().getQuestion();
            IAbstractAnswer answer = answerBuilder.createAnswerByQuestion(question, contribution.getInquiry());
            answersResult.add(answer);
            originalAnswersMap.put((QLFQuestionPointer) item.getReference().getQuestionPointer(), answer);

            // save information that some answer has to be prefilled
            if (shouldPrefillContribution(contribution)) {
                answersToPrefill.add(answer);
            }
        }

        if (!answersToPrefill.isEmpty()) {
           // After prefilling, each answer that validates is removed by its pointer key and then
           // appended. Accepted answers therefore move to the end of the list. If the pointer is
           // not a key, nothing is removed and the list gains an extra entry.
           answerPrefiller.prefill(answersToPrefill, contribution);
            for (IAbstractAnswer answerPrefilled : answersToPrefill) {
                try {
                    // if validation success
                    answerValidationUtil.validateAnswer(answerPrefilled);
                    // remove the original
                    answersResult.remove(originalAnswersMap.get(answerPrefilled.getQuestion().getHistoryDescription().getHistorizableObjectPointer()));
                    // add the prefilled
                    answersResult.add(answerPrefilled);
                } catch (AnswerValidationException e) {
                    // swallow validation exception, it means the prefilling cannot be used
                    // and the original (non-prefilled) value is kept
                }
            }
            // Both branches return the same list; it holds one entry per item unless a pointer
            // lookup missed.
            return answersResult;
        } else {
            return answersResult;
        }

    }

    /**
     * Decides if we really have to prefill answers for contribution
     */
    private boolean shouldPrefillContribution(IAbstractResponderContribution contribution) {
        // Any one of three cases is enough. For example, a supplier responder contribution on a
        // non-registration inquiry with renewOnlyInternal true gets prefilled; the same
        // contribution with it false does not.
        boolean shouldPrefill = false;
        if (contribution instanceof QLFPrefillingContribution) {
            shouldPrefill = true;
        } else if (contribution.getInquiry() instanceof Registration) {
            shouldPrefill = true;
        } else if (contribution.getInquiry().isRenewOnlyInternal() && (contribution instanceof QLFSupplierResponderContribution)) {
            shouldPrefill = true;
        }
        return shouldPrefill;
    }

    /**
     * Completes the root parent of the given answer according to its kind
     *
     * @param answer input answer of a questionnaire (or question)
     * @return the completed root parent answer, or null for a null input
     */
    public IAbstractAnswer prepareCompareSupplierAnswer(IAbstractAnswer answer) {

        // A null answer is returned as null without any completion work.
        if (answer == null) {
            return null;
        }

        // Completion works on the root of the answer tree, and the root, not the given answer, is
        // returned.
        IAbstractAnswer parentAnswer = answer.getRootParent();

        if (parentAnswer instanceof QLFObjectAnswer) {
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) parentAnswer);
        } else if (parentAnswer instanceof QLFAttachmentAnswer && parentAnswer.getAnswer() != null) {
            answerCompletionUtil.completeAttachmentAnswer((QLFAttachmentAnswer) parentAnswer);
        } else if (parentAnswer.getQuestion() instanceof QLFComplexQuestion) {

            // Reached only when the root is neither an object answer nor an attachment answer that
            // holds a value.
            answerCompletionUtil.completeComplexObjectAnswer(parentAnswer);
        }

        return parentAnswer;
    }
}
