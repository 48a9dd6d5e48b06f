/*
 * Contract for sources that return one OperationData for each call.
 */
package com.dradenor.suite.forks.services;

import com.dradenor.suite.forks.obj.domain.OperationData;

public interface IOperationDataGenerator {
	
	OperationData generateOperationData();

}
