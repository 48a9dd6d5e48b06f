/*
 * Root action-data element carrying a template code, a project code, a title, a DevScopeTaskData
 * scope, an optional participant list and an autostart value held as text. The fields are plain
 * data with matching getters and setters; no accessor checks or converts its value.
 */
package com.dradenor.suite.modules.dev.restws.dto.tasks;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Dev Task dto
 */
@XmlRootElement(name = "action-data")
@XmlType(name = "action-data", namespace = "http://vendor.example/restws")
public class DevTaskData extends AbstractRestObject {

    /**
     * The nillable=false setting only governs how null is written: a null value is left out
     * instead of being emitted as nil. Nothing in this class rejects a missing value.
     */
    @XmlElement(nillable = false)
    private String templateCode;

    @XmlElement(nillable = false)
    private String projectCode;

    @XmlElement(nillable = false)
    private String title;

    @XmlElement(nillable = false)
    private DevScopeTaskData scope;

    /**
     * Participants are written as participant elements inside a participants wrapper, which is
     * emitted as nil when the list is null.
     */
    @XmlElementWrapper(name = "participants", nillable = true)
    @XmlElement(name = "participant")
    private List<Participant> participants;

    /**
     * Stored as a String, so any text is kept unchanged; this class does not parse it into a
     * boolean.
     */
    @XmlElement(nillable = true)
    private String autostart;


    public String getTemplateCode() {
        return templateCode;
    }


    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public DevScopeTaskData getScope() {
        return scope;
    }


    public void setScope(DevScopeTaskData scope) {
        this.scope = scope;
    }


    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * object.
     */
    public List<Participant> getParticipants() {
        return participants;
    }


    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }


    public String getProjectCode() {
        return projectCode;
    }


    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }


    public String getAutostart() {
        return autostart;
    }


    public void setAutostart(String autostart) {
        this.autostart = autostart;
    }
}
