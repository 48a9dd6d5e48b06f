/*
 * Computes the relative weight of each question and chapter reference as a share of 100 across the
 * whole questionnaire. For a given questionnaire it builds a tree of Nodes in which each node sums
 * its children's absolute weights as they are added. A pass from the root then turns each node's
 * absolute weight into its share of the parent's relative weight and caches the result by
 * reference id. One of three strategies, chosen by the constructor, decides which questions count
 * as non-scoring and so carry zero weight. The cache is rebuilt only when getRelativeWeight is
 * called with a reference from a different questionnaire object.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class is responsible for the calculation of the relative weight of a question or chapter reference within a questionnaire. 
 * It builds a tree data structure out of the questionnaire's chapter references and question references using their weight to specify the 
 * priorities of their associated parents and then calculates the relative weight by dividing the weight of references by the sum of the
 * weights of its parent's children and multiplies this value with the relative weight of the parent.
 *
 */
public class WeightCalculator
{

    /**
     * This class represents a node of a tree structure which is created to calculate the relative weight of a question or chapter
     * reference.
     * 
     */
    static class Node
    {
        /**
         * Stays null until the first addChild call, so a leaf node returns null from getChildren.
         */
        private Collection<Node> children;

        private Node parent;

        /**
         * The weight this node contributes to its parent's total. It must be final before the node
         * is added to a parent, because addChild reads it only once.
         */
        private BigDecimal absoluteWeight = AbstractRatingService.ZERO;

        private BigDecimal relativeWeight;

        /**
         * Running sum of the children's absolute weights, and the denominator when each child's
         * share is computed.
         */
        private BigDecimal childrenWeights = AbstractRatingService.ZERO;

        /**
         * Null only for the root, which is why the root never gets a cache entry.
         */
        private IAbstractReference< IChapterReference> reference;

        Node()
        {

        }

        Node(IAbstractReference< IChapterReference> reference)
        {
            this.reference = reference;
        }

        public BigDecimal getAbsoluteWeight()
        {
            return absoluteWeight;
        }

        public void setAbsoluteWeight(BigDecimal absoluteWeight)
        {
            this.absoluteWeight = absoluteWeight;
        }

        public Collection<Node> getChildren()
        {
            return children;
        }

        public BigDecimal getChildrenWeights()
        {
            return childrenWeights;
        }

        public Node getParent()
        {
            return parent;
        }

        public void setParent(Node parent)
        {
            this.parent = parent;
        }

        public IAbstractReference< IChapterReference> getReference()
        {
            return reference;
        }

        public BigDecimal getRelativeWeight()
        {
            return relativeWeight;
        }

        public void setRelativeWeight(BigDecimal relativeWeight)
        {
            this.relativeWeight = relativeWeight;
        }

        public void addChild(Node child)
        {
            if (children == null)
            {
                children = new ArrayList< Node>();
                childrenWeights = AbstractRatingService.ZERO;
            }

            children.add(child);
            child.setParent(this);
            // The sum is taken now, so later changes to a child's absolute weight are not
            // reflected in it.
            childrenWeights = childrenWeights.add(child.getAbsoluteWeight());
        }
    }

    interface ScoringQuestionStrategy
    {
        boolean isNonScoringQuestion(IQuestionReference questionReference);
    }

    static class SimpleScoringQuestionStrategy implements ScoringQuestionStrategy
    {
        @Override
        public boolean isNonScoringQuestion(IQuestionReference questionReference)
        {
            // A zero weight is checked first. A null weight is not treated as zero, because
            // isEqualToZero returns false for null.
            if (isEqualToZero(questionReference.getWeight())
                    || questionReference.getQuestion().isExpectedTextAnswer())
            {
                return true;
            }
            return false;
        }
    }

    static class QuestionnaireWrapperScoringQuestionStrategy implements ScoringQuestionStrategy
    {
        private QuestionnaireListWrapper questionnaireListWrapper;

        QuestionnaireWrapperScoringQuestionStrategy(QuestionnaireListWrapper questionnaireListWrapper)
        {
            this.questionnaireListWrapper = questionnaireListWrapper;
        }

        @Override
        public boolean isNonScoringQuestion(IQuestionReference questionReference)
        {
            // Adds a third rule on top of the simple one: the question is also non-scoring when
            // the wrapper reports that every answer to it is not applicable.
            if (isEqualToZero(questionReference.getWeight())
                    || questionReference.getQuestion().isExpectedTextAnswer()
                    || questionnaireListWrapper.isQuestionAllAnswersNA(questionReference))
            {
                return true;
            }
            return false;
        }
    }

    static class AnswerMapScoringQuestionStrategy implements ScoringQuestionStrategy
    {
        private Map< IAbstractResponderContribution, Collection< IAbstractAnswer>>  contributionAnswerMap;

        AnswerMapScoringQuestionStrategy(Map< IAbstractResponderContribution, Collection< IAbstractAnswer>>  contributionAnswerMap)
        {
            this.contributionAnswerMap = contributionAnswerMap;
        }

        @Override
        public boolean isNonScoringQuestion(IQuestionReference questionReference)
        {
            // Here a question scores only when at least one finished contribution holds a usable
            // answer to it.
            if (isEqualToZero(questionReference.getWeight())
                    || questionReference.getQuestion().isExpectedTextAnswer()
                    || !isCriterionApplicable(questionReference))
            {
                return true;
            }
            return false;
        }

        /**
         * Returns true as soon as a FINISHED contribution that contains the question holds an
         * answer to the same question that is non-null and not marked not applicable. An empty map
         * therefore makes every question non-scoring.
         */
        private boolean isCriterionApplicable (IQuestionReference questionReference)
        {
            for (Map.Entry<IAbstractResponderContribution, Collection< IAbstractAnswer>> curRatingEvaluatorAnswers : contributionAnswerMap.entrySet())
            {
                IAbstractResponderContribution contribution = curRatingEvaluatorAnswers.getKey();

                // only finished contributions are considered
                if (!ContributionStatus.FINISHED.equals(contribution.getStatus()))
                {
                    continue;
                }

                if (contribution.hasQuestion(questionReference))
                {
                    for (IAbstractAnswer answer : curRatingEvaluatorAnswers.getValue())
                    {
                        if (answer.getQuestion().equals(questionReference.getQuestion()) &&
                                answer.getAnswer() != null && !answer.isAnsweredNotApplicable())
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * One instance is shared by all calculators built with the no-argument constructor.
     */
    private static final ScoringQuestionStrategy SIMPLE_SCORING_QUESTION_STRATEGY = new SimpleScoringQuestionStrategy();

    private ScoringQuestionStrategy scoringQuestionStrategy;

    public WeightCalculator()
    {
        // With this strategy, only zero-weight questions and text-answer questions are
        // non-scoring.
        scoringQuestionStrategy = SIMPLE_SCORING_QUESTION_STRATEGY;
    }

    public WeightCalculator(QuestionnaireListWrapper questionnaireListWrapper)
    {
        scoringQuestionStrategy = new QuestionnaireWrapperScoringQuestionStrategy(questionnaireListWrapper);
    }

    public WeightCalculator(Map< IAbstractResponderContribution, Collection< IAbstractAnswer>>  contributionAnswerMap)
    {
        scoringQuestionStrategy = new AnswerMapScoringQuestionStrategy(contributionAnswerMap);
    }

    /**
     * A map to store the relative weight of a question or chapter reference. The key of the map is the ID of a question or chapter reference
     * and the value is the relative weight of this reference. It is assumed that the getRelativeWeight method is only called with a
     * reference of an active questionnaire context (questionnaire, rating or rating evaluation) and so the IDs are unique and it is 
     * possible to store the different relative weights of a question or chapter reference in the different contexts. 
     */
    private Map<Long, BigDecimal> weightsMap = new HashMap<Long, BigDecimal>();

    /**
     * Compared by identity, not by equals, to decide whether the cached weights still apply.
     */
    private IAbstractQuestionnaire previousQuestionnaire;

    private Node buildNode(IQuestionReference questionReference)
    {
        Node node = new Node(questionReference);
        // A non-scoring question keeps its node but adds nothing to its parent's total, so its
        // relative weight comes out as zero.
        node.setAbsoluteWeight(scoringQuestionStrategy.isNonScoringQuestion(questionReference) ?
                AbstractRatingService.ZERO : questionReference.getWeight());
        return node;
    }

    private Node buildNode(IChapterReference chapterReference)
    {
        Node node = new Node(chapterReference);

        // A chapter with zero weight is returned without children and with absolute weight ZERO,
        // so its subtree is never built.
        if (isEqualToZero(chapterReference.getWeight()))
        {
            return node;
        }

        for (IChapterReference subChapterReference : chapterReference.getSubChapters())
        {
            node.addChild(buildNode(subChapterReference));
        }

        for (IQuestionReference subQuestionReference : chapterReference.getQuestionReferences())
        {
            node.addChild(buildNode(subQuestionReference));
        }

        BigDecimal ownWeight = chapterReference.getWeight();
        BigDecimal childrenWeight = node.getChildrenWeights();

        // A chapter whose children all weigh zero gets zero weight even if its own weight is set.
        // Otherwise its own weight is used, or the sum of its children's weights when its own
        // weight is null. For example, a null-weight chapter with questions of weight 2 and 3 gets
        // 5.
        node.setAbsoluteWeight(RatingServiceUtil.isZero(childrenWeight) ? AbstractRatingService.ZERO : (ownWeight != null ? ownWeight
                : childrenWeight));

        return node;
    }

    private Node buildWeightTree(IAbstractQuestionnaire questionnaire)
    {
        // The root has no reference and holds only the top-level chapters and questions.
        Node root = new Node();

        for (IChapterReference subChapterReference : questionnaire.getTopLevelChapterReferences())
        {
            root.addChild(buildNode(subChapterReference));
        }

        for (IQuestionReference questionReference : questionnaire.getTopLevelQuestionReferences())
        {
            root.addChild(buildNode(questionReference));
        }

        return root;
    }

    private void calcRelativeWeights(Node node)
    {
        Node parent = node.getParent();

        BigDecimal relativeWeight = AbstractRatingService.ZERO;

        // Only the root has no parent, so the root's 100 is shared out among the levels below it.
        if (parent == null)
        {
            relativeWeight = AbstractRatingService.HUNDRED;
        }
        else
        {
            BigDecimal parentChildrenWeights = parent.getChildrenWeights();
            // When every sibling weighs zero, the node keeps the ZERO it started with instead of
            // dividing by zero.
            if (RatingServiceUtil.isNotZero(parentChildrenWeights))
            {
                // The share is parent relative weight × own absolute weight ÷ sum of siblings'
                // weights, kept to 6 decimal places. For example, top-level chapters weighing 1
                // and 3 get 25 and 75, and within the 75 chapter, questions weighing 2 and 3 get
                // 30 and 45.
                relativeWeight = parent.getRelativeWeight().multiply(node.getAbsoluteWeight()).divide(parentChildrenWeights, 6,
                        NumberUtil.DEFAULT_ROUNDING_MODE);
            }
        }

        node.setRelativeWeight(relativeWeight);

        if (node.getReference() != null)
        {
            weightsMap.put(node.getReference().getId(), relativeWeight);
        }

        // no need to calculate the relative weight of the children of this node if its relative weight is zero
        if (RatingServiceUtil.isNotZero(relativeWeight) && CollectionUtils.isNotEmpty(node.getChildren()))
        {
            for (Node child : node.getChildren())
            {
                calcRelativeWeights(child);
            }
        }
    }

    public BigDecimal getRelativeWeight(IAbstractReference reference)
    {
        IAbstractQuestionnaire questionnaire = reference.getQuestionnaire();
        // The tree is rebuilt whenever the questionnaire object changes, so alternating between
        // two questionnaires rebuilds on each switch.
        if (questionnaire != null && previousQuestionnaire != questionnaire)
        {
            previousQuestionnaire = questionnaire;

            // Clearing first stops ids from the previous questionnaire from staying in the cache.
            weightsMap.clear();

            Node root = buildWeightTree(questionnaire);
            calcRelativeWeights(root);
        }

        BigDecimal weight = weightsMap.get(reference.getId());

        // A reference without a questionnaire always yields ZERO, and so does any non-null weight
        // that isZero reports as zero.
        return questionnaire != null &&
               !RatingServiceUtil.isZero(weight) ? weight : AbstractRatingService.ZERO;
    }

    /**
     * Unlike RatingServiceUtil.isZero as used above, this returns false for null, so a null weight
     * counts as non-zero here.
     */
    static boolean isEqualToZero(BigDecimal value)
    {
        if (value != null && value.signum() == 0)
        {
            return true;
        }
        return false;
    }
}
