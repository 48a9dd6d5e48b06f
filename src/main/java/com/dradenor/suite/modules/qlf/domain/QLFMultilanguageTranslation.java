/*
 * Audited entity for a single translation of a QLFMultilanguageString, cached read-write and
 * fetched in batches of up to 50 like its parent string.
 */
package com.dradenor.suite.modules.qlf.domain;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

/**
 * Stores a translation for a specific language
 */

@Audited
@Entity(name = "QLFMLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class QLFMultilanguageTranslation extends AbstractMultilanguageTranslation<QLFMultilanguageString> {

	/**
	 * Public no-argument constructor, which JPA needs to create instances.
	 */
	public QLFMultilanguageTranslation() {
	}
}
