/*
 * Per-account preferences for the STI module, audited as STI_MODULEPREF and related to Account in
 * the metadata model. Each constructor only forwards to ModulePreferences, by id or with one or
 * two languages, so all state lives in the base class.
 */
package com.dradenor.suite.modules.sti.domain.configuration;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "STI_MODULEPREF")
@RelatedEntity(name = "stiModulePreferences", XGOClass = Account.class)
public class StiModulePreferences extends ModulePreferences {

	public StiModulePreferences() {
	}

	public StiModulePreferences(Long id) {
		super(id);
	}

	public StiModulePreferences(Language temproraryLanguage, Language language) {
		super(temproraryLanguage, language);
	}

	public StiModulePreferences(Language language) {
		super(language);
	}
}
