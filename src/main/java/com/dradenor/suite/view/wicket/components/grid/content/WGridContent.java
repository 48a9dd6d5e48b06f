package com.dradenor.suite.view.wicket.components.grid.content;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.grid.AddMoreRowsMenuItem;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.components.grid.content.row.IWGridRow;
import com.dradenor.suite.view.wicket.components.grid.content.row.WGridRow;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

/**
 * A wrap of a grid.
 *
 */
public class WGridContent extends WComponent<IGrid> {

  /**
   * This is the wicket id of the hidden input, and also the suffix of its DOM id, gridMarkupId +
   * ".selRows".
   */
  protected static final String SEL_ROWS_INPUT_WICKET_ID = "selRows";

  private GridContentController controller;


  /**
   * A hidden component that holds selected row IDs for client side.
   */
  protected class SelectedRowsInput extends WEditable {

    /**
     * A hidden selectedRows input converter.
     */
    protected class SelectedRowsConverter extends BaseConverter<List<IGridRow>> {

      @Override
      public List<IGridRow> convertToObject(String value) {
        List<IGridRow> selectedRows = new ArrayList<IGridRow>();
        if (Strings.isEmpty(value)) {
          return selectedRows;
        }
        // The value is a comma-separated list of row ids such as "row_0,row_3". Empty tokens are
        // skipped, and an id with no matching displayed row is ignored.
        StringTokenizer idsIterator = new StringTokenizer(value, ",");
        List<String> ids = new ArrayList<String>(idsIterator.countTokens());
        while (idsIterator.hasMoreTokens()) {
          ids.add(idsIterator.nextToken());
        }
        // Ids are resolved against the rows from the last render pass. If the pass before submit
        // was built differently, an id may map to another row.
        List<IWGridRow> allDisplayedRows = getController().getDisplayableRows();
        // The result follows display order, not the order of ids in the input, and never holds
        // duplicates.
        for (IWGridRow curRow : allDisplayedRows) {
          if (ids.contains(curRow.getId())) {
            selectedRows.add(curRow.getRow());
          }
        }
        return selectedRows;
      }

      @Override
      public String convertToString(List<IGridRow> value) {
        if ((value == null) || value.isEmpty()) {
          return "";
        }
        // Selected rows that are not displayed, for example beyond the row limit or under a
        // collapsed node, are left out of the string.
        StringBuffer selectedRowsIds = new StringBuffer();
        List<IWGridRow> allDisplayingRows = getController().getDisplayableRows();
        for (IWGridRow curRow : allDisplayingRows) {
          if (value.contains(curRow.getRow())) {
            selectedRowsIds.append(curRow.getId()).append(",");
          }
        }
        String result = selectedRowsIds.toString();
        // Removes the trailing separator: "row_0,row_3," becomes "row_0,row_3".
        if (result.endsWith(",")) {
          result = result.substring(0, result.length() - 1);
        }
        return result;
      }
    }

    private final BaseConverter<List<IGridRow>> selectedRowsConverter = new SelectedRowsConverter();


    /**
     * Constructor.
     *
     * @param wicketId wicket ID of this component
     * @param gridMarkupId a markup ID of the grid
     */
    public SelectedRowsInput(String wicketId, String gridMarkupId) {
      super(wicketId);
      // String.valueOf turns a null gridMarkupId into the text "null" instead of throwing.
      add(new IdAttributeWriter(new StringBuilder(String.valueOf(gridMarkupId)).append(".")
          .append(WGridContent.SEL_ROWS_INPUT_WICKET_ID).toString()));
      add(new NameAttributeWriter(new IValueHolder<String>() {

        @Override
        public String getValue() {
          return SelectedRowsInput.this.getInputName();
        }
      }));
      add(new ValueAttributeWriter(new IValueHolder<String>() {

        @Override
        public String getValue() {
          // The value is computed at render time from the current selection and the rows built in
          // onBeforeRender.
          return selectedRowsConverter.convertToString(getGrid().getSelectedRows(), Language.SYSTEM_LOCALE);
        }
      }));
    }

    @Override
    public void onFormSubmitted() {
      super.onFormSubmitted();
      // Replaces the whole selection with what the client sent. An empty input clears it.
      getGrid().setSelectedRows(selectedRowsConverter.convertToObject(getInput()));
    }
  }

  /**
   * A repeater for displayable grid rows.
   */
  private class RowsRepeater extends ListView<IWGridRow> {

    /**
     * Constructor.
     *
     * @param wicketId wicket ID of this component
     * @param model a model of displayable rows
     */
    private RowsRepeater(String wicketId, IModel<List<IWGridRow>> model) {
      super(wicketId, model);
    }

    @Override
    protected void populateItem(ListItem<IWGridRow> listItem) {
      // Only the WGridRow markup is output, with no wrapper element for the list item.
      listItem.setRenderBodyOnly(true);
      listItem.add(new WGridRow("row", listItem.getModelObject()));
    }
  }


  /**
   * Constructor.
   *
   * @param wicketId wicket ID of this component
   * @param model a model of a wrapped grid
   * @param gridMarkupId a markup ID of the wrapped grid
   * @param stateHolder a current control state
   */
  public WGridContent(String wicketId, IModel<IGrid> model, final String gridMarkupId, 
      final IValueHolder<CControl.ControlState> stateHolder) {
    // setDefaultModel runs before setController because setController reads the default model to
    // hand it to the controller.
    super(wicketId, true);
    setDefaultModel(model);
    
    setController(new GridContentController());
    add(new SelectedRowsInput(SEL_ROWS_INPUT_WICKET_ID, gridMarkupId));
    add(new RowsRepeater("rows", new ListModel<IWGridRow>() {
      @Override
      public List<IWGridRow> getObject() {
        // An inactive control renders no rows. The controller's rows are still rebuilt in
        // onBeforeRender, and the selected-rows input still renders.
        return CControl.ControlState.INACTIVE.equals(stateHolder.getValue()) ? new ArrayList<IWGridRow>(0) 
            : getController().getDisplayableRows();
      }
    }));
  }

  /**
   * Builds grid structure.
   */
  @Override
  protected void onBeforeRender() {
    // Rows are rebuilt before the children render, so the repeater and the hidden input use the
    // same ids. Calling super first would render stale rows.
    getController().reprocessRows();
    onDisplayableRowsUpdated();
    super.onBeforeRender();
  }

  /**
   * An operation is performed when displayable rows are updated.
   */
  protected void onDisplayableRowsUpdated() {
    IMenu bottomMenu = getGrid().getBottomMenu();

    if (bottomMenu != null) {
      List<? extends IMenuItem> bottomMenuItems = bottomMenu.getMenuItems();
      if (bottomMenuItems != null) {
        for (IMenuItem menuItem : bottomMenuItems) {
          if (menuItem instanceof AddMoreRowsMenuItem) {
            // When fewer rows are shown than the limit, every row fits and the item is disabled.
            // When the limit is reached, more rows may exist, so it is enabled.
            if (getController().getDisplayableRows().size() < getGrid().getMaxRowCount()) {
              ((AddMoreRowsMenuItem)menuItem).setEnabled(false);
            } else {
              ((AddMoreRowsMenuItem)menuItem).setEnabled(true);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the underlying grid.
   *
   * @return the underlying grid
   */
  protected final IGrid getGrid() {
    return (IGrid) getDefaultModelObject();
  }

  /**
   * Returns a controller that manages what will be rendered as grid content.
   *
   * @return a controller
   */
  protected final GridContentController getController() {
    return controller;
  }

  /**
   * Sets a controller that manages what will be rendered as grid content.
   *
   * @param controller a controller
   * @return this component for chaining
   */
  protected WGridContent setController(GridContentController controller) {
    // Any controller passed in is rebound to this component's model, replacing whatever model it
    // had.
    this.controller = controller.setGridModel((IModel) getDefaultModel());
    return this;
  }
}
