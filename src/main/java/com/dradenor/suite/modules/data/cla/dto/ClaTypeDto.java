/*
 * Export form of a type: its name and description, whether scorecards are allowed, the
 * multiplicities for category and organization scope, the notification bundle as a code, the
 * workflow value and the type's classes as nested ClaClassDto elements.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaWorkflow;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claType")
public class ClaTypeDto extends EntityDto {

	/**
	 * A primitive, so it is always written and reads false when never set.
	 */
	private boolean allowScorecard;

	private Multiplicity categoryScope;

	private Multiplicity organizationScope;

	/**
	 * ClaClassDto does not override equals, so this set keeps every distinct instance even when
	 * two have equal content. The order in which classes are written follows the iteration order
	 * of whatever Set the caller supplies.
	 */
	private Set<ClaClassDto> classes;

	private MlStringDto description;

	private MlStringDto name;

	/**
	 * Refers to the notification bundle by its code only, not by the bundle object.
	 */
	private String notificationBundleCode;

	private ClaWorkflow workflow;

	public boolean isAllowScorecard() {
		return this.allowScorecard;
	}

	public void setAllowScorecard(final boolean allowScorecard) {
		this.allowScorecard = allowScorecard;
	}

	public Multiplicity getCategoryScope() {
		return this.categoryScope;
	}

	public void setCategoryScope(final Multiplicity categoryScope) {
		this.categoryScope = categoryScope;
	}

	public Multiplicity getOrganizationScope() {
		return this.organizationScope;
	}

	public void setOrganizationScope(final Multiplicity organizationScope) {
		this.organizationScope = organizationScope;
	}

	/**
	 * Each class is written as a class child inside a wrapper element, and a null set writes no
	 * wrapper at all.
	 */
	@XmlElementWrapper
	@XmlElement(name = "class")
	public Set<ClaClassDto> getClasses() {
		return this.classes;
	}

	public void setClasses(final Set<ClaClassDto> classes) {
		this.classes = classes;
	}

	public MlStringDto getDescription() {
		return this.description;
	}

	public void setDescription(final MlStringDto description) {
		this.description = description;
	}

	public MlStringDto getName() {
		return this.name;
	}

	public void setName(final MlStringDto name) {
		this.name = name;
	}

	public String getNotificationBundleCode() {
		return this.notificationBundleCode;
	}

	public void setNotificationBundleCode(final String notificationBundleCode) {
		this.notificationBundleCode = notificationBundleCode;
	}

	public ClaWorkflow getWorkflow() {
		return this.workflow;
	}

	public void setWorkflow(final ClaWorkflow workflow) {
		this.workflow = workflow;
	}

}
