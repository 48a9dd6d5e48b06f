/*
 * Pairs one question key with the titled answer given to it, forming one entry of an answer
 * sheet's answers list; the accessors only store and return the two references.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;
import com.dradenor.suite.modules.qlf.restws.dto.answer.TitledAnswer;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "answersheet-answer",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetAnswer extends AbstractRestObject {

    /**
     * Either part may be null, and it is then written as a nil element instead of being dropped.
     */
    @XmlElement(nillable = true)
    private QuestionKey question;
    @XmlElement(nillable = true)
    private TitledAnswer answer;

    public QuestionKey getQuestion() {
        return question;
    }

    public void setQuestion(QuestionKey question) {
        this.question = question;
    }

    public TitledAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(TitledAnswer answer) {
        this.answer = answer;
    }
}
