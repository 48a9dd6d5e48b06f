/*
 * Audited entity, stored as EVAMLTRANSLATION, for one translation of an EVAMultilanguageString. It
 * is batch-fetched 50 at a time and cached read-write, and all of its behaviour comes from the
 * generic base class.
 */
package com.dradenor.suite.modules.rating.domain;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "EVAMLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class EVAMultilanguageTranslation extends
	AbstractMultilanguageTranslation<EVAMultilanguageString> {
    
}
