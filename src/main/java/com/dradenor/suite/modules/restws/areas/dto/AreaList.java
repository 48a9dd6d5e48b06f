/*
 * Maps an area search result to and from XML as a root element that wraps area keys in an "areas"
 * element, one "area" child each, with the generic entity accessors reading and writing that
 * single list.
 */
package com.dradenor.suite.modules.restws.areas.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "area-search-resource")
@XmlType(name = "area-list", namespace = "http://dradenor.com/suite/restws")
public class AreaList extends EntityList<AreaKey>  {

	/**
	 * Because the wrapper is nillable, a null list is written as an empty nil "areas" element
	 * rather than being left out.
	 */
	@XmlElementWrapper(name = "areas", nillable = true)
	@XmlElement(name = "area")
	private List<AreaKey> areaKeys;
	
	@Override
	public List<AreaKey> getEntities() {
		return areaKeys;
	}

	@Override
	public void setEntities(List<AreaKey> entities) {
		// Keeps the caller's list itself, not a copy.
		this.areaKeys = entities;
	}
}
