/*
 * Audited entity grouping the QLF content-type language rows, stored under discriminator value QLF
 * in the base aggregator's inheritance mapping.
 */
package com.dradenor.suite.modules.qlf.domain;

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
@DiscriminatorValue("QLF")
@XGOEntity(name = "qlfContentTypeModuleLanguageAggregator")
public class QLFContentTypeModuleLanguageAggregator extends AbstractContentTypeLanguageAggregator<QLFContentTypeModuleLanguage> {

    /**
     * Overridden only to attach mapping: with property access Hibernate goes through this getter
     * and the matching setter, loads the set eagerly, cascades every operation to the rows and
     * deletes a row once it is removed from the set.
     */
    @Override
    @OneToMany(fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="qlfContentTypeModuleLanguageAggregator")
    @Access(AccessType.PROPERTY)
    @Relation
    public Set<QLFContentTypeModuleLanguage> getContentTypeLanguages() {
        return super.getContentTypeLanguages();
    }
}
