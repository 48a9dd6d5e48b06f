/*
 * Attaches the configured report to notifications raised by an EVAEvaluationEvent with the
 * configured name, under a translation key for the evaluation result.
 */
package com.dradenor.suite.modules.report.generate.attachment;

import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;

public class EvaluationResultNotificationAttachmentGenerator extends AbstractEVANotificationAttachmentGenerator {
    
    @Override
    public Class registeredFor() {
        
        return EVAEvaluationEvent.class;
    }

    
    @Override
    public String getTranslationKey() {
        
        return "summary.report.parameter.evaluation.result";
    }
    
}
