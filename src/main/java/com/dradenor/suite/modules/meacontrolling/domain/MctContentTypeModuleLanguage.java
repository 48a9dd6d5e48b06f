/*
 * Audited JPA entity for one language-specific MCT entry, stored in MCT_CONTENT_LANGUAGE and owned
 * by an MctContentTypeModuleLanguageAggregator. The aggregator's collection is mapped by this
 * class's field name, so renaming the field breaks that mapping. The base class's generic
 * accessors read and write the field.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Individual (language-specific) objects for MCT.
 */
@Audited
@Entity(name = "MCT_CONTENT_LANGUAGE")
@RelatedEntity(name = "mctContentTypeModuleLanguage", XGOClass = MctContentTypeModuleLanguageAggregator.class)
public class MctContentTypeModuleLanguage extends AbstractContentTypeModuleLanguage<MctContentTypeModuleLanguageAggregator> {

	/**
	 * The join column is non-null, so the aggregator must be set before the entry is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_ID", nullable = false)
	private MctContentTypeModuleLanguageAggregator mctContentTypeModuleLanguageAggregator;

	/**
	 * Empty constructor for JPA purposes.
	 */
	public MctContentTypeModuleLanguage() {

	}

	/**
	 * @param id  The id of the language object.
	 */
	public MctContentTypeModuleLanguage(Long id) {

		// The id is handed to the abstract base class.
		super(id);
	}

	// --------------------------------------------------------------
	//  Getter and Setter
	// --------------------------------------------------------------

	@Override
	public MctContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {

		return mctContentTypeModuleLanguageAggregator;
	}

	@Override
	public void setContentTypeLanguageAggregator(final MctContentTypeModuleLanguageAggregator mctContentTypeModuleLanguageAggregator) {

		// Setting this side alone fixes the foreign key; the aggregator's set is not updated here.
		this.mctContentTypeModuleLanguageAggregator = mctContentTypeModuleLanguageAggregator;
	}
}
