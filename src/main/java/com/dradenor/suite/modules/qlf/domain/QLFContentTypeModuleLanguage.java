/*
 * Audited JPA entity for one QLF content-type language row, saved under entity name
 * LSA_QNRLANGUAGE. Each row points to one QLFContentTypeModuleLanguageAggregator, and the
 * overridden accessors let the generic base class read and set that link without knowing the
 * concrete field.
 */
package com.dradenor.suite.modules.qlf.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "LSA_QNRLANGUAGE")
@RelatedEntity(name = "qlfContentTypeModuleLanguage", XGOClass = QLFContentTypeModuleLanguageAggregator.class)
public class QLFContentTypeModuleLanguage extends AbstractContentTypeModuleLanguage<QLFContentTypeModuleLanguageAggregator> {

    /**
     * Owning side of the aggregator's one-to-many set, whose mappedBy names this field; the
     * foreign key column is declared non-null, so a row needs its aggregator set before it is
     * written.
     */
    @ManyToOne
    @JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
    private QLFContentTypeModuleLanguageAggregator qlfContentTypeModuleLanguageAggregator;

    public QLFContentTypeModuleLanguage() {
    }

    public QLFContentTypeModuleLanguage(Long id) {
        super(id);
    }

    @Override
    public QLFContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {
        return qlfContentTypeModuleLanguageAggregator;
    }

    @Override
    public void setContentTypeLanguageAggregator(QLFContentTypeModuleLanguageAggregator qlfContentTypeModuleLanguageAggregator) {
         this.qlfContentTypeModuleLanguageAggregator = qlfContentTypeModuleLanguageAggregator;
    }
}
