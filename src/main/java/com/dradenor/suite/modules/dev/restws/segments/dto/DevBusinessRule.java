/*
 * Business rule for the dev module whose constructor fixes the entity and module fields inherited
 * from BusinessRule, so every instance carries the same two values.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="devBusinessRule")
public class DevBusinessRule extends BusinessRule {

	public DevBusinessRule() {
		super();
		this.entity = "mctMeasure";
		this.module = ModuleConstants.DEV;
	}
}
