/*
 * Persists a snapshot row linking an answer to its inquiry, an optional periodic assessment
 * series, the question reference it answered, a timestamp and a textual answer code. Every field
 * is set only by the full constructor and read through getters, and this class offers no way to
 * change them afterwards. The no-argument constructor lets JPA instantiate rows when reading them.
 * Each relation is fetched with a join, so loading a row also loads its answer, inquiry, series
 * and reference in the same query.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 *
 * Channges raport entity
 */
@Entity(name = "LSA_HISTORICAL_SERIES_ANSWER")
public class HistoricalSeriesAnswer
        extends DomainObjectVersionable
        implements IHistoricalSeriesAnswer {

    @ManyToOne(targetEntity = QLFAbstractAnswer.class)
    @Fetch(value = FetchMode.JOIN)
    @JoinColumn(name = "FK_ANSWER_ID", nullable = false)
    @Relation(relatedEntityClass = QLFAbstractAnswer.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION
    )
    private IAbstractAnswer answer;

    @ManyToOne(targetEntity = AbstractInquiry.class)
    @Fetch(value = FetchMode.JOIN)
    @JoinColumn(name = "FK_ASSESSMENT_ID", nullable = false)
    @Relation(relatedEntityClass = AbstractInquiry.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION
    )
    private IAbstractInquiry inquiry;

    /**
     * Unlike the other relations, this column is nullable, so a row may belong to no series.
     */
    @ManyToOne(targetEntity = PeriodicAssessmentTemplate.class)
    @Fetch(value = FetchMode.JOIN)
    @JoinColumn(name = "FK_SERIES_ID", nullable = true)
    @Relation(relatedEntityClass = AbstractInquiry.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION
    )
    private PeriodicAssessmentTemplate series;

    @ManyToOne(targetEntity = QLFQuestionReference.class)
    @Fetch(value = FetchMode.JOIN)
    @JoinColumn(name = "FK_REFERENCE_ID", nullable = false)
    @Relation(relatedEntityClass = QLFQuestionReference.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION
    )
    private IQuestionReference questionReference;


    /**
     * The value is stored with full timestamp precision in the FINISH_DATE column, not as a date
     * only.
     */
    @Column(name = "FINISH_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;

    /**
     * The code is kept as text, while the answer interface exposes its code as a Long, so a code
     * taken from the answer must be turned into a string before it is passed in.
     */
    @Column(name = "ANSWER_CODE")
    private String answerCode;

    public HistoricalSeriesAnswer() {
    }

    public HistoricalSeriesAnswer(IAbstractAnswer answer,
                                  IAbstractInquiry inquiry,
                                  PeriodicAssessmentTemplate series, Date date, String answerCode) {
        this.answer = answer;
        this.inquiry = inquiry;
        this.series = series;
        this.date = date;
        // The reference is not passed in but derived by asking the answer's responder contribution
        // which reference holds the answer's question, so the answer must already be attached to a
        // contribution.
        this.questionReference = answer.getResponderContribution().getQuestionReferenceByQuestion(answer.getQuestion());
        this.answerCode = answerCode;
    }

    @Override
    public IAbstractAnswer getAnswer() {
        return answer;
    }

    @Override
    public IAbstractInquiry getInquiry() {
        return inquiry;
    }

    public PeriodicAssessmentTemplate getSeries() {
        return series;
    }

    @Override
    public Date getDate() {
        return date;
    }


    @Override
    public IQuestionReference getQuestionReference() {
        return questionReference;
    }

    @Override
    public String getAnswerCode() {
        return answerCode;
    }
}
