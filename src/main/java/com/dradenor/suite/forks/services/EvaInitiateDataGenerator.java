/*
 * Produces random sample OperationData for a performance evaluation initiation.
 * generateOperationData draws an elapsed time, a recent put time, a description made of
 * translation keys and a coin-flip outcome. It then builds the result through createResult, which
 * delegates to the static createResultBody that EvaInitiateResultClosure also calls.
 */
package com.dradenor.suite.forks.services;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.forks.obj.domain.OperationResult;
import com.dradenor.suite.forks.obj.domain.SimpleOperationResult;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Calendar;
import java.util.Random;

import org.springframework.transaction.annotation.Transactional;

public class EvaInitiateDataGenerator implements IOperationDataGenerator {

	Random random = new Random();

	@Override
	public OperationData generateOperationData() {
		OperationData data = new OperationData();
		// The elapsed time runs from 0 to 29, and the put time moves back 0 to 49 minutes, so a
		// draw of 12 means twelve minutes ago.
		data.setElapsedTime(random.nextInt(30));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -1*random.nextInt(50));
		data.setPutDateTime(new DateTime(c.getTime()));
		data.setOpDesc(createOperationDesc());
		boolean failed = random.nextBoolean();
		data.setResult(createResult(failed));
		data.setOperationSummary(failed?"Failed":"Successfully");
		return data;
	}
	
	@Transactional(readOnly=true)
	private OperationResult createResult(boolean failed){
		return createResultBody(this, failed);
	}

	private ForkDescription createOperationDesc() {
		ForkDescription desc = new ForkDescription();
		desc.setName("operation.eva.initiate.name");
		desc.setAdditionalInfo("operation.eva.initiate.desc");
		return desc;
	}
	
	static final OperationResult createResultBody(EvaInitiateDataGenerator self, 
			boolean failed){
		try {
			// The result points at a fixed id paired with a Rating class loaded by name. If that
			// class cannot be found, the exception is printed and rethrown inside a
			// BusinessException.
			SimpleOperationResult simpleOperationResult = new SimpleOperationResult(
					failed, 
					failed?"Performance Evaluation is not initiated because of an exception.\n" +
							"There is no reposnsible defined.":"Performance Evaluation is initiated successfully."
							, 
					new IdClassPair(5516978L, 
							(Class) Class.forName("com.dradenor.suite.modules.rating.domain.process.rating.Rating")));
			return simpleOperationResult;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new BusinessException(e);
		}
	}
	

}
