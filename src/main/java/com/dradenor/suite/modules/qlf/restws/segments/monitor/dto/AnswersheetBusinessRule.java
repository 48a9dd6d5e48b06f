package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

/**
 * This is used in conditional formatting.
 */

public class AnswersheetBusinessRule extends BusinessRule {

    /**
     * Binds the rule to the qlf inquiry entity.
     */
    public AnswersheetBusinessRule() {
        // Rules built from this class always target the abstractQlfInquiry entity in the QLF
        // module.
        this.entity = "abstractQlfInquiry";
        this.module = ModuleConstants.QLF;
    }
}
