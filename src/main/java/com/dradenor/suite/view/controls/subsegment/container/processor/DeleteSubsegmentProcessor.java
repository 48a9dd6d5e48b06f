/*
 * Handles the deletion of a subsegment control by passing it to the generic draggable-control
 * delete processing, with no extra subsegment steps.
 */
package com.dradenor.suite.view.controls.subsegment.container.processor;

import com.dradenor.suite.view.controls.layout.drag.processor.DeleteDraggableControlProcessor;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;

/**
 * Processes a deleted subsegment.
 * 
 */
public class DeleteSubsegmentProcessor extends DeleteDraggableControlProcessor<CSubsegment> {

  @Override
  public void process(CSubsegment subsegment) {
    super.process(subsegment);
  }
}
