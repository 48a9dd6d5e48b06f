package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * 供应商等级分布报表
 */
@Audited
@Entity
@DiscriminatorValue("CLA_SUPPLIER_CLASS_DISTRIBUTION")
@XGOEntity(name = "claSupplierClassDistributionReport", keyAttributeString = "[title]")
public class ClaSupplierClassDistributionReport extends ClaReport {

}
