/*
 * An audited entity that groups CLA content type languages and is stored under discriminator value
 * CLA in its base class's hierarchy. The override exists only to attach the mapping to the
 * inherited collection.
 */
package com.dradenor.suite.modules.cla.domain;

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

/**
 * Aggregator of CLA content type languages.
 */
@Audited
@Entity
@DiscriminatorValue(value = "CLA")
@XGOEntity(name = "claContentTypeModuleLanguageAggregator")
public class ClaContentTypeModuleLanguageAggregator extends AbstractContentTypeLanguageAggregator<ClaContentTypeModuleLanguage> {

  /**
   * Property access makes JPA go through the accessors instead of a field. Eager fetch loads every
   * language together with the aggregator. Cascade ALL with orphan removal deletes a language row
   * once it is dropped from the set.
   */
  @Override
  @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "claContentTypeModuleLanguageAggregator")
  @Access(value = AccessType.PROPERTY)
  @Relation
  public Set<ClaContentTypeModuleLanguage> getContentTypeLanguages() {
    // Returns the base class's set unchanged, because the override only carries annotations.
    return super.getContentTypeLanguages();
  }

}
