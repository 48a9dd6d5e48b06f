/*
 * Audited multilanguage string entity for the risk module, bound to the ris-module definition and
 * to RiskContentTypeModuleLanguage. It supplies the base class with RiskMultilanguageTranslation
 * instances and a typed copy.
 */
package com.dradenor.suite.modules.ris.domain.configuration;

import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "RIS_MLSTRING")
@ComponentEntity
@MultilanguageStringModuleDefinition("ris-module")
@ContentTypeLanguageDefinition(RiskContentTypeModuleLanguage.class)
public class RiskMultilanguageString extends AbstractMultilanguageString<RiskMultilanguageTranslation>
{


	/**
	 * Supplies the concrete translation type for the base class.
	 */
	@Override
	protected RiskMultilanguageTranslation createMultilanguageTranslation() {
		return new RiskMultilanguageTranslation();
	}

	/**
	 * Casts the base copy so callers get this type directly.
	 */
	@Override
	public RiskMultilanguageString copy() {
		return (RiskMultilanguageString) super.copy();
	}
}
