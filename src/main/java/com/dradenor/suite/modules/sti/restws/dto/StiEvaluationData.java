/*
 * Standalone document rooted at sti-data. It names a template code and carries a scope,
 * participants, a title and an autostart value for an evaluation.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-data")
@XmlType(name = "sti-data", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationData extends AbstractRestObject {

    /**
     * Unlike the other fields this one is not nillable, so a null template code is left out of the
     * XML entirely instead of being written as xsi:nil.
     */
    @XmlElement(nillable = false)
    private String templateCode;
    @XmlElement(nillable = true, name = "scope")
    private StiEvaluationDataScope scope;
    /**
     * Participants are wrapped in a participants element, one participant element per entry.
     */
    @XmlElementWrapper(name = "participants", nillable = true)
    @XmlElement(name = "participant")
    private List<Participant> participants;
    @XmlElement(nillable = true)
    private String title;
    /**
     * Kept as a raw string; nothing here parses it or checks it as a boolean.
     */
    @XmlElement(nillable = true)
    private String autostart;

    /**
     * JAXB creates instances through this no-argument constructor before filling the fields from
     * XML.
     */
    public StiEvaluationData() {

    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public StiEvaluationDataScope getScope() {
        return scope;
    }

    public void setScope(StiEvaluationDataScope scope) {
        this.scope = scope;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAutostart() {
        return autostart;
    }

    public void setAutostart(String autostart) {
        this.autostart = autostart;
    }
}
