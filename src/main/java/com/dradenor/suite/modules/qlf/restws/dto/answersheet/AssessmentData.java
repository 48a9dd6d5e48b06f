/*
 * Root XML payload for an assessment, adding to the base assessment fields a flag for generating a
 * series.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "assessment-data")
@XmlType(
        name = "assessment-data",
        namespace = "http://vendor.example/suite/restws"
)
public class AssessmentData extends BaseAssessmentData{

    /**
     * The declared default is false, but the Java field still starts null, so readers must treat
     * null as not set.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    private Boolean generateSerie;

    public Boolean getGenerateSerie() {
        return generateSerie;
    }

    public void setGenerateSerie(Boolean generateSerie) {
        this.generateSerie = generateSerie;
    }

    @Override
    public List<Participant> getParticipants() {
        return participants;
    }
}
