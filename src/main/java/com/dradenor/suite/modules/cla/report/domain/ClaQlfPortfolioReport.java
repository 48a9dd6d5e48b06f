package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * 供应商投资组合分析(QLF)报表
 */
@Audited
@Entity
@DiscriminatorValue("CLA_QLF_PORTFOLIO")
@XGOEntity(name = "claQlfPortfolioReport", keyAttributeString = "[title]")
public class ClaQlfPortfolioReport extends ClaPortfolioReport {
}
