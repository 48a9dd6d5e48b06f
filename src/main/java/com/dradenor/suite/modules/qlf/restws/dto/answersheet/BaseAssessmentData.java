/*
 * Shared fields for an assessment request: template code, scope, participants, title, email and an
 * autostart setting, all nillable and bound to XML through the fields. The subclass listing adds
 * AssessmentData to the binding whenever this base type is bound. The participant list is
 * package-private, so that subclass can return it directly.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "base-assessment-data",
        namespace = "http://vendor.example/suite/restws"
)
@XmlSeeAlso(
        AssessmentData.class
)
public class BaseAssessmentData extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String templateCode;

    @XmlElement(name = "scope", nillable = true)
    private AssessmentDataScope scope;

    /**
     * Items are written as participant inside a participants wrapper. The list starts null, and
     * the setter keeps the caller's list reference.
     */
    @XmlElement(name = "participant", nillable = true)
    @XmlElementWrapper(name = "participants", nillable = true)
    List<Participant> participants;

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(nillable = true)
    private String email;

    /**
     * Kept as free text, so no boolean or other format is checked here.
     */
    @XmlElement(nillable = true)
    private String autostart;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public AssessmentDataScope getScope() {
        return scope;
    }

    public void setScope(AssessmentDataScope scope) {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAutostart() {
        return autostart;
    }

    public void setAutostart(String autostart) {
        this.autostart = autostart;
    }
}
