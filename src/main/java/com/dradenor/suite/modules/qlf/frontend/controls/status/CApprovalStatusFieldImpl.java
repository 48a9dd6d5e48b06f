/*
 * Picks the field's background color from the approval status in its model. Green, red and yellow
 * map to the matching colors, and the four risk values all show grey.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.status;

import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.color.IColor;

public class CApprovalStatusFieldImpl extends CStatusFieldImpl<ApprovalStatusValue> {

	@Override
	public IColor getBackgroundColor() {
		ApprovalStatusValue approvalStatus = getObjectFromModel();
		if (approvalStatus != null) {
			switch (approvalStatus) {
			case GREEN:
				return BasicColor.GREEN;
			case RED:
				return BasicColor.RED;
			case YELLOW:
				return BasicColor.YELLOW;
			case RISKA:
				return BasicColor.GREY;
			case RISKB:
				return BasicColor.GREY;
			case RISKC:
				return BasicColor.GREY;
			case RISKD:
				return BasicColor.GREY;
			}
		}
		// Reached when the model holds no status, and also for any enum value without a case
		// above.
		return null;
	}

}
