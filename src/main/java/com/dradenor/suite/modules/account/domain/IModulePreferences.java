package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;

/***
 * An interface for preferences depending from a particular module 
 */
public interface IModulePreferences extends IDomainObject, Cloneable {
	
	/**
	 * Effective language for the current use; ModulePreferences falls back to the stored language
	 * when none is set.
	 */
	public Language getTemporaryLanguage();

	public void setTemporaryLanguage(Language temporaryLanguage);

	public void setLanguage(Language language);
	
	public Language getLanguage();

}
