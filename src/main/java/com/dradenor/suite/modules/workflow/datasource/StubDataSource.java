/*
 * Extends ObjectDataSource, passing the parent an ObjectData built from an empty string array and
 * null.
 */
package com.dradenor.suite.modules.workflow.datasource;

import com.dradenor.suite.kernel.object.datasource.ObjectData;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;

public class StubDataSource extends ObjectDataSource {

	public StubDataSource() {
		super(new ObjectData(new String[0], null));
	}
}
