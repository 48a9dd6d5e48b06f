/*
 * Concrete portfolio report stored under discriminator EVA_SI_PORTFOLIO; it inherits all fields
 * and behaviour from EvaPortfolioReport and adds none.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA_SI_PORTFOLIO")
@XGOEntity(name = "evaSiPortfolioReport", keyAttributeString = "[title]")
public class EvaSiPortfolioReport extends EvaPortfolioReport {

}
