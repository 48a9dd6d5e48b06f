/*
 * Identifies an answer by EntityRestObject's identity plus a static code and an extra id; Answer
 * extends it, and AnswerWrapper can carry either type.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer-key", namespace = "http://vendor.example/suite/restws")
public class AnswerKey extends EntityRestObject {
    
    /**
     * Serialized as the element "static"; since it is not nillable, a null value is simply omitted
     * from the XML.
     */
    @XmlElement(name = "static", nillable = false)
    private String staticCode;
    
    private String answerExtraId;
   
    public String getStaticCode() {
        return staticCode;
    }
    
    public void setStaticCode(String staticCode) {
        this.staticCode = staticCode;
    }

    public String getAnswerExtraId() {
        return answerExtraId;
    }

    public void setAnswerExtraId(String answerExtraId) {
        this.answerExtraId = answerExtraId;
    }
}
