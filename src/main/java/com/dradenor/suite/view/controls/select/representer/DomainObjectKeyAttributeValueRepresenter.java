/*
 * Renders a domain object as text through a conversion utility, after unwrapping it and casting it
 * to IDomainObject. A null value gives null. The protected hook lets subclasses choose a different
 * object to render and then delegate back here.
 */
package com.dradenor.suite.view.controls.select.representer;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;

public class DomainObjectKeyAttributeValueRepresenter<V extends IDomainObject> implements IValueRepresenter<V> {

	/**
	 * Each representer instance creates and holds its own conversion utility.
	 */
	private IDomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

	@Override
	public String getRepresentation(final V value) {
		if (value != null) {
			return convertDomainObjectToString(value);
		}

		return null;
	}

	/**
	 * The null check repeats the one in getRepresentation, because subclasses may call this hook
	 * directly with other objects.
	 */
	protected String convertDomainObjectToString(final IDomainObject domainObject) {
		if (domainObject == null) {
			return null;
		}

		return domainObjectConversionUtil
				.convertDomainObjectToString(DomainObjectUtil.unwrapAndCast(domainObject, IDomainObject.class));
	}
}
