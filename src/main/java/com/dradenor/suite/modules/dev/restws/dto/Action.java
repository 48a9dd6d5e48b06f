package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Full action record, as opposed to the ActionKey reference form. Optional text fields are
 * nillable, so an unset value is written as an explicit nil element rather than left out. The
 * type, template, tasks and participants are nested objects and lists.
 */
@XmlType(name = "action", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class Action extends ActionBase {

    /** The slm code. */
    @XmlElement(nillable = true)
    private String slmCode;

    /** The action type. */
    @XmlElement
    private ActionTypeKey type;

    /** The action template. */
    @XmlElement
    private ActionTemplateBase template;

    /** The project. */
    @XmlElement(nillable = true)
	private ProjectBase project;
    
    /** The maturity level. */
    @XmlElement(nillable = true)
	private String maturityLevel;
    
    /** The main focus. */
    @XmlElement(nillable = true)
	private String mainFocus;
    
    /** The problem description. */
    @XmlElement(nillable = true)
	private String problemDescription;
    
    /** The course of action. */
    @XmlElement(nillable = true)
	private String courseOfAction;
    
    /** The target definition. */
    @XmlElement(nillable = true)
	private String targetDefinition;
    
    /** The risk estimation. */
    @XmlElement(nillable = true)
	private String riskEstimation;
    
    /** The confidential. */
    @XmlElement(nillable = true)
    private String confidential;
    
    /** The focus scope. */
    @XmlElement(nillable = true)
    private FocusScope focusScope;
    
    /** The timeline. */
    @XmlElement(nillable = true)
    private Timeline timeline;
    
    /** The last modified. */
    @XmlElement(nillable = true)
    private String lastModified;
    
    /** The last modified timestamp. */
    @XmlElement(nillable = true)
    private String lastModifiedTimestamp;
    
    /** The tasks. */
    @XmlElementWrapper(name = "tasks", nillable = true)
    @XmlElement(name = "task")
    private List<TaskBase> tasks;
        
    /** The participant list. */
	@XmlElementWrapper(name = "listOfPatricipants", nillable = true)
	@XmlElements(@XmlElement(name = "participant", type = Participant.class))
	private List<Participant> participants;

    
    /**
     * Gets the slm code.
     *
     * @return the slmCode
     */
    public String getSlmCode() {
        // Returns whatever was set or unmarshalled. The value may be null when the element was
        // sent as nil or not sent at all.
        return slmCode;
    }

    /**
     * Sets the slm code.
     *
     * @param slmCode the slmCode to set
     */
    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public ActionTypeKey getType() {
        // The type is held as an ActionTypeKey reference rather than a full ActionType.
        // Marshalling an action therefore emits only the key-level type data.
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the type to set
     */
    public void setType(ActionTypeKey type) {
        this.type = type;
    }

    /**
     * Gets the project.
     *
     * @return the project
     */
    public ProjectBase getProject() {
        // The project is declared as ProjectBase. A subclass instance such as ProjectKey can be
        // stored here.
        return project;
    }

    /**
     * Sets the project.
     *
     * @param project the project to set
     */
    public void setProject(ProjectBase project) {
        this.project = project;
    }

    /**
     * Gets the maturity level.
     *
     * @return the maturityLevel
     */
    public String getMaturityLevel() {
        // Plain string with no check against the maturity levels of the action's type. Keeping the
        // two consistent is left to the caller.
        return maturityLevel;
    }

    /**
     * Sets the maturity level.
     *
     * @param maturityLevel the maturityLevel to set
     */
    public void setMaturityLevel(String maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    /**
     * Gets the main focus.
     *
     * @return the mainFocus
     */
    public String getMainFocus() {
        return mainFocus;
    }

    /**
     * Sets the main focus.
     *
     * @param mainFocus the mainFocus to set
     */
    public void setMainFocus(String mainFocus) {
        this.mainFocus = mainFocus;
    }

    /**
     * Gets the problem description.
     *
     * @return the problemDescription
     */
    public String getProblemDescription() {
        return problemDescription;
    }

    /**
     * Sets the problem description.
     *
     * @param problemDescription the problemDescription to set
     */
    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    /**
     * Gets the course of action.
     *
     * @return the courseOfAction
     */
    public String getCourseOfAction() {
        return courseOfAction;
    }

    /**
     * Sets the course of action.
     *
     * @param courseOfAction the courseOfAction to set
     */
    public void setCourseOfAction(String courseOfAction) {
        this.courseOfAction = courseOfAction;
    }

    /**
     * Gets the target definition.
     *
     * @return the targetDefinition
     */
    public String getTargetDefinition() {
        return targetDefinition;
    }

    /**
     * Sets the target definition.
     *
     * @param targetDefinition the targetDefinition to set
     */
    public void setTargetDefinition(String targetDefinition) {
        this.targetDefinition = targetDefinition;
    }

    /**
     * Gets the risk estimation.
     *
     * @return the riskEstimation
     */
    public String getRiskEstimation() {
        return riskEstimation;
    }

    /**
     * Sets the risk estimation.
     *
     * @param riskEstimation the riskEstimation to set
     */
    public void setRiskEstimation(String riskEstimation) {
        this.riskEstimation = riskEstimation;
    }

    /**
     * Gets the confidential.
     *
     * @return the confidential
     */
    public String getConfidential() {
        // Held as a String rather than a boolean. Whatever text was sent is passed through
        // unchanged.
        return confidential;
    }

    /**
     * Sets the confidential.
     *
     * @param confidential the confidential to set
     */
    public void setConfidential(String confidential) {
        this.confidential = confidential;
    }


    /**
     * Gets the focus scope.
     *
     * @return the focusScope
     */
    public FocusScope getFocusScope() {
        return focusScope;
    }

    /**
     * Sets the focus scope.
     *
     * @param focusScope the focusScope to set
     */
    public void setFocusScope(FocusScope focusScope) {
        this.focusScope = focusScope;
    }

    /**
     * Gets the timeline.
     *
     * @return the timeline
     */
    public Timeline getTimeline() {
        // Timeline is nillable, so this may be null for an action without one.
        return timeline;
    }

    /**
     * Sets the timeline.
     *
     * @param timeline the new timeline
     */
    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    /**
     * Gets the tasks.
     *
     * @return the tasks
     */
    public List<TaskBase> getTasks() {
        // Returns the stored list itself, not a copy. Changes made through it alter this action's
        // tasks.
        return tasks;
    }

    /**
     * Sets the tasks.
     *
     * @param tasks the tasks to set
     */
    public void setTasks(List<TaskBase> tasks) {
        // Keeps the caller's list reference. A null list is marshalled as a nil "tasks" wrapper,
        // while an empty list gives an empty wrapper.
        this.tasks = tasks;
    }

    /**
     * Gets the template.
     *
     * @return the template
     */
    public ActionTemplateBase getTemplate() {
        return template;
    }

    /**
     * Sets the template.
     *
     * @param template the template to set
     */
    public void setTemplate(ActionTemplateBase template) {
        this.template = template;
    }

    /**
     * Gets the participants.
     *
     * @return the participants
     */
    public List<Participant> getParticipants() {
        // Returns the stored list itself. The elements are written as "participant" inside the
        // wrapper named in the field annotation.
        return participants;
    }

    /**
     * Sets the participants.
     *
     * @param participants the new participants
     */
    public void setParticipants(List<Participant> participants) {
        // Keeps the caller's list reference. Every element is marshalled as a Participant, as the
        // XmlElements mapping declares.
        this.participants = participants;
    }

    /**
     * Gets the last modified.
     *
     * @return the lastModified
     */
    public String getLastModified() {
        // Both last-modified values are plain strings. No format is enforced or parsed here.
        return lastModified;
    }

    /**
     * Sets the last modified.
     *
     * @param lastModified the lastModified to set
     */
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Gets the last modified timestamp.
     *
     * @return the lastModifiedTimestamp
     */
    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    /**
     * Sets the last modified timestamp.
     *
     * @param lastModifiedTimestamp the lastModifiedTimestamp to set
     */
    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

}
