/*
 * Strategy contract that returns the list of chapter-reference sub-tabs to show as pages.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy;

import com.dradenor.suite.modules.qlf.frontend.model.components.QLFChapterReferenceSubTab;

import java.util.List;

public interface ChapterPagesControllerSubTabBuildingStrategy {

	public List<QLFChapterReferenceSubTab> buildSubTabs();
	
}
