/*
 * Root element for the response to updating an answer sheet, built the same way as
 * AnswerSheet3pCreateWrapper but under its own element and type names.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answerSheet3p-update-resource")
@XmlType(name = "answerSheet3p-update-resource", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3pUpdateWrapper extends AbstractRestObject {
    /**
     * AnswerSheet3pFail is the only mapped subtype and is read and written as answerSheet3pFail.
     * The field is declared as AbstractRestObject, so callers cast the getter's result to use it.
     */
    @XmlElements({@XmlElement(name = "answerSheet3pFail", type = AnswerSheet3pFail.class)})
    private AbstractRestObject answerSheet3pUpdateResponse;

    /**
     * JAXB uses this constructor when reading, and the response stays null until set.
     */
    public AnswerSheet3pUpdateWrapper() {
    }

    public AnswerSheet3pUpdateWrapper(AbstractRestObject answerSheet3pUpdateResponse) {
        this.answerSheet3pUpdateResponse = answerSheet3pUpdateResponse;
    }

    public AbstractRestObject getAnswerSheet3pUpdateResponse() {
        return answerSheet3pUpdateResponse;
    }

    public void setAnswerSheet3pUpdateResponse(AbstractRestObject answerSheet3pUpdateResponse) {
        this.answerSheet3pUpdateResponse = answerSheet3pUpdateResponse;
    }

    @Override
    public String toString() {
        return "AnswerSheet3pUpdateWrapper{" +
                "answerSheet3pUpdateResponse=" + answerSheet3pUpdateResponse +
                '}';
    }
}
