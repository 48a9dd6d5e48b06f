/*
 * Registers one replacement mapping with the inherited configuration, pairing the Approve task
 * name with Release_3.
 */
package com.dradenor.suite.xwe.rating;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;

public class EvaCurrentTaskReplaceConfig extends CurrentTaskReplaceConfig{

	public void initConfigs() {
		this.addConfig("Approve", "Release_3");
	}

}
