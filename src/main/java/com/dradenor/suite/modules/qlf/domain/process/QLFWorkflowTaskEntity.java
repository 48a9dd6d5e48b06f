/*
 * Abstract qlf subtype of XWEWorkflowTaskEntity that adds no members and passes its workflow
 * object type through.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

public abstract class QLFWorkflowTaskEntity<IWO extends IWorkflowObject> extends XWEWorkflowTaskEntity<IWO> {

}
