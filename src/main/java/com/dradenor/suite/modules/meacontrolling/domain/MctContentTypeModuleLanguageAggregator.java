/*
 * Audited aggregator that groups MctContentTypeModuleLanguage entries. The discriminator value
 * "MCT" tells its rows apart from other aggregator subclasses. The inherited collection is
 * remapped on the overridden getter with property access.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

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

/**
 * Aggregator for each language for MCT.
 */
@Audited
@Entity
@DiscriminatorValue("MCT")
@XGOEntity(name = "mctContentTypeModuleLanguageAggregator")
public class MctContentTypeModuleLanguageAggregator extends AbstractContentTypeLanguageAggregator<MctContentTypeModuleLanguage> {

	// --------------------------------------------------------------
	//  Operation(s)
	// --------------------------------------------------------------

	@Override
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "mctContentTypeModuleLanguageAggregator")
	@Access(AccessType.PROPERTY)
	@Relation
	public Set<MctContentTypeModuleLanguage> getContentTypeLanguages() {

		// Storage stays in the superclass. The override only carries the MCT mapping: eager
		// loading, full cascade and orphan removal, so dropping an entry from the set deletes its
		// row.
		return super.getContentTypeLanguages();
	}

}
