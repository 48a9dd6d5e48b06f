/*
 * Audited, second-level-cached, batch-fetched multilanguage text for the STI module. It is bound
 * to the module name and to StiContentTypeModuleLanguage as its language definition. It supplies
 * StiMultilanguageTranslation through the factory method below, so strings and translations stay
 * in the STI tables.
 */
package com.dradenor.suite.modules.sti.domain;

import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;
import com.dradenor.suite.modules.sti.definition.StiModule;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "STI_MLSTRING")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@MultilanguageStringModuleDefinition(StiModule.NAME)
@ContentTypeLanguageDefinition(value = StiContentTypeModuleLanguage.class)
public class StiMultilanguageString extends AbstractMultilanguageString<StiMultilanguageTranslation> {
	public StiMultilanguageString() {
	}

	@Override
	protected StiMultilanguageTranslation createMultilanguageTranslation() {
		return new StiMultilanguageTranslation();
	}

	/**
	 * Covariant override so that callers such as StiCriterion get a StiMultilanguageString without
	 * casting. The cast holds only while the base copy returns an instance of this subclass.
	 */
	@Override
	public StiMultilanguageString copy() {
		return (StiMultilanguageString) super.copy();
	}
}
