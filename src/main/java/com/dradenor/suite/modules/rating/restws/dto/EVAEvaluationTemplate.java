/*
 * Represents a full evaluation template, building on the code and title from
 * EVAEvaluationTemplateKey. It adds a type and a scorecard key, descriptive flags, a scope, a time
 * frame, ordered approval steps, participants, releaser settings and post functions. Nested DTOs
 * such as EVAEvaluationTemplateScope, EVAEvaluationTemplateApprovalStep and
 * EVAEvaluationTemplatePostFunction carry the detail of each part. All accessors only store and
 * return their fields.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-template", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplate extends EVAEvaluationTemplateKey {

	@XmlElement(nillable = true)
	private EVATypeBaseKey type;

	@XmlElement(nillable = true)
	private EVAScorecardKey scorecard;

	@XmlElement(nillable = true)
	private String description;

	/**
	 * Active, autoStart and autoRelease are kept as strings, not booleans, so their allowed values
	 * are set by whatever produces and consumes the XML; nothing here converts or checks them.
	 */
	@XmlElement(nillable = true)
	private String active;

	@XmlElement(nillable = true)
	private String autoStart;

	@XmlElement(nillable = true)
	private String autoRelease;

	@XmlElement(nillable = true, name = "scope")
	private EVAEvaluationTemplateScope scope;

	@XmlElement(nillable = true, name = "timeFrame")
	private EVAEvaluationTemplateTimeFrame timeFrame;

	/**
	 * Each step becomes a step child inside an approvalSteps wrapper, and the list order is the
	 * order in which the steps appear in the XML.
	 */
	@XmlElementWrapper(name = "approvalSteps", nillable = true)
	@XmlElement(name = "step")
	private List<EVAEvaluationTemplateApprovalStep> approvalSteps;

	/**
	 * Participants use the shared Participant DTO from the person module and are wrapped in a
	 * participants element.
	 */
	@XmlElementWrapper(name = "participants", nillable = true)
	@XmlElement(name = "participant")
	private List<Participant> participants;

	/**
	 * A primitive boolean cannot be null, so this element is always written and defaults to false
	 * when it is absent on read.
	 */
	@XmlElement(nillable = false)
	private boolean adjustReleaserParticipant;

	/**
	 * Unlike the boolean above, this is a String, so although it is marked not nillable, a null
	 * value is omitted from the output instead of being written as nil.
	 */
	@XmlElement(nillable = false)
	private String initiatorAsReleaser;

	/**
	 * Post functions are written as postFunction children in a nillable postFunctions wrapper;
	 * each one holds its own trigger, conditions and action type.
	 */
	@XmlElementWrapper(name = "postFunctions", nillable = true)
	@XmlElement(name = "postFunction")
	private List<EVAEvaluationTemplatePostFunction> postFunctions;

	public EVATypeBaseKey getType() {
		return this.type;
	}

	public void setType(EVATypeBaseKey type) {
		this.type = type;
	}

	public EVAScorecardKey getScorecard() {
		return this.scorecard;
	}

	public void setScorecard(EVAScorecardKey scorecard) {
		this.scorecard = scorecard;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return this.active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getAutoStart() {
		return this.autoStart;
	}

	public void setAutoStart(String autoStart) {
		this.autoStart = autoStart;
	}

	public String getAutoRelease() {
		return this.autoRelease;
	}

	public void setAutoRelease(String autoRelease) {
		this.autoRelease = autoRelease;
	}

	public EVAEvaluationTemplateScope getScope() {
		return this.scope;
	}

	public void setScope(final EVAEvaluationTemplateScope scope) {
		this.scope = scope;
	}

	public EVAEvaluationTemplateTimeFrame getTimeFrame() {
		return this.timeFrame;
	}

	public void setTimeFrame(final EVAEvaluationTemplateTimeFrame timeFrame) {
		this.timeFrame = timeFrame;
	}

	public List<EVAEvaluationTemplateApprovalStep> getApprovalSteps() {
		return this.approvalSteps;
	}

	public void setApprovalSteps(final List<EVAEvaluationTemplateApprovalStep> approvalSteps) {
		this.approvalSteps = approvalSteps;
	}

	public List<Participant> getParticipants() {
		return this.participants;
	}

	public void setParticipants(final List<Participant> participants) {
		this.participants = participants;
	}

	public boolean isAdjustReleaserParticipant() {
		return this.adjustReleaserParticipant;
	}

	public void setAdjustReleaserParticipant(boolean adjustReleaserParticipant) {
		this.adjustReleaserParticipant = adjustReleaserParticipant;
	}

	public String getInitiatorAsReleaser() {
		return this.initiatorAsReleaser;
	}

	public void setInitiatorAsReleaser(String initiatorAsReleaser) {
		this.initiatorAsReleaser = initiatorAsReleaser;
	}

	public List<EVAEvaluationTemplatePostFunction> getPostFunctions() {
		return this.postFunctions;
	}

	public void setPostFunctions(List<EVAEvaluationTemplatePostFunction> postFunctions) {
		this.postFunctions = postFunctions;
	}
}
