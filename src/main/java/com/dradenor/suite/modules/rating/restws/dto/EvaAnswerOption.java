/*
 * JAXB DTO for one answer option in the evaluation namespace. It holds several answer forms side
 * by side: free text, a numeric answer under the number element, and a selected possible answer.
 * Alongside them are a not-applicable flag, a not-received flag, a comment and comment
 * attachments. Every member is a plain getter or setter, and nothing here checks that only one
 * answer form is filled.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-answer-options", namespace = EvaRestConstants.REST_NAMESPACE_EVA)
public class EvaAnswerOption extends EntityRestObject {

    @XmlElement(nillable = true)
    private String text;

    @XmlElement(name = "number", nillable = true)
    private EvaNumberAnswer numberAnswer;
    @XmlElement(nillable = true)
    private EvaSelectedAnswer possibleAnswer;
    /**
     * This is a primitive, so it starts as false and always has a value despite nillable. Unlike
     * notReceived, it cannot be left unset.
     */
    @XmlElement(nillable = true)
    private boolean na;
    /**
     * The XML element name differs from the field name and clients must match it exactly as
     * written. The Boolean wrapper lets an absent element stay null rather than false.
     */
    @XmlElement(nillable = true, name = "hardfactNotRecieved")
    private Boolean notReceived;

    /**
     * The list is nested as a commentAttachments wrapper holding one commentAttachment per entry.
     * Because the wrapper is nillable, a null list is written as a nil wrapper element rather than
     * left out.
     */
    @XmlElementWrapper(name = "commentAttachments", nillable = true)
    @XmlElement(name = "commentAttachment")
    private List<AttachmentValue> attachments;

    @XmlElement(nillable = true)
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<AttachmentValue> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentValue> attachments) {
        this.attachments = attachments;
    }

    public EvaNumberAnswer getNumberAnswer() {
        return numberAnswer;
    }

    public void setNumberAnswer(EvaNumberAnswer numberAnswer) {
        this.numberAnswer = numberAnswer;
    }

    public EvaSelectedAnswer getPossibleAnswer() {
        return possibleAnswer;
    }

    public void setPossibleAnswer(EvaSelectedAnswer possibleAnswer) {
        this.possibleAnswer = possibleAnswer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getNa() {
        return na;
    }

    public void setNa(boolean na) {
        this.na = na;
    }

    public Boolean getNotReceived() {
        return notReceived;
    }

    public void setNotReceived(Boolean notReceived) {
        this.notReceived = notReceived;
    }
}
