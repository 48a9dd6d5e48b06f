/*
 * Holds the value of an answer in seven typed slots (text, number, date, attachment, possible
 * answer, entity and complex answer), each bound to its own XML element. The slots are independent
 * fields with plain accessors. Nothing in this class limits how many are set, so a reader checks
 * which ones are non-null to learn the answer's kind.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexAnswerValue;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer-option", namespace = "http://vendor.example/suite/restws")
public class AnswerOption extends AbstractRestObject{

    /**
     * None of the slots is marked nillable, so any slot left null is omitted from the XML rather
     * than written as nil.
     */
    @XmlElement(name = "text")
    private TextValue text;
    
    @XmlElement(name = "number")
    private NumberValue number;
    
    @XmlElement(name = "date")
    private DateValue date;
    
    @XmlElement(name = "attachment")
    private AttachmentValue attachment;   
    
    /**
     * Holds a choice from a predefined list, wrapped in an AnswerChoice.
     */
    @XmlElement(name = "possibleAnswer")
    private PossibleAnswerValue possibleAnswer;
    
    /**
     * Refers to another entity; EntityAnswerValue picks the element name from the subclass of its
     * value.
     */
    @XmlElement(name = "entity")
    private EntityAnswerValue entity;
    
    @XmlElement(name = "complexAnswer")
    private ComplexAnswerValue complexAnswer;
    
    public TextValue getText() {
        return text;
    }
    public void setText(TextValue text) {
        this.text = text;
    }
    public NumberValue getNumber() {
        return number;
    }
    public void setNumber(NumberValue number) {
        this.number = number;
    }
    public DateValue getDate() {
        return date;
    }
    public void setDate(DateValue date) {
        this.date = date;
    }
    public AttachmentValue getAttachment() {
        return attachment;
    }
    public void setAttachment(AttachmentValue attachment) {
        this.attachment = attachment;
    }
    public PossibleAnswerValue getPossibleAnswer() {
        return possibleAnswer;
    }
    public void setPossibleAnswer(PossibleAnswerValue possibleAnswer) {
        this.possibleAnswer = possibleAnswer;
    }
    public EntityAnswerValue getEntity() {
        return entity;
    }
    public void setEntity(EntityAnswerValue entity) {
        this.entity = entity;
    }
    public ComplexAnswerValue getComplexAnswer() {
        return complexAnswer;
    }
    public void setComplexAnswer(ComplexAnswerValue complexAnswer) {
        this.complexAnswer = complexAnswer;
    }
}
