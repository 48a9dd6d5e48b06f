/*
 * When initConfigs is called, it pairs "Approve_Assessment" with each of three release or approval
 * task names via the inherited addConfig.
 */
package com.dradenor.suite.modules.xwe;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;

public class QlfAssessmentCurrentTaskReplaceConfig extends CurrentTaskReplaceConfig {
    public void initConfigs() {
        addConfig("Approve_Assessment", "Release_Assessment");
        addConfig("Approve_Assessment", "Release_Assessment_Third_Party");
        addConfig("Approve_Assessment", "Release_Approval");
    }
}
