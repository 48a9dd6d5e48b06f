/*
 * Portfolio report variant with no fields of its own, kept apart only by its discriminator value
 * and inheriting the requirement link.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "qlfClaPortfolioReport", keyAttributeString = "[title]")
@DiscriminatorValue("QLF_CLA_PORTFOLIO")
public class QlfClaPortfolioReport extends QlfBasePortfolioReport {

}
