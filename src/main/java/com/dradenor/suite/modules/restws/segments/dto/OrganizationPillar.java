/*
 * A SegmentPillar subtype that adds one string field. In XML it is written as the vsmUUID element,
 * under the organization-pillar type name.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "organization-pillar", namespace = "http://vendor.example/suite/segments")
public class OrganizationPillar extends SegmentPillar {
	@XmlElement(name = "vsmUUID")
	private String vsmUUID;

	public String getVsmUUID() {
		return vsmUUID;
	}

	public void setVsmUUID(String vsmUUID) {
		this.vsmUUID = vsmUUID;
	}

}
