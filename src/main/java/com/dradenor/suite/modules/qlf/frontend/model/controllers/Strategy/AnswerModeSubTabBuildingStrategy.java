/*
 * Builds answer-mode chapter pages. Each page gets a data provider for its chapter reference,
 * backed by the answer processor of the configuration's AnswerTaskService. The page also copies
 * the sub-tab container, group, usage and inquiry from the configuration. Locked pages open in
 * view mode, collapsed, and can be unlocked; the first page opens in edit mode.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFChapterReferenceSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.ChapterPagesBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.providers.ChapterAnswerPageDataProvider;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Date;

public class AnswerModeSubTabBuildingStrategy extends AbstractSubTabBuildingStrategy {

	public AnswerModeSubTabBuildingStrategy(IInquiry assessment,
			FormPanelConfiguration formPanelConfiguration) {
		super(assessment, formPanelConfiguration);
	}

	@Override
	protected QLFChapterReferenceSubTab buildSubTab(long referenceId,
			String chapterTitle, int chapterNumber, Date assessmentDate, boolean locked) {
		
		
		// Requires the configuration's AnswerTaskService to be set; assessmentDate is the
		// assessment's creation date and may be null.
		ChapterAnswerPageDataProvider dataProvider = new ChapterAnswerPageDataProvider(
				referenceId, 
				this.formPanelConfiguration.getAnswerTaskService().getAnswerProcessor(),
				assessmentDate);
		
		QLFChapterReferenceSubTab page = new QLFChapterReferenceSubTab(ChapterPagesBuilder.WorkingMode.ANSWER, dataProvider, chapterTitle, chapterNumber);
		page.setBoxMode(locked ? BoxMode.VIEW : BoxMode.EDIT);
		page.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		page.setSubTabContainer(this.formPanelConfiguration.getSubTabContainer());
		page.setSubTabGroup(this.formPanelConfiguration.getSubTabGroup());
		page.setSubTabUsage(this.formPanelConfiguration.getSubTabUsage());
		page.setDomainObject((BaseInquiry) this.formPanelConfiguration.getDomainObject());
        
        if (locked) {		
    		page.setLocked(true);
    		page.setUnlockable(true);
			// Inside this branch locked is true, so a locked page is always collapsed.
			page.setExpanded(!locked);
        }
		
		return page;

	}

}
