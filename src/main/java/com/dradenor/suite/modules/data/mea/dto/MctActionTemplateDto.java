/*
 * Holds an action template as a bean for XML binding, with mctActionTemplate as the root element
 * and one property per getter/setter pair. Multilingual texts are MlStringDto values. The type,
 * maturity level and main focus are reduced to a code or an id, so the XML refers to them instead
 * of nesting them. Tasks are nested as MctTemplateTaskDto elements. MctActionTemplateConverter
 * builds instances from the domain template.
 */
package com.dradenor.suite.modules.data.mea.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mctActionTemplate")
public class MctActionTemplateDto extends EntityDto {

	/**
	 * Multilingual texts, each filled by passing the domain value through the converter's
	 * inherited mlStringConverter.
	 */
	private MlStringDto             title;
	private MlStringDto             description;
	/**
	 * Primitive flags default to false, so a DTO built without the converter reads as not
	 * confidential, inactive and with no auto start or auto release.
	 */
	private boolean                 confidential;
	private boolean                 active;
	/**
	 * Code of the owning type rather than the type itself. The converter reads it from
	 * template.getType(), so that type must not be null.
	 */
	private String                  typeCode;
	private MlStringDto             targetDefinition;
	private MlStringDto             courseOfAction;
	private MlStringDto             riskEstimation;
	private MlStringDto             problemDescription;
	/**
	 * Boxed ids that stay null when the template has no maturity level or main focus, because the
	 * converter only sets them for non-null references.
	 */
	private Long                    maturityLevelId;
	private Long                    mainFocusId;
	private boolean                 autoStart;
	private boolean                 autoRelease;
	/**
	 * Stays null rather than empty when the template has no tasks; otherwise it is in the order
	 * set by DomainObjectIdComparator.
	 */
	private List<MctTemplateTaskDto> tasks;

	public MlStringDto getTitle() {
		return title;
	}

	public void setTitle( MlStringDto title ) {
		this.title = title;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription( MlStringDto description ) {
		this.description = description;
	}

	public boolean isConfidential() {
		return confidential;
	}

	public void setConfidential( boolean confidential ) {
		this.confidential = confidential;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive( boolean active ) {
		this.active = active;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode( String typeCode ) {
		this.typeCode = typeCode;
	}

	public MlStringDto getTargetDefinition() {
		return targetDefinition;
	}

	public void setTargetDefinition( MlStringDto targetDefinition ) {
		this.targetDefinition = targetDefinition;
	}

	public MlStringDto getCourseOfAction() {
		return courseOfAction;
	}

	public void setCourseOfAction( MlStringDto courseOfAction ) {
		this.courseOfAction = courseOfAction;
	}

	public MlStringDto getRiskEstimation() {
		return riskEstimation;
	}

	public void setRiskEstimation( MlStringDto riskEstimation ) {
		this.riskEstimation = riskEstimation;
	}

	public MlStringDto getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription( MlStringDto problemDescription ) {
		this.problemDescription = problemDescription;
	}
	
	public Long getMaturityLevelId() {
		return maturityLevelId;
	}
	
	public void setMaturityLevelId( Long maturityLevelId ) {
		this.maturityLevelId = maturityLevelId;
	}
	
	public Long getMainFocusId() {
		return mainFocusId;
	}
	
	public void setMainFocusId( Long mainFocusId ) {
		this.mainFocusId = mainFocusId;
	}

	public boolean isAutoStart() {
		return autoStart;
	}
	
	public void setAutoStart( boolean autoStart ) {
		this.autoStart = autoStart;
	}
	
	public boolean isAutoRelease() {
		return autoRelease;
	}
	
	public void setAutoRelease( boolean autoRelease ) {
		this.autoRelease = autoRelease;
	}

	/**
	 * Marshals as a wrapper element named after the property, holding one task element per entry.
	 * A template without tasks leaves this null, so no wrapper is written.
	 */
	@XmlElementWrapper
	@XmlElement(name = "task")
	public List<MctTemplateTaskDto> getTasks() {
		return tasks;
	}

	public void setTasks( List<MctTemplateTaskDto> tasks ) {
		this.tasks = tasks;
	}
}
