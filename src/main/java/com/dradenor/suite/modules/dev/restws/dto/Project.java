/*
 * Serializes a full project as the XML type project, extending ProjectKey with participants,
 * actions, work packages and a focus scope. Each list sits under its own wrapper element, and
 * every part is nillable, so a null list or scope appears as a nil element rather than vanishing.
 * Actions can also appear nested inside each work package.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A project with its participants, the actions outside work packages, its work packages and its
 * focus scope.
 */
@XmlType(name = "project", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class Project extends ProjectKey {

    /**
     * The wrapper element name is part of the XML form, so changing it changes what readers of the
     * output see; each entry is a participant element of type Participant.
     */
    @XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements(@XmlElement(name = "participant", type = Participant.class))
    private List<Participant> participants;

    /**
     * A null list writes the wrapper as nil, while an empty list writes an empty wrapper.
     */
    @XmlElementWrapper(name = "actions", nillable = true)
    @XmlElement(name = "action")
    private List<ActionBase> actions;

    @XmlElementWrapper(name = "workpackages", nillable = true)
    @XmlElement(name = "workpackage")
    private List<WorkpackageBase> workpackages;

    @XmlElement(nillable = true)
    private FocusScope focusScope;

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public List<ActionBase> getActions() {
        return actions;
    }

    public void setActions(List<ActionBase> actions) {
        this.actions = actions;
    }

    public List<WorkpackageBase> getWorkpackages() {
        return workpackages;
    }

    public void setWorkpackages(List<WorkpackageBase> workpackages) {
        this.workpackages = workpackages;
    }

    public FocusScope getFocusScope() {
        return focusScope;
    }

    public void setFocusScope(FocusScope focusScope) {
        this.focusScope = focusScope;
    }
}
