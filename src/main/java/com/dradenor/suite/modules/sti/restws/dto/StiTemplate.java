/*
 * Full template record extending StiTemplateKey with a type summary, scorecard key attributes,
 * description, active and autoStart values, scope, participants and post functions. All elements
 * are nillable, so null fields appear as xsi:nil rather than being omitted. The two lists are
 * wrapped in participants and postFunctions elements, holding one participant or postFunction
 * element per entry.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiTemplate extends StiTemplateKey {

    @XmlElement(nillable = true)
    private StiTypeSimple type;
    /**
     * Held as StiScorecardKeyAttr rather than a fuller scorecard type and written under the
     * element name scorecard.
     */
    @XmlElement(nillable = true)
    private StiScorecardKeyAttr scorecard;
    @XmlElement(nillable = true)
    private String description;
    /**
     * Active and autoStart are raw strings; nothing here parses them as booleans or limits their
     * values.
     */
    @XmlElement(nillable = true)
    private String active;
    @XmlElement(nillable = true)
    private String autoStart;
    /**
     * Scope uses StiTemplateScope, a type separate from StiEvaluationScope and from
     * StiEvaluationData's StiEvaluationDataScope.
     */
    @XmlElement(nillable = true, name = "scope")
    private StiTemplateScope scope;
    @XmlElementWrapper(name = "participants", nillable = true)
    @XmlElement(name = "participant")
    private List<Participant> participants;

    /**
     * A null postFunctions list writes its wrapper as xsi:nil, while an empty list writes an empty
     * wrapper.
     */
    @XmlElementWrapper(name = "postFunctions", nillable = true)
    @XmlElement(name = "postFunction")
    private List<StiTemplatePostFunction> postFunctions;

    public StiTypeSimple getType() {
        return type;
    }

    public void setType(StiTypeSimple type) {
        this.type = type;
    }

    public StiScorecardKeyAttr getScorecard() {
        return scorecard;
    }

    public void setScorecard(StiScorecardKeyAttr scorecard) {
        this.scorecard = scorecard;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(String autoStart) {
        this.autoStart = autoStart;
    }

    public StiTemplateScope getScope() {
        return scope;
    }

    public void setScope(StiTemplateScope scope) {
        this.scope = scope;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public List<StiTemplatePostFunction> getPostFunctions() {
        return postFunctions;
    }

    public void setPostFunctions(List<StiTemplatePostFunction> postFunctions) {
        this.postFunctions = postFunctions;
    }
}
