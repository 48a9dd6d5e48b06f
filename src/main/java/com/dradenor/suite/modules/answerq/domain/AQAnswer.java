/*
 * Persists one answer node as a JPA entity: a code, an answer type, a string value, an optional
 * entity class name, an error text and an embedded attachment, plus a set of child answers that
 * lets nested answers form a tree. The converters write these fields from request answer values
 * and read them back. Which fields matter depends on the answer type, because reading picks the
 * single, attachment or tree path from it.
 */
package com.dradenor.suite.modules.answerq.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

/**
 * Provided answer domain. May be either simple value answer (in case if selection type == SINGLE) or tree value
 * (in case that selection type != SINGLE).
 * Simple value stored name = value, tree = list of children answers. Children answers can contain nested values
 */
@Entity(name = "AQ_ANSWER")
public class AQAnswer extends DomainObjectVersionable {

    /**
     * Each child row holds a foreign key pointing at its parent. CascadeType.ALL carries saving,
     * merging and removing this answer through to every nested answer, and the children load
     * lazily only when the set is used.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "FK_AQA_PARENT")
    private Set<AQAnswer> includedAnswers = new HashSet<AQAnswer>();

    @Column(name = "AQA_CODE")
    private String code;

    @Column(name = "AQA_TYPE")
    @Enumerated(EnumType.STRING)
    private ProvidedAnswer.AnswerType answerType;

    /**
     * Holds free text for a simple answer, the numeric id in string form for an entity answer
     * (parsed back with Long.valueOf), or the attachment's unique code for an attachment child.
     */
    @Column(name = "AQA_VALUE")
    private String answerValue;


    /**
     * When this is non-null on a single answer, reading treats the value as an entity reference
     * and loads this name with Class.forName.
     */
    @Column(name = "AQA_ENTITY_CLASS")
    private String entityClass;


    @Column(name = "AQA_ERROR_MESSAGE")
    private String error;


    @Embedded
    private AttachmentValue attachmentValue;

    public AQAnswer() {
    }

    public AQAnswer(Long id) {
        super(id);
    }

    public Set<AQAnswer> getIncludedAnswers() {
        return includedAnswers;
    }

    public void setIncludedAnswers(Set<AQAnswer> includedAnswers) {
        this.includedAnswers = includedAnswers;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ProvidedAnswer.AnswerType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(ProvidedAnswer.AnswerType answerType) {
        this.answerType = answerType;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public String getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(String entityClass) {
        this.entityClass = entityClass;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Adds to whatever set is currently held, including one put in place through
     * setIncludedAnswers.
     */
    public void addIncludedAnswer(AQAnswer answer) {
        includedAnswers.add(answer);
    }

    public AttachmentValue getAttachmentValue() {
        return attachmentValue;
    }

    public void setAttachmentValue(AttachmentValue attachmentValue) {
        this.attachmentValue = attachmentValue;
    }
}
