/*
 * Audited entity holding the risk module's preferences and related to Account; all of its state
 * comes from ModulePreferences.
 */
package com.dradenor.suite.modules.ris.domain.configuration;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "RIS_INQUIRYPREF")
@RelatedEntity(name = "risModulePreferences", XGOClass = Account.class)
public class RiskModulePreferences extends ModulePreferences
{
	/**
	 * No-argument constructor that JPA needs to instantiate the entity.
	 */
	public RiskModulePreferences() {
	}

	public RiskModulePreferences(Language language) {
		super(language);
	}

}
