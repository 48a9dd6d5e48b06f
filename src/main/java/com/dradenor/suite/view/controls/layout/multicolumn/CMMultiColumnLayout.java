/*
 * Mutable multi-column layout of wide chapters. The setter returns the layout itself, so calls can
 * be chained.
 */
package com.dradenor.suite.view.controls.layout.multicolumn;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;

public interface CMMultiColumnLayout extends CMultiColumnLayout, CMAutoControlsContainer<CWideChapterImpl> {

	CMMultiColumnLayout setShownColumnsAmount(Integer shownColumnsAmount);
}
