/*
 * Lets the transaction advice run the body of SeriaAttributeUtil.updateLastRelease.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import org.aspectj.runtime.internal.AroundClosure;

public class UpdateLastReleaseClosure extends AroundClosure {

    public UpdateLastReleaseClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], and the assessment and template come from state[1] and
        // state[2], following {this, assessment, template}; null stands for the void result.
        SeriaAttributeUtil.updateLastReleaseImpl((SeriaAttributeUtil) args[0], (Assessment) state[1], (PeriodicAssessmentTemplate) state[2]);
        return null;
    }
}
