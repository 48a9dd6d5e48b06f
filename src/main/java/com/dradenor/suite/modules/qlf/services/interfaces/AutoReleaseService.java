/*
 * Declares releasing an inquiry without user action, and exposes the workflow facade and the
 * inquiry involved.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

public interface AutoReleaseService<T extends IAbstractInquiry> {

    void autoReleaseInquiry(T inquiry);

    IWorkflowFacadeService getWorkflowFacadeService();

    T getInquiry();
}
