/*
 * Keeps two generated sample operations in memory, the export under key 0 and the evaluation
 * initiation under key 1. init must run before get, because the map is null until then.
 */
package com.dradenor.suite.forks.services;

import com.dradenor.suite.forks.obj.domain.OperationData;

import java.util.HashMap;
import java.util.Map;

public class OperationDataDAO {
	Map<Long, OperationData> datas;

	public void init(){
		datas = new HashMap<>();
		init(datas);
	}

	private void init(Map<Long, OperationData> datas) {
		datas.put(0l, new ExportDataGenerator().generateOperationData());
		datas.put(1l, new EvaInitiateDataGenerator().generateOperationData());
	}

	public OperationData get(Long id){
		// Even ids return the export sample and odd ones the evaluation sample. A negative odd id
		// leaves a remainder of -1, which finds nothing and returns null.
		return datas.get(id%2);
	}
	
	private OperationData createOperationData(){
		OperationData operationData = new OperationData();
		
		return operationData;
	}
}
