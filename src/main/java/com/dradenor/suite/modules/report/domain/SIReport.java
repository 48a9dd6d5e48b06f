/*
 * Abstract audited entity linking the process Report to ISIReport; it declares no state, and
 * SIDistributionReportValidator works against this type.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.domain.process.Report;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "siReport", keyAttributeString = "[title]")
public abstract class SIReport extends Report implements ISIReport {

}
