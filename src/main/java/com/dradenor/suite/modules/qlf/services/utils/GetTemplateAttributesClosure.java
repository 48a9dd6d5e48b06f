/*
 * Lets the transaction advice run the body of SeriaAttributeUtil.getTemplateAttributes and return
 * its list.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import org.aspectj.runtime.internal.AroundClosure;

public class GetTemplateAttributesClosure extends AroundClosure {

    public GetTemplateAttributesClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0] and the template from state[1], matching the array {this,
        // template}.
        return SeriaAttributeUtil.getTemplateAttributesImpl((SeriaAttributeUtil) args[0], (PeriodicAssessmentTemplate) state[1]);
    }
}
