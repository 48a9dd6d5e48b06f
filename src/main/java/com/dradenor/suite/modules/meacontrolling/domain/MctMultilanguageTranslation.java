/*
 * Translation row of this module's multilanguage string; fields and behavior come from the generic
 * base class, and this entity adds only its own table, auditing, batch loading of 50 and caching.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "MCTMLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MctMultilanguageTranslation extends AbstractMultilanguageTranslation<MctMultilanguageString> {

}
