/*
 * Business rule preset for classification: the constructor fixes the entity name and module, so
 * every instance carries them, including those JAXB builds through this constructor.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claBusinessRule")
public class ClaBusinessRule extends BusinessRule {

	public ClaBusinessRule() {
		this.entity = "claClassification";
		this.module = ModuleConstants.CLA;
	}
}
