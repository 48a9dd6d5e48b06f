/*
 * Attaches the configured report to notifications raised by an EVAEvaluationEvent; the translation
 * key is a scorecard report class name, while the rendered report still comes from setReportName.
 */
package com.dradenor.suite.modules.report.generate.attachment;

import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;

public class EvaluationScorecardForAddEvaluatorNotificationAttachmentGenerator extends AbstractEVANotificationAttachmentGenerator{
    
    private static final String REPORT_NAME = "com.dradenor.suite.modules.report.domain.process.EvaluationScorecardReport";
    
    @Override
    public Class registeredFor() {
        
        return EVAEvaluationEvent.class;
    }

    
    @Override
    public String getTranslationKey() {
        
        return REPORT_NAME;
    }
}
