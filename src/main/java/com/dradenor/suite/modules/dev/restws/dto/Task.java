/*
 * Serializes a task as the XML type task, extending TaskBase with a list of participants.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A task with the participants of its action.
 */
@XmlType(name = "task", namespace = "http://vendor.example/restws")
public class Task extends TaskBase {

    /**
     * Uses the same wrapper and element names as Project, so both write participants alike; a null
     * list gives a nil wrapper, an empty list an empty one.
     */
    @XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements(@XmlElement(name = "participant", type = Participant.class))
    private List<Participant> participants;

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
