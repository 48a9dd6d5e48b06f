/*
 * Turns a type name into display text for supplier address and phone types by prefixing it with a
 * per-class key prefix and asking the injected TranslationProvider, falling back to the raw name.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MultiEntityTypeTranslationHelper {
	private static Map<Class, String> prefixRegister = new HashMap<Class, String>(2);
	static {
		prefixRegister.put(SupplierAddressType.class, "supplier.type.address.");
		prefixRegister.put(SupplierPhoneType.class, "supplier.type.phone.");
	}

	@Autowired
	private TranslationProvider translationProvider;

	private String prefix;

	public MultiEntityTypeTranslationHelper(final Class multiEntityTypeClass) {
		// Only the two registered classes are accepted; any other class fails at construction, so
		// a wrong class never reaches a lookup.
		prefix = prefixRegister.get(multiEntityTypeClass);
		if (prefix == null) {
			throw new RuntimeException(String.format(
					"Translations are not supported/implemented for this class: %s",
					multiEntityTypeClass.getName()));
		}
	}

	private String getMultiEntityTypeTranslationKey(final String multiEntityType) {
		// For SupplierPhoneType and type "mobile" the key is "supplier.type.phone.mobile".
		return new StringBuilder().append(prefix).append(multiEntityType).toString();
	}

	public String getMultiEntityTypeTranslation(final String multiEntityType) {
		final String translation = translationProvider
				.getTranslation(getMultiEntityTypeTranslationKey(multiEntityType));
		// a bracketed result means no translation was found
		if (translation.matches("\\[.*\\]")) {
			// matches requires the whole translation to start with '[' and end with ']'; only then
			// is the untranslated name returned.
			return multiEntityType;
		} else {
			return translation;
		}
	}
}
