/*
 * Builds a form-backed Wicket grid around an IGrid model and applies client-side edits back onto
 * it. The constructor puts three hidden inputs (column order, column widths, active column), an
 * action bar, a table component carrying Dojo attributes, and a footer into one WGeneralForm; the
 * header and content sit inside the table. On submit, the order and width fields write their input
 * straight into the grid, while the active column field only resolves an id so the sort actions
 * can act on that column. Children read the grid through getGrid() each time, so they follow
 * changes to the model.
 */
package com.dradenor.suite.view.wicket.components.grid;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.wicket.components.actions.WActions;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.components.grid.content.WGridContent;
import com.dradenor.suite.view.wicket.components.grid.footer.WGridFooter;
import com.dradenor.suite.view.wicket.components.grid.header.WGridHeader;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.string.Strings;

/**
 * Grid component is a group of following components, all placed in a grid form:
 *
 * 1. Grid header (WGridHeader)
 * 2. Grid content (WGridContent)
 * 3. Footer (WGridFooter)
 *
 * Hidden fields of the form carry column order, column widths and the active
 * column back from the client side.
 */
public class WGrid extends WComponent<IGrid> {

  /**
   * Wicket id of the table component inside the grid form
   */
  private static final String TABLE_COMPONENT_ID = "grid";

  /**
   * Hidden input carrying the id of the column a client action targets. Its converter turns that
   * id into the grid's IHeaderItem, and the model is cleared after each render so the value lasts
   * only for the request that submitted it.
   */
  protected class ActiveColumnField extends HiddenField<IHeaderItem> {

    protected class ActiveColumnConverter extends BaseConverter<IHeaderItem> {

      /**
       * An empty or null id means no column. Any other id must name a column of the enclosing
       * grid's current model; otherwise the page and the submitted data disagree, and an
       * InfrastructureException is thrown rather than a column being guessed.
       */
      @Override
      public IHeaderItem convertToObject(final String activeColumnId) {
        if (Strings.isEmpty(activeColumnId)) {
          return null;
        }

        final IHeaderItem headerItem = getGrid().getHeaderItem(activeColumnId);

        /*
         * an id without the appropriate column signalizes about different
         * UI data before and after form submitting
         */
        if (headerItem == null) {
          throw new InfrastructureException(new TranslatableLabel("Inconsistent state: differences between '" +
              "before-" + "' and '" + "after-" + "' rendering data"
              ,false
          ));
        }

        return headerItem;
      }

      /**
       * Writes the column id, or "" when there is none, which convertToObject turns back into
       * null.
       */
      @Override
      public String convertToString(final IHeaderItem activeColumn) {
        if (activeColumn != null) {
          return activeColumn.getId();
        } else {
          return "";
        }
      }
    }

    private BaseConverter<IHeaderItem> activeColumnConverter = new ActiveColumnConverter();

    public ActiveColumnField(final String wicketId) {
      super(wicketId, new Model(), IHeaderItem.class);
    }

    /**
     * Returns the same converter whatever type is asked for, so the submitted string always goes
     * through ActiveColumnConverter.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public IConverter getConverter(final Class type) {
      return activeColumnConverter;
    }

    /**
     * Hidden field is always rendered empty.
     */
    @Override
    protected String getModelValue() {
      return "";
    }

    @Override
    protected void onAfterRender() {
      super.onAfterRender();

      // Clearing here means getActiveColumn only yields a column during the request whose submit
      // carried it; a later request without an id sees null.
      final IModel<IHeaderItem> model = getModel();

      if (model != null) {
        model.setObject(null);
      }
    }

    /**
     * Null when the field was submitted empty, was not submitted, or was cleared after the last
     * render.
     */
    public IHeaderItem getActiveColumn() {
      return getModelObject();
    }
  }

  /**
   * This class encapsulates logic that is related only to columns reordering.
   */
  protected class ColumnsOrderField extends WEditable<List<IHeaderItem>> {

    /**
     * Converts between the client's comma-separated list of column ids and the grid's header
     * items, in the client's order.
     */
    protected class ColumnsOrderConverter extends BaseConverter<List<IHeaderItem>> {

      public static final String COLUMNS_IDS_SEPARATOR = ",";

      /**
       * Field value is ordered ids of columns that can be reordered
       */
      @Override
      public List<IHeaderItem> convertToObject(final String columnsIds) {
        if (Strings.isEmpty(columnsIds)) {
          return null;
        }

        // Example: "b,a" gives two tokens, and both must resolve or the size check below fails.
        // StringTokenizer skips empty tokens, so "a,,b" counts as two ids. Duplicate ids both
        // resolve, so "a,a" passes and yields the same column twice.
        final StringTokenizer idsIterator = new StringTokenizer(columnsIds, COLUMNS_IDS_SEPARATOR);
        final int idsCount = idsIterator.countTokens();
        final List<IHeaderItem> reorderedHeaderItemsList = new ArrayList<IHeaderItem>(idsCount);

        while (idsIterator.hasMoreTokens()) {
          final String id = idsIterator.nextToken();
          final IHeaderItem headerItem = getGrid().getHeaderItem(id);

          // Unknown ids are dropped here and then caught by the size mismatch below.
          if (headerItem != null) {
            reorderedHeaderItemsList.add(headerItem);
          }
        }

        /*
         * because only previously detected columns can be reordered any column
         * with new id(or id without the appropriate column) is suspicious and
         * signalize about different UI data before and after form submitting
         */
        if (reorderedHeaderItemsList.size() != idsCount) {
          throw new InfrastructureException(new TranslatableLabel("Inconsistent state: differences between '" +
              "before-" + "' and '" + "after-" + "' rendering data"
              ,false
          ));
        }

        return reorderedHeaderItemsList;
      }

      /**
       * Example: columns a and b build "a,b,", and the trailing separator is stripped to "a,b"; an
       * empty list gives "".
       */
      @Override
      public String convertToString(final List<IHeaderItem> columns) {
        final StringBuffer columnsIds = new StringBuffer("");

        for (final IHeaderItem column : columns) {
          columnsIds.append(column.getId()).append(COLUMNS_IDS_SEPARATOR);
        }

        String result = columnsIds.toString();
        if (result.endsWith(COLUMNS_IDS_SEPARATOR)) {
          result = result.substring(0, result.length() - 1);
        }

        return result;
      }
    }

    /**
     * Called directly in onFormSubmitted instead of through Wicket's converter lookup.
     */
    private BaseConverter<List<IHeaderItem>> columnsOrderConverter;

    public ColumnsOrderField(final String wicketId) {
      super(wicketId);

      // Writes the form input name as the name attribute, so the browser submits the client-filled
      // value under the name that getInput() reads.
      add(new NameAttributeWriter(new IValueHolder<String>()
      {
        @Override
        public String getValue()
        {
          return getInputName();
        }
      }
          ));

      this.columnsOrderConverter = new ColumnsOrderConverter();
    }

    /**
     * After the superclass handling, the raw input is converted and, when non-empty, passed to the
     * grid's reorderColumns; an empty value leaves the order unchanged.
     */
    @Override
    public void onFormSubmitted() {
      super.onFormSubmitted();

      /*
       * Columns ordering response analysis
       */
      final List<IHeaderItem> newlyOrderedColumns = columnsOrderConverter.convertToObject(getInput());
      if (newlyOrderedColumns != null) {
        getGrid().reorderColumns(newlyOrderedColumns);
      }
    }

    /**
     * Field value is filled on client side; getModelValue() returns empty.
     */
    @Override
    protected String getModelValue() {
      return "";
    }
  }

  /**
   * Set by evaluateDojoType in the table's onBeforeRender and read by the table's
   * DojoTypeAttributeWriter during that same render.
   */
  private DojoType dojoType;

  /**
   * Grid form that is wrapper for all input fields
   */
  private WGeneralForm gridForm;

  /**
   * Written to the table through EntityClassAttributeWriter; it is null until setEntityIconName is
   * called.
   */
  private String entityIconName;

  /**
   * Hidden field holding the column targeted by a client side action;
   * its model is cleared after rendering
   */
  private ActiveColumnField activeColumnField;

  /**
   * Filled by initActionsList in the constructor and handed to the action bar as a read-only view
   * through getActions.
   */
  private List<IAction> actions = new ArrayList<IAction>();

  /**
   * Sorts the submitted active column ascending. With no active column it only logs a warning and
   * changes nothing.
   */
  protected class SortAscAction extends Action {
    public SortAscAction() {
      super("COL_SORT_ASC", new TranslatableLabel("grid.action.sort.ascending"), new ICommand() {
        @Override
        public void execute() {
          // The column is available here because the action components keep default form
          // processing on, so the hidden field is converted before the command runs.
          final IHeaderItem activeColumn = getActiveColumn();
          if (activeColumn == null) {
            Log.getLogger(SortAscAction.class.getName())
            .warn("Value of 'activeColumn' hidden field was not submitted or empty! "
                + "Action 'COL_SORT_ASC' will not be executed.");
          } else {
            activeColumn.sortAscending();
          }
        }
      });
    }
  }

  /**
   * Same flow as SortAscAction, but calls sortDescending on the active column.
   */
  protected class SortDescAction extends Action {
    public SortDescAction() {
      super("COL_SORT_DESC", new TranslatableLabel("grid.action.sort.descending"), new ICommand() {
        @Override
        public void execute() {
          final IHeaderItem activeColumn = getActiveColumn();
          if (activeColumn == null) {
            Log.getLogger(SortDescAction.class.getName())
            .warn("Value of 'activeColumn' hidden field was not submitted or empty! "
                + "Action 'COL_SORT_DESC' will not be executed.");
          } else {
            activeColumn.sortDescending();
          }
        }
      });
    }
  }

  /**
   * Calls click() on the active column and has no caption label, unlike the two sort actions.
   * Without an active column it likewise only logs.
   */
  protected class ChangeSortAction extends Action {
    public ChangeSortAction() {
      super("COL_SORT_SET", new ICommand() {
        @Override
        public void execute() {
          final IHeaderItem activeColumn = getActiveColumn();
          if (activeColumn == null) {
            Log.getLogger(ChangeSortAction.class.getName())
            .warn("Value of 'activeColumn' hidden field was not submitted or empty! "
                + "Action 'COL_SORT_SET' will not be executed.");
          } else {
            activeColumn.click();
          }
        }
      });
    }
  }

  /**
   * This class encapsulates logic that is related only to columns width adjusting.
   */
  protected class ColumnWidthsField extends WEditable<List<IHeaderItem>> {

    /**
     * Also used as a regular expression in onFormSubmitted, escaped with a backslash.
     */
    public static final String COLUMNS_IDS_SEPARATOR = ",";

    public ColumnWidthsField(final String wicketId) {
      super(wicketId);

      this.add(new NameAttributeWriter(new IValueHolder<String>() {
        @Override
        public String getValue() {
          return getInputName();
        }
      }));
    }

    @Override
    public void onFormSubmitted() {
      super.onFormSubmitted();

      /*
       * Column widths response analysis
       */
      final String input = getInput();
      // Empty input means the client sent no widths, so nothing changes and no resize is
      // requested.
      if (Strings.isEmpty(input)) {
        return;
      }

      boolean someColumnWidthChanged = false;
      // Widths are matched to columns by position: the i-th value goes to the i-th id from
      // getHeaderItemIds, so the client must send them in that order.
      final List<String> headerItemIds = getGrid().getHeaderItemIds();

      // Example: "120.5,,80" splits into "120.5", "" and "80". The empty middle entry is skipped,
      // 120 goes to the first column and 80 to the third. Trailing empty entries are dropped by
      // split.
      final String[] widthValues = input.split("\\" + COLUMNS_IDS_SEPARATOR);
      for (int i = 0; i < widthValues.length; i++) {
        final String curWidthValue = widthValues[i];

        if (Strings.isEmpty(curWidthValue)) {
          continue;
        }

        // Only the integer part before any dot is used. ".5" leaves an empty first part and is
        // skipped, and "." splits to an empty array, hence the length check.
        final String[] stringsWithoutDot = curWidthValue.split("\\.");

        String strWidth = (stringsWithoutDot.length > 0) ? stringsWithoutDot[0] : "";

        if (Strings.isEmpty(strWidth)) {
          continue;
        }

        // Text that is not a number makes Integer.valueOf throw NumberFormatException; zero and
        // negative widths are ignored and do not count as a change.
        final int curWidth = Integer.valueOf(strWidth);
        if (curWidth > 0) {
          final String targetHeaderItemId = headerItemIds.get(i);
          getGrid().getHeaderItem(targetHeaderItemId).setWidth(curWidth);

          someColumnWidthChanged = true;
        }
      }

      if (someColumnWidthChanged) {
        // tell client side to adjust columns widths
        getGrid().resizeColumnWidth();
      }
    }

    @Override
    protected String getModelValue() {
      return "";
    }
  }

  /**
   * Builds the whole component tree once. Every child reads the grid lazily, so the IGrid may be
   * set or replaced later through the model.
   */
  public WGrid(final String wicketId, final IModel<IGrid> model,
      final IValueHolder<CControl.ControlState> stateHolder) {
    super(wicketId, true);
    setDefaultModel(model);
    // Only the body is rendered, not the grid's own tag; the table component carries the markup id
    // instead.
    setRenderBodyOnly(true);

    // Runs inside this constructor, so an override in a subclass executes before that subclass's
    // own fields are initialised.
    initActionsList(actions);

    // Fetched first because it is written unchanged on the table and prefixes the hidden fields,
    // action bar, content and footer. Example: id "grid7" gives "grid7.columnOrder" and
    // "grid7.activeColumn", so client code can find each part from the grid's id.
    final String id = getMarkupId(true);

    this.gridForm = new WGeneralForm("gridForm");
    add(gridForm);

    final ColumnsOrderField columnsOrderField = new ColumnsOrderField("columnsOrder");
    columnsOrderField.add(new IdAttributeWriter(id + ".columnOrder"));
    this.gridForm.add(columnsOrderField);

    final ColumnWidthsField columnWidthsField = new ColumnWidthsField("columnWidths");
    columnWidthsField.add(new IdAttributeWriter(id + ".columnWidths"));
    this.gridForm.add(columnWidthsField);

    activeColumnField = new ActiveColumnField("activeColumn");
    activeColumnField.add(new IdAttributeWriter(id + ".activeColumn"));
    this.gridForm.add(activeColumnField);

    // The list model reads getActions on each use. Each action component returns true from
    // getDefaultFormProcessing, so an action submit also processes the form fields before the
    // action runs.
    final WActions actions = new WActions("actions", new ListModel<IAction>() {
      @Override
      public List<IAction> getObject() {
        return getActions();
      }
    }) {
      @Override
      protected Component createActionComponent(final String wicketId, final IAction action) {
        return new WAction(wicketId, action) {
          @Override
          public boolean getDefaultFormProcessing() {
            return true;
          }
        };
      }
    };
    actions.add(new IdAttributeWriter(id + ".actions"));
    this.gridForm.add(actions);

    final WComponent tableComponent = new WComponent(TABLE_COMPONENT_ID) {
      @Override
      protected void onBeforeRender() {
        // Recomputed before every render of the table, so a change in which columns are fixed is
        // reflected on the next render; it must happen before super.onBeforeRender so the
        // attribute writer reads the new value.
        dojoType = evaluateDojoType();

        super.onBeforeRender();
      }
    };
    this.gridForm.add(tableComponent);

    tableComponent.add(new IdAttributeWriter(id));

    tableComponent.add(new DojoTypeAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return dojoType.getName();
      }
    }));

    tableComponent.add(new BaseAttributeModifier("emptyGridMessage", new IValueHolder<String>() {
      @Override
      public String getValue() {
        // While the control state is INACTIVE, a fixed translated message replaces the grid's own
        // empty message.
        if (CControl.ControlState.INACTIVE.equals(stateHolder.getValue())) {
          return WicketUtility.getInstance().getTranslation("grid.emptyMessage.inactive");
        } else {
          return getGrid().getEmptyMessage().getTranslation();
        }
      }
    }));

    tableComponent.add(new EntityClassAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return getEntityIconName();
      }
    }));

    tableComponent.add(new BaseAttributeModifier("columnReorder",
        BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
      @Override
      public Boolean getValue() {
        return getGrid().isEnabledColumnsReordering();
      }
    })));

    tableComponent.add(new BaseAttributeModifier("allowMultiSelect",
        BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
      @Override
      public Boolean getValue() {
        return getGrid().isMultiSelectable();
      }
    })));

    // Header
    tableComponent.add(new WGridHeader("header", new Model<IGrid>() {
      @Override
      public IGrid getObject() {
        return getGrid();
      }
    }, stateHolder));

    // Content
    tableComponent.add(new WGridContent("content", new Model<IGrid>() {
      @Override
      public IGrid getObject() {
        return getGrid();
      }
    }, id, stateHolder));

    // Footer
    this.gridForm.add(new WGridFooter("footer", new Model<IMenu>() {
      @Override
      public IMenu getObject() {
        return getGrid().getBottomMenu();
      }
    }, id, stateHolder));
  }

  /**
   * Wraps the given grid in a plain Model.
   */
  public WGrid(final String wicketId, final IGrid grid,
      final IValueHolder<CControl.ControlState> stateHolder) {
    this(wicketId, new Model<IGrid>(grid), stateHolder);
  }

  /**
   * Starts with an empty model. A grid must be set before the first render, because getGrid() is
   * dereferenced by the attribute holders and by evaluateDojoType.
   */
  public WGrid(final String wicketId, final IValueHolder<CControl.ControlState> stateHolder) {
    this(wicketId, new Model<IGrid>(), stateHolder);
  }

  /**
   * 	Because of using forms for grid components,
   * 	behaviors should be added to gridForm.
   */
  @Override
  public Component add(final IBehavior... behaviors) {
    // With only the body rendered, the grid has no tag of its own for behaviors, so they are
    // attached to the form and the grid is returned for chaining.
    gridForm.add(behaviors);
    return this;
  }

  @Override
  public Component remove(final IBehavior behavior) {
    // Mirrors add, so a behavior added through the grid is removed from the form where it actually
    // lives.
    gridForm.remove(behavior);
    return this;
  }

  public WGeneralForm getGridForm() {
    return this.gridForm;
  }

  /**
   * Each sort action is given a CustomReference to this grid as its related component on success.
   * Overrides can add to or replace the list, keeping in mind that this runs during construction.
   */
  protected void initActionsList(final List<IAction> actionsList) {

    actionsList.add(new SortAscAction()
    .setRelatedComponentsOnSuccess(new CustomReference(this)));

    actionsList.add(new SortDescAction()
    .setRelatedComponentsOnSuccess(new CustomReference(this)));

    actionsList.add(new ChangeSortAction()
    .setRelatedComponentsOnSuccess(new CustomReference(this)));
  }

  /**
   * Example: columns a and b, where b is fixed, return GRID_FROZEN_COLUMN at b. Any fixed column
   * switches the whole grid to the frozen-column type; with none, the plain GRID type is used.
   */
  protected DojoType evaluateDojoType() {

    for (final String headerItemId : getGrid().getHeaderItemIds()) {
      final IHeaderItem curHeaderItem = getGrid().getHeaderItem(headerItemId);

      if (curHeaderItem.isFixed()) {
        return DojoType.GRID_FROZEN_COLUMN;
      }
    }

    return DojoType.GRID;
  }

  /**
   * Every lazy model, value holder and converter in the grid reads through here, so all of them
   * see the model's current object.
   */
  public final IGrid getGrid() {
    return (IGrid) getDefaultModelObject();
  }

  public String getEntityIconName() {
    return entityIconName;
  }

  public void setEntityIconName(final String entityIconName) {
    this.entityIconName = entityIconName;
  }

  /**
   * Delegates to the hidden field, so it is non-null only during the request whose submit carried
   * a column id.
   */
  protected IHeaderItem getActiveColumn() {
    return activeColumnField.getActiveColumn();
  }

  /**
   * Callers get a read-only view; the list itself is changed only through initActionsList.
   */
  protected final List<IAction> getActions() {
    return Collections.unmodifiableList(this.actions);
  }

  /**
   * Finds the table by its fixed id inside the form instead of keeping a field for it.
   */
  public final Component getTableComponent() {
    return this.gridForm.get(TABLE_COMPONENT_ID);
  }
}
