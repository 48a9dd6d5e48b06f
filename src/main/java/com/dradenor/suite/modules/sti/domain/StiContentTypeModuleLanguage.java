/*
 * Audited child row of a StiContentTypeModuleLanguageAggregator, exposed in the metadata model
 * under that aggregator. The aggregator's language set is mapped by this class's field, so this
 * side holds the foreign key.
 */
package com.dradenor.suite.modules.sti.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "STI_LANGUAGE")
@RelatedEntity(name = "stiContentTypeModuleLanguage", XGOClass = StiContentTypeModuleLanguageAggregator.class)
public class StiContentTypeModuleLanguage extends
		AbstractContentTypeModuleLanguage<StiContentTypeModuleLanguageAggregator> {

	/**
	 * Owning side of the aggregator's one-to-many. The column is non-null, so a row cannot be
	 * flushed until an aggregator is set.
	 */
	@ManyToOne
	@JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
	private StiContentTypeModuleLanguageAggregator stiContentTypeModuleLanguageAggregator;

	public StiContentTypeModuleLanguage() {
	}

	public StiContentTypeModuleLanguage(Long id) {
		super(id);
	}

	@Override
	public StiContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {
		return stiContentTypeModuleLanguageAggregator;
	}

	/**
	 * The base class's generic setter writes the only field that the join column reads. Adding a
	 * row to the aggregator's set without calling this does not link it, because that set is the
	 * inverse side.
	 */
	@Override
	public void setContentTypeLanguageAggregator(StiContentTypeModuleLanguageAggregator siContentTypeModuleLanguageAggregator) {
			this.stiContentTypeModuleLanguageAggregator = siContentTypeModuleLanguageAggregator;
	}

}
