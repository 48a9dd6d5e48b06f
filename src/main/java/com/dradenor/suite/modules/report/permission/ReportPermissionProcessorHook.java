/*
 * Decides whether a report permission restriction holds for a given attribute value. Restrictions
 * that are not attribute-based, or that name a different attribute, count as satisfied. Matching
 * ones compare the value against the restriction's value and operator through a column's filter
 * check.
 */
package com.dradenor.suite.modules.report.permission;

import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.permission.IReportPermissionProcessorHook;
import com.dradenor.suite.modules.account.permission.impl.AbstractPermissionProcessorHook;

public class ReportPermissionProcessorHook extends AbstractPermissionProcessorHook implements IReportPermissionProcessorHook {

	@Override
	protected boolean isRestrictionSatisfied(Restriction restriction, String attributeName, String attributeValue) {
		// A restriction this hook cannot judge returns true, so it lets the value pass rather than
		// deny it.
		if (!isRestrictionSupported(restriction, attributeName)) {
			return true;
		}

		// The column is built only to reach checkFilterSatisfaction, which does the actual value
		// and operator comparison.
		PropertyDataSourceColumn columnForConditionChecking = new PropertyDataSourceColumn("");

		return columnForConditionChecking.checkFilterSatisfaction(attributeValue, ((AttributeBasedRestriction) restriction).getValue(),
			((AttributeBasedRestriction) restriction).getOperator());
	}

	private boolean isRestrictionSupported(Restriction restriction, String attributeName) {
		// isAssignableFrom also accepts subclasses of AttributeBasedRestriction, and the attribute
		// must equal attributeName exactly to be checked.
		if (AttributeBasedRestriction.class.isAssignableFrom(restriction.getClass())) {
			return ((AttributeBasedRestriction) restriction).getAttribute().equals(attributeName);
		}
		return false;
	}

}
