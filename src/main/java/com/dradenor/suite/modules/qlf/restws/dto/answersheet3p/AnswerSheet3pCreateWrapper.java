/*
 * Root element for the response to creating an answer sheet. It holds a single response object
 * typed as the common base, and the mapping below names only the failure type, so the body is
 * either empty or an answerSheet3pFail element.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answerSheet3p-create-resource")
@XmlType(name = "answerSheet3p-create-resource", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3pCreateWrapper extends AbstractRestObject {

    /**
     * Only AnswerSheet3pFail is mapped here, unlike AnswerSheet3pWrapper, which also maps the
     * sheet itself. On reading, an answerSheet3pFail element is rebuilt as that class.
     */
    @XmlElements({@XmlElement(name = "answerSheet3pFail", type = AnswerSheet3pFail.class)})
    private AbstractRestObject answerSheet3pCreateResponse;

    /**
     * JAXB uses this constructor when reading, and the response stays null until JAXB or a caller
     * sets it.
     */
    public AnswerSheet3pCreateWrapper() {
    }

    public AnswerSheet3pCreateWrapper(AbstractRestObject answerSheet3p) {
        answerSheet3pCreateResponse = answerSheet3p;
    }

    public AbstractRestObject getAnswerSheet3pCreateResponse() {
        return answerSheet3pCreateResponse;
    }

    public void setAnswerSheet3pCreateResponse(AbstractRestObject answerSheet3pCreateResponse) {
        this.answerSheet3pCreateResponse = answerSheet3pCreateResponse;
    }

    @Override
    public String toString() {
        return "AnswerSheet3pCreateWrapper{" +
                "answerSheet3pCreateResponse=" + answerSheet3pCreateResponse +
                '}';
    }
}
