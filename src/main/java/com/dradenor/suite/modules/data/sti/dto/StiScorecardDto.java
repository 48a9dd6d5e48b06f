/*
 * Carries a scorecard for XML exchange: a multilingual title and description plus two ordered
 * lists, one of criterion references by code and one of headlines. StiScorecardConverter fills
 * both lists already sorted by position. It leaves a list null when the scorecard has no entries
 * for it.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * StiScorecard as Data Transfer Object
 */
@XmlRootElement(name = "stiScorecard")
public class StiScorecardDto extends EntityDto {

    private MlStringDto title;
    private MlStringDto description;
    private List<StiCriterionReferenceDto> criterionReferences;
    private List<StiHeadlineDto> headlines;

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(final MlStringDto description) {
        this.description = description;
    }

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

    /**
     * The wrapper and element name produce a criterionReferences element with one
     * criterionReference child per entry; a null list writes no wrapper at all.
     */
    @XmlElementWrapper
    @XmlElement(name = "criterionReference")
    public List<StiCriterionReferenceDto> getCriterionReferences() {
        return criterionReferences;
    }

    public void setCriterionReferences(final List<StiCriterionReferenceDto> criterionReferences) {
        this.criterionReferences = criterionReferences;
    }

    /**
     * Same layout for headlines: a headlines wrapper holding one headline element per entry.
     */
    @XmlElementWrapper
    @XmlElement(name = "headline")
    public List<StiHeadlineDto> getHeadlines() {
        return headlines;
    }

    public void setHeadlines(final List<StiHeadlineDto> headlines) {
        this.headlines = headlines;
    }

}
