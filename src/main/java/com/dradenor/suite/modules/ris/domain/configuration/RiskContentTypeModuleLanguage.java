/*
 * Audited JPA entity for one language entry in the risk module's content-type language set. Each
 * row points to its owning RiskContentTypeModuleLanguageAggregator, which holds these entries in
 * its collection.
 */
package com.dradenor.suite.modules.ris.domain.configuration;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "RIS_QNRLANGUAGE")
@RelatedEntity(name = "risContentTypeModuleLanguage", XGOClass = RiskContentTypeModuleLanguageAggregator.class)
public class RiskContentTypeModuleLanguage extends AbstractContentTypeModuleLanguage<RiskContentTypeModuleLanguageAggregator> {

    /**
     * Owning side of the link: the aggregator's collection is mapped by this field, so only
     * setting it here writes the foreign key, and it must be non-null before flush.
     */
    @ManyToOne
    @JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
    private RiskContentTypeModuleLanguageAggregator contentTypeModuleLanguageAggregator;

    @Override
    public RiskContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {
        return contentTypeModuleLanguageAggregator;
    }

    @Override
    public void setContentTypeLanguageAggregator(RiskContentTypeModuleLanguageAggregator contentTypeModuleLanguageAggregator) {
        this.contentTypeModuleLanguageAggregator = contentTypeModuleLanguageAggregator;
    }
}
