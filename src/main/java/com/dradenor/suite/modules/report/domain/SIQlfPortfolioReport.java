/*
 * Portfolio report subtype with no members of its own; only the discriminator value
 * SI_QLF_PORTFOLIO separates its rows.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SI_QLF_PORTFOLIO")
@XGOEntity(name = "siQlfPortfolioReport", keyAttributeString = "[title]")
public class SIQlfPortfolioReport extends BaseSIPortfolioReport {
}
