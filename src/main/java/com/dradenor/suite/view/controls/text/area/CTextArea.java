package com.dradenor.suite.view.controls.text.area;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;

/**
 * For data to be wrapped by words and resizeable for the data.
 *
 * @param <V>
 */
public interface CTextArea<V> extends CCheckable<V> {

  /**
   * Number of visible text rows, 5 unless changed.
   */
  int getRowCount();

  CTextArea<V> setRowCount(int rowCount);

  /**
   * Maximum characters per row, 30 unless changed.
   */
  int getMaxRowLength();

  CTextArea<V> setMaxRowLength(int maxRowLength);
}
