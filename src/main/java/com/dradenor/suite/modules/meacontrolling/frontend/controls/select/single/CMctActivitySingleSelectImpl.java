/*
 * Provides a single-select control for MctActivity entities. Its info button shows the measure
 * result view for the selected activity's measure, not for the activity itself. Shorter
 * constructors fill in the wicket id "control" and the default Dojo type.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.view.controls.select.single.CSingleSelectImpl;

public class CMctActivitySingleSelectImpl extends CEntitySingleSelectImpl<MctActivity, NewEntitySingleSelectionModalPanel<MctActivity>> {
  
  /**
   * Form panel name for the info button. It names the measure view, which matches the MctMeasure
   * that getInfoButtonObject supplies.
   */
  protected static final String MCT_MEASURE_RESULT_VIEW = "mctMeasureResultView";
  
  public CMctActivitySingleSelectImpl(final String wicketId, final String dojoType, final String modalPanelBeanName) {
    super(wicketId, dojoType, modalPanelBeanName);
  }
  
  public CMctActivitySingleSelectImpl(final String wicketId, final String modalPanelBeanName) {
    this(wicketId, CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
  }
  
  public CMctActivitySingleSelectImpl(final String modalPanelBeanName) {
    this("control", CSingleSelectImpl.DOJO_TYPE.getName(), modalPanelBeanName);
  }
  
  public CMctActivitySingleSelectImpl() {
    this(null);
  }
  
  @Override
  public String getInfoButtonFormPanelName() {
    return MCT_MEASURE_RESULT_VIEW;
  }
  
  
  @Override
  protected Class getTypeOfSelectableObject() {
    return MctActivity.class;
  }
  
  @Override
  public IDomainObject getInfoButtonObject() {
    // Takes the activity currently held in the model and gives its measure to the info button,
    // pairing with the measure view name above.
    return getObjectFromModel().getMeasure();
  }
}
