/*
 * Builds the list of trigger wrappers for a template, sorted by trigger name, one per
 * series-renewing date question or date constituent. For a persisted periodic assessment template
 * the answers come from DateAnswerTriggerFinder's released inquiry. When that yields nothing and a
 * questionnaire exists, the questionnaire's question references are used instead, each trigger
 * paired with a new empty QLFDateAnswer.
 */
package com.dradenor.suite.modules.qlf.services.business.trigger;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class TriggerWrappersProvider {
    BaseTemplate template;

    public TriggerWrappersProvider(BaseTemplate template) {
        this.template = template;
    }

    private QLFQuestionnaire getQuestionnaire() {
        return (QLFQuestionnaire) template.getQuestionnaire();
    }

    /**
     * A HashSet keeps references that are equal under equals only once.
     */
    private Set<IQuestionReference> getTriggerQuestionReferences() {
        Set<IQuestionReference> result = new HashSet<>();

        result.addAll(Collections2.filter(getQuestionnaire().getQuestionReferences(), new IsTriggerDateQuestionPredicate()));

        return result;
    }

    /**
     * Unlike the answer predicate in DateAnswerTriggerFinder, positions are not checked: any
     * series-renewing QLFDate constituent qualifies a complex question.
     */
    private class IsTriggerDateQuestionPredicate implements Predicate<IQuestionReference> {
        @Override
        public boolean apply(@Nullable IQuestionReference input) {
            IAbstractQuestion question = input.getQuestion();

            if (question instanceof QLFComplexQuestion) {
                for (Constituent constituent : ((QLFComplexQuestion) question).getComplexType().getConstituents()) {
                    if (constituent.getAnswerConstraint() instanceof QLFDate && ((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew()) return true;
                }
            } else if (question.getExpectedFormatForAnswer() instanceof QLFDate && ((QLFDate) question.getExpectedFormatForAnswer()).isSeriesRenew()) return true;

            return false;
        }
    }

    /**
     * Returns an empty list when the template is neither a persisted periodic assessment nor
     * backed by a questionnaire.
     */
    public List<TriggerWrapper> getTriggers() {
        List<TriggerWrapper> result = new ArrayList<>();

        if (template instanceof PeriodicAssessmentTemplate && !template.isNew()) {
            DateAnswerTriggerFinder triggerFinder = new DateAnswerTriggerFinder();
            Map<Object, QLFDateAnswer> answers = triggerFinder.findDateTriggersForReleasedAssessment((PeriodicAssessmentTemplate) template);

            // A key that is neither a Constituent nor a QLFQuestion is skipped.
            for (Object key : answers.keySet()) {
                if (key instanceof Constituent) result.add(new TriggerWrapper((Constituent)key, answers.get(key)));
                else if (key instanceof QLFQuestion) result.add(new TriggerWrapper((QLFQuestion)key, answers.get(key)));
            }
        }

        // The fallback runs only when the released assessment gave no triggers, so released
        // answers and questionnaire triggers are never mixed.
        if (result.isEmpty() && getQuestionnaire() != null) { // get triggers from questionnaire
            Set<IQuestionReference> questionReferences = getTriggerQuestionReferences();

            for (IQuestionReference questionReference : questionReferences) {
                IAbstractQuestion question = questionReference.getQuestion();

                if (question instanceof QLFComplexQuestion) {
                    for (Constituent constituent : ((QLFComplexQuestion) question).getComplexType().getConstituents()) {
                        // A complex question with two series-renewing date constituents adds two
                        // wrappers.
                        if (constituent.getAnswerConstraint() instanceof QLFDate && ((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew()) result.add(new TriggerWrapper(constituent, new QLFDateAnswer()));
                    }
                } else result.add(new TriggerWrapper(question, new QLFDateAnswer()));
            }
        }

        // getTriggerName casts to QLFDate, which holds for every wrapper built above since each
        // passed a QLFDate check or cast.
        Collections.sort(result, new TriggerWrappersComparator());

        return result;
    }

    /**
     * Exactly one of question and dateConstituent is non-null, set by the constructor used;
     * getTriggerName reads the constraint from whichever is set.
     */
    public class TriggerWrapper {
        IAbstractQuestion question;
        Constituent dateConstituent;
        QLFDateAnswer answer;

        public TriggerWrapper(IAbstractQuestion question, QLFDateAnswer answer) {
            this.question = question;
            dateConstituent = null;
            this.answer = answer;
        }

        public TriggerWrapper(Constituent dateConstituent, QLFDateAnswer answer) {
            question = null;
            this.dateConstituent = dateConstituent;
            this.answer = answer;
        }

        public String getTriggerName() {
            if (dateConstituent != null) return ((QLFDate) dateConstituent.getAnswerConstraint()).getTriggerName();
            else return ((QLFDate) question.getExpectedFormatForAnswer()).getTriggerName();
        }

        public QLFDateAnswer getAnswer() {
            return answer;
        }

        /**
         * Valid only for constituent-based wrappers, because a question-based wrapper has a null
         * dateConstituent.
         */
        public IQuestionReference getQuestionReference() {
            return generateReferenceByConstituent(dateConstituent);
        }

        /**
         * Builds a new reference and question that reuse the constituent's id and copy its
         * constraint, text after answer and presentment type, giving callers the constituent in
         * the shape of a plain question reference.
         */
        private IQuestionReference generateReferenceByConstituent(Constituent constituent) {
            QLFQuestionReference result = new QLFQuestionReference(constituent.getId());
            QLFQuestion question = new QLFQuestion(constituent.getId());
            question.setExpectedFormatForAnswer(constituent.getAnswerConstraint());
            question.setQuestionAfterAnswer(constituent.getTextAfterAnswer());
            question.setPresentmentType(constituent.getPresentmentType());

            result.setQuestion(question);

            return result;
        }
    }

    private class TriggerWrappersComparator implements Comparator<TriggerWrapper> {
        private StringValueComparator stringValueComparator = new StringValueComparator();

        public TriggerWrappersComparator() {}

        @Override
        public int compare(TriggerWrapper o1, TriggerWrapper o2) {
            String tr1 = o1.getTriggerName();
            String tr2 = o2.getTriggerName();

            return stringValueComparator.compare(tr1, tr2);
        }
    }

}
