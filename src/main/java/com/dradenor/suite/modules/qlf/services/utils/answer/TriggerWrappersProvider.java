/*
 * Builds the sorted list of date triggers for a template's questionnaire, each pairing a date
 * question or complex-question constituent with a date answer. getTriggers returns nothing for
 * approval workflows. For a saved periodic assessment template it first takes the triggers that
 * DateAnswerTriggerFinder reports, together with their existing answers. It then loads the last
 * released questionnaire and adds each series-renew date question or constituent not already
 * found, paired with a new empty QLFDateAnswer. The list is sorted by trigger name, and the
 * template field is the only state the methods share.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.util.StringValueComparator;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class TriggerWrappersProvider {

    /**
     * Supplies both the questionnaire and the workflow type that getTriggers inspects; it is set
     * only by the constructor.
     */
    BaseTemplate template;

    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    public TriggerWrappersProvider(BaseTemplate template){
        this.template = template;
    }

    /**
     * Casts to the concrete questionnaire type, so any other implementation would throw
     * ClassCastException; a null questionnaire is passed through, and getTriggers checks for it.
     */
    private QLFQuestionnaire getQuestionnaire(){
        return (QLFQuestionnaire) template.getQuestionnaire();
    }

    /**
     * Collects every reference whose question the predicate accepts; the HashSet drops references
     * that are equal to one already held, and loses their order, which the final sort restores.
     */
    private Set<IQuestionReference> getTriggerQuestionReferences(){
        Set<IQuestionReference> result = new HashSet<IQuestionReference>();

        // get all question references from template's current questionnaire
        Collection<? extends IQuestionReference> all = getQuestionnaire().getQuestionReferences();

        // filter question references
        Collection<? extends IQuestionReference> filtered = Collections2.filter(all, new IsTriggerDateQuestionPredicate());

        // Collections2.filter returns a live filtered view, and addAll copies its current contents
        // into the set.
        result.addAll(filtered);

        return result;
    }

    public List<TriggerWrapper> getTriggers() {

        List<TriggerWrapper> result = new ArrayList<TriggerWrapper>();

        // Records each item the finder already answered, so the questionnaire pass below skips it
        // and no trigger appears twice.
        List<Object> arrayOfTriggerObjects = new ArrayList<Object>();
        // approval workflows have no date triggers
        if(template != null && template.getType() != null && template.getType().getWorkflow().isApprovalWorkflowValue()) {
            return result;
        }

        // find date trigers
        if(template instanceof PeriodicAssessmentTemplate &&
        !template.isNew()) {
            // Only a persisted periodic assessment template can have released answers, so new
            // templates skip straight to the questionnaire pass.
            DateAnswerTriggerFinder dateAnswerTriggerFinder = new DateAnswerTriggerFinder();

            Map<Object, QLFDateAnswer> mapOfTriggers = dateAnswerTriggerFinder.findDateTriggersForReleasedAssessment((PeriodicAssessmentTemplate)template);

            // A key that is neither a Constituent nor a QLFQuestion is still recorded in the list
            // but produces no wrapper.
            for (Object key : mapOfTriggers.keySet()) {
                arrayOfTriggerObjects.add(key);
                if (key instanceof Constituent) {
                    result.add(new TriggerWrapper((Constituent) key, mapOfTriggers.get(key)));
                } else if (key instanceof QLFQuestion) {
                    result.add(new TriggerWrapper((QLFQuestion) key, mapOfTriggers.get(key)));
                }
            }
        }

        if(getQuestionnaire() != null) {
            // Must run before getTriggerQuestionReferences, so that the filter reads the last
            // released questions rather than an uninitialized questionnaire.
            questionnaireInitializer.initializeQuestionnaireWithLastReleased(template.getQuestionnaire());

            Set<IQuestionReference> triggerQuestionReferences = getTriggerQuestionReferences();

            // generate result
            for (IQuestionReference questionReference : triggerQuestionReferences) {
                IAbstractQuestion question = questionReference.getQuestion();

                //add questions of type date and complex question with QLFDateQuestion constituents
                if (question instanceof QLFComplexQuestion) {
                    // A complex question contributes one wrapper per series-renew date
                    // constituent, not one per question; list membership is checked with equals.
                    Collection<Constituent> constituents = ((QLFComplexQuestion) question).getComplexType().getConstituents();
                    for (Constituent constituent : constituents) {
                        if (constituent.getAnswerConstraint() instanceof QLFDate) {
                            if (((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew() &&
                                    !arrayOfTriggerObjects.contains(constituent)) {
                                result.add(new TriggerWrapper(constituent, new QLFDateAnswer()));
                            }
                        }
                    }
                } else {
                    // A question reaching this branch passed the predicate, so its expected format
                    // is a series-renew QLFDate, which getTriggerName later casts.
                    if (!arrayOfTriggerObjects.contains(question)) {
                        result.add(new TriggerWrapper(question, new QLFDateAnswer()));
                    }
                }
            }
        }
        Collections.sort(result, new TriggerWrappersComparator());
        return result;
    }

    /**
     * Accepts a complex question only when at least one constituent is a series-renew QLFDate,
     * without looking at the question's own format; a plain question is accepted only when its
     * expected format is a series-renew QLFDate.
     */
    private class IsTriggerDateQuestionPredicate implements Predicate<IQuestionReference> {
        @Override
        public boolean apply(@Nullable IQuestionReference input) {
            IAbstractQuestion question = input.getQuestion();

            // ... for complex question
            if(question instanceof QLFComplexQuestion) {
                Collection<Constituent> constituents = ((QLFComplexQuestion)question).
                        getComplexType().getConstituents();

                for(Constituent constituent: constituents) {
                    if( constituent.getAnswerConstraint() instanceof QLFDate){
                        if(((QLFDate)constituent.getAnswerConstraint()).isSeriesRenew()) {
                            return true;
                        }
                    }
                }
                return false;
            }

            // ... for normal question
            if (question.getExpectedFormatForAnswer() instanceof QLFDate) {
                if(((QLFDate)question.getExpectedFormatForAnswer()).isSeriesRenew()) {
                    return true;
                }
            }

            return false;
        }
    }
    /**
     * Exactly one of question or dateConstituent is set by each constructor, and that choice
     * decides where getTriggerName reads the name.
     */
    public class TriggerWrapper {
        IAbstractQuestion question;
        Constituent dateConstituent;

        QLFDateAnswer answer;

        public TriggerWrapper(IAbstractQuestion question, QLFDateAnswer answer) {
            this.question = question;
            this.dateConstituent = null;
            this.answer = answer;
        }

        public TriggerWrapper(Constituent dateConstituent, QLFDateAnswer answer) {
            this.question = null;
            this.dateConstituent = dateConstituent;
            this.answer = answer;
        }

        /**
         * Reads the name from the constituent's answer constraint when one is wrapped, otherwise
         * from the question's expected format; either way it is cast to QLFDate.
         */
        public String getTriggerName(){
            if(dateConstituent != null){
                return ((QLFDate)dateConstituent.getAnswerConstraint()).getTriggerName();
            }else
                return ((QLFDate)question.getExpectedFormatForAnswer()).getTriggerName();
        }

        public QLFDateAnswer getAnswer() {
            return answer;
        }

        public IQuestionReference getQuestionReference(){
            return generateReferenceByConstituent(dateConstituent);
        }

        /**
         * Creates a new QLFQuestionReference and a new QLFQuestion, both keyed by the constituent
         * id, and copies the constraint, after-answer text and presentment type, so the
         * constituent can be handled like a standalone question. Each call returns new objects.
         */
        private IQuestionReference generateReferenceByConstituent(Constituent c){
            QLFQuestionReference result = new QLFQuestionReference(c.getId());
            QLFQuestion question= new QLFQuestion(c.getId());
            question.setExpectedFormatForAnswer(c.getAnswerConstraint());
            question.setQuestionAfterAnswer(c.getTextAfterAnswer());
            question.setPresentmentType(c.getPresentmentType());
            result.setQuestion(question);

            return result;
        }
    }

    /**
     * Orders wrappers by trigger name, delegating the string comparison to StringValueComparator.
     */
    private class TriggerWrappersComparator implements Comparator<TriggerWrapper> {

        public int compare(TriggerWrapper o1,
            TriggerWrapper o2) {
            String firstValue = o1.getTriggerName();
            String secondValue = o2.getTriggerName();
            return stringValueComparator.compare(firstValue, secondValue);
        }

        /**
         * One comparator instance is created per sorter and reused for every comparison.
         */
        private StringValueComparator stringValueComparator = new StringValueComparator();
    }
}
