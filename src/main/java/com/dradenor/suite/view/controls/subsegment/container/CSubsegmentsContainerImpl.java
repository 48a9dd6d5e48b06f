package com.dradenor.suite.view.controls.subsegment.container;

import com.dradenor.suite.view.controls.layout.drag.CDraggingLayoutImpl;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * Implementation of {@link CSubsegmentsContainer}.
 *
 */
public class CSubsegmentsContainerImpl extends CDraggingLayoutImpl<CSubsegment> implements CSubsegmentsContainer {
  /**
   * Joins a child control id to its parent's id when the layout builds combined identifiers.
   */
  protected static final String SEPARATOR_BETWEEN_CHILD_AND_PARENT_CONTROLS_IDS = "#";

  public CSubsegmentsContainerImpl(String id) {
    super(id, DojoType.SUBSEGMENT_CONTAINER.getName());
  }

  public CSubsegmentsContainerImpl() {
    this("control");
  }

  /**
   * No special behaviour is added to subsegments.
   */
  @Override
  protected void addRenderingIdentifierBehaviour(CSubsegment targetSubsegment) {
    // NOP
  }

  @Override
  protected String getControlId(CSubsegment subsegment) {
    // The control id is the id of the subsegment model, so two subsegments with the same model id
    // would collide.
    return subsegment.getObjectFromModel().getId();
  }

  @Override
  protected String getSeparatorBetweenChildAndParentControlsIds() {
    return SEPARATOR_BETWEEN_CHILD_AND_PARENT_CONTROLS_IDS;
  }

  /**
   * Moves the control and sets the new parent of the subsegment model.
   * 
   * @param subsegment
   * @param newPositionIndex
   * @param parentSubsegment
   * @return result of the superclass movement.
   */
  @Override
  protected boolean processControlMovement(CSubsegment subsegment, int newPositionIndex, CSubsegment parentSubsegment) {
    // The superclass moves the control first; the model parent is then updated even when the move
    // reports false, and that result is still returned.
    boolean movementResult = super.processControlMovement(subsegment, newPositionIndex,
        parentSubsegment);
    // A null parent control makes the subsegment top-level in the model as well.
    subsegment.getObjectFromModel().setParent(
        parentSubsegment == null ? null
            : parentSubsegment.getObjectFromModel());
    return movementResult;
  }

  /**
   * Sets the mode of all subsegments as well. In design mode all subsegments are put into 'view'
   * mode, otherwise they get the container's mode.
   */
  @Override
  public CSubsegmentsContainer setLayoutMode(LayoutMode containerLayoutMode) {
    // The container's own mode is set before the children are changed, so the container and its
    // subsegments agree once this returns.
    super.setLayoutMode(containerLayoutMode);
    LayoutMode subsegmentLayoutMode = getSubsegmentLayoutMode(containerLayoutMode);
    // Only controls present at this moment are updated; subsegments added later keep whatever mode
    // their model already has.
    for (CSubsegment subsegmentControl : getControls()) {
      subsegmentControl.getObjectFromModel().setMode(subsegmentLayoutMode);
    }
    return this;
  }

  /**
   * DESIGN maps to VIEW so that subsegments stay passive while the container itself is being
   * arranged; every other mode is passed through unchanged.
   */
  protected LayoutMode getSubsegmentLayoutMode(LayoutMode containerLayoutMode) {
    switch (containerLayoutMode) {
      case DESIGN:
        return LayoutMode.VIEW;

      default:
        return containerLayoutMode;
    }
  }
}
