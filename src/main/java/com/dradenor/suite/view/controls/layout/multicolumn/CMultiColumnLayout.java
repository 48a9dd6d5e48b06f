/*
 * Read-only view of a layout whose children are wide chapters, exposing the requested number of
 * shown columns.
 */
package com.dradenor.suite.view.controls.layout.multicolumn;

import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;

public interface CMultiColumnLayout extends CAutoControlsContainer<CWideChapterImpl> {

	Integer getShownColumnsAmount();
}
