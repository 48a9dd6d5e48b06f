/*
 * Supplies follow-up screens with a classification select bound to a given domain object; only the
 * single-select variant is available, and asking for a multi-select throws
 * UnsupportedOperationException.
 */
package com.dradenor.suite.modules.cla.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.cla.frontend.controls.select.single.ClaClassificationSingleSelect;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;

import java.util.Collection;

public class ClaClassificationMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {
	
	/**
	 * Label key handed to each select this factory builds, so they all share the classification
	 * column label.
	 */
	private static final String PREFIX = "tableColumn.classification.";
	
	@Override
	public CEntitySingleSelect getSingleSelectControl(final IDomainObject domainObject) {
		// Each call builds a new select, so controls are never shared between domain objects.
		CEntitySingleSelect select = new ClaClassificationSingleSelect();
		select.setObjectToModel(domainObject);
		select.setLabelKey(PREFIX);
		return select;
	}
	
	@Override
	public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
		throw new UnsupportedOperationException();
	}
}
