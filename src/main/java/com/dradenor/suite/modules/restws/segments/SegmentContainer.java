/*
 * Describes a group of segments configured as a Spring bean. Because it implements BeanNameAware,
 * Spring passes its bean name to setBeanName, which becomes beanId. Its annotated fields are bound
 * to XML under the segment-container type.
 */
package com.dradenor.suite.modules.restws.segments;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.springframework.beans.factory.BeanNameAware;

@XmlType(name="segment-container",namespace="http://dradenor.com/suite/segments")
public class SegmentContainer implements BeanNameAware {
    @XmlElement(name = "beanId")
    private String beanId;
	@XmlElement(name="presentment")
    private Presentment presentment;
	@XmlElement(name="description")
    private String description;
	@XmlElement(name="icon")
    private String icon;
	@XmlElement(name="title")
	private String headerTitle;
	/**
	 * Order matters: SegmentContainerResource reads module, container type and pillars from the
	 * first segment, so the list must hold at least one.
	 */
	private List<Segment> segments;

	/**
	 * Stays 0 unless configured; no code here checks its range.
	 */
	private int pageSize;



	public List<Segment> getSegments() {
		return segments;
	}
	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}
    /**
     * Returns bean id string value. Id is set by container from configuration file.
     * @return the bean id
     */
    public String getBeanId() {
        return beanId;
    }

    @Override
    public void setBeanName(String name) {
        this.beanId = name;
    }
	public Presentment getPresentment() {
		return presentment;
	}
	public void setPresentment(Presentment presentment) {
		this.presentment = presentment;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getHeaderTitle() {
		return headerTitle;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	
    
}
