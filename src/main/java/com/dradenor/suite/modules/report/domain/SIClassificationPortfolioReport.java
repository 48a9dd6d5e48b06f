/*
 * Classification subtype of BaseSIPortfolioReport with no members of its own, set apart only by
 * the discriminator value stored for its rows.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SI_CLA_PORTFOLIO")
@XGOEntity(name = "siClaPortfolioReport", keyAttributeString = "[title]")
public class SIClassificationPortfolioReport extends BaseSIPortfolioReport {
}
