/*
 * Root element that carries either one answer sheet or one failure, in a single field typed as
 * their common base.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answerSheet3p-resource")
@XmlType(name = "answerSheet3p-resource", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3pWrapper extends AbstractRestObject {
    /**
     * The element name tells JAXB which class to build on reading: answerSheet3p gives
     * AnswerSheet3p and answerSheet3pFail gives AnswerSheet3pFail. On writing, the stored object's
     * class picks the name. Code using the getter must test the class to tell success from
     * failure.
     */
    @XmlElements({
             @XmlElement(name = "answerSheet3p", type = AnswerSheet3p.class),
             @XmlElement(name = "answerSheet3pFail", type = AnswerSheet3pFail.class)
    })
    private AbstractRestObject answerSheet3p;

    public AnswerSheet3pWrapper() {
    }

    public AnswerSheet3pWrapper(AbstractRestObject answerSheet3p) {
        this.answerSheet3p = answerSheet3p;
    }

    public AbstractRestObject getAnswerSheet3p() {
        return answerSheet3p;
    }

    public void setAnswerSheet3p(AbstractRestObject answerSheet3p) {
        this.answerSheet3p = answerSheet3p;
    }

    @Override
    public String toString() {
        return "AnswerSheet3pWrapper{" +
                "answerSheet3p=" + answerSheet3p +
                '}';
    }
}
