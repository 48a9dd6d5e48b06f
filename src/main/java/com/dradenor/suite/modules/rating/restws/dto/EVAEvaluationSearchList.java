/*
 * Wraps a list of EVAEvaluationSearch rows as the root element evaluations-search-resource, and
 * exposes that list to the EntityList base through getEntities.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluations-search-resource")
@XmlType(name = "eva-evaluation-search-list", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationSearchList extends EntityList<EVAEvaluationSearch> {

	/**
	 * Serialized as an evaluations wrapper with one evaluation child per row; a null list becomes
	 * a nil wrapper element.
	 */
	@XmlElementWrapper(name = "evaluations", nillable = true)
	@XmlElement(name = "evaluation")
	private List<EVAEvaluationSearch> entities;

	/**
	 * Overrides the base accessor so that generic EntityList code reads the same list that the XML
	 * binding fills.
	 */
	@Override
	public List<EVAEvaluationSearch> getEntities() {
		return this.entities;
	}

	public void setEntities(List<EVAEvaluationSearch> entities) {
		this.entities = entities;
	}

}
