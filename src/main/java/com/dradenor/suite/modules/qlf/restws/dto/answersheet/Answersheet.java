/*
 * Data carrier for a full answer sheet exchanged as XML, extending the key type with creation and
 * release stamps, question-answer pairs, scope, template, workflow status, participants and three
 * reference IDs. The annotated fields drive the XML binding. The getters and setters only store
 * and return references, so callers share any list they pass in or get back.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "answersheet",
        namespace = "http://vendor.example/suite/restws"
)
public class Answersheet extends AnswersheetKey {

    /**
     * Both stamps are plain strings, so no date format is checked here. A null is written as an
     * element marked nil, not left out.
     */
    @XmlElement(nillable = true)
    private String createdOn;

    @XmlElement(nillable = true)
    private String releasedOn;

    /**
     * Items sit inside an answers wrapper, each named answerDefinition. The field starts as an
     * empty list, so getAnswers returns null only after setAnswers(null).
     */
    @XmlElementWrapper(name = "answers", nillable = true)
    @XmlElement(name = "answerDefinition")
    private List<AnswersheetAnswer> answers = Lists.newArrayList();

    @XmlElement(nillable = true)
    private AnswersheetScope scope;

    @XmlElement(nillable = true)
    private AnswersheetTemplate template;

    @XmlElement(name = "workflowStatus", nillable = true)
    private WorkflowStatus status;

    /**
     * Each list item is written as participant inside this wrapper. Unlike answers, this list
     * starts null, which the nillable wrapper writes as a nil element.
     */
    @XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements({
            @XmlElement(name = "participant", type = Participant.class)
    })
    private List<Participant> participants;

    /**
     * These three IDs carry no binding annotation, so the nil rule used above does not apply to
     * them.
     */
    private String supplierId;
    private String approvalId;
    private String requirementId;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getReleasedOn() {
        return releasedOn;
    }

    public void setReleasedOn(String releasedOn) {
        this.releasedOn = releasedOn;
    }

    public List<AnswersheetAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersheetAnswer> answers) {
        this.answers = answers;
    }

    public AnswersheetScope getScope() {
        return scope;
    }

    public void setScope(AnswersheetScope scope) {
        this.scope = scope;
    }

    public AnswersheetTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AnswersheetTemplate template) {
        this.template = template;
    }

    public WorkflowStatus getStatus() {
        return status;
    }

    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public String getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
