/*
 * Tracks answers across periodic assessments and detects when an answer changed.
 * generateAnswerCode fingerprints a question's structure and its answer value as a SHA-256 hex
 * string, and the comparison methods compare these stored answerCode values. Each query limits
 * history to answers of the same concrete answer class whose question has the same historizable
 * object pointer id. The query is scoped to a series, or to a single inquiry when no series is
 * set. deleteHistoricalAnswers removes an inquiry's history, except history for finished
 * contributions.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.util.MessageDigestUtil;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.HistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IHistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class HistoricalSeriesAnswerServiceImpl{
    
    /**
     * Marker appended for a leaf answer with no value, so an empty answer still adds a token to
     * the fingerprint.
     */
    private final String EMPTY_ANSWER = "_";

    /**
     * Created directly from the entity class rather than injected; every query in this class goes
     * through it.
     */
    private DAO<HistoricalSeriesAnswer> dao = DAOImpl.createDAO(HistoricalSeriesAnswer.class);

    public DAO<HistoricalSeriesAnswer> getDao() {
        return dao;
    }

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;
    
    @Autowired
    private AnswerCompletionUtil answerCompletionUtil;

    /**
     * Returns true if at least one history entry in the same scope has an answerCode different
     * from this one. Unlike the other checks, it does not look only at the newest entry.
     */
    @Transactional
    public boolean isDifferentFromSomeOfAnswers(HistoricalSeriesAnswer historicalAnswer) {
        PeriodicAssessmentTemplate series = historicalAnswer.getSeries();
        IAbstractAnswer answer = historicalAnswer.getAnswer();
        assert answer != null;
     
        // Subquery of ids of answers of the same runtime class whose question shares this answer's
        // historizable object pointer id; the history queries use it to keep only entries for this
        // question.
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(answer.getClass());
        answerCriteria.setProjection(Projections.id());
        answerCriteria.createCriteria("question").createCriteria("historyDescription.historizableObjectPointer").add(Restrictions.eq("id", answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId()));
        
        DetachedCriteria historicalAnswerCriteria = this.getDao().getDetachedCriteria();
        historicalAnswerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // The count projection makes the query return a single row holding the number of matches,
        // so get(0) below is that Long count.
        historicalAnswerCriteria.setProjection(Projections.count("id"));
        // With no series, the comparison falls back to entries of the same inquiry.
        historicalAnswerCriteria.add(series != null ? Restrictions.eq("series", historicalAnswer.getSeries()) : Restrictions.eq("inquiry", historicalAnswer.getInquiry()));
        // A history entry with an equal answerCode does not count as different.
        historicalAnswerCriteria.add(Restrictions.ne("answerCode", historicalAnswer.getAnswerCode()));
        historicalAnswerCriteria.add(Subqueries.propertyIn("answer", answerCriteria));
        
        List hAnswers = this.getDao().loadByCriteria(historicalAnswerCriteria, 0, 1);
        if ((Long) hAnswers.get(0) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Compares against the newest history entry (highest id) in the scope. A null code on either
     * side counts as different, and no history at all counts as not different.
     */
    @Transactional
    public boolean isDifferentFromPreviousAnswer(HistoricalSeriesAnswer historicalAnswer) {
        PeriodicAssessmentTemplate series = historicalAnswer.getSeries();
        IAbstractAnswer answer = historicalAnswer.getAnswer();
        assert answer != null;

        DetachedCriteria answerCriteria = DetachedCriteria.forClass(answer.getClass());
        answerCriteria.setProjection(Projections.id());
        answerCriteria.createCriteria("question").createCriteria("historyDescription.historizableObjectPointer").add(Restrictions.eq("id", answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId()));

        DetachedCriteria historicalAnswerCriteria = this.getDao().getDetachedCriteria();
        historicalAnswerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        historicalAnswerCriteria.add(series != null ? Restrictions.eq("series", series) : Restrictions.eq("inquiry", historicalAnswer.getInquiry()));
        historicalAnswerCriteria.add(Subqueries.propertyIn("answer", answerCriteria));
        // Descending id with a one-row limit keeps only the most recently inserted entry.
        historicalAnswerCriteria.addOrder(Order.desc("id"));

        List hAnswers = this.getDao().loadByCriteria(historicalAnswerCriteria, 0, 1);
        if (hAnswers.size() > 0) {
            // For example, if the newest stored code is null and this one is "ab12…", the result
            // is true without calling equals.
            if (((IHistoricalSeriesAnswer) hAnswers.get(0)).getAnswerCode() == null || historicalAnswer.getAnswerCode() == null) {
                return true;
            } else if (!((IHistoricalSeriesAnswer) hAnswers.get(0)).getAnswerCode().equals(historicalAnswer.getAnswerCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isDifferentFromPreviousAnswer, but it only considers entries from other inquiries of
     * the same series whose inquiry status is RELEASED. Without a series there is nothing to
     * compare against, so the result is false.
     */
    @Transactional
    public boolean isDifferentFromLastAnswerInLastReleasedAssessment(HistoricalSeriesAnswer historicalAnswer) {
        IAbstractAnswer answer = historicalAnswer.getAnswer();
        PeriodicAssessmentTemplate series = historicalAnswer.getSeries();
        IAbstractInquiry inquiry = historicalAnswer.getInquiry();
        assert answer != null;

        if (series == null) {
            return false;
        }

        DetachedCriteria answerCriteria = DetachedCriteria.forClass(answer.getClass());
        answerCriteria.setProjection(Projections.id());
        answerCriteria.createCriteria("question").createCriteria("historyDescription.historizableObjectPointer").add(Restrictions.eq("id", answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId()));

        DetachedCriteria historicalAnswerCriteria = this.getDao().getDetachedCriteria();
        historicalAnswerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        historicalAnswerCriteria.add(Restrictions.eq("series", series));
        // Excludes the inquiry being answered, so the answer is never compared with its own
        // history.
        historicalAnswerCriteria.add(Restrictions.ne("inquiry", inquiry));
        // The alias haInq joins the inquiry so that its status can be filtered.
        historicalAnswerCriteria.createCriteria("inquiry", "haInq").add(Restrictions.eq("haInq.status", InquiryStatus.RELEASED));
        historicalAnswerCriteria.add(Subqueries.propertyIn("answer", answerCriteria));
        historicalAnswerCriteria.addOrder(Order.desc("id"));

        List hAnswers = this.getDao().loadByCriteria(historicalAnswerCriteria, 0, 1);
        if (hAnswers.size() > 0) {
            if (((IHistoricalSeriesAnswer) hAnswers.get(0)).getAnswerCode() == null || historicalAnswer.getAnswerCode() == null) {
                return true;
            } else if (!((IHistoricalSeriesAnswer) hAnswers.get(0)).getAnswerCode().equals(historicalAnswer.getAnswerCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads every history entry of the inquiry and deletes them one by one. Entries whose answer
     * belongs to a contribution with status FINISHED are skipped. Entries whose answer has no
     * responder contribution are deleted.
     */
    @Transactional
    public void deleteHistoricalAnswers(IAbstractInquiry inquiry) {
        DetachedCriteria historicalAnswerCriteria = this.getDao().getDetachedCriteria();
        historicalAnswerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        historicalAnswerCriteria.add(Restrictions.eq("inquiry", inquiry));

        List hAnswers = this.getDao().loadByCriteria(historicalAnswerCriteria);
        for (HistoricalSeriesAnswer hanswer : (List<HistoricalSeriesAnswer>) hAnswers) {
            // The status is read only after the null check on the contribution.
            if (hanswer.getAnswer().getResponderContribution() != null && hanswer.getAnswer().getResponderContribution().getStatus().equals(ContributionStatus.FINISHED)) {
                // answers of finished contributions are kept
            } else {
                this.getDao().delete(hanswer);
            }
        }
    }

    /**
     * Returns the other history entries for the same question, newest first. With a series,
     * showOnlyReleasedHistory limits them to released inquiries. Without a series, the scope is
     * the inquiry of the answer's own contribution, and the released filter does not apply.
     */
    @Transactional
    public List<IHistoricalSeriesAnswer> getDifferentAnswers(IAbstractAnswer answer, PeriodicAssessmentTemplate series, boolean showOnlyReleasedHistory) {
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(answer.getClass());
        answerCriteria.setProjection(Projections.id());
        answerCriteria.createCriteria("question").createCriteria("historyDescription.historizableObjectPointer").add(Restrictions.eq("id", answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId()));

        DetachedCriteria historicalAnswerCriteria = this.getDao().getDetachedCriteria();
        if (series != null) {
            historicalAnswerCriteria.add(Restrictions.eq("series", series));
            if (showOnlyReleasedHistory) {
                historicalAnswerCriteria.createCriteria("inquiry", "haInq").add(Restrictions.eq("haInq.status", InquiryStatus.RELEASED));
            }
        } else {
            // The answer must then have a responder contribution, because its inquiry sets the
            // scope.
            historicalAnswerCriteria.add(Restrictions.eq("inquiry", answer.getResponderContribution().getInquiry()));
        }
        
        // Excludes the history entry that points at this very answer.
        historicalAnswerCriteria.add(Restrictions.ne("answer.id", answer.getId()));
        historicalAnswerCriteria.add(Subqueries.propertyIn("answer", answerCriteria));
        historicalAnswerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        historicalAnswerCriteria.addOrder(Order.desc("id"));

        // The raw list is returned as List<IHistoricalSeriesAnswer> through an unchecked
        // conversion.
        List hAnswers = this.getDao().findByCriteria(historicalAnswerCriteria);
        // filter complex types to the state valid when each inquiry was created
        for (Object hAns : hAnswers) {
            IAbstractQuestion question = ((HistoricalSeriesAnswer) hAns).getQuestionReference().getQuestion();
            if (question instanceof QLFComplexQuestion) {
                // Each entry uses the creation date of its own inquiry, so entries from different
                // inquiries can receive different slices.
                historizableObjectUtil.getFilteredObjectSliceOnDate(((QLFComplexQuestion) question).getComplexType(), ((HistoricalSeriesAnswer) hAns).getInquiry().getCreatedDate());
            }
        }

        return hAnswers;
    }

    /**
     * Builds a text key from the question's pointer id, its expected answer format class and the
     * multiple-answers flag. For complex questions it adds the complex type pointer id, the
     * constituent count and, for each constituent in sorted order, its position, constraint and
     * choice type. The answer value is then appended, and the string is hashed to hex. Two answers
     * get the same code only when the question structure and the value both produce the same text.
     */
    public String generateAnswerCode(IAbstractAnswer answer) {
        StringBuilder uniqueCode = new StringBuilder();
        uniqueCode.append(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId());
        uniqueCode.append(uniqueCode + answer.getQuestion().getExpectedFormatForAnswer().getClass().toString());
        uniqueCode.append(answer.getQuestion().isAllowMultipleAnswers());
        
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
            ComplexTypePointer complexTypePointer = ((QLFComplexQuestion) answer.getQuestion()).getComplexTypePointer();
            uniqueCode.append(complexTypePointer.getId());
            
            ComplexType complexType = ((QLFComplexQuestion) answer.getQuestion()).getComplexType();
            // Including the count and the per-constituent data means that adding, reordering or
            // re-typing a constituent changes the code even when the answer value is unchanged.
            uniqueCode.append(complexType.getConstituents().size());
            for (Constituent constituent : complexType.getSortedConstituents()) {
                uniqueCode.append(constituent.getPosition());
                uniqueCode.append(constituent.getAnswerConstraint());
                uniqueCode.append(constituent.getPresentmentType().getChoiseType());
            }
        }

        // parseAnswer appends to the same builder, so the value goes after the structural part.
        parseAnswer(answer, uniqueCode);

        // SHA-256 keeps the stored code at a fixed length, however long the concatenated key is.
        return MessageDigestUtil.encodeStringToHexDigest(uniqueCode.toString(), "SHA-256");
    }

    /**
     * Appends a recursive, type-specific text form of the answer. A composite answer writes its
     * child count and then each child in sorted order. A leaf writes its value, or EMPTY_ANSWER
     * when the value is missing.
     */
    private void parseAnswer(IAbstractAnswer answer, final StringBuilder uniqueCode) {
        // A non-empty included-answer list wins over the answer's own type, so the value of a
        // composite answer comes only from its children.
        if (answer.getIncludedAnswers().size() > 0) {
            uniqueCode.append(answer.getIncludedAnswers().size());
            for (Object included : answer.getSortedIncludedAnswers()) {
                parseAnswer((IAbstractAnswer) included, uniqueCode);
            }
        } else if (answer instanceof QLFObjectAnswer) {
            // An object answer is identified by its entity id plus its entity class, so equal ids
            // of different classes give different keys.
            if (((QLFObjectAnswer) answer).getEntityID() != null) {
                uniqueCode.append(((QLFObjectAnswer) answer).getEntityID());
                uniqueCode.append(((QLFObjectAnswer) answer).getEntityClass());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        } else if (answer instanceof QLFDateAnswer) {
            Date dateAnswer = ((QLFDateAnswer) answer).getAnswer();
            if (dateAnswer != null) {
                // Uses epoch milliseconds, so the value does not depend on the time zone or on
                // formatting.
                uniqueCode.append(dateAnswer.getTime());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        } else if (answer instanceof QLFSelectedAnswer) {
            if (answer.getAnswer() != null) {
                // Uses the selected option's code, not the option object, so the key stays stable
                // while the option stays the same.
                uniqueCode.append(((IPossibleAnswer) answer.getAnswer()).getCode());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        } else if (answer instanceof QLFAttachmentAnswer) {
            if (answer.getAnswer() != null) {
                // The attachment metadata is filled in first, so the three getters below have data
                // to append.
                answerCompletionUtil.completeAttachmentAnswer((QLFAttachmentAnswer)answer);//obtain attachments info
                uniqueCode.append(((QLFAttachmentAnswer) answer).getAttachmentsTitles());
                uniqueCode.append(((QLFAttachmentAnswer) answer).getAttachmentsFileNames());
                uniqueCode.append(((QLFAttachmentAnswer) answer).getAttachmentsDescriptions());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        } else if (answer instanceof QLFNumberAnswer) {
            if (answer.getAnswer() != null) {
                // Normalizes the scale so that numerically equal values match: 1.50 becomes "1.5",
                // and 100 becomes 1E+2 through stripTrailingZeros and then "100" through
                // toPlainString.
                uniqueCode.append(((QLFNumberAnswer) answer).getAnswer().stripTrailingZeros().toPlainString());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        } else {
            if (answer.getAnswer() != null) {
                // Other answer types use the toString of their value.
                uniqueCode.append(answer.getAnswer());
            } else {
                uniqueCode.append(EMPTY_ANSWER);
            }
        }
    }
}
