/*
 * Declares a task over a base inquiry that adds one operation, which completes the manage action.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;

public interface ManageActionService extends ITaskService<BaseInquiry> {

    void finishManageAction();
}
