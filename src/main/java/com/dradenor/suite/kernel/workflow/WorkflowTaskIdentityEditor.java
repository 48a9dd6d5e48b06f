/*
 * Property editor that turns text into a WorkflowTaskIdentity.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.util.StringUtil;

import java.beans.PropertyEditorSupport;

public class WorkflowTaskIdentityEditor extends PropertyEditorSupport {

	
	public WorkflowTaskIdentityEditor() {
		
	}
	
	@Override
	public void setAsText(String uid) {

		WorkflowTaskIdentity result = null; 
		
		// Text that fails StringUtil.notNullOrBlank sets the value to null instead of building an
		// identity.
		if (StringUtil.notNullOrBlank(uid)) {
		
			result = new WorkflowTaskIdentity(uid);
		}
		
		this.setValue(result);
	}

}
