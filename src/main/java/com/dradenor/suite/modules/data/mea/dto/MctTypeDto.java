/*
 * Holds an action type for XML binding, with mctType as the root element and one property per
 * getter/setter pair. Name and description are multilingual MlStringDto values. The workflow and
 * the four Multiplicity settings are domain values copied as they are, and the notification bundle
 * is reduced to its code. Maturity levels and main focuses are nested lists of id-bearing DTOs.
 * MctTypeConverter builds instances from an MctType.
 */
package com.dradenor.suite.modules.data.mea.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctWorkflow;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mctType")
public class MctTypeDto extends EntityDto {

	private MlStringDto         name;
	private MlStringDto         description;
	/**
	 * Holds the domain MctWorkflow itself, not a DTO, so its XML form follows however JAXB binds
	 * that type.
	 */
	private MctWorkflow         workflow;
	/**
	 * Multiplicity settings for the supplier, organization, region and category dimensions, copied
	 * unchanged from the type.
	 */
	private Multiplicity        multiSupplierType;
	private Multiplicity        multiOrganizationType;
	private Multiplicity        multiRegionType;
	private Multiplicity        multiCategoryType;
	/**
	 * Copied flags only; the converter exports the focus and level lists whether or not these are
	 * set.
	 */
	private boolean             allowFocus;
	private boolean             allowMatLevel;
	/**
	 * Code only. The converter requires the type to have a notification bundle.
	 */
	private String              notificationBundleCode;
	/**
	 * Both lists stay null rather than empty when the type has no entries, because the converter
	 * returns before setting them.
	 */
	private List<MctMaturityLevelDto> maturityLevels;
	private List<MctMainFocusDto>     mainFocuses;

	public MlStringDto getName() {
		return name;
	}

	public void setName( MlStringDto name ) {
		this.name = name;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription( MlStringDto description ) {
		this.description = description;
	}

	public MctWorkflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow( MctWorkflow workflow ) {
		this.workflow = workflow;
	}

	public Multiplicity getMultiSupplierType() {
		return multiSupplierType;
	}

	public void setMultiSupplierType( Multiplicity multiSupplierType ) {
		this.multiSupplierType = multiSupplierType;
	}

	public Multiplicity getMultiOrganizationType() {
		return multiOrganizationType;
	}

	public void setMultiOrganizationType( Multiplicity multiOrganizationType ) {
		this.multiOrganizationType = multiOrganizationType;
	}

	public Multiplicity getMultiRegionType() {
		return multiRegionType;
	}

	public void setMultiRegionType( Multiplicity multiRegionType ) {
		this.multiRegionType = multiRegionType;
	}

	public Multiplicity getMultiCategoryType() {
		return multiCategoryType;
	}

	public void setMultiCategoryType( Multiplicity multiCategoryType ) {
		this.multiCategoryType = multiCategoryType;
	}

	public boolean isAllowFocus() {
		return allowFocus;
	}

	public void setAllowFocus( boolean allowFocus ) {
		this.allowFocus = allowFocus;
	}

	public boolean isAllowMatLevel() {
		return allowMatLevel;
	}

	public void setAllowMatLevel( boolean allowMatLevel ) {
		this.allowMatLevel = allowMatLevel;
	}

	public String getNotificationBundleCode() {
		return notificationBundleCode;
	}

	public void setNotificationBundleCode( String notificationBundleCode ) {
		this.notificationBundleCode = notificationBundleCode;
	}

	/**
	 * Each list marshals as a wrapper element named after the property, holding one maturityLevel
	 * or mainFocus element per entry. The order is the domain collection's iteration order, since
	 * the converter does not sort.
	 */
	@XmlElementWrapper
	@XmlElement(name = "maturityLevel")
	public List<MctMaturityLevelDto> getMaturityLevels() {
		return maturityLevels;
	}

	public void setMaturityLevels( List<MctMaturityLevelDto> maturityLevels ) {
		this.maturityLevels = maturityLevels;
	}

	@XmlElementWrapper
	@XmlElement(name = "mainFocus")
	public List<MctMainFocusDto> getMainFocuses() {
		return mainFocuses;
	}

	public void setMainFocuses( List<MctMainFocusDto> mainFocuses ) {
		this.mainFocuses = mainFocuses;
	}
}
