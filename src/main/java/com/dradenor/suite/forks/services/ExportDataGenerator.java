/*
 * Produces random sample OperationData for an export, always summarised as successful and carrying
 * a new ExportOperationResult.
 */
package com.dradenor.suite.forks.services;

import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.domain.ExportOperationResult;
import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Calendar;
import java.util.Random;

public class ExportDataGenerator implements IOperationDataGenerator {
	
	Random random = new Random();

	@Override
	public OperationData generateOperationData() {
		OperationData data = new OperationData();
		// The elapsed time runs from 0 to 299, and the put time is 0 to 49 minutes before now, so
		// a draw of 7 means seven minutes ago.
		data.setElapsedTime(random.nextInt(300));
		data.setOpDesc(createOperationDesc());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -1*random.nextInt(50));
		data.setPutDateTime(new DateTime(c.getTime()));
		data.setResult(new ExportOperationResult());
		data.setOperationSummary("Export executed successfully");
		return data;
	}

	private ForkDescription createOperationDesc() {
		ForkDescription desc = new ForkDescription();
		desc.setName("operation.export.name");
		desc.setAdditionalInfo("operation.export.desc");
		return desc;
	}

}
