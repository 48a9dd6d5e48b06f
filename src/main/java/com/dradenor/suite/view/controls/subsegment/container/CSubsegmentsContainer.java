package com.dradenor.suite.view.controls.subsegment.container;

import com.dradenor.suite.view.controls.layout.drag.CMDraggingLayout;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;

/**
 * For layout subsegments.
 *
 */
public interface CSubsegmentsContainer extends CMDraggingLayout<CSubsegment> {

}
