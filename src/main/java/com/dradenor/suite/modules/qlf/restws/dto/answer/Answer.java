/*
 * Carries a full answer for the REST layer: the key fields inherited from AnswerKey plus the
 * question, the chosen option, the supplier and the question code, all plain JAXB-bound bean
 * properties.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link AnswerKey} extended with {@link QuestionKey}, {@link AnswerOption}, {@link KeyAttrSupplier}, questionCode
 *
 */
@XmlType(name = "answer", namespace = "http://vendor.example/suite/restws")
public class Answer extends AnswerKey {
    /**
     * Marked nillable, as are option and supplier, so a null value is written as an explicit nil
     * element instead of being left out.
     */
    @XmlElement(nillable = true)
    private QuestionKey question;

    @XmlElement(nillable = true)
    private AnswerOption option;

    @XmlElement(nillable = true)
    private KeyAttrSupplier supplier;

    /**
     * Unlike the three fields above, it carries no XmlElement annotation and so has no nillable
     * setting.
     */
    private String questionCode;

    public QuestionKey getQuestion() {
        return question;
    }

    public void setQuestion(QuestionKey question) {
        this.question = question;
    }

    public AnswerOption getOption() {
        return option;
    }

    public void setOption(AnswerOption option) {
        this.option = option;
    }

    public KeyAttrSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(KeyAttrSupplier supplier) {
        this.supplier = supplier;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }
}
