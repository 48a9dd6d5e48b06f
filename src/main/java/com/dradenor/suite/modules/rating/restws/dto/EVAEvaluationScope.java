/*
 * Holds the data scope of an evaluation: a list of contract keys plus volume and rfxs text values,
 * added to what AbstractDataScope already carries. It is bound to XML as eva-evaluation-scope, and
 * its getters and setters only store and return the fields.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-scope", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationScope extends AbstractDataScope {

	/**
	 * The list is written as a contracts wrapper with one contract child per entry; because the
	 * wrapper is nillable, a null list becomes a nil contracts element, while an empty list gives
	 * an empty wrapper.
	 */
	@XmlElementWrapper(name = "contracts", nillable = true)
	@XmlElement(name = "contract")
	private List<KeyAttrContract> contracts;

	/**
	 * Volume and rfxs are not nillable, so a null value is simply omitted from the output; nothing
	 * here parses or validates the text.
	 */
	@XmlElement
	private String volume;

	@XmlElement
	private String rfxs;

	public EVAEvaluationScope() {
		super();
	}

	public String getVolume() {
		return this.volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getRfxs() {
		return this.rfxs;
	}

	public void setRfxs(String rfxs) {
		this.rfxs = rfxs;
	}

	public List<KeyAttrContract> getContracts() {
		return this.contracts;
	}

	public void setContracts(final List<KeyAttrContract> contracts) {
		this.contracts = contracts;
	}

}
