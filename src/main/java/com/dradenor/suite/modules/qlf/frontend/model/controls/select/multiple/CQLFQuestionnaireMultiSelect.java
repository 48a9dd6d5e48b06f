/*
 * Multi-select control for questionnaire pointers that can be built in two ways: around an
 * existing historizable collection grid, or from field names plus a caption mapper. Public
 * constructors fill in the wicket id "control", this class's modal panel bean name and its icon
 * name. Protected constructors let subclasses supply their own bean and icon names. The widget
 * made by the parent is marked adjustable.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CHistorizableMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.HistorizableMultiSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.HistorizablePermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CQLFQuestionnaireMultiSelect extends CHistorizableMultiSelectImpl<QLFQuestionnairePointer, HistorizableMultiSelectionModalPanel<QLFQuestionnairePointer>> {

  protected static final String MODAL_PANEL_BEAN_NAME = "qlfQuestionnaireMultiSelectFormModalPanel";
  protected static final String ENTITY_ICON_NAME = "qlfConf";

  /**
   * Default field names, used only by the constructor that takes nothing but a caption mapper.
   */
  private static final String[] visibleColumns = {"code", "questionnaire.title"};

  protected CQLFQuestionnaireMultiSelect(String wicketId, String modalPanelBeanName, final HistorizablePermittableDomainObjectCollectionGrid abstractCollectionGrid, String entityIconName) {
    super(wicketId, modalPanelBeanName, abstractCollectionGrid, entityIconName);
  }

  protected CQLFQuestionnaireMultiSelect(String wicketId, String[] fieldNames, ICaptionMapper captionMapper, String modalPanelBeanName, String entityIconName) {
    // The field-name route passes QLFQuestionnaire.class to the parent, while the grid route
    // passes no type.
    super(wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, QLFQuestionnaire.class);
  }

  public CQLFQuestionnaireMultiSelect(String wicketId, final HistorizablePermittableDomainObjectCollectionGrid<QLFQuestionnairePointer> grid) {
    // Chain for the grid route: the grid-only constructor adds "control", and this one adds the
    // default bean and icon names before reaching the protected constructor.
    this(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
  }

  public CQLFQuestionnaireMultiSelect(final HistorizablePermittableDomainObjectCollectionGrid<QLFQuestionnairePointer> grid) {
    this("control", grid);
  }

  public CQLFQuestionnaireMultiSelect(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
    super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, QLFQuestionnaire.class);
  }

  public CQLFQuestionnaireMultiSelect(ICaptionMapper captionMapper) {
    // Uses the default visibleColumns, so a caller only needs a caption mapper.
    this("control", visibleColumns, captionMapper);
  }

  public CQLFQuestionnaireMultiSelect(String[] fieldNames, ICaptionMapper captionMapper) {
    this("control", fieldNames, captionMapper);
  }

  @Override
  protected WMultiSelect<QLFQuestionnairePointer> createWrappedComponent(String wicketId) {
    // As in the other multi-selects here, the parent's widget is returned with adjustable set to
    // true.
    return super.createWrappedComponent(wicketId)
      .setAdjustable(true);
  }
}
