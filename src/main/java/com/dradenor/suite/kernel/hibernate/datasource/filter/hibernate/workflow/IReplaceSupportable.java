/*
 * Lets a filter or column receive and expose a CurrentTaskReplaceConfig.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

public interface IReplaceSupportable {
	
	public void setReplaceConfig(final CurrentTaskReplaceConfig conf);
	
	public CurrentTaskReplaceConfig getReplaceConfig();
	
	

}
