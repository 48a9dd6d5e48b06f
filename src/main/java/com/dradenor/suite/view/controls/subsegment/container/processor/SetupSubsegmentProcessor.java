/*
 * Prepares a subsegment control by running the generic draggable-control setup on it, and adds
 * nothing beyond that inherited processing.
 */
package com.dradenor.suite.view.controls.subsegment.container.processor;

import com.dradenor.suite.view.controls.layout.drag.processor.SetupDraggableControlProcessor;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;

/**
 * Just sets some configurations to the subsegment.
 * 
 *
 */
public class SetupSubsegmentProcessor extends SetupDraggableControlProcessor<CSubsegment> {

  @Override
  public void process(CSubsegment subsegment) {
    super.process(subsegment);
  }
}
