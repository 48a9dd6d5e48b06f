/*
 * Provides a single-select control for MctProject entities whose info button opens the project
 * result view. Each shorter constructor delegates to a longer one until the three-argument form
 * reaches the superclass. A no-argument instance therefore ends up with wicket id "control", the
 * default Dojo type and a null modal panel bean name.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;

public class CMctProjectSingleSelectImpl
    extends CEntitySingleSelectImpl<MctProject, NewEntitySingleSelectionModalPanel<MctProject>> {
  
  private static final String PROJECT_FORM_NAME = "mctProjectResultView";
  
  public CMctProjectSingleSelectImpl(final String wicketId, final String dojoType, final String modalPanelBeanName) {
    super(wicketId, dojoType, modalPanelBeanName);
  }
  
  public CMctProjectSingleSelectImpl(final String wicketId, final String modalPanelBeanName) {
    this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
  }
  
  public CMctProjectSingleSelectImpl(final String modalPanelBeanName) {
    // Goes through the two-argument constructor, which then adds the default Dojo type.
    this("control", modalPanelBeanName);
  }
  
  public CMctProjectSingleSelectImpl() {
    this(null);
  }
  
  @Override
  protected Class getTypeOfSelectableObject() {
    return MctProject.class;
  }
  
  @Override
  public String getInfoButtonFormPanelName() {
    return PROJECT_FORM_NAME;
  }
}
