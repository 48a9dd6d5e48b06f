/*
 * Root XML element for a list of classification class search results, written as class elements
 * inside a classes wrapper.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "classification_classes-search-resource")
@XmlType(name = "classification-class-search-list", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationClassSearchList extends EntityList<ClassificationClassSearch> {

	/**
	 * Because the wrapper is nillable, a null list is written as a nil classes element, while an
	 * empty list gives an empty one.
	 */
	@XmlElementWrapper(name = "classes", nillable=true)
	@XmlElement(name = "class")
	private List<ClassificationClassSearch> entities;

	/**
	 * Overrides the EntityList getter so the base class reads the list held in this subclass's
	 * field.
	 */
	@Override
	public List<ClassificationClassSearch> getEntities() {
		return this.entities;
	}

	public void setEntities(List<ClassificationClassSearch> entities) {
		this.entities = entities;
	}

}
