/*
 * Audited JPA entity for general reports, keyed by title, that adds no fields or behaviour to
 * Report.
 */
package com.dradenor.suite.modules.report.general.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.domain.process.Report;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "generalReport", keyAttributeString = "[title]")
public class GeneralReport extends Report {

}
