/*
 * STI subtype of the content-type language aggregator, stored with discriminator value STI in the
 * base class's table. It overrides the language getter only to add the mapping: eager loading,
 * full cascade and orphan removal, owned by StiContentTypeModuleLanguage's field.
 */
package com.dradenor.suite.modules.sti.domain;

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
@DiscriminatorValue("STI")
@XGOEntity(name = "stiContentTypeModuleLanguageAggregator")
public class StiContentTypeModuleLanguageAggregator extends AbstractContentTypeLanguageAggregator<StiContentTypeModuleLanguage> {

	/**
	 * Property access puts the mapping on this getter while the set itself lives in the
	 * superclass. Removing an element deletes that language row on flush.
	 */
	@Override
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "stiContentTypeModuleLanguageAggregator")
	@Access(AccessType.PROPERTY)
	@Relation
	public Set<StiContentTypeModuleLanguage> getContentTypeLanguages() {
		return super.getContentTypeLanguages();
	}
}
