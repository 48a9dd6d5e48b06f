/*
 * Rejects an action once any listed deadline has passed. It compares the value from
 * DateUtil.getDateWithoutTime for the current moment against each deadline that is not null. It
 * throws a BusinessException with no label at the first deadline found to be earlier.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;

import java.util.Date;
import java.util.List;

public class DeadlineValidator implements BusinessValidator {

	private List<ITaskDeadLine> deadLines;

	public DeadlineValidator(List<ITaskDeadLine> deadLines) {
		super();
		this.deadLines = deadLines;
	}

	@Override
	public void validate() throws BusinessException {

		Date currentDate = getCurrentDate();

		// The list must not be null. Entries with a null deadline are skipped by isEmpty.
		for (ITaskDeadLine deadLine : deadLines) {
			if (!isEmpty(deadLine)) {
				// The comparison is strict, so a deadline equal to the current date value does not
				// fail.
				if (currentDate.after(deadLine.getDeadLine())) {
					throw new BusinessException();
				}
			}
		}
	}

	private boolean isEmpty(ITaskDeadLine deadLine) {
		if (deadLine.getDeadLine() == null) {
			return true;
		}
		return false;
	}

	private Date getCurrentDate() {
		return DateUtil.getDateWithoutTime(new Date());
	}

}
