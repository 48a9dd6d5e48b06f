/*
 * Shows who ended the last reopen task and the comment left on it, as a user select and a text
 * area. The controls sit in a chapter, inside a double-column layout, inside a single-column
 * layout. setLastReopenTask must be called before initControlContainer runs, because both values
 * are read from the task during the build; a null task makes the build throw NullPointerException.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

/**
 * Sub tab to show reasons to re-open the assessment.
 */
public class ReopenReasonSubTab  extends AbstractDomainObjectSubTab<Assessment> {

    /**
     * Source of both displayed values; it is read only when the control container is built.
     */
    private IExecutedWorkflowTask lastReopenTask;


    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(doubleColumnsContainer);

        CMChapter chapter = (CMChapter) new CChapterImpl();
        doubleColumnsContainer.addControl(chapter);

        // user who ended the last reopen task
        CInternalUserSingleSelectImpl userSingleSelect = new CInternalUserSingleSelectImpl();
        userSingleSelect.setLabelKey("wizard.qlf.reopen.reason.subtab.user");
        // The ended-by value is cast through Object to InternalAccount, so a value of any other
        // type fails here with ClassCastException.
        userSingleSelect.setObjectToModel((InternalAccount) (Object) lastReopenTask.getEndedBy());
        chapter.addControl((CMControl) userSingleSelect);

        CTextArea<String> textArea = new CTextAreaImpl();
        textArea.setLabelKey("wizard.qlf.reopen.reason.subtab.comment");
        // The text area starts with the task comment that was entered when the reopen task ended.
        textArea.setObjectToModel(lastReopenTask.getTaskComment());
        chapter.addControl(textArea);
    }

    public IExecutedWorkflowTask getLastReopenTask() {
        return lastReopenTask;
    }

    /**
     * Takes effect only for a container built after this call, because the values are read during
     * initControlContainer.
     */
    public void setLastReopenTask(IExecutedWorkflowTask lastReopenTask) {
        this.lastReopenTask = lastReopenTask;
    }
}
