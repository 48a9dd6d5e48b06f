/*
 * Serves as the top-level XML document for template search results, which is a list of
 * StiTemplateSearch entries.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-templates-search-resource")
@XmlType(name = "sti-template-search-list", namespace = "http://vendor.example/suite/restws")
public class StiTemplateSearchList extends EntityList<StiTemplateSearch> {

	/**
	 * The field is declared here so its annotations name the elements. Entries appear as template
	 * elements inside a templates wrapper, and the wrapper is nil when the list is null.
	 */
	@XmlElementWrapper(name = "templates", nillable = true)
	@XmlElement(name = "template")
	private List<StiTemplateSearch> entities;

	@Override
	public List<StiTemplateSearch> getEntities() {
		return entities;
	}

	public void setEntities(List<StiTemplateSearch> entities) {
		this.entities = entities;
	}
}
