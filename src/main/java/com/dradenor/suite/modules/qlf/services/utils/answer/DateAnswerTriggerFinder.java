/*
 * Finds, for a periodic assessment template, the date answers of its last released inquiry whose
 * date constraint has series renew set. Both public methods pick the inquiry from the seria
 * attribute flagged as last release. They then share one query that loads that inquiry's non-null
 * date answers, ordered by value ascending, and initializes their questions under a date filter
 * set to the inquiry's creation date. findDateTriggersForReleasedAssessment groups the renewing
 * answers by question or constituent, while getEarliestDateAnswerForGeneration takes the first
 * renewing one in that order.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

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
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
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
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Helper for finding date answer parameters from last released seria
 */
@Configurable
public class DateAnswerTriggerFinder {

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    /**
     * Built per instance rather than injected; used both for the query and for initializing lazy
     * questions, complex types and constituents.
     */
    DAO<QLFDateAnswer> dao = DAOImpl.createDAO(QLFDateAnswer.class);

    /**
     * Return date answer where serias renew config are applied
     *
     * @return Note: answers of complex questions are keyed by their constituent;
     */
    @Transactional(readOnly = true)
    public Map<Object, QLFDateAnswer> findDateTriggersForReleasedAssessment(PeriodicAssessmentTemplate template) {
        // Returned empty, not null, when no seria attribute is flagged as last release.
        Map<Object, QLFDateAnswer> answers = new HashMap<Object, QLFDateAnswer>();
        Optional<IAbstractInquiry> inquiryOptional = getLastReleasedInquiry(template);
        if (inquiryOptional.isPresent()) {
            List<QLFDateAnswer> resultList = loadLastReleasedNotEmptyDateAnswers(inquiryOptional.get());
            for (QLFDateAnswer dateAnswer : resultList) {
                IAbstractQuestion question = dateAnswer.getQuestion();
                // Complex questions hold several parts, so the answer's position selects which
                // constituent supplies the constraint and the map key.
                if (question instanceof QLFComplexQuestion) {
                    //Special case handling
                    Constituent constituent = ((QLFComplexQuestion) question).getComplexType().getConstituent(dateAnswer.getPosition());
                    // Assumes each constituent a date answer points at carries a QLFDate
                    // constraint; any other type fails the cast.
                    if (!((QLFDate) constituent.getAnswerConstraint()).isSeriesRenew()) {
                        continue;
                    }
                    Object key = constituent;
                    dao.initialize(key);
                    // Results come sorted by date ascending, so keeping only the first entry per
                    // constituent keeps its earliest date.
                    if (!answers.containsKey(key)) {
                        answers.put(key, dateAnswer);
                    }
                } else {
                    if (!((QLFDate) question.getExpectedFormatForAnswer()).isSeriesRenew()) {
                        continue;
                    }
                    // Unlike the constituent branch, put replaces earlier entries, so the latest
                    // date per plain question remains.
                    answers.put(question, dateAnswer);
                }
            }
            return answers;
        }
        return answers;
    }

    @Transactional(readOnly = true)
    public Optional<QLFDateAnswer> getEarliestDateAnswerForGeneration(final PeriodicAssessmentTemplate template) {
        Optional<IAbstractInquiry> inquiry = getLastReleasedInquiry(template);
        if (inquiry.isPresent()) {
            List<QLFDateAnswer> resultList = loadLastReleasedNotEmptyDateAnswers(inquiry.get());
            // The list is sorted by date ascending, so the first answer whose constraint renews
            // the series is the earliest; absent if none does.
            Optional<QLFDateAnswer> answer = Iterables.tryFind(resultList, new IsTriggerDateAnswerPredicate());
            return answer;
        }
        return Optional.absent();
    }

    @Transactional(readOnly = true)
    private List<QLFDateAnswer> loadLastReleasedNotEmptyDateAnswers(IAbstractInquiry inquiry) {
        List<QLFDateAnswer> resultList = new ArrayList<QLFDateAnswer>();
        if (inquiry != null) {
            // Two-step query: the subquery collects the answer ids that QLFResult rows of this
            // inquiry point at, and the outer query keeps date answers among them with a non-null
            // value.
            DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class);
            resultCriteria.add(Restrictions.eq("inquiry", inquiry));
            resultCriteria.setProjection(Projections.property("answer.id"));

            DetachedCriteria dateAnswersCriteria = DetachedCriteria.forClass(QLFDateAnswer.class);
            dateAnswersCriteria.add(Restrictions.isNotNull("answer"));
            // Ascending order by value is what both public methods rely on to find the earliest
            // dates.
            dateAnswersCriteria.addOrder(Order.asc("answer"));
            dateAnswersCriteria.add(Subqueries.propertyIn("id", resultCriteria));

            // After loading, questions are initialized through executeWithOnDateFilter with the
            // inquiry's creation date, so they load under that date filter.
            resultList = dao.findByCriteria(dateAnswersCriteria);
            //initialize needed one
            historizableObjectUtil.executeWithOnDateFilter(getInitializeTriggersCommand(resultList), inquiry.getCreatedDate());

        }
        return resultList;
    }

    /**
     * Wraps the initialization in an ICommand so executeWithOnDateFilter can run it; it captures
     * the result list and the dao field.
     */
    private ICommand getInitializeTriggersCommand(final List<QLFDateAnswer> resultList) {
        return new ICommand() {
            @Override
            public void execute() {
                //Initialize needed variables
                for (QLFDateAnswer da : resultList) {
                    dao.initialize(da.getQuestion());
                    // Complex questions also need their complex type loaded, since callers look up
                    // constituents by position.
                    if (da.getQuestion() instanceof QLFComplexQuestion) {
                        dao.initialize(((QLFComplexQuestion) da.getQuestion()).getComplexType());
                    }
                }
            }
        };
    }

    /**
     * Takes the first seria attribute flagged as last release and returns its inquiry; absent if
     * none is flagged.
     */
    private Optional<IAbstractInquiry> getLastReleasedInquiry(PeriodicAssessmentTemplate template) {
        Optional<SeriaAttribute> attributeOptional = Iterables.tryFind(template.getSeriaAttribute(), new Predicate<SeriaAttribute>() {
            @Override
            public boolean apply(@Nullable SeriaAttribute input) {
                return input.isLastRelease();
            }
        });
        return attributeOptional.isPresent() ? Optional.of(attributeOptional.get().getInquiry()) : Optional.<IAbstractInquiry>absent();
    }

    /**
     * Unlike the map method, checks the constraint type with instanceof, so non-date constraints
     * simply fail the test.
     */
    private class IsTriggerDateAnswerPredicate implements Predicate<QLFDateAnswer> {
        @Override
        public boolean apply(@Nullable QLFDateAnswer input) {
            IAbstractQuestion question = input.getQuestion();
            if (question instanceof QLFComplexQuestion) {
                for (Constituent c : ((QLFComplexQuestion) question).getComplexType().getConstituents()) {
                    if (c.getAnswerConstraint() instanceof QLFDate && ((QLFDate) c.getAnswerConstraint()).isSeriesRenew()
                            && input.getPosition().equals(c.getPosition())) {
                        return true;
                    }
                }
                return false;
            } else {
                if (question.getExpectedFormatForAnswer() instanceof QLFDate && ((QLFDate) question.getExpectedFormatForAnswer()).isSeriesRenew()) {
                    return true;
                }
                return false;
            }
        }
    }

}
