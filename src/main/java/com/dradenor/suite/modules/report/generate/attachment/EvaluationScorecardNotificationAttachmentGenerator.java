/*
 * Attaches the configured report to notifications raised by an EVAInquiryEvent, the type the base
 * class casts to; its translation key is a scorecard report class name, not the report it renders.
 */
package com.dradenor.suite.modules.report.generate.attachment;

import com.dradenor.suite.modules.rating.domain.workflow.events.EVAInquiryEvent;

public class EvaluationScorecardNotificationAttachmentGenerator extends AbstractEVANotificationAttachmentGenerator{
    
    private static final String REPORT_NAME = "com.dradenor.suite.modules.report.domain.process.EvaluationScorecardReport";
    
    @Override
    public Class registeredFor() {
        
        return EVAInquiryEvent.class;
    }

    
    @Override
    public String getTranslationKey() {
        
        return REPORT_NAME;
    }
}
