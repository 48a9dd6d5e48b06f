/*
 * Free-text question with an optional length limit on top of the multiple-answer settings.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "textQuestion3p", namespace = "http://vendor.example/suite/restws")
public class TextQuestion3p extends MultiQuestion3p {

    /**
     * Null means no limit is sent; nothing here checks that it is positive.
     */
    @XmlElement
    private Integer maxNumberOfCharacters;

    public Integer getMaxNumberOfCharacters() {
        return maxNumberOfCharacters;
    }

    public void setMaxNumberOfCharacters(Integer maxNumberOfCharacters) {
        this.maxNumberOfCharacters = maxNumberOfCharacters;
    }
}
