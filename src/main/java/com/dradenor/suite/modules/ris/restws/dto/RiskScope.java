/*
 * Extends the shared data scope with the list of contracts that a risk assessment's scope covers.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType( name = "risk-scope", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskScope extends AbstractDataScope 
{
	/**
	 * Contracts are wrapped in a nillable contracts element, so a null list is written as a nil
	 * wrapper rather than left out. Each entry appears as contract.
	 */
	@XmlElementWrapper( name = "contracts", nillable = true )
	@XmlElement( name = "contract" )
	private List<KeyAttrContract> contracts;

	public List<KeyAttrContract> getContracts() {
		return contracts;
	}

	public void setContracts(List<KeyAttrContract> contracts) {
		this.contracts = contracts;
	}
	
}
