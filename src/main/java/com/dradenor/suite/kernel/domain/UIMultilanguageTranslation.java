/*
 * Entity for a single translation belonging to a UIMultilanguageString; it adds no fields and only
 * binds the generic translation base to that string type, with its own entity name, caching and
 * batching.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "UIMLTRANSLATION")
@ComponentEntity
@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UIMultilanguageTranslation
extends AbstractMultilanguageTranslation<UIMultilanguageString>
{
}
