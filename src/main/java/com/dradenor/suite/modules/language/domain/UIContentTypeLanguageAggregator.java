/*
 * Concrete aggregator for UI language rows, stored in the shared aggregator table with
 * discriminator "UI".
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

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
@DiscriminatorValue("UI")
@XGOEntity(name = "uiContentTypeLanguageAggregator")
public class UIContentTypeLanguageAggregator extends AbstractContentTypeLanguageAggregator<UIContentTypeLanguage> {

    /**
     * Maps the inherited transient set through this getter. Rows load eagerly, every operation
     * cascades to them, and a row removed from the set is deleted as an orphan.
     */
    @Override
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "uiContentTypeLanguageAggregator")
    @Access(AccessType.PROPERTY)
    @Relation
    public Set<UIContentTypeLanguage> getContentTypeLanguages() {
        return super.getContentTypeLanguages();
    }
}
