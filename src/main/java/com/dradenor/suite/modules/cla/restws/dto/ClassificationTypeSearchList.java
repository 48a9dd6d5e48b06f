/*
 * Root XML document for the classification type search resource: an EntityList whose entries are
 * written inside a "types" wrapper, one "type" element each.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "classification_types-search-resource")
@XmlType(name = "classification-type-search-list", namespace = "http://vendor.example/suite/restws")
public class ClassificationTypeSearchList extends EntityList<ClassificationTypeSearch> {

	@XmlElementWrapper(name = "types", nillable = true)
	@XmlElement(name = "type")
	private List<ClassificationTypeSearch> entities;

	/**
	 * Overrides the base accessor so EntityList callers get this class's own annotated list. The
	 * list stays null until setEntities is called, and nillable then writes a nil "types" element.
	 */
	@Override
	public List<ClassificationTypeSearch> getEntities() {
		return entities;
	}

	public void setEntities(List<ClassificationTypeSearch> entities) {
		this.entities = entities;
	}

}
