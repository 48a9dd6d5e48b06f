/*
 * Multi-select control for inquiry types, built either around a permittable collection grid or
 * from field names with a caption mapper. Convenience constructors default the wicket id to
 * "control" and use this class's modal panel bean and icon names. The protected constructors leave
 * those names to subclasses. The field-name route hands QLFInquiryType.class to the parent, and
 * the parent-created widget is made adjustable.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CQLFTypeMultiSelect extends CPermittableEntityMultiSelectImpl<QLFInquiryType, NewEntityMultiSelectionModalPanel<QLFInquiryType>> {

  protected static final String MODAL_PANEL_BEAN_NAME = "qlfTypeMultiSelectFormModalPanel";
  protected static final String ENTITY_ICON_NAME = "qlfConf";

  protected CQLFTypeMultiSelect(String wicketId, String modalPanelBeanName, final PermittableDomainObjectCollectionGrid abstractCollectionGrid, String entityIconName) {
    super(wicketId, modalPanelBeanName, abstractCollectionGrid, entityIconName);
  }

  protected CQLFTypeMultiSelect(String wicketId, String[] fieldNames, ICaptionMapper captionMapper, String modalPanelBeanName, String entityIconName) {
    super(wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, QLFInquiryType.class);
  }

  public CQLFTypeMultiSelect(String wicketId, final PermittableDomainObjectCollectionGrid<QLFInquiryType> grid) {
    // Both grid constructors end here, adding the default bean and icon names.
    this(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
  }

  public CQLFTypeMultiSelect(final PermittableDomainObjectCollectionGrid<QLFInquiryType> grid) {
    this("control", grid);
  }

  public CQLFTypeMultiSelect(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
    // There is no default column list here, so every field-name constructor needs the caller's
    // field names.
    super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, QLFInquiryType.class);
  }

  public CQLFTypeMultiSelect(String[] fieldNames, ICaptionMapper captionMapper) {
    this("control", fieldNames, captionMapper);
  }

  @Override
  protected WMultiSelect<QLFInquiryType> createWrappedComponent(String wicketId) {
    // The result of setAdjustable(true) on the parent's widget is returned.
    return super.createWrappedComponent(wicketId)
      .setAdjustable(true);
  }
}
