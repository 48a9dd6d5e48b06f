/*
 * Multilanguage text entity for this module: the inherited base class holds the translations, and
 * this subclass only supplies the concrete translation type and narrows the return type of copy.
 * Instances load in batches of 50 and are kept in the read-write second-level cache.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;

import javax.persistence.Entity;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;

@BatchSize(size = 50)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Audited
@Entity(name = "MCTMLSTRING")
@ComponentEntity
@MultilanguageStringModuleDefinition(value = "mct-module")
@ContentTypeLanguageDefinition(MctContentTypeModuleLanguage.class)
public class MctMultilanguageString extends AbstractMultilanguageString<MctMultilanguageTranslation> {

    @Override
    protected MctMultilanguageTranslation createMultilanguageTranslation() {
        return new MctMultilanguageTranslation();
    }

    @Override
    public MctMultilanguageString copy() {
        return (MctMultilanguageString) super.copy();
    }

}
