package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.modules.data.TranslationUtil;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Collects the translations of every string it converts into one pack. An instance is therefore
 * tied to a single entity type.
 */
class MlStringConverter implements IMlStringConverter {

	private String keyPrefix;
	private TranslationPack translationPack;

	public MlStringConverter() {
		translationPack = new TranslationPack();
	}

	@Override
	public MlStringDto convert(IMultilanguageString<?> mlString) {
		MlStringDto dto = new MlStringDto();
		// Strings without a translation (or not set, as the optional texts of a class left empty in its form) get id
		// -1, and nothing is added to the pack for them.
		if (mlString == null || mlString.hasNoTranslation()) {
			dto.setTranslationId(-1L);
		} else {
			addTranslations(mlString);
			dto.setTranslationId(mlString.getId());		
		}
		
		return dto;
	}

	/*
	 * Translation pack keys are formed from the key prefix and the database ID of the multilanguage string.
	 */
	private void addTranslations(IMultilanguageString<?> mlString) {
		Set<? extends IMultilanguageTranslation> translations = mlString.getMultilanguageSet();

		for (IMultilanguageTranslation<?> translation : translations) {
			ILanguage language = translation.getLanguage();
			String value = translation.getTranslation();

			// Empty or null texts are skipped, so a language can be missing from the pack.
			if (StringUtils.isNotEmpty(value)) {
				// The key is the same for every language of one string, so each language holds its
				// own value under that key.
				String key = TranslationUtil.formKey(keyPrefix, mlString.getId());
				translationPack.addTranslation(language, key, value);
			}
		}
	}
	
	TranslationPack getTranslationPack() {
		return translationPack;
	}

	/**
	 * Must be set before convert, otherwise keys are formed with a null prefix.
	 */
	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}
}
