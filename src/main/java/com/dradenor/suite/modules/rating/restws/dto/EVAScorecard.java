/*
 * Extends the scorecard key with the list of evaluation type keys it covers, written as an
 * eva-scorecard XML type.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-scorecard", namespace = "http://vendor.example/suite/restws")
public class EVAScorecard extends EVAScorecardKey {

    /**
     * Starts as an empty LinkedList, so a new scorecard writes an empty types wrapper and callers
     * can add items without a null check; setTypes can still store null.
     */
    @XmlElementWrapper(name = "types", nillable = true)
    @XmlElement(name = "type")
    private List<EVATypeKey> types = new LinkedList<>();

    public EVAScorecard() {
    }

    public List<EVATypeKey> getTypes() {
        return types;
    }

    public void setTypes(List<EVATypeKey> types) {
        this.types = types;
    }
}
