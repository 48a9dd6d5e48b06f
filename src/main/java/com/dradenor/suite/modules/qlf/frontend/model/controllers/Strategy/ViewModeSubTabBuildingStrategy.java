/*
 * Builds the read-only variant of a questionnaire chapter sub-tab. The parent strategy holds the
 * inquiry and the form panel configuration. buildSubTab creates a QLFChapterReferenceSubTab in
 * VIEW working mode, backed by a ChapterViewPageDataProvider for the given reference id and date.
 * It then copies the container, group, usage and domain object from that configuration onto the
 * tab.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFChapterReferenceSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.ChapterPagesBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.providers.ChapterViewPageDataProvider;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Date;

public class ViewModeSubTabBuildingStrategy extends AbstractSubTabBuildingStrategy {
	
    public ViewModeSubTabBuildingStrategy(final IInquiry assessment, final FormPanelConfiguration formPanelConfiguration) {
        super(assessment, formPanelConfiguration);
    }
    
	@Override
    protected QLFChapterReferenceSubTab buildSubTab(final long referenceId, final String chapterTitle, final int chapterNumber, final Date inquiryDate, final boolean isLocked) {
        final QLFChapterReferenceSubTab subTab = new QLFChapterReferenceSubTab(
        		ChapterPagesBuilder.WorkingMode.VIEW,
                new ChapterViewPageDataProvider(assessment, referenceId, inquiryDate),
                chapterTitle,
                chapterNumber);
        subTab.setBoxMode(BoxMode.VIEW);
        // A locked chapter starts collapsed and an unlocked one expanded; isLocked has no other
        // effect in this method.
        subTab.setExpanded(!isLocked);
        subTab.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        subTab.setSubTabContainer(formPanelConfiguration.getSubTabContainer());
        subTab.setSubTabGroup(formPanelConfiguration.getSubTabGroup());
        subTab.setSubTabUsage(formPanelConfiguration.getSubTabUsage());
        // The configuration's domain object must be a BaseInquiry, otherwise this cast throws
        // ClassCastException.
        subTab.setDomainObject((BaseInquiry) formPanelConfiguration.getDomainObject());
        return subTab;
    }

}
