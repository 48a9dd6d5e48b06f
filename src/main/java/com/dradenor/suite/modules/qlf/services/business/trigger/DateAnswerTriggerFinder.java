/*
 * Finds the date answers in a periodic assessment template's last released inquiry whose date
 * constraint renews the series. Both public methods first pick the inquiry from the template's
 * series attributes. They then load that inquiry's non-null date answers in ascending date order
 * and initialize each answer's question under the on-date filter of the inquiry's creation date.
 * One method groups the answers by constituent or question; the other returns the first accepted
 * answer.
 */
package com.dradenor.suite.modules.qlf.services.business.trigger;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class DateAnswerTriggerFinder {
    @Autowired protected HistorizableObjectUtil historizableObjectUtil;

    DAO<QLFDateAnswer> dao = DAOImpl.createDAO(QLFDateAnswer.class);


    /**
     * Returns an empty map when no inquiry is flagged as last release. Keys are Constituent
     * objects for complex questions and the question itself for plain ones, so callers tell them
     * apart by type.
     */
    @Transactional(readOnly = true)
    public Map<Object, QLFDateAnswer> findDateTriggersForReleasedAssessment(PeriodicAssessmentTemplate template) {
        Map<Object, QLFDateAnswer> answers = new HashMap<>();
        Optional<IInquiry> inquiryOptional = getLastReleasedInquiry(template);

        if (inquiryOptional.isPresent()) {
            List<QLFDateAnswer> dateResults = loadLastReleasedDateAnswers(inquiryOptional.get());

            for (QLFDateAnswer dateAnswer : dateResults) {
                IAbstractQuestion question = dateAnswer.getQuestion();

                if (question instanceof QLFComplexQuestion) {
                    // The answer's position selects the constituent it answers; that constituent's
                    // constraint must be a QLFDate, as the cast is unchecked.
                    Constituent constituent = ((QLFComplexQuestion) question).getComplexType().getConstituent(dateAnswer.getPosition());
                    if (!((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew()) continue;

                    dao.initialize(constituent);

                    // Answers arrive in ascending date order, so keeping only the first entry
                    // leaves the earliest date per constituent, while the plain-question branch
                    // below overwrites on every match and so ends with the latest.
                    if (!answers.containsKey(constituent)) answers.put(constituent, dateAnswer);
                }
                else if (((QLFDate) question.getExpectedFormatForAnswer()).isSeriesRenew()) answers.put(question, dateAnswer);
            }
        }

        return answers;
    }


    /**
     * Because the list is sorted by date ascending, tryFind yields the earliest answer the
     * predicate accepts; absent when there is no released inquiry or no match.
     */
    @Transactional(readOnly = true)
    public Optional<QLFDateAnswer> getEarliestNotNullDateAnswerInLastReleasedInquiry(PeriodicAssessmentTemplate template) {
        Optional<IInquiry> inquiryOptional = getLastReleasedInquiry(template);
        return inquiryOptional.isPresent() ? Iterables.tryFind(loadLastReleasedDateAnswers(inquiryOptional.get()), new IsTriggerDatAnswerPredicate()) : Optional.<QLFDateAnswer>absent();
    }



    /**
     * Returns an empty list for a null inquiry; each QLFResult of the inquiry whose answer is a
     * non-null QLFDateAnswer contributes one element.
     */
    @Transactional(readOnly = true)
    private List<QLFDateAnswer> loadLastReleasedDateAnswers(IInquiry inquiry) {
        List<QLFDateAnswer> resultList = new ArrayList<>();

        if (inquiry != null) {
            // non-null date answers of the inquiry's results, ordered by date ascending
            DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class);
            resultCriteria.add(Restrictions.eq("inquiry", inquiry));
            resultCriteria.createCriteria("answer", "answer_result");
            resultCriteria.add(Restrictions.eq("answer_result.class", QLFDateAnswer.class));
            resultCriteria.setProjection(Projections.property("answer"));
            resultCriteria.addOrder(Order.asc("answer_result.answer"));
            resultCriteria.add(Restrictions.isNotNull("answer_result.answer"));

            resultList = dao.findByCriteria(resultCriteria);
            // Must run after the query because the command walks the returned list, using the
            // inquiry's creation date as the on-date filter.
            historizableObjectUtil.executeWithOnDateFilter(getInitializeTriggersCommand(resultList), inquiry.getCreatedDate());
        }

        return resultList;
    }

    /**
     * Initializes each answer's question and, for complex questions, its complex type, from which
     * the map builder and the predicate later read constituents.
     */
    private ICommand getInitializeTriggersCommand(final List<QLFDateAnswer> resultList) {
        return new ICommand() {
            @Override
            public void execute() {
                for (QLFDateAnswer dateAnswer : resultList) {
                    dao.initialize(dateAnswer.getQuestion());

                    if (dateAnswer.getQuestion() instanceof QLFComplexQuestion) dao.initialize(((QLFComplexQuestion) dateAnswer.getQuestion()).getComplexType());
                }
            }
        };
    }

    /**
     * Takes the first series attribute flagged as last release; absent when none is flagged.
     */
    private Optional<IInquiry> getLastReleasedInquiry(PeriodicAssessmentTemplate template) {
        Optional<SeriaAttribute> attributeOptional =  Iterables.tryFind(template.getSeriaAttribute(), new Predicate<SeriaAttribute>() {
            @Override
            public boolean apply(@Nullable SeriaAttribute input) {
                return input.isLastRelease();
            }
        });

        return attributeOptional.isPresent() ? Optional.of((IInquiry) attributeOptional.get().getInquiry()) : Optional.<IInquiry>absent();
    }

    /**
     * Accepts a complex-question answer only when a series-renewing QLFDate constituent has the
     * same position as the answer, and a plain-question answer when its expected format is a
     * series-renewing QLFDate.
     */
    private class IsTriggerDatAnswerPredicate implements Predicate<QLFDateAnswer> {
        @Override
        public boolean apply(@Nullable QLFDateAnswer input) {
            IAbstractQuestion question = input.getQuestion();

            if (question instanceof QLFComplexQuestion) {
                for (Constituent constituent : ((QLFComplexQuestion) question).getComplexType().getConstituents()) {
                    if (constituent.getAnswerConstraint() instanceof QLFDate && ((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew() && input.getPosition().equals(constituent.getPosition())) {

                        return true;
                    }
                }
            } else if (question.getExpectedFormatForAnswer() instanceof QLFDate && ((QLFDate) question.getExpectedFormatForAnswer()).isSeriesRenew()) return true;

            return false;
        }
    }
}
