/*
 * Describes a template for XML binding under the root element evaTemplate. It holds title and
 * description texts, the string values typeCode and criteriaSetCode, flags for activity, start,
 * release and confidentiality, five time periods, an initiator-as-releaser option and an inquiry
 * status. Related records appear only as code strings, so the XML carries no nested type or
 * criteria set and a consumer has to look them up. All fields are unchecked bean properties.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "evaTemplate")
public class TemplateDto extends EntityDto {
	private MlStringDto title;
	private boolean active;
	/**
	 * typeCode and criteriaSetCode are free strings with no checks here, so a code with no
	 * matching record is carried through unchanged.
	 */
	private String typeCode;
	private boolean autoRelease;
	private String criteriaSetCode;
	private MlStringDto description;

	/**
	 * The boolean flags in this class are primitives and read as false when absent. A template
	 * unmarshalled without active, autoRelease or automaticStart therefore behaves as if each were
	 * set to false.
	 */
	private boolean automaticStart;
	/**
	 * The five PeriodUnitTimePeriod fields share one type and are stored by reference. Passing the
	 * same instance to two setters means a change made through one getter is visible through the
	 * other.
	 */
	private PeriodUnitTimePeriod periodInterval;
	private PeriodUnitTimePeriod createInterval;
	private PeriodUnitTimePeriod coordinationInterval;
	private PeriodUnitTimePeriod evaluationInterval;
	private PeriodUnitTimePeriod releaseInterval;
	private boolean adjustReleaserParticipant;
	private InitiatorAsReleaser initiatorAsReleaser;
	private boolean confidential;
	/**
	 * status is an object field and stays null until setStatus assigns it.
	 */
	private InquiryStatus status;


	public MlStringDto getTitle() {
		return title;
	}

	public void setTitle(MlStringDto title) {
		this.title = title;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public boolean getAutoRelease() {
		return autoRelease;
	}

	public void setAutoRelease(boolean autoRelease) {
		this.autoRelease = autoRelease;
	}

	public String getCriteriaSetCode() {
		return criteriaSetCode;
	}

	public void setCriteriaSetCode(String criteriaSetCode) {
		this.criteriaSetCode = criteriaSetCode;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public boolean getAutomaticStart() {
		return automaticStart;
	}

	public void setAutomaticStart(boolean automaticStart) {
		this.automaticStart = automaticStart;
	}

	public PeriodUnitTimePeriod getPeriodInterval() {
		return periodInterval;
	}

	public void setPeriodInterval(PeriodUnitTimePeriod periodInterval) {
		this.periodInterval = periodInterval;
	}

	public PeriodUnitTimePeriod getCreateInterval() {
		return createInterval;
	}

	public void setCreateInterval(PeriodUnitTimePeriod createInterval) {
		this.createInterval = createInterval;
	}

	public PeriodUnitTimePeriod getCoordinationInterval() {
		return coordinationInterval;
	}

	public void setCoordinationInterval(PeriodUnitTimePeriod coordinationInterval) {
		this.coordinationInterval = coordinationInterval;
	}

	public PeriodUnitTimePeriod getEvaluationInterval() {
		return evaluationInterval;
	}

	public void setEvaluationInterval(PeriodUnitTimePeriod evaluationInterval) {
		this.evaluationInterval = evaluationInterval;
	}

	public PeriodUnitTimePeriod getReleaseInterval() {
		return releaseInterval;
	}

	public void setReleaseInterval(PeriodUnitTimePeriod releaseInterval) {
		this.releaseInterval = releaseInterval;
	}

	public boolean getAdjustReleaserParticipant() {
		return adjustReleaserParticipant;
	}

	public void setAdjustReleaserParticipant(boolean adjustReleaserParticipant) {
		this.adjustReleaserParticipant = adjustReleaserParticipant;
	}

	public InitiatorAsReleaser getInitiatorAsReleaser() {
		return initiatorAsReleaser;
	}

	public void setInitiatorAsReleaser(InitiatorAsReleaser initiatorAsReleaser) {
		this.initiatorAsReleaser = initiatorAsReleaser;
	}

	public boolean getConfidential() {
		return confidential;
	}

	public void setConfidential(boolean confidential) {
		this.confidential = confidential;
	}

	public void setStatus(InquiryStatus status) {
		this.status = status;
	}

	public InquiryStatus getStatus() {
		return status;
	}
}
