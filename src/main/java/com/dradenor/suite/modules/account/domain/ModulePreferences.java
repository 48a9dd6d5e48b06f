package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;

import javax.persistence.MappedSuperclass;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public abstract class ModulePreferences extends Preferences implements IModulePreferences {

	protected ModulePreferences() {
	}

	protected ModulePreferences(Long id) {
		super(id);
	}

	/**
	 * Initializes module preferences with the given languages.
	 * If the selected language is <code>null</code>, the temporary language is reset to <code>null</code> as well.
	 * @param temproraryLanguage
	 * @param language
	 */
	public ModulePreferences(Language temproraryLanguage, Language language) {
		setTemporaryLanguage(temproraryLanguage);
		setLanguage(language);
	}

	public ModulePreferences(Language language) {
		setLanguage(language);
	}

	@Override
	public Language getTemporaryLanguage() {
		if (temporaryLanguage != null) {
			return temporaryLanguage;
		}
		if (language != null) {
			return language;
		}
		// Fallback chain: the temporary language, then the stored language, then the mandatory
		// language from LanguageUtil.
		return LanguageUtil.getInstance().getMandatoryLanguage();
	}

	@Override
	public void setTemporaryLanguage(Language temporaryLanguage) {
		super.setTemporaryLanguage(temporaryLanguage);
	}

	@Override
	public Language getLanguage() {
		// Returns the effective language, so a temporary language hides the stored one from
		// callers of this getter.
		return getTemporaryLanguage();
	}

	@Override
	public void setLanguage(Language language) {
		super.setLanguage(language);
		// after setting the selected language to null, the temporary one must be null as well
		if (language == null) {
			setTemporaryLanguage(null);
		}
	}

	@Override
	public ModulePreferences copy() {
		return (ModulePreferences)super.copy();
	}
}
