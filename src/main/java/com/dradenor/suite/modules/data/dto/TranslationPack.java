/*
 * Collects translated texts into one Properties object per language code, creating each on the
 * first text for that language.
 */
package com.dradenor.suite.modules.data.dto;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.language.ILanguage;

import java.util.Map;
import java.util.Properties;

/**
 * The translations of one entity type: per locale (language code), the texts under their keys.
 */
public class TranslationPack {

	/**
	 * Final and created eagerly, so the getter never returns null; callers get the live map and
	 * can change it.
	 */
	private final Map<String, Properties> propertiesMap = Maps.newHashMap();

	public Map<String, Properties> getPropertiesMap() {
		return propertiesMap;
	}

	public void addTranslation(ILanguage language, String key, String value) {
		Properties properties = propertiesMap.get(language.getCode());
		if (properties == null) {
			properties = new Properties();
			propertiesMap.put(language.getCode(), properties);
		}
		// The same language and key again replaces the earlier text; a null key or value throws,
		// since Properties rejects nulls.
		properties.setProperty(key, value);
	}
}
