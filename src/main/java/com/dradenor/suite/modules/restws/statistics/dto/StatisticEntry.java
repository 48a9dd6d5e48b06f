/*
 * Carries one statistic row (an identifier, a display title and an object count), which JAXB
 * writes as an entry element in the segments namespace.
 */
package com.dradenor.suite.modules.restws.statistics.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child element order as entryId, title, numberOfObjects, whatever the field
 * order.
 */
@XmlType(name="entry",namespace="http://suite.example/suite/segments",
	propOrder={"entryId","title","numberOfObjects"}
)
public class StatisticEntry extends AbstractRestObject {

	@XmlElement(name="entryId")
	private String entryId;
	@XmlElement(name="title")
	private String title;
	@XmlElement(name="numberOfObjects")
	private long numberOfObjects;

	// The no-argument constructor lets JAXB create instances when unmarshalling; numberOfObjects
	// then starts at 0.
	public StatisticEntry() {}

	public StatisticEntry(String entryId, String title, long numberOfObjects) {
		this.entryId = entryId;
		this.title = title;
		this.numberOfObjects = numberOfObjects;
	}


	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getNumberOfObjects() {
		return numberOfObjects;
	}

	public void setNumberOfObjects(long numberOfObjects) {
		this.numberOfObjects = numberOfObjects;
	}
}
