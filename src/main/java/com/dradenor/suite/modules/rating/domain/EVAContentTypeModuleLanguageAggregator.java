/*
 * EVA variant of the content-type language aggregator, told apart in its inheritance hierarchy by
 * the discriminator value "EVA". The overridden getter exists only to carry the collection
 * mapping. Because of property access, JPA reads and writes the language set through this getter
 * and its setter. The set is loaded eagerly and its inverse side is the
 * evaContentTypeModuleLanguageAggregator field of each entry.
 */
package com.dradenor.suite.modules.rating.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA")
@XGOEntity(name = "evaContentTypeModuleLanguageAggregator")
public class EVAContentTypeModuleLanguageAggregator
		extends
		AbstractContentTypeLanguageAggregator<EVAContentTypeModuleLanguage> {

	/**
	 * @see com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator#getContentTypeLanguages()
	 * 
	 * @return {@inheritDoc}
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "evaContentTypeModuleLanguageAggregator")
	@Access(AccessType.PROPERTY)
	@Relation
	@Override
	public Set<EVAContentTypeModuleLanguage> getContentTypeLanguages() {
		// With cascade ALL and orphanRemoval, entries are saved and deleted with the aggregator,
		// and an entry removed from this set is deleted.
		return super.getContentTypeLanguages();
	}
}
