/*
 * Loads, checks and saves the answers of one responder contribution. The constructor picks an
 * initialization strategy from the chapterAsPages flag. afterPropertiesSet fills the editable
 * answer collection, and getAnswerToQuestionMap adds the answers for a chapter and the questions
 * it depends on. processSave, removeInvisibleAnswers and saveAnswersWithHistory all work on that
 * shared collection, and it stays null until afterPropertiesSet has run. Saves go through
 * HibernateTemplate, and saveAnswersWithHistory also writes a HistoricalSeriesAnswer snapshot for
 * each answer.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.HistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.impl.HistoricalSeriesAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Instances are created with new, and Spring's configurable support is what injects the autowired
 * collaborators below into them.
 */
@Configurable
public class AnswerProcessor implements IAnswerProcessor {

    IAbstractResponderContribution contribution;

    /**
     * Editable answers: these are the only answers that get saved, corrected or removed.
     * getAnswers instead reads the strategy's merged map, which can hold more.
     */
    protected Collection<IAbstractAnswer> answers;

    AbstractInquiry inquiry;

    @Autowired
    HibernateTemplate template;

    @Autowired
    HistoricalSeriesAnswerServiceImpl historicalSeriesAnswerService;


    /**
     * Chosen once in the constructor and used by every method that loads or merges answers.
     */
    protected AnswersInitializationStrategy answersInitializer;

    @Autowired
    protected QuestionnaireInitializer questionnaireInitializer;

    @Autowired
    private UnusedAnswerUtil unusedAnswerUtil;

    /**
     * Passed as is to markAsUnusedAnswers when invisible answers are cleaned up; it defaults to
     * true.
     */
    private boolean updateAuditForDeletedInvisibleAnswers = true;

    /**
     * Leaves every field unset, so none of the working methods can be used on an instance built
     * this way.
     */
    protected AnswerProcessor() {
    }

    /**
     * A null contribution is rejected before anything else is read. With chapterAsPages true,
     * answers are loaded per chapter; otherwise the other strategy is used.
     */
    public AnswerProcessor(final IAbstractResponderContribution contribution, boolean chapterAsPages) {
        if (contribution == null) {
            throw new StateBusinessException(new TranslatableLabel("message.exception.qlf.wrong.questionnaire.configuration"));
        }
        inquiry = (AbstractInquiry) contribution.getInquiry();
        this.contribution = contribution;
        answersInitializer = chapterAsPages ? new PaginalAnswersInitialization(contribution) :
                new AllAnswerAfterPropertiesInitialization(contribution);
    }

    public void afterPropertiesSet() throws Exception {
        // Replaces any earlier collection rather than adding to it.
        answers = answersInitializer.initializeAnswers();
    }

    public IAbstractResponderContribution getContribution() {
        return contribution;
    }

    @Transactional
    public Map<IHistorizableObjectPointer, IAbstractAnswer> getAnswerToQuestionMap(final IChapterReference chapterReference) {
        // Mutable set of the chapter's own question pointers; dependency pointers are added to it
        // next.
        final Set<IHistorizableObjectPointer> pointers = Sets.newHashSet(Iterables.transform(chapterReference.getQuestionReferences(), new Function<IQuestionReference, IHistorizableObjectPointer>() {
            @Override
            public IHistorizableObjectPointer apply(@Nullable IQuestionReference reference) {
                return reference.getQuestionPointer();
            }
        }));
        // questions this chapter depends on must be initialized as well
        for (IQuestionReference reference : chapterReference.getQuestionReferences()) {
            // Dependencies are initialized before their pointers are read, so that
            // getDependsOnPointers sees loaded questions.
            if (CollectionUtils.isNotEmpty(reference.getQuestion().getDependsOnQuestions())) {
                questionnaireInitializer.initializedDependencies(reference.getQuestion());
                pointers.addAll(DependencyUtil.getDependsOnPointers(reference.getQuestion().getDependsOnQuestions()));
            }
        }
        // The copy is taken before the set is handed to the strategy, so the filter below uses the
        // pointers as gathered here, whatever the strategy does with its argument.
        final Set<IHistorizableObjectPointer> pointersWithDep = Sets.newHashSet(pointers);
        final Collection<IAbstractAnswer> answersToSave = answersInitializer.initializeAnswers(pointers);
        // Newly created answers join the editable collection so that a later processSave persists
        // them.
        answers.addAll(answersToSave);
        // Returns a filtered view of the merged map. For example, if chapter questions A and B
        // exist and B depends on C, the keys kept are A, B and C.
        return Maps.filterKeys(answersInitializer.getMergedAnswers(), new Predicate<IHistorizableObjectPointer>() {
            @Override
            public boolean apply(@Nullable IHistorizableObjectPointer iHistorizableObjectPointer) {
                return pointersWithDep.contains(iHistorizableObjectPointer);
            }
        });
    }

    @Override
    @Transactional
    public void processSave() {
        // Nothing is corrected or written when the collection is null or empty.
        if (CollectionUtils.isNotEmpty(answers)) {
            correctNumberAnswers(answers);
            saveAll(answers);
        }
    }

    /**
     * Recurses into included answers, but only for answers that are not number answers themselves.
     */
    public void correctNumberAnswers(final Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {
            if (answer instanceof QLFNumberAnswer) {
                NumberAnswerFixUtil.correctNumberAnswer((QLFNumberAnswer) answer);
            } else if (CollectionUtils.isNotEmpty(answer.getIncludedAnswers())) {
                correctNumberAnswers(answer.getIncludedAnswers());
            }
        }
    }

    @Override
    public void removeInvisibleAnswers() {
        final ArrayList<IAbstractAnswer> answersToRemove = new ArrayList<IAbstractAnswer>();
        // The contribution item of every answer is set active or inactive, so getItemByQuestion
        // must find an item for each question.
        for (IAbstractAnswer answer : answers) {
            if (!answer.isQuestionVisible()) {
                answersToRemove.add(answer);
                contribution.getItemByQuestion(answer.getQuestion()).setActive(false);
            } else {
                contribution.getItemByQuestion(answer.getQuestion()).setActive(true);
            }
        }
        // Removal happens after the loop, so the collection is not changed while it is being
        // iterated.
        cleanUpAnswers(answersToRemove);
    }

    @Transactional
    private void cleanUpAnswers(final ArrayList<IAbstractAnswer> answersToRemove) {
        answers.removeAll(answersToRemove);
        unusedAnswerUtil.markAsUnusedAnswers((List) answersToRemove, isUpdateAuditForDeletedInvisibleAnswers());
        template.update(contribution);
        template.flush();
    }

    @Override
    @Transactional
    public void saveAnswersWithHistory(IAbstractInquiry inquiry) {
        // Stays null unless the inquiry is an Assessment whose series is present.
        PeriodicAssessmentTemplate series = null;
        if (Assessment.class.isAssignableFrom(inquiry.getClass()) && ((Assessment) inquiry).getSeries().isPresent()) {
            series = ((Assessment) inquiry).getSeries().get();
        }
        // Correction happens before the snapshots are built, so the history records the corrected
        // values.
        correctNumberAnswers(answers);
        List<HistoricalSeriesAnswer> historicalAnswers = new ArrayList<HistoricalSeriesAnswer>();
        for (final IAbstractAnswer answer : answers) {
            final HistoricalSeriesAnswer historicalSeriesAnswer =
                    new HistoricalSeriesAnswer(answer, inquiry, series, new Date(), historicalSeriesAnswerService.generateAnswerCode(answer));
            // An answer that matches all earlier answers gets both flags false. One that differs
            // from some gets differentFromAnswers true, and differentFromPreviousAnswer only if it
            // also differs from the previous answer or from the last one in the last released
            // assessment.
            if (historicalSeriesAnswerService.isDifferentFromSomeOfAnswers(historicalSeriesAnswer)) {
                answer.setDifferentFromAnswers(true);
                if (historicalSeriesAnswerService.isDifferentFromPreviousAnswer(historicalSeriesAnswer) ||
                        historicalSeriesAnswerService.isDifferentFromLastAnswerInLastReleasedAssessment(historicalSeriesAnswer)) {
                    answer.setDifferentFromPreviousAnswer(true);
                } else {
                    answer.setDifferentFromPreviousAnswer(false);
                }
            } else {
                answer.setDifferentFromAnswers(false);
                answer.setDifferentFromPreviousAnswer(false);
            }

            historicalAnswers.add(historicalSeriesAnswer);
        }
        // The answers are saved first, then their snapshots, both in the same transactional call.
        saveAll(answers);
        saveAll(historicalAnswers);
    }

    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        // Merged answers from the strategy, which can include answers outside the editable
        // collection.
        return answersInitializer.getMergedAnswers().values();
    }

    @Override
    public Collection<IAbstractAnswer> getEditableAnswers() {
        return answers;
    }

    /**
     * Raw collection, so answers and historical snapshots can both go through here.
     */
    private void saveAll(Collection answers) {
        template.saveOrUpdateAll(answers);
    }

    public boolean isUpdateAuditForDeletedInvisibleAnswers() {
        return updateAuditForDeletedInvisibleAnswers;
    }

    public void setUpdateAuditForDeletedInvisibleAnswers(boolean updateAuditForDeletedInvisibleAnswers) {
        this.updateAuditForDeletedInvisibleAnswers = updateAuditForDeletedInvisibleAnswers;
    }
}
