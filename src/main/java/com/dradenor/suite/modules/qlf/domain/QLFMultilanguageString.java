/*
 * Audited entity holding a text's translations as QLFMultilanguageTranslation rows, bound by
 * annotation to the QLF module name and to QLFContentTypeModuleLanguage as its content-type
 * language entity. Instances sit in a read-write second-level cache and load in batches of up to
 * 50.
 */
package com.dradenor.suite.modules.qlf.domain;

import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModule;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

/**
 * Holds translation in various languages
 */

@Audited
@Entity(name = "QLFMLString")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@MultilanguageStringModuleDefinition(QLFModule.NAME)
@ContentTypeLanguageDefinition(QLFContentTypeModuleLanguage.class)
public class QLFMultilanguageString extends AbstractMultilanguageString<QLFMultilanguageTranslation> {

	public QLFMultilanguageString() {
	}	

	/**
	 * Factory hook the base class calls so that new translations are created as the QLF entity
	 * type.
	 */
	@Override
	protected QLFMultilanguageTranslation createMultilanguageTranslation() {
		return new QLFMultilanguageTranslation();
	}
	
	@Override
	public QLFMultilanguageString copy() {
		// Narrows the base copy's return type; the cast succeeds only if that copy is an instance
		// of this class.
		return (QLFMultilanguageString) super.copy();
	}
}
