/*
 * Audited JPA entity, stored as QNRLANGUAGE, for one language entry that belongs to an
 * EVAContentTypeModuleLanguageAggregator. The generic accessors of the base class read and write
 * the owning many-to-one field. The aggregator's collection names that field in its mappedBy, so
 * the field name must stay as it is.
 */
package com.dradenor.suite.modules.rating.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "QNRLANGUAGE")
@RelatedEntity(name = "evaContentTypeModuleLanguage", XGOClass = EVAContentTypeModuleLanguageAggregator.class)
public class EVAContentTypeModuleLanguage extends
		AbstractContentTypeModuleLanguage<EVAContentTypeModuleLanguageAggregator> {

	/**
	 * Owning language aggregator.
	 */
	@ManyToOne
	@JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
	private EVAContentTypeModuleLanguageAggregator evaContentTypeModuleLanguageAggregator;

	/**
	 * Constructor.
	 */
	public EVAContentTypeModuleLanguage() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the entity id
	 */
	public EVAContentTypeModuleLanguage(Long id) {
		// Passes the id straight to the base constructor.
		super(id);
	}

	@Override
	public EVAContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {
		return evaContentTypeModuleLanguageAggregator;
	}

	@Override
	public void setContentTypeLanguageAggregator(
			EVAContentTypeModuleLanguageAggregator evaContentTypeModuleLanguageAggregator) {
		// Sets only the owning side of the relation; it does not add this entry to the
		// aggregator's set. The non-null join column means an entry cannot be stored without an
		// aggregator.
		this.evaContentTypeModuleLanguageAggregator = evaContentTypeModuleLanguageAggregator;

	}

}
