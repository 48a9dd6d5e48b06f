/*
 * Risk portfolio report persisted under the discriminator value RISK_QLF_PORTFOLIO; it adds
 * nothing to RiskBasePortfolioReport and differs only in that stored value.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("RISK_QLF_PORTFOLIO")
@XGOEntity(name = "riskQlfPortfolioReport", keyAttributeString = "[title]")
public class RisQlfPortfolioReport extends RiskBasePortfolioReport {

}
