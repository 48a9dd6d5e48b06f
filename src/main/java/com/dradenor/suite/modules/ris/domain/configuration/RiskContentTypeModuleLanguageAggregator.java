/*
 * Audited aggregator entity that groups the risk module's content-type languages. The RIS
 * discriminator marks its rows among the base aggregator's subclasses, and the overridden getter
 * supplies the mapping for the collection held by the base class.
 */
package com.dradenor.suite.modules.ris.domain.configuration;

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
@DiscriminatorValue("RIS")
@XGOEntity(name = "risContentTypeModuleLanguageAggregator")
public class RiskContentTypeModuleLanguageAggregator extends AbstractContentTypeLanguageAggregator<RiskContentTypeModuleLanguage> {

    /**
     * Property access maps the base collection through this getter. Because of cascade and orphan
     * removal, dropping an entry from the set deletes that language row on flush.
     */
    @Override
    @OneToMany(fetch = FetchType.EAGER, cascade = {CascadeType.ALL}, orphanRemoval = true, mappedBy = "contentTypeModuleLanguageAggregator")
    @Access(AccessType.PROPERTY)
    @Relation
    public Set<RiskContentTypeModuleLanguage> getContentTypeLanguages() {
        return super.getContentTypeLanguages();
    }
}
