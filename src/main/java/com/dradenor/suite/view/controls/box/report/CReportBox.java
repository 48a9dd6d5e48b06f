package com.dradenor.suite.view.controls.box.report;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.model.components.subtab.report.IReportBox;

/**
 * Report box control interface. 
 *
 */
public interface CReportBox extends CBox<IReportBox> {

}
