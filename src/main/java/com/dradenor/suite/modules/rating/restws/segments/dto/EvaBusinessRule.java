/*
 * Business rule DTO for evaluations, serialised as evaBusinessRule, whose constructor presets the
 * inherited entity to "rating" and module to ModuleConstants.EVA.
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaBusinessRule")
@XmlType(name = "evaBusinessRule", namespace = "http://dradenor.com/suite/segments")
public class EvaBusinessRule extends BusinessRule {

	public EvaBusinessRule() {
		entity = "rating";
		module = ModuleConstants.EVA;
	}
}
