/*
 * Audited entity for EVA multilingual text, made up of EVAMultilanguageTranslation entries. It is
 * bound to the "rating-module" definition and to EVAContentTypeModuleLanguage as its content-type
 * language. It is fetched in batches of 50 and cached read-write. The factory method gives the
 * base class its concrete translation type. copy narrows the inherited copy's return type, and
 * copy(prefix) builds on it to mark every translation.
 */
package com.dradenor.suite.modules.rating.domain;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "EVAMLString")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@MultilanguageStringModuleDefinition("rating-module")
@ContentTypeLanguageDefinition(com.dradenor.suite.modules.rating.domain.EVAContentTypeModuleLanguage.class)
public class EVAMultilanguageString extends
		AbstractMultilanguageString<EVAMultilanguageTranslation> {

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	protected EVAMultilanguageTranslation createMultilanguageTranslation() {
		// Supplies the concrete translation type that this string's generic base is parameterized
		// with.
		return new EVAMultilanguageTranslation();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 */
	@Override
	public EVAMultilanguageString copy() {
		// Only narrows the type; the copying itself happens in the base class.
		return (EVAMultilanguageString) super.copy();
	}

	/**
	 * Make copy of this object containing a prefix on the translations.
	 * 
	 * @param prefix
	 *            Example: [COPY].
	 * @return the copy of this object.
	 */
	public EVAMultilanguageString copy(String prefix) {
		EVAMultilanguageString ret = copy();
		for (IMultilanguageTranslation trans : ret.getMultilanguageSet()) {
			// The prefix is joined with no separator: with "[COPY]", "Quality" becomes
			// "[COPY]Quality", and a null translation becomes just "[COPY]".
			trans.setTranslation((trans.getTranslation() == null ? prefix
					: (prefix + trans.getTranslation())));
		}

		return ret;
	}

}
