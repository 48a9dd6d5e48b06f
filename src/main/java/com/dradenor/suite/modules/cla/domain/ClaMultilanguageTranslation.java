package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

/**
 * Entity for CLA specific translation
 */
@Audited
@Entity(name = "CLAMLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ClaMultilanguageTranslation extends AbstractMultilanguageTranslation<ClaMultilanguageString> {
}
