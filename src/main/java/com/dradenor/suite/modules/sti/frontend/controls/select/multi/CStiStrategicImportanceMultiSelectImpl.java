/*
 * Configures a multi-select control for StrategicImportance entities on top of the
 * permittable-entity multi-select base class. Every constructor passes the literal "control" as
 * the first argument, along with the fixed modal panel bean name. The constructors differ only in
 * the data source: a collection grid with the default icon, a collection grid with a caller-chosen
 * icon, or field names with a caption mapper and the entity class. The wrapped component that the
 * base class creates is marked adjustable before it is returned.
 */
package com.dradenor.suite.modules.sti.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CStiStrategicImportanceMultiSelectImpl extends CPermittableEntityMultiSelectImpl<StrategicImportance, NewEntityMultiSelectionModalPanel<StrategicImportance>>{

  /**
   * Every constructor passes this to the base class as the modal panel bean name.
   */
  protected static final String MODAL_PANEL_BEAN_NAME = "stiStrategicImportanceMultiSelectModalPanel";
  protected static final String ENTITY_ICON_NAME = "sti";

  public CStiStrategicImportanceMultiSelectImpl(PermittableDomainObjectCollectionGrid<StrategicImportance> abstractCollectionGrid) {
    super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
  }

  public CStiStrategicImportanceMultiSelectImpl(PermittableDomainObjectCollectionGrid<StrategicImportance> abstractCollectionGrid, String iconName) {
    super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, iconName);
  }

  public CStiStrategicImportanceMultiSelectImpl(String[] fieldNames, ICaptionMapper captionMapper) {
    super("control", fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, StrategicImportance.class);
  }

  @Override
  protected WMultiSelect<StrategicImportance> createWrappedComponent(final String wicketId) {
    // The base component is kept as it is, with only the adjustable flag added; the result of the
    // chained call is returned directly.
    return super.createWrappedComponent(wicketId).setAdjustable(true);
  }
}
