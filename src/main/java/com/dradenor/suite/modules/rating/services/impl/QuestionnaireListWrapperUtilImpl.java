/*
 * Builds a QuestionnaireListWrapper for a rating by splitting the questionnaire's references into
 * chapter wrappers and top-level question wrappers. Each question wrapper carries the question's
 * non-N/A contributions and a map from contribution id to that contribution's answer for the
 * question. create stores the rating and builds the evaluation processor before any wrapper is
 * built, because every later step reads those two fields. Answers are loaded once per contribution
 * for the rating's filter date and cached, and answer maps are cached per question and
 * contribution set. clearWeightCache empties both caches, and calls for different ratings on one
 * instance overwrite each other's rating and processor.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.QuestionnaireListWrapperUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.IEvaluationResultProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class QuestionnaireListWrapperUtilImpl implements QuestionnaireListWrapperUtil {


    /**
     * Replaced on every create call by initEvaProcessor; supplies the contributions for each
     * question reference.
     */
    private IEvaluationResultProcessor evaluatorProcessor;


    /**
     * The rating of the latest create call; getAnswers reads its filter date when loading answers.
     */
    private AbstractRating rating;

    private AnswerService answerService;

    /**
     * Service to work with contributions
     */
    private ResponderContributionService responderContributionService;

    @Autowired
    private EVAProcessorsFactory processorsFactory;

    /**
     * cache of answer maps per question reference and contributions
     */
    private Map<ReferenceAndContribution, Map> additionalAnswerMap = new HashMap<ReferenceAndContribution, Map>();
    /**
     * Holds all answers per contribution, loaded lazily by getAnswers; the key has no date, so
     * entries survive until clearWeightCache runs.
     */
    private Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswersMap = new HashMap<IAbstractResponderContribution, Collection<IAbstractAnswer>>();


    @Override
    public QuestionnaireListWrapper create(AbstractRating rating) {
        // Must be assigned before initEvaProcessor, which reads the rating to load contributions
        // and choose the processor.
        this.rating = rating;
        initEvaProcessor();
        final QuestionnaireListWrapper questionnaireWrapper = createQuestionnaireWrapper(rating.getQuestionnaire());
        return questionnaireWrapper;
    }


    /**
     * Chapter and top-level question lists are both built from the same reference collection, each
     * keeping only its own reference type.
     */
    private QuestionnaireListWrapper createQuestionnaireWrapper(IAbstractQuestionnaire questionnaire) {
        Collection<IAbstractReference> references;
        // templates take their references from the questionnaire they are based on
        if (questionnaire.isSimpleScorecard()) {
            references = questionnaire.getReferences();
        } else {
            // Assumes any questionnaire that is not a simple scorecard is a ScorecardTemplate; any
            // other type fails here with a ClassCastException.
            references = ((ScorecardTemplate) questionnaire).getBasedOnQuestionnaire().getReferences();
        }

        final List<ChapterAnswerWrapper> chapterList = createChapterListWrapper(references);
        final List<ReferenceAnswerWrapper> questionList = createTopLevelQuestionWrapper(references);
        final QuestionnaireListWrapper questionnaireWrapper = new QuestionnaireListWrapper(chapterList, questionList);
        return questionnaireWrapper;
    }


    /**
     * Each chapter reference is added, followed by its whole flattened subtree, so chapter A with
     * sub-chapters B and C, where B holds D, yields A, B, C, D; the order among siblings follows
     * the set's iteration order.
     */
    private List<ChapterAnswerWrapper> createChapterListWrapper(Collection<IAbstractReference> references) {
        List<ChapterAnswerWrapper> wrapperList = new ArrayList<ChapterAnswerWrapper>();

        // Iterates over a copy, so changes to the source collection while wrappers are built
        // cannot cause a ConcurrentModificationException.
        for (IAbstractReference reference : new ArrayList<IAbstractReference>(references)) {

            if (!(reference instanceof IChapterReference)) {
                continue;
            }

            IChapterReference chapterReference = (IChapterReference) reference;
            final ChapterAnswerWrapper chapterAnswerWrapper = new ChapterAnswerWrapper();
            chapterAnswerWrapper.setChapterReference(chapterReference);

            for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
                ReferenceAnswerWrapper refWrappper = createReferenceWrapper(questionReference);

                chapterAnswerWrapper.addReferenceAnswerWrapperList(refWrappper);
            }
            wrapperList.add(chapterAnswerWrapper);

            // Passing null makes getAllNestedChapters start a fresh list for this chapter.
            final Collection<IChapterReference> subChapters = getAllNestedChapters(chapterReference, null);

            for (IChapterReference subChapter : subChapters) {
                wrapperList.add(createChapterAnswerWrapper(subChapter));
            }
        }

        return wrapperList;
    }


    private List<ReferenceAnswerWrapper> createTopLevelQuestionWrapper(Collection<IAbstractReference> references) {
        List<ReferenceAnswerWrapper> wrapperList = new ArrayList<ReferenceAnswerWrapper>();

        for (IAbstractReference reference : new ArrayList<IAbstractReference>(references)) {

            if (!(reference instanceof IQuestionReference)) {
                continue;
            }

            ReferenceAnswerWrapper refAnswerWrapper = createReferenceWrapper((IQuestionReference) reference);
            wrapperList.add(refAnswerWrapper);
        }

        return wrapperList;
    }


    /**
     * All direct sub-chapters of a chapter are appended before recursing into each one, sharing
     * one collection through the recursion; a null or empty sub-chapter set ends that branch, and
     * a chapter that is its own descendant would recurse without end.
     */
    private Collection<IChapterReference> getAllNestedChapters(IChapterReference chapterReference, Collection<IChapterReference> collection) {
        if (collection == null) {
            collection = new ArrayList<IChapterReference>();
        }

        final Set<IChapterReference> subChapters = chapterReference.getSubChapters();
        if (subChapters != null && !subChapters.isEmpty()) {
            collection.addAll(subChapters);
            for (IChapterReference subChapter : subChapters) {
                getAllNestedChapters(subChapter, collection);
            }
            return collection;
        }
        return collection;
    }


    /**
     * Builds wrappers for nested chapters; it does not recurse, because getAllNestedChapters has
     * already flattened the subtree.
     */
    private ChapterAnswerWrapper createChapterAnswerWrapper(IChapterReference chapterReference) {
        final ChapterAnswerWrapper chapterAnswerWrapper = new ChapterAnswerWrapper();
        chapterAnswerWrapper.setChapterReference(chapterReference);

        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            ReferenceAnswerWrapper refWrappper = createReferenceWrapper(questionReference);
            chapterAnswerWrapper.addReferenceAnswerWrapperList(refWrappper);
        }
        return chapterAnswerWrapper;
    }


    /**
     * With no contributions, the wrapper gets only its question reference, and neither
     * contributions nor an answers map are set on it.
     */
    protected ReferenceAnswerWrapper createReferenceWrapper(IQuestionReference questionReference) {


        final ReferenceAnswerWrapper refWrapper = instantiateReferenceAnswerWrapper();
        refWrapper.setQuestionReference(questionReference);

        final Collection<IAbstractResponderContribution> contributions = getContributions(questionReference);

        if (contributions != null && !contributions.isEmpty()) {
            addContributions(refWrapper, contributions);

            // The cache key holds the exact collection the processor returned, so a later hit
            // needs an equal collection for an equal reference.
            final Map<Long, IAbstractAnswer> answersMap = createAnswerMap(new ReferenceAndContribution(questionReference, contributions));
            refWrapper.setAnswersMap(answersMap);
        }

        return refWrapper;
    }


    /**
     * Overridable factory, so a subclass can supply its own wrapper type.
     */
    protected ReferenceAnswerWrapper instantiateReferenceAnswerWrapper() {
        return new ReferenceAnswerWrapper();
    }


    /**
     * Adds the given contributions to the wrapper, skipping N/A contributions.
     */
    protected void addContributions(ReferenceAnswerWrapper referenceAnswerWrapper, Collection<IAbstractResponderContribution> contributions) {
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof NARatingResponderContribution) {
                continue;
            }
            referenceAnswerWrapper.addContributions(contribution);
        }
    }


    /**
     * Fails with a NullPointerException if create has not yet run, because the processor is only
     * set there.
     */
    protected Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference) {
        return this.evaluatorProcessor.getContributions(questionReference);
    }


    /**
     * Memoizes the answer map per reference and contribution set; on a miss it builds the map with
     * the two-argument overload and stores it.
     */
    protected Map<Long, IAbstractAnswer> createAnswerMap(ReferenceAndContribution referenceContribution) {
        Map<Long, IAbstractAnswer> result = additionalAnswerMap.get(referenceContribution);

        if (result == null) {
            Collection<IAbstractResponderContribution> contributions = referenceContribution.getContributions();
            IQuestionReference questionReference = referenceContribution.getQuestionReference();
            final Map<Long, IAbstractAnswer> newMap = createAnswerMap(questionReference, contributions);
            additionalAnswerMap.put(referenceContribution, newMap);
            result = newMap;
        }
        return result;
    }


    /**
     * Maps contribution id to answer, skipping N/A contributions and omitting contributions with
     * no answer for this question; if two contributions share an id, the later one overwrites the
     * earlier.
     */
    protected Map<Long, IAbstractAnswer> createAnswerMap(IQuestionReference questionReference, Collection<IAbstractResponderContribution> contributions) {
        final Map<Long, IAbstractAnswer> answersMap = new HashMap<Long, IAbstractAnswer>();
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof NARatingResponderContribution) {
                continue;
            }

            final IAbstractAnswer abstractAnswer = getAnswer(contribution, questionReference);

            if (abstractAnswer != null) {
                answersMap.put(contribution.getId(), abstractAnswer);
            }
        }
        return answersMap;
    }


    /**
     * Loads a contribution's answers at most once per cache lifetime; if the service returns null,
     * nothing useful is cached and getAnswer fails when iterating.
     */
    private Collection<IAbstractAnswer> getAnswers(IAbstractResponderContribution contribution) {
        Collection<IAbstractAnswer> answers = contributionAnswersMap.get(contribution);
        if (answers == null) {
            answers = answerService.getContributionAnswersOnDate(contribution, RatingServiceUtil.getDateSelectedForFilter(rating));

            contributionAnswersMap.put(contribution, answers);
        }
        return answers;
    }


    /**
     * @param contribution      our contributions that has answers
     * @param questionReference reference whose question is searched for among the answers
     * @return appropriate answer to questionReference
     */
    public IAbstractAnswer getAnswer(IAbstractResponderContribution contribution, IQuestionReference questionReference) {
        // Does a linear scan of the contribution's cached answers; the first answer whose question
        // equals the reference's question wins, and null means no answer.
        final Collection<IAbstractAnswer> answerCollection = getAnswers(contribution);

        for (IAbstractAnswer abstractAnswers : answerCollection) {
            // Each answer must have a non-null question, or this comparison throws.
            if (abstractAnswers.getQuestion().equals(questionReference.getQuestion())) {
                return abstractAnswers;
            }
        }
        return null;
    }


    @Override
    public void clearWeightCache() {
        this.additionalAnswerMap.clear();
        this.contributionAnswersMap.clear();
    }


    /**
     * Loads the inquiry's contributions, drops unfinished ones when the rating is released or in
     * approval, and hands the rest to the factory; the removal call's result is unused, so it
     * works only by changing the passed collection.
     */
    private void initEvaProcessor() {
        final Collection<IAbstractResponderContribution> contributions = responderContributionService.getResponderContributionsForInquiry(rating);

        if (RatingServiceUtil.isRatingStatusReleasedOrApproval(rating.getStatus())) {
            responderContributionService.removeNonfinshedContributions(contributions);
        }


        this.evaluatorProcessor = processorsFactory.getEvaluationResultProcessor(rating, contributions);
    }


    /**
     * Setter injection; Spring's required-property check applies to this and the answer service
     * setter.
     */
    @Required
    public void setResponderContributionService(ResponderContributionService responderContributionService) {
        this.responderContributionService = responderContributionService;
    }


    @Required
    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }


    /**
     * class that combined two object for using as key in map
     */
    private static class ReferenceAndContribution {

        private IQuestionReference questionReference;
        private Collection<IAbstractResponderContribution> contributions;

        public ReferenceAndContribution(IQuestionReference questionReference, Collection<IAbstractResponderContribution> contributions) {
            this.questionReference = questionReference;
            this.contributions = contributions;
        }

        public IQuestionReference getQuestionReference() {
            return questionReference;
        }


        public void setQuestionReference(IQuestionReference questionReference) {
            this.questionReference = questionReference;
        }


        public Collection<IAbstractResponderContribution> getContributions() {
            return contributions;
        }


        public void setContributions(Collection<IAbstractResponderContribution> contributions) {
            this.contributions = contributions;
        }


        /**
         * Two keys are equal when their references are equal and their contribution collections
         * are equal by the collection's own equals, where null matches only null; a null reference
         * throws here.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ReferenceAndContribution)) {
                return false;
            }

            ReferenceAndContribution that = (ReferenceAndContribution) o;

            if (contributions != null ? !contributions.equals(that.contributions) : that.contributions != null) {
                return false;
            }
            if (!questionReference.equals(that.questionReference)) {
                return false;
            }

            return true;
        }


        /**
         * Combines the same two fields as equals, so equal keys hash alike; changing a key through
         * its setters after it is stored in the cache makes that entry unreachable.
         */
        @Override
        public int hashCode() {
            int result = questionReference.hashCode();
            result = 31 * result + (contributions != null ? contributions.hashCode() : 0);
            return result;
        }
    }
}
