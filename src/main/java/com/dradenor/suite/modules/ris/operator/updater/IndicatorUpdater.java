/*
 * Calls ValidationUtil.validate on the indicator before delegating to the inherited update, so
 * validation always runs ahead of the persisting step.
 */
package com.dradenor.suite.modules.ris.operator.updater;

import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.kernel.validation.ValidationUtil;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

public class IndicatorUpdater extends DOUpdatorImpl<Indicator> {

	public IndicatorUpdater(Class<Indicator> domainObjectClass) {
		super(domainObjectClass);
	}
	
	@Override
	public void update(Indicator object) {
		ValidationUtil.validate(object);
		super.update(object);
	}

}
