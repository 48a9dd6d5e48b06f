/*
 * Provides a single-select control for MctMeasure entities, with the info button pointing to the
 * measure result view. The constructors chain down to the three-argument one, defaulting the
 * wicket id to "control" and the Dojo type to the single-select default. In the no-argument form
 * the modal panel bean name is null.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;

public class CMctMeasureSingleSelectImpl extends CEntitySingleSelectImpl<MctMeasure, NewEntitySingleSelectionModalPanel<MctMeasure>> {
  
  protected static final String MCT_MEASURE_RESULT_VIEW = "mctMeasureResultView";
  
  public CMctMeasureSingleSelectImpl(final String wicketId, final String dojoType, final String modalPanelBeanName) {
    super(wicketId, dojoType, modalPanelBeanName);
  }
  
  public CMctMeasureSingleSelectImpl(final String wicketId, final String modalPanelBeanName) {
    this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
  }
  
  public CMctMeasureSingleSelectImpl(final String modalPanelBeanName) {
    this("control", CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
  }
  
  public CMctMeasureSingleSelectImpl() {
    this(null);
  }
  
  @Override
  public String getInfoButtonFormPanelName() {
    return MCT_MEASURE_RESULT_VIEW;
  }
  
  /**
   * Tells the base control which entity class this select offers.
   */
  @Override
  protected Class getTypeOfSelectableObject() {
    return MctMeasure.class;
  }
}
