/*
 * Lists scorecard search results for XML binding under the root element
 * evaluation_scorecards-search-resource, and returns its own annotated entities field to satisfy
 * EntityList.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation_scorecards-search-resource")
@XmlType(name = "eva-scorecard-search-list", namespace = "http://vendor.example/suite/restws")
public class EVAScorecardSearchList extends EntityList<EVAScorecard> {

    /**
     * Each scorecard becomes a scorecard element inside a scorecards wrapper; the field starts
     * null, and a null list is written as a nil wrapper.
     */
    @XmlElementWrapper(name = "scorecards", nillable = true)
    @XmlElement(name = "scorecard")
    private List<EVAScorecard> entities;

    @Override
    public List<EVAScorecard> getEntities() {
        return entities;
    }

    public void setEntities(List<EVAScorecard> entities) {
        this.entities = entities;
    }
}
