/*
 * Holds one segment's settings as a plain bean whose properties are filled through its setters, as
 * in the configuration sample above, and whose annotated fields are bound to XML under the root
 * element segment. Apart from setBeanName, which writes beanId, each setter stores its argument
 * unchanged and each getter returns the stored reference. Lists and maps handed out are therefore
 * the same objects the segment keeps. SegmentContainerResource reads the business rule, header
 * titles and bean id of segments to build its search DTOs.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.areas.dto.ISegment;
import com.dradenor.suite.modules.restws.segments.dto.LinkColumnCell;

import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Segment description. Contains properties set from configuration files
 *for example:
 * 
 * <bean id="newVersionSegment"
class="com.dradenor.suite.modules.restws.segments.Segment">
  	    <property name="headerTitle" value="Segment.new_version"/>
  	    <property name="businessRule" value="newVersionRule"/>
  	    <property name="linked" value="true"/>
  	    <property name="description"
value="Allows to create a new version of an existing document"/>
  	    <property name="icon" value="../../images/icon.png"/>
  	</bean>
 *
 */

@XmlRootElement(name = "segment")
public class Segment extends SegmentKeyAttr implements ISegment {

	/**
	 * Bound to XML as beanId; there is no setBeanId, so the value only arrives through
	 * setBeanName.
	 */
	@XmlElement(name = "beanId")
	private String beanId;

	/**
	 * contains translation key for segment title
	 */
	@XmlElement(name="title")
	private String headerTitle;
	
	/**
	 * contains translation key for base pillar's header title
	 */
	@XmlElement(name="basePillarHeaderTitle")
	private String basePillarHeaderTitle;

	/**
	 * description segment
	 */
	@XmlElement(name="description")
	private String description;

	/**
	 * reference to the businessRule bean 
	 */
	@XmlElement(name="businessRule")
	private BusinessRule businessRule;

	@XmlElement(name="presentment")
	private Presentment presentment;

	/**
	 * icon name
	 */
	@XmlElement(name="icon")
	private String icon;

	/**
	 * linked type
	 */
	@XmlElement(name = "linked")
	private boolean linked;

	/**
	 * Stored and returned as given; nothing in this class builds or checks it.
	 */
	@XmlElement(name = "uri")
	private String uri;

	/**
	 * The getter hands back this same list, so edits made through it change the segment itself.
	 */
	@XmlElement(name = "columnHeaders")
	private List<String> columnHeaders;

	/**
	 * Unlike its neighbours it has no XmlElement annotation; it is reached only through its getter
	 * and setter.
	 */
	private BusinessRuleDescriptor businessRuleDescriptor;

	/**
	 * Declared as HashMap rather than Map, so the setter accepts only HashMap instances.
	 */
	@XmlElement(name = "basePillarColumnHeaders")
	private HashMap<String, String> basePillarColumnHeaders;
	
	@XmlElement(name="linksColumnsCells")
	private List<LinkColumnCell> linksColumnsCells;

	public BusinessRuleDescriptor getBusinessRuleDescriptor() {
		return businessRuleDescriptor;
	}

	public void setBusinessRuleDescriptor(
			BusinessRuleDescriptor businessRuleDescriptor) {
		this.businessRuleDescriptor = businessRuleDescriptor;
	}

	/**
	 * Sole writer of beanId: the given name becomes the id reported by getBeanId and the beanId
	 * element, which SegmentContainerResource uses as a segment DTO's resource id.
	 */
	public void setBeanName(String name) {
		this.beanId = name;
	}

	public String getBeanId() {
		return beanId;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Presentment getPresentment() {
		return presentment;
	}

	public void setPresentment(Presentment presentment) {
		this.presentment = presentment;
	}

	public BusinessRule getBusinessRule() {
		return businessRule;
	}

	public void setBusinessRule(BusinessRule businessRule) {
		this.businessRule = businessRule;
	}

	/**
	 * Marked as an override, so this getter also fulfils the inherited contract from ISegment or
	 * SegmentKeyAttr.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public String getBasePillarHeaderTitle() {
		return basePillarHeaderTitle;
	}

	public void setBasePillarHeaderTitle(String basePillarHeaderTitle) {
		this.basePillarHeaderTitle = basePillarHeaderTitle;
	}

	public List<String> getColumnHeaders() {
		return columnHeaders;
	}

	public void setColumnHeaders(List<String> columnHeaders) {
		this.columnHeaders = columnHeaders;
	}

	public HashMap<String, String> getBasePillarColumnHeaders() {
		return basePillarColumnHeaders;
	}

	public void setBasePillarColumnHeaders(
			HashMap<String, String> basePillarColumnHeaders) {
		this.basePillarColumnHeaders = basePillarColumnHeaders;
	}

	
	public List<LinkColumnCell> getLinksColumnsCells() {
		return linksColumnsCells;
	}

	public void setLinksColumnsCells(List<LinkColumnCell> linksColumnsCells) {
		this.linksColumnsCells = linksColumnsCells;
	}
	



}
