/*
 * Holds risk search results under the risks-search-resource root element and supplies, through
 * getEntities, the entity list that EntityList requires.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "risks-search-resource" )
@XmlType( name = "risk-search-list", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskSearchList extends EntityList<RiskAssessmentSearch>
{
	/**
	 * Each result is written as risk inside a nillable risks wrapper. A null list yields a nil
	 * wrapper, and an empty list yields an empty one.
	 */
	@XmlElementWrapper(name="risks",nillable=true)
	@XmlElement(name="risk")
	private List<RiskAssessmentSearch> entities;

	@Override
	public List<RiskAssessmentSearch> getEntities() {
		return entities;
	}

	public void setEntities(List<RiskAssessmentSearch> entities) {
		this.entities = entities;
	}
	

}
