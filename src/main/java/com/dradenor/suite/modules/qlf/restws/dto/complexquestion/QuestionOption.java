/*
 * Settings of one sub-question, held as six optional slots, one per answer kind: text, number,
 * date, attachment, possible answer and entity. Each slot maps to its own XML element and to its
 * own settings class from the options package, and SubQuestionKey carries one instance as its
 * option. Nothing here enforces that only one slot is filled or that the filled slot matches a
 * sub-question type. These elements are not nillable, so a slot left null is simply not written.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.AttachmentSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.DateSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.EntityAnswerSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.NumberSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.PossibleAnswerSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.TextSubQuestion;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "question-option", namespace = "http://vendor.example/suite/restws")
public class QuestionOption extends AbstractRestObject {

    /**
     * The element names follow the SubQuestionTypes constants in lower camel case, e.g.
     * POSSIBLE_ANSWER becomes possibleAnswer.
     */
    @XmlElement(name = "text")
    private TextSubQuestion text;
    @XmlElement(name = "number")
    private NumberSubQuestion number;
    @XmlElement(name = "date")
    private DateSubQuestion date;
    @XmlElement(name = "attachment")
    private AttachmentSubQuestion attachment;
    @XmlElement(name = "possibleAnswer")
    private PossibleAnswerSubQuestion possibleAnswer;
    @XmlElement(name = "entity")
    private EntityAnswerSubQuestion entity;

    public TextSubQuestion getText() {
        return text;
    }

    /**
     * Each setter replaces only its own slot and leaves the others as they were, so switching
     * kinds means clearing the old slot as well.
     */
    public void setText(TextSubQuestion text) {
        this.text = text;
    }

    public NumberSubQuestion getNumber() {
        return number;
    }

    public void setNumber(NumberSubQuestion number) {
        this.number = number;
    }

    public DateSubQuestion getDate() {
        return date;
    }

    public void setDate(DateSubQuestion date) {
        this.date = date;
    }

    public AttachmentSubQuestion getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentSubQuestion attachment) {
        this.attachment = attachment;
    }

    public PossibleAnswerSubQuestion getPossibleAnswer() {
        return possibleAnswer;
    }

    public void setPossibleAnswer(PossibleAnswerSubQuestion possibleAnswer) {
        this.possibleAnswer = possibleAnswer;
    }

    public EntityAnswerSubQuestion getEntity() {
        return entity;
    }

    public void setEntity(EntityAnswerSubQuestion entity) {
        this.entity = entity;
    }
}
