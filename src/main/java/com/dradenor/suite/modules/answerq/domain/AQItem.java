/*
 * Persists one answer queue item: a fixed reference to the answer sheet it belongs to, a
 * processing status, error details, the creation time, whether answers are expected, the answer
 * provider's id and the set of answers. The converter reads an item into an AnswerQueueItem
 * carrying the sheet reference, error, status and provider. It also collects per-answer errors
 * from the item's answers. The mapping cascades only save-update and merge to the answers, not
 * delete.
 */
package com.dradenor.suite.modules.answerq.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cascade;

/**
 * Answerq queue item domain object
 */
@Entity(name = "AQ_AITEM")
public class AQItem extends DomainObjectVersionable {

    /**
     * The answer sheet is stored as a class name and id pair in two columns. Both are non-null and
     * not updatable, so the reference must be set before the first insert, and later changes to it
     * are not written on update.
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "domainObjectClassName", column = @Column(name = "AQI_ASHEET_CLASS", updatable = false, nullable = false)), @AttributeOverride(name = "domainObjectId", column = @Column(name = "AQI_ASHEET_ID", updatable = false, nullable = false))})
    private DynamicReference answersheet;


    /**
     * Required column, so an item cannot be persisted with a null status.
     */
    @Column(name = "AQI_STATUS", nullable = false)
    @Enumerated(EnumType.STRING)
    private AnswerQueueItemStatus status;


    @Column(name = "AQI_ERROR_MESSAGE")
    private String error;


    @Column(name = "AQI_ERROR_POINT")
    private String errorPoint;

    /**
     * Answers hold the foreign key back to this item in their own rows. Unlike AQAnswer's
     * children, only save-update and merge cascade here.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE,
            org.hibernate.annotations.CascadeType.MERGE
    })
    @JoinColumn(name = "FK_AQA_AQI")
    private Set<AQAnswer> answers = new HashSet<AQAnswer>();


    @Column(name = "AQI_CREATEDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    /**
     * Primitive column, so it is false unless set.
     */
    @Column(name = "AQI_EXPECT")
    private boolean expectAnswers;

    /**
     * Kept as a bare id rather than a relation. The converter copies it unchanged into
     * AnswerQueueItem.
     */
    @Column(name = "AQI_ANSWER_PROVIDER")
    private Long answerProviderId;


    public AQItem() {
    }

    public AQItem(Long id) {
        super(id);
    }


    public DynamicReference getAnswersheet() {
        return answersheet;
    }

    public void setAnswersheet(DynamicReference answersheet) {
        this.answersheet = answersheet;
    }

    public AnswerQueueItemStatus getStatus() {
        return status;
    }

    public void setStatus(AnswerQueueItemStatus status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorPoint() {
        return errorPoint;
    }

    public void setErrorPoint(String errorPoint) {
        this.errorPoint = errorPoint;
    }


    public Set<AQAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(Set<AQAnswer> answers) {
        this.answers = answers;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean isExpectAnswers() {
        return expectAnswers;
    }

    public void setExpectAnswers(boolean expectAnswers) {
        this.expectAnswers = expectAnswers;
    }

    public Long getAnswerProviderId() {
        return answerProviderId;
    }

    public void setAnswerProviderId(Long answerProviderId) {
        this.answerProviderId = answerProviderId;
    }
}
