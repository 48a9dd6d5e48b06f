/*
 * Concrete portfolio report stored under discriminator EVA_CLA_PORTFOLIO; its rating types, time
 * period and copy behaviour all come from EvaPortfolioReport.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA_CLA_PORTFOLIO")
@XGOEntity(name = "evaClassificationPortfolioReport", keyAttributeString = "[title]")
public class EvaClassificationPortfolioReport extends EvaPortfolioReport {

}
