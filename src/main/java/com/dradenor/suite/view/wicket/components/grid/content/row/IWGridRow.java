package com.dradenor.suite.view.wicket.components.grid.content.row;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridRow;

import java.io.Serializable;

/**
 * Wicket representation of grid row.
 */
public interface IWGridRow extends Serializable {

  /**
   * @return Grid row model.
   */
  public IGridRow getRow();

  /**
   * @return Grid model, the row belongs to.
   */
  public IGrid getGrid();

  /**
   * @return Returns tree node description.
   */
  public TreeNodeDescription getTreeNodeDescription();

  /**
   * @return row identifier.
   */
  public String getId();

}
