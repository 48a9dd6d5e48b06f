/*
 * Renders one grid row as a Wicket component whose model holds an IWGridRow, reading that model on
 * demand so the row, cells and tree description follow the current model. The constructor attaches
 * a rowId attribute, a double-click Ajax behavior that passes the double click to the row model, a
 * listener that turns representation aspects into row behaviors before each render, and a repeater
 * that builds one cell component per row cell. The first cell also gets tree-node images and a
 * fold command that toggles the row between expanded and collapsed.
 */
package com.dradenor.suite.view.wicket.components.grid.content.row;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.grid.HeaderItem;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.AspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCell;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCellImpl;
import com.dradenor.suite.view.wicket.application.request.listener.IClickListener;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.grid.content.row.cell.WGridRowCell;
import com.dradenor.suite.view.wicket.components.grid.content.row.cell.WGridTreeNodeCell;
import com.dradenor.suite.view.wicket.components.grid.representation.RepresentationAspectBehaviorFactory;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Grid row representer.
 */
public class WGridRow extends WComponent<IWGridRow> implements IClickListener {

  /**
   * Lists the row's cells; both models handed to it compute their value in getObject, so each
   * population reads the current row.
   */
  private class CellsRepeater extends ListView<IGridCell> {

    private static final String WICKET_CELL_ID = "cell";

    private IModel<TreeNodeDescription> treeNodeDescriptionModel;

    private CellsRepeater(String wicketId, IModel<TreeNodeDescription> treeNodeDescriptionModel,
        IModel<List<IGridCell>> cellsModel) {
      super(wicketId, cellsModel);
      this.treeNodeDescriptionModel = treeNodeDescriptionModel;
    }

    @Override
    protected void populateItem(ListItem<IGridCell> listItem) {
      // Only the cell's own markup is written, with no tag for the list item itself.
      listItem.setRenderBodyOnly(true);
      // The cell data is served lazily: each getter looks up the list item, the row or the grid
      // only when the view cell asks for it.
      final VCell vcell = new VCellImpl(new ICellData() {

        @Override
        public IGridCell getCell() {
          return listItem.getModelObject();
        }

        @Override
        public IGridRow getRow() {
          return getGridRow().getRow();
        }

        @Override
        public IGridColumn getColumn() {
          // Columns are matched by position: the cell at index 2 takes the third id from
          // getHeaderItemIds. List.get throws if the grid has fewer header ids than the row has
          // cells.
          IHeaderItem columnHeader = getGrid().getHeaderItem(getGrid().getHeaderItemIds()
              .get(listItem.getIndex()));
          // A HeaderItem gives its own column; any other non-null header item is wrapped in the
          // adapter below, and a null header yields a null column.
          if (columnHeader instanceof HeaderItem) {
            return ((HeaderItem) columnHeader).getColumn();
          } else if (columnHeader != null) {
            final IHeaderItem headerItem = columnHeader;
            // The adapter exposes only the header item's id, data presentation and sortable flag;
            // title, width, dynamic data and parent are null, both flags are false and the setters
            // ignore their input.
            return new IGridColumn() {

              @Override
              public String getColumnIdentifier() {
                return headerItem.getId();
              }

              @Override
              public IColumnDataPresentation getDataPresentation() {
                return headerItem.getDataPresentation();
              }

              @Override
              public TranslatableLabel getColumnTitle() {
                return null;
              }

              @Override
              public Integer getWidth() {
                return null;
              }

              @Override
              public void setWidth(Integer width) {
              }

              @Override
              public boolean isDynamic() {
                return false;
              }

              @Override
              public String getDynamicData() {
                return null;
              }

              @Override
              public boolean isFixed() {
                return false;
              }

              @Override
              public boolean isSortableColumn() {
                return headerItem.isSortable();
              }

              @Override
              public String getParentIdentifier() {
                return null;
              }

              @Override
              public void setDynamic(boolean dynamic) {
              }

            };
          }
          return null;
        }

        @Override
        public IGrid getGrid() {
          return getGridRow().getGrid();
        }

      })
          .setRepresentersRegistry(getGridRow().getGrid().getRepresentersRegistry());
      WGridRowCell cellRepresenter;
      if (listItem.getIndex() == 0) { // first column gets tree nodes image
        // The description is read once here and held in a plain Model, so this cell keeps the
        // value it had when the item was populated. The fold command comes from getOnFoldCommand,
        // which subclasses may override.
        cellRepresenter = new WGridTreeNodeCell(WICKET_CELL_ID,
            new Model(vcell),
            new Model<>(treeNodeDescriptionModel.getObject())).setOnFoldCommand(getOnFoldCommand());
      } else {
        cellRepresenter = new WGridRowCell(WICKET_CELL_ID, new Model(vcell));
      }
      listItem.add(cellRepresenter);
    }

  }

  public WGridRow(String wicketId, IModel<IWGridRow> gridRow) {
    super(wicketId, true);
    setDefaultModel(gridRow);
    // The holder puts off reading the id until the modifier asks for it, instead of fixing it at
    // construction.
    add(new BaseAttributeModifier("rowId", new IValueHolder<String>() {
      @Override
      public String getValue() {
        return getGridRow().getId();
      }
    }));
    add(new DisabledComponentSubmittingAjaxBehavior("ondblclick") {
      @Override
      protected void onSubmit(AjaxRequestTarget target) {
        // The row model is told of the double click before the base behavior handles the submit.
        WGridRow.this.onClick();
        super.onSubmit(target);
      }
      @Override
      protected IActionDescriptor getActionDescriptor() {
        // Read from the row model on each call, so the descriptor follows the current row.
        return WGridRow.this.getGridRow().getRow().getDoubleClickActionDescriptor();
      }
    });
    // Representation aspects are evaluated again before every render and each one that produces a
    // behavior is added. The behaviors are temporary, so Wicket removes them once the request is
    // done and the next render adds them afresh.
    addLifecycleListener(new IComponentLifecycleListener() {
      @Override
      public void onBeforeRendering() {
        // A fresh store for each render, so aspects gathered on earlier renders are not counted
        // again.
        final IMAspectsStore store = new AspectsStore();
        getGridRow().getGrid().getRepresentersRegistry().evaluateRepresentation(new IRowData() {
          @Override
          public IGridRow getRow() {
            return getGridRow().getRow();
          }
          @Override
          public IGrid getGrid() {
            return getGridRow().getGrid();
          }
        }, store);
        List<IRepresentationAspect> aspects = store.getAll();
        IBehavior aspectBehavior;
        for (IRepresentationAspect aspect : aspects) {
          aspectBehavior = RepresentationAspectBehaviorFactory.createRowBehavior(aspect);
          // Aspects that the factory maps to no row behavior come back as null and are skipped.
          if (aspectBehavior != null) {
            add(aspectBehavior);
          }
        }
      }
      @Override
      public void onAfterRendering() {
      }
    });
    // add columns representers
    add(new CellsRepeater("cells", new Model<TreeNodeDescription>() {
      @Override
      public TreeNodeDescription getObject() {
        return getGridRow().getTreeNodeDescription();
      }
    }, new ListModel<IGridCell>() {
      @Override
      public List<IGridCell> getObject() {
        return getGridRow().getRow().getCells();
      }
    }));
  }

  public WGridRow(String wicketId, IWGridRow gridRow) {
    // Wraps the row in a plain Model and hands it to the model-based constructor.
    this(wicketId, new Model<>(gridRow));
  }

  /**
   * Toggles the fold state: an expanded row is collapsed, and any other row is expanded.
   */
  protected ICommand getOnFoldCommand() {
    return new ICommand() {
      @Override
      public void execute() {
        IGridRow rowModel = getGridRow().getRow();
        if (rowModel.isExpanded()) {
          rowModel.collapse();
        } else {
          rowModel.expand();
        }
      }
    };
  }

  @Override
  public void onClick() {
    // Also called by the double-click behavior, so both paths end in the row model's dblClick.
    getGridRow().getRow().dblClick();
  }

  protected final IWGridRow getGridRow() {
    // Casts the default model object, which the constructor sets before anything else; a model
    // holding another type makes this throw ClassCastException.
    return (IWGridRow) getDefaultModelObject();
  }

}
