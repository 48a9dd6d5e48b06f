/*
 * Business rule DTO preset to the strategicImportance entity of the STI module, serialized as the
 * XML root stiBusinessRule.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "stiBusinessRule")
public class StiBusinessRule extends BusinessRule {

    public StiBusinessRule() {
        super();
        // These fields are inherited from BusinessRule and are set after super(), so they replace
        // anything the parent constructor assigned.
        entity = "strategicImportance";
        module = ModuleConstants.STI;
    }
}
