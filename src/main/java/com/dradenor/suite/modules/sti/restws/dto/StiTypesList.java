/*
 * Serves as the top-level XML document for a list of StiTypeSearch entries.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti_types-search-resource")
@XmlType(name = "sti-types-list", namespace = "http://vendor.example/suite/restws")
public class StiTypesList extends EntityList<StiTypeSearch> {

	/**
	 * The field is declared here so its annotations set the element names. Each entry is a
	 * sti_type element inside a list_of_sti_types wrapper, which is written as nil when the list
	 * is null.
	 */
	@XmlElementWrapper(name = "list_of_sti_types", nillable = true)
	@XmlElement(name = "sti_type")
	private List<StiTypeSearch> entities;

	@Override
	public List<StiTypeSearch> getEntities() {
		return entities;
	}

	public void setEntities(List<StiTypeSearch> entities) {
		this.entities = entities;
	}
}
