/*
 * Enumerates the workflow kinds and offers two tests: whether a value is one of the four
 * Third_Party_ values, and whether it is exactly Approval.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval.enums;

import java.util.Arrays;

public enum WorkflowValue {
    Standard, Approval,
    Spontaneous_Registration,
    Invited_Registration,
    Quick_Registration,
    Third_Party_Assessment,
    Third_Party_Spontaneous_Registration,
    Third_Party_Quick_Registration,
    Third_Party_Invited_Registration;

    /**
     * Builds a four-element list on each call and checks membership, so Standard, Approval and the
     * plain registration values return false.
     */
    public boolean isThirdPartyWorkflowValue () {
        return Arrays.asList(WorkflowValue.Third_Party_Assessment,
                WorkflowValue.Third_Party_Spontaneous_Registration,
                WorkflowValue.Third_Party_Quick_Registration,
                WorkflowValue.Third_Party_Invited_Registration)
                .contains(this);
    }

    public boolean isApprovalWorkflowValue() {
        return WorkflowValue.Approval.equals(this);
    }
}
