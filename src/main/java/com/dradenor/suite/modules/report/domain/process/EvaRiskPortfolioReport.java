/*
 * Concrete portfolio report stored under discriminator EVA_RIS_PORTFOLIO; it inherits all fields
 * and behaviour from EvaPortfolioReport and adds none.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA_RIS_PORTFOLIO")
@XGOEntity(name = "evaRiskPortfolioReport", keyAttributeString = "[title]")
public class EvaRiskPortfolioReport extends EvaPortfolioReport {

}
