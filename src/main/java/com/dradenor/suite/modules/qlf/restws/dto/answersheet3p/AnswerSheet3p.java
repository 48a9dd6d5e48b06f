/*
 * Carries one answer sheet as a JAXB-bound data object: an inquiry code, a template, a scope and
 * an ordered list of question and answer definitions. It declares no root element of its own, so
 * it is written only when nested inside another element, as AnswerSheet3pWrapper does under the
 * name answerSheet3p. Getters return the stored references as they are, so changing the returned
 * list changes this object.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetScope;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetTemplate;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answerSheet3p", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3p extends EntityRestObject {

    @XmlElement
    private String inquiryCode;

    @XmlElement
    private AnswersheetTemplate template;

    @XmlElement
    private AnswersheetScope scope;

    /**
     * The list is written as one answers element holding an answerDefinition element per item, in
     * list order. A null list leaves out the answers element entirely, while an empty list gives
     * an empty answers element.
     */
    @XmlElementWrapper(name = "answers")
    @XmlElement(name = "answerDefinition")
    private List<Answer3pDefinition> answerDefinitions;


    public String getInquiryCode() {
        return inquiryCode;
    }

    public void setInquiryCode(String inquiryCode) {
        this.inquiryCode = inquiryCode;
    }

    public AnswersheetTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AnswersheetTemplate template) {
        this.template = template;
    }

    public AnswersheetScope getScope() {
        return scope;
    }

    public void setScope(AnswersheetScope scope) {
        this.scope = scope;
    }

    public List<Answer3pDefinition> getAnswerDefinitions() {
        return answerDefinitions;
    }

    public void setAnswerDefinitions(List<Answer3pDefinition> answerDefinitions) {
        this.answerDefinitions = answerDefinitions;
    }

    @Override
    public String toString() {
        return "AnswerSheet3p{" +
                "inquiryCode='" + inquiryCode + '\'' +
                ", template=" + template +
                ", scope=" + scope +
                ", answers=" + answerDefinitions +
                '}';
    }
}
