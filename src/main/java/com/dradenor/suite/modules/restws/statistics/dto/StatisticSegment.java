/*
 * Describes one statistics segment. Its bean id, title and description are marshalled as XML,
 * while the lists of master data object types and business object names and the map of entry
 * titles stay in memory only. getTranslationKey looks up the title key for an entry id in that
 * map.
 */
package com.dradenor.suite.modules.restws.statistics.dto;

import com.dradenor.suite.modules.restws.areas.dto.ISegment;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessOrder;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorOrder;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorOrder(XmlAccessOrder.ALPHABETICAL)
@XmlAccessorType(XmlAccessType.NONE)
public final class StatisticSegment implements ISegment{

    @XmlElement(name = "beanId")
    private String beanId;
    @XmlElement(name="description")
    private String description;
    @XmlElement(name="title")
    private String title;
    private List<String> masterDataObjectTypes;
    private List<String> statisticBusinessObjects;
    private Map<String, String> entryTitleMap;

    public List<String> getMasterDataObjectTypes() {
		return masterDataObjectTypes;
	}

	public void setMasterDataObjectTypes(List<String> masterDataObjectTypes) {
		this.masterDataObjectTypes = masterDataObjectTypes;
	}

	public List<String> getStatisticBusinessObjects() {
		return statisticBusinessObjects;
	}

	public void setStatisticBusinessObjects(List<String> statisticBusinessObjects) {
		this.statisticBusinessObjects = statisticBusinessObjects;
	}

	public String getBeanId() {
		return this.beanId;
	}
	
    @Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The given name becomes beanId; no other shown code sets that field.
	 */
	public void setBeanName(String beanName){
        this.beanId = beanName;
    }

	public void setEntryTitleMap(Map<String, String> entryTitleMap) {
		this.entryTitleMap = entryTitleMap;
	}

	/**
	 * Returns null for an unknown entry id, and throws NullPointerException if setEntryTitleMap
	 * was never called.
	 */
	public String getTranslationKey(String entryId) {
		return entryTitleMap.get(entryId);
	}
}
