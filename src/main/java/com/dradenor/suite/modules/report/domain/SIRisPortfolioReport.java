/*
 * BaseSIPortfolioReport subtype with no members; only its discriminator value SI_RIS_PORTFOLIO
 * separates its rows from other portfolio reports.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SI_RIS_PORTFOLIO")
@XGOEntity(name = "siRisPortfolioReport", keyAttributeString = "[title]")
public class SIRisPortfolioReport extends BaseSIPortfolioReport {
}
