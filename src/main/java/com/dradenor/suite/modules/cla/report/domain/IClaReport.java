package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

/**
 * 供应商报表接口
 */
public interface IClaReport extends IReportDefinition {

}
