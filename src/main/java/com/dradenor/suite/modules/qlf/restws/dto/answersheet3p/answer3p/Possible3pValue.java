/*
 * Positioned possible-answer value identified by a nillable title and an optional code, with the
 * position held by PositionAware3pValue. toString prints all three for logging.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A possible answer given by its title and, optionally, its code.
 */
@XmlType(name = "possible3pValue", namespace = "http://vendor.example/suite/restws")
public class Possible3pValue extends PositionAware3pValue {

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(nillable = true)
    private String code;

    /**
     * Used when unmarshalling; title, code and position stay null until they are set.
     */
    public Possible3pValue() {
    }

    /**
     * Hands position to the superclass constructor first, then stores title and code as given; a
     * null title or code marshals as a nil element.
     */
    public Possible3pValue(String title, String code, Long position) {
        super(position);
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "Possible3pValue{" +
                "title='" + title + '\'' +
                ", code='" + code + '\'' +
                ", position=" + getPosition() +
                '}';
    }
}
