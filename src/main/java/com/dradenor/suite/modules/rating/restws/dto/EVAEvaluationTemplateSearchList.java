/*
 * Lists evaluation template search results for XML binding under the root element
 * evaluation-templates-search-resource, and meets the EntityList contract by returning its own
 * annotated entities field from getEntities.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-templates-search-resource")
@XmlType(name = "eva-evaluation-template-search-list", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateSearchList extends EntityList<EVAEvaluationTemplateSearch> {

	/**
	 * Each result is written as a template element inside a templates wrapper; because the wrapper
	 * is nillable, a null list is written as a nil templates element rather than left out.
	 */
	@XmlElementWrapper(name = "templates", nillable = true)
	@XmlElement(name = "template")
	private List<EVAEvaluationTemplateSearch> entities;

	@Override
	public List<EVAEvaluationTemplateSearch> getEntities() {
		return entities;
	}

	public void setEntities(List<EVAEvaluationTemplateSearch> entities) {
		this.entities = entities;
	}
}
