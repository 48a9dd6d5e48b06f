/*
 * Pairs one question with the answer given to it. A list of these forms the answers section of
 * AnswerSheet3p.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pDefinition", namespace = "http://vendor.example/suite/restws")
public class Answer3pDefinition extends AbstractRestObject {

    @XmlElement
    private BaseQuestion3p question;

    /**
     * A plain nested element. The name of its single child element, such as text, number or
     * entity, shows which value container the answer holds.
     */
    @XmlElement
    private Answer3p answer;

    public BaseQuestion3p getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion3p question) {
        this.question = question;
    }

    public Answer3p getAnswer() {
        return answer;
    }

    public void setAnswer(Answer3p answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "Answer3pDefinition{" +
                "question=" + question +
                ", answer=" + answer +
                '}';
    }
}
