/*
 * Changes the audit comparison for hard facts so that numeric hard fact values show as text
 * formatted for the current user. getCompareDataProxyCollection returns one CompareDataProxy over
 * the two revisions' change logs. That proxy takes the attribute list from the base class and
 * replaces each attribute whose name starts with "hardFactValues" and ends with "numberValue" with
 * a copy whose two values are converted strings. All other attributes pass through unchanged.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.business.CompareAttribute;
import com.dradenor.suite.modules.audit.newapproach.business.CompareDataProxy;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;

public class HardFactAuditSubTab extends AuditSubTab {

	/**
	 * One converter instance serves every conversion made by this tab.
	 */
	BigDecimalConverter bigDecimalConverter = new BigDecimalConverter(0, 12);

	protected Collection<CompareDataProxy> getCompareDataProxyCollection(BusinessObjectChangeLog firstRevChangeLog, BusinessObjectChangeLog secondRevChangeLog) {

		CompareDataProxy hardFactCompareDataProxy = new CompareDataProxy(firstRevChangeLog, secondRevChangeLog, "", auditService) {
			@Override
			public Collection<CompareAttribute> getCompareAttributes(long maxSize) {

				Collection<CompareAttribute> compareAttributesOriginal = super.getCompareAttributes(maxSize);

				// hard fact number values are shown formatted for the current user
				Collection<CompareAttribute> compareAttributesModified = Collections2.transform(compareAttributesOriginal, new Function<CompareAttribute, CompareAttribute>() {
					@Override
					public CompareAttribute apply(CompareAttribute inputCompareAttribute) {
						if (isHardFactValue(inputCompareAttribute)) {
							// A new CompareAttribute is built rather than altering the input, so
							// the base collection keeps its raw BigDecimal values.
							return new CompareAttribute(inputCompareAttribute.getAttrName(), convertBigDecimalToString(inputCompareAttribute.getFirstVal()), convertBigDecimalToString(inputCompareAttribute.getSecondVal()));
						} else {
							return inputCompareAttribute;
						}
					}

				});

				// Guava's transform returns a lazy view. The function runs again on every
				// iteration, so values are formatted again each time the result is read.
				return compareAttributesModified;
			}
		};

		// Arrays.asList gives a fixed-size list, so callers cannot add or remove proxies.
		return Arrays.asList(new CompareDataProxy[]{
				hardFactCompareDataProxy
		});

	}

	private boolean isHardFactValue(CompareAttribute inputCompareAttribute) {
		// The name must match both the prefix and the suffix. A name that only starts with
		// "hardFactValues" keeps its unformatted value.
		if (inputCompareAttribute.getAttrName().startsWith("hardFactValues") && inputCompareAttribute.getAttrName().endsWith("numberValue")) {
			return true;
		} else {
			return false;
		}
	}

	private String convertBigDecimalToString(Object value) {
		// A null value, for example a side with no value in that revision, stays null. Any value
		// that is not null must be a BigDecimal, or the cast throws.
		return value == null ? null : bigDecimalConverter.convertToString((BigDecimal) value, CurrentUser.get());
	}
}
