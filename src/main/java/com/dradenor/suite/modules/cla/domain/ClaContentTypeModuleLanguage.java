/*
 * An audited JPA entity that ties one content type language entry to its CLA aggregator. The
 * generic base class declares the aggregator accessors, and this class backs them with a
 * many-to-one field. The aggregator maps its collection with mappedBy pointing at that field, so
 * this side holds the foreign key.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeModuleLanguage;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Content type module language.
 */
@Audited
@Entity(name = "CLA_CONTENT_LANGUAGE")
@RelatedEntity(name = "claContentTypeModuleLanguage", XGOClass = ClaContentTypeModuleLanguageAggregator.class)
public class ClaContentTypeModuleLanguage extends AbstractContentTypeModuleLanguage<ClaContentTypeModuleLanguageAggregator> {

  /**
   * Owning side of the aggregator's one-to-many. The join column is declared non-nullable, so
   * every row needs an aggregator set before it is written.
   */
  @ManyToOne
  @JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
  private ClaContentTypeModuleLanguageAggregator claContentTypeModuleLanguageAggregator;

  public ClaContentTypeModuleLanguage() {
  }
  
  /**
   * Hands the id to the base class constructor and leaves the aggregator unset.
   */
  public ClaContentTypeModuleLanguage(Long id) {
    super(id);
  }

  /**
   * Implements the generic accessor so base-class code can reach the CLA aggregator through the
   * type parameter.
   */
  @Override
  public ClaContentTypeModuleLanguageAggregator getContentTypeLanguageAggregator() {
    return claContentTypeModuleLanguageAggregator;
  }

  @Override
  public void setContentTypeLanguageAggregator(ClaContentTypeModuleLanguageAggregator claContentTypeModuleLanguageAggregator) {
    this.claContentTypeModuleLanguageAggregator = claContentTypeModuleLanguageAggregator;
  }

}
