/*
 * Base for answer values that carry an optional position. The position stays null unless it is
 * given to the constructor, set through the setter or read from a position element.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "positionAware3pValue", namespace = "http://vendor.example/suite/restws")
public class PositionAware3pValue extends AbstractRestObject {
    /**
     * A boxed Long, so a missing position is null rather than zero. No range or uniqueness is
     * enforced here.
     */
    @XmlElement
    private Long position;

    public PositionAware3pValue() {
    }

    public PositionAware3pValue(Long position) {
        this.position = position;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PositionAware3pValue{" +
                "position=" + position +
                '}';
    }
}
