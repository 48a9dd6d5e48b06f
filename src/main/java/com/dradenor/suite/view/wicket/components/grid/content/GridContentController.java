package com.dradenor.suite.view.wicket.components.grid.content;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.wicket.components.grid.content.row.IWGridRow;
import com.dradenor.suite.view.wicket.components.grid.content.row.TreeNodeDescription;
import com.dradenor.suite.view.wicket.components.grid.content.row.TreeNodeDescription.NodeImage;
import com.dradenor.suite.view.wicket.components.grid.content.row.TreeNodeDescription.NodeMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.IModel;

/**
 * A controller for grid content rendering.
 *
 */
public class GridContentController implements Serializable {

  protected enum RowPosition {
    ROOT,
    MIDDLE,
    LAST
  }

  /** A grid whose content is rendered. */
  private IModel<IGrid> gridModel;

  /** A list of displayable rows. This list is refreshed before each render pass. */
  private final List<IWGridRow> displayableRows = new ArrayList<IWGridRow>();


  /**
   * Constructor.
   *
   * @param gridModel a grid, whose content is rendered
   */
  public GridContentController(IModel<IGrid> gridModel) {
    setGridModel(gridModel);
  }

  /**
   * Constructor.
   */
  public GridContentController() {
    // nothing to do
  }


  /**
   * Replaces domain data rows in display (action flatten tree).
   */
  public final void reprocessRows() {
    // Clearing first makes every pass rebuild the list from scratch, so row ids always restart at
    // row_0 and follow the current order.
    displayableRows.clear();
    // The grid chosen here decides the whole layout. A grid model must be set before this runs, or
    // this line throws a NullPointerException.
    if (gridModel.getObject().getTreeMode()) {
      buildTreeRows();
    } else {
      buildPlainRows();
    }
  }

  /**
   * Builds displayable rows in 'tree' mode.
   */
  private void buildTreeRows() {
    // Only top-level rows are walked here. Their descendants are added recursively by parseTreeRow
    // in depth-first order, so each child comes right after its parent.
    for (IGridRow curRow : gridModel.getObject().getRows()) {
      parseTreeRow(curRow);
    }
  }

  /**
   * Parses a tree stored in domain data rows to a flat list of displayable rows and their tree descriptors.
   *
   * @param row a row whose subtree is parsed
   */
  private void parseTreeRow(IGridRow row) {
    // Each node, including every recursive child, is checked before it is added. Once the limit is
    // hit, the rest of the tree is dropped silently. With a limit of zero, nothing is added.
    if (checkMaxRowsCountConstraint()) {
      return;
    }
    int nestingLevel = getNestingLevel(row, 0);
    List<NodeImage> predicateImages = getPredicateImages(row, nestingLevel);
  
    // PLAIN stays only if getRowPosition ever returns a value the switches do not handle. All
    // three current positions are mapped.
    NodeMode mode = NodeMode.PLAIN;
    RowPosition rowPosition = getRowPosition(row);
    if (!row.hasChildren()) {
      switch (rowPosition) {
        case ROOT:
          mode = NodeMode.ROOT_WITHOUT_CHILDREN;
          break;
        case MIDDLE:
          mode = NodeMode.MIDDLE_WITHOUT_CHILDREN;
          break;
        case LAST:
          mode = NodeMode.LAST_WITHOUT_CHILDREN;
          break;
        default:
          break;
      }
    } else if (row.isExpanded()) {
      switch (rowPosition) {
        case ROOT:
          mode = NodeMode.ROOT_WITH_CHILDREN_EXPANDED;
          break;
        case MIDDLE:
          mode = NodeMode.MIDDLE_EXPANDED;
          break;
        case LAST:
          mode = NodeMode.LAST_EXPANDED;
          break;
        default:
          break;
      }
    } else {
      switch (rowPosition) {
        case ROOT:
          mode = NodeMode.ROOT_WITH_CHILDREN_COLLAPSED;
          break;
        case MIDDLE:
          mode = NodeMode.MIDDLE_COLLAPSED;
          break;
        case LAST:
          mode = NodeMode.LAST_COLLAPSED;
          break;
        default:
          break;
      }
    }
  
    // Level 0 rows get no indentation from getPredicateImages. A childless root gets one leading
    // blank so it lines up with roots that show an expand or collapse image.
    if ((nestingLevel == 0) && NodeMode.ROOT_WITHOUT_CHILDREN.equals(mode)) {
      predicateImages.add(0, NodeImage.BLANK);
    }
    TreeNodeDescription treeNodeDescription = new TreeNodeDescription(nestingLevel, mode);
    treeNodeDescription.addImages(predicateImages);
    // The index is the list size before adding, so ids are dense and match list positions: the
    // first row is row_0, the next row_1, and so on.
    displayableRows.add(createDisplayableRow(row, treeNodeDescription, displayableRows.size()));
  
    // Collapsed rows still appear, but their subtrees are skipped entirely.
    if (row.isExpanded()) {
      for (IGridRow childRow : row.getChildren()) {
        parseTreeRow(childRow);
      }
    }
  }

  /**
   * Computes a nesting level.
   *
   * @param row a row for which the nesting level has to be computed
   * @param sourceNestingLevel a current nesting level
   * @return a nesting level of a row
   */
  private int getNestingLevel(IGridRow row, int sourceNestingLevel) {
    // Walks up the parent chain, adding one per ancestor. A root returns 0, and a grandchild of a
    // root returns 2. A cycle in the parent links would recurse until the stack overflows.
    if (row.getParent() != null) {
      return getNestingLevel(row.getParent(), ++sourceNestingLevel);
    }
    return sourceNestingLevel;
  }

  /**
   * Computes and returns blanks and lines images before a node image.
   *
   * @param row a row, for which are image resources computed
   * @param nestingLevel a row nesting level
   * @return images to be rendered before a node
   */
  private List<NodeImage> getPredicateImages(IGridRow row, int nestingLevel) {
    List<NodeImage> predicateImages = new ArrayList<NodeImage>();
    List<NodeImage> indention = new ArrayList<NodeImage>();
    // Any nested row gets one leading blank to stand in for the root level, which never draws a
    // connecting line.
    if (nestingLevel > 0) {
      indention.add(NodeImage.BLANK);
    }
    // One column for each ancestor between the root and this row. At level 3 that is 2 columns,
    // for the parent and the grandparent. A parent that is a last child draws a blank, since its
    // branch has ended. Otherwise it draws a vertical line to its next sibling.
    int verticalLinesAmount = nestingLevel - 1;
    IGridRow parent = row.getParent();
    while (verticalLinesAmount > 0) {
      if (isLastChildren(parent)) {
        predicateImages.add(NodeImage.BLANK);
      } else {
        predicateImages.add(NodeImage.VERTICAL_LINE);
      }
      --verticalLinesAmount;
      // The loop runs nestingLevel minus 1 times, and the row has nestingLevel ancestors, so
      // parent is never null here.
      parent = parent.getParent();
    }
    // Ancestors were collected from nearest to farthest. Reversing them puts the outermost column
    // first, reading left to right. At level 3 the result is blank, grandparent column, parent
    // column.
    for (int k = predicateImages.size(); k > 0; k--) {
      indention.add(predicateImages.get(k - 1));
    }
    return indention;
  }

  /**
   * Checks, if a provided row is the last children of its parent in a tree.
   *
   * @param gridRow a row
   * @return {@code true} if the row is the last children of its parent
   */
  protected static boolean isLastChildren(IGridRow gridRow) {
    // A null row or a root counts as last, so callers draw a blank instead of a line.
    if (gridRow != null) {
      IGridRow parent = gridRow.getParent();
      if (parent == null) {
        return true;
      }
      List<? extends IGridRow> children = parent.getChildren();
      // indexOf uses equals, so if equal rows share a parent, only the first match's position is
      // checked.
      if (children.indexOf(gridRow) == (children.size() - 1)) {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * Computes a position of a row within its parent's children.
   *
   * @param row a row, whose position will be computed
   * @return a row position
   */
  private RowPosition getRowPosition(IGridRow row) {
    IGridRow parent = row.getParent();
    if (parent == null) {
      return RowPosition.ROOT;
    } else {
      List<? extends IGridRow> children = parent.getChildren();
      // A root is reported as ROOT even when it is the last top-level row. Only rows with a parent
      // are told apart as MIDDLE or LAST.
      return (children.indexOf(row) == (children.size() - 1)) ? RowPosition.LAST : RowPosition.MIDDLE;
    }
  }

  /**
   * Builds displayable rows in 'plain' mode.
   */
  private void buildPlainRows() {
    for (IGridRow curRow : gridModel.getObject().getRows()) {
      if (checkMaxRowsCountConstraint()) {
        break;
      }
      // Plain mode ignores parent links and expansion, and every row uses the shared PLAIN_NODE
      // description.
      displayableRows.add(createDisplayableRow(curRow, TreeNodeDescription.PLAIN_NODE, displayableRows.size()));
    }
  }

  /**
   * Wraps a domain data row into a displayable row identified by its ordinal index.
   */
  protected IWGridRow createDisplayableRow(final IGridRow rowData, final TreeNodeDescription treeNodeDescription,
      final int ordinalIndex) {
    return new IWGridRow() {

      @Override
      public IGridRow getRow() {
        return rowData;
      }

      @Override
      public IGrid getGrid() {
        // The grid is read from the model on each call, so it follows whatever model the
        // controller holds at that time.
        return gridModel.getObject();
      }

      @Override
      public TreeNodeDescription getTreeNodeDescription() {
        return treeNodeDescription;
      }

      @Override
      public String getId() {
        // Ids depend only on position in the current pass. The same id can point to a different
        // row after the rows change.
        return new StringBuilder("row_").append(ordinalIndex).toString();
      }
    };
  }

  /**
   * Checks if the maximum rows count has been reached.
   *
   * @return {@code true} if the maximum rows count is reached and {@code false} otherwise
   */
  private boolean checkMaxRowsCountConstraint() {
    // The limit is read from the grid on every check, so a change to it takes effect on the next
    // reprocessRows.
    if (displayableRows.size() >= gridModel.getObject().getMaxRowCount()) {
      return true;
    }
    return false;
  }

  /**
   * Returns a list of displayable rows.
   *
   * @return a list of displayable rows
   */
  public List<IWGridRow> getDisplayableRows() {
    // Callers get a read-only view of the live list, which changes when reprocessRows runs again.
    return Collections.unmodifiableList(displayableRows);
  }

  /**
   * Sets a grid model to the controller.
   *
   * @param gridModel a grid model
   * @return this controller for chaining
   */
  public GridContentController setGridModel(IModel<IGrid> gridModel) {
    this.gridModel = gridModel;
    return this;
  }
}
