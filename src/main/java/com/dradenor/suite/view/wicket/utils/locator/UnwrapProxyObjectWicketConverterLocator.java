package com.dradenor.suite.view.wicket.utils.locator;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Locale;

import org.apache.wicket.IConverterLocator;
import org.apache.wicket.util.convert.IConverter;

/**
 * This converter locator should be used when created object of any class in proxy class (to provide correct conversion
 * for initialized proxy objects).
 *
 */
public class UnwrapProxyObjectWicketConverterLocator implements IConverterLocator {

	private final IConverterLocator initialConverterLocator;
	private final IConverter unwrapProxyConverter;

	public UnwrapProxyObjectWicketConverterLocator(IConverterLocator initialConverterLocator) {
		this.initialConverterLocator = initialConverterLocator;
		this.unwrapProxyConverter = new UnwrapProxyConverter();
	}

	@Override
	public IConverter getConverter(Class<?> type) {
		// Proxy types get one shared converter that looks up the real converter per value, since
		// the unwrapped class is known only from the object.
		return DomainObjectUtil.isProxy(type)
				? unwrapProxyConverter
				: initialConverterLocator.getConverter(type);
	}

	/**
	 * Converts proxy objects to strings using the converter of their unwrapped class.
	 */
	private class UnwrapProxyConverter implements IConverter {
		private final Logger log = Log.getLogger(UnwrapProxyConverter.class);

		@Override
		public Object convertToObject(String value, Locale locale) {
			// Parsing into a proxy type is not supported; the failure is logged and null returned
			// instead of throwing.
			log.error("Could not convert String value \"{}\" to Object of a proxy type.", value);

			return null;
		}

		@Override
		public String convertToString(Object value, Locale locale) {

			// Unwrapping the object gives its real class, so an initialized proxy is formatted by
			// the converter of its target class.
			Class type = value == null ? null : DomainObjectUtil.unwrap(value).getClass();

			return initialConverterLocator.getConverter(type).convertToString(value, locale);
		}
	}
}
