/*
 * Gathers a segment title and two lists of StatisticEntry, one for master data and one for
 * business statistics, for XML output. A caller first creates each list with its initialize method
 * and then appends entries with the matching add method.
 */
package com.dradenor.suite.modules.restws.statistics.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder emits title, then masterDataStatistics, then businessStatistics.
 */
@XmlType(namespace="http://suite.example/suite/segments",name="supplyBaseStatisticsSegment",
	propOrder={"title","masterDataStatistics","businessStatistics"})
public class StatisticSegmentList extends AbstractRestObject {
	@XmlElement(name="title")
	private String title;
	// nillable=true makes JAXB write the wrapper element with xsi:nil when the list is null,
	// rather than leaving it out.
	@XmlElementWrapper(name="masterDataStatistics",nillable=true)
	@XmlElement(name="entry")
	private List<StatisticEntry> masterDataStatistics;
	@XmlElementWrapper(name="businessStatistics",nillable=true)
	@XmlElement(name="entry")
	private List<StatisticEntry> businessStatistics;

	// Throws NullPointerException unless initializeBusinessStatisticsList or setBusinessStatistics
	// has supplied a list.
	public void addBusinessEntry(StatisticEntry businessEntry) {
		businessStatistics.add(businessEntry);
	}

	// Replaces any current list, so entries added before this call are dropped.
	public void initializeBusinessStatisticsList() {
		businessStatistics = new ArrayList<StatisticEntry>();
	}

	public void addMasterDataEntry(StatisticEntry masterDataEntry) {
		masterDataStatistics.add(masterDataEntry);
	}

	public void initializeMasterDataStatisticsList() {
		masterDataStatistics = new ArrayList<StatisticEntry>();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<StatisticEntry> getMasterDataStatistics() {
		return masterDataStatistics;
	}

	public void setMasterDataStatistics(List<StatisticEntry> masterDataStatistics) {
		this.masterDataStatistics = masterDataStatistics;
	}

	public List<StatisticEntry> getBusinessStatistics() {
		return businessStatistics;
	}

	public void setBusinessStatistics(List<StatisticEntry> businessStatistics) {
		this.businessStatistics = businessStatistics;
	}
}
