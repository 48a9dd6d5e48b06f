/*
 * Holds StiScorecardSearch rows for the root document sti_scorecards-search-resource and returns
 * them through EntityList's getEntities override.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti_scorecards-search-resource")
@XmlType(name = "sti-scorecards-list", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiScorecardsList extends EntityList<StiScorecardSearch> {

    /**
     * Rows are wrapped in sti_scorecards, one sti_scorecard element each; a null list writes the
     * wrapper as xsi:nil rather than dropping it.
     */
    @XmlElementWrapper(name = "sti_scorecards", nillable = true)
    @XmlElement(name = "sti_scorecard")
    private List<StiScorecardSearch> entities;

    @Override
    public List<StiScorecardSearch> getEntities() {
        return entities;
    }

    public void setEntities(List<StiScorecardSearch> entities) {
        this.entities = entities;
    }
}
