/*
 * Looks up converters by a class's persistent class rather than by the class itself, delegating
 * the lookup to the wrapped locator.
 */
package com.dradenor.suite.view.wicket.utils.locator;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;

import org.apache.wicket.IConverterLocator;
import org.apache.wicket.util.convert.IConverter;

/**
 * Gets converter for given class after unwrapping of it's proxy class.
 *
 */
public class UnwrapProxyClassWicketConverterLocator implements IConverterLocator {

	private final IConverterLocator initialConverterLocator;

	public UnwrapProxyClassWicketConverterLocator(IConverterLocator initialConverterLocator) {
		this.initialConverterLocator = initialConverterLocator;
	}

	@Override
	public IConverter getConverter(Class<?> type) {
		// A null type is passed through unchanged; any other type is first mapped by
		// DomainObjectUtil.getPersistentClass.
		return initialConverterLocator.getConverter(type == null ? type : DomainObjectUtil.getPersistentClass(type));
	}
}
