/*
 * Audited, cached translation entity stored as STI_MLTRANSLATION and typed to
 * StiMultilanguageString. All behaviour comes from the base class. StiMultilanguageString's
 * factory method calls the no-argument constructor.
 */
package com.dradenor.suite.modules.sti.domain;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "STI_MLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class StiMultilanguageTranslation extends AbstractMultilanguageTranslation<StiMultilanguageString> {
	public StiMultilanguageTranslation() {
	}
}
