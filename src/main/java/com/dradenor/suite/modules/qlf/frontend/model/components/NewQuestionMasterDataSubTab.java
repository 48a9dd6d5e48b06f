package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;

/**
 * Handles master data tab for question.
 * 
 * 
 * @param <Q>
 *            work class
 */
public class NewQuestionMasterDataSubTab<Q extends QLFAbstractQuestion> extends BaseHistorizableObjectBox<Q> {

    /** Controller for question part. */
    QuestionChapterUnitController chapterUnitController;

    protected static final String simpleQuestionFormPanelName = "qlfQuestionFormPanel";
    protected static final String complexQuestionFormPanelName = "qlfComplexQuestionFormPanel";

    /** {@inheritDoc} */
    @Override
    protected void initControlContainer() {

        // The container must be set before the chapter units are initialised, because they are
        // added into this same layout instance.
        CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        chapterUnitController = new QuestionChapterUnitController();
        chapterUnitController.initChapterUnits(getObject(), (CMAutoControlsContainer) controlsContainer);
    }

    /**
     * Handle changes of newQuestion type .
     * 
     * @param newQuestion
     *            new question
     */
    public void onTypeChange(QLFAbstractQuestion newQuestion) {

        // Only QLFQuestion and QLFComplexQuestion are handled. For any other subtype, including
        // null, nothing happens.
        if (newQuestion instanceof QLFQuestion) {
            reinitiateFormPanelWithObject(newQuestion, simpleQuestionFormPanelName);
        }
        else if (newQuestion instanceof QLFComplexQuestion) {
            reinitiateFormPanelWithObject(newQuestion, complexQuestionFormPanelName);
        }
    }

    /**
     * Reinitiate formPanel with new question type.
     * 
     * @param abstractQuestion
     *            new question
     * @param formPanelName
     *            new formPanelName
     */
    protected void reinitiateFormPanelWithObject(QLFAbstractQuestion abstractQuestion, String formPanelName) {

        IMTabContainer tabContainer = getFormPanel().getMainFrame().getTabContainer();

        // The tab position is captured before closing, because closing and re-initialising the
        // panel changes which tab is selected.
        int index = tabContainer.indexOfTab(tabContainer.getSelectedTab());

        // The current panel is closed first so that the new panel can open in its place with the
        // new question type.
        getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false, false);

        getFormPanel().getProcessorFactory().createInitProcessor(getFormPanel().getMainFrame()).process(abstractQuestion, formPanelName, null);

        // The newly opened tab becomes the selected one and is moved back to the saved index, so
        // the user sees it where the old tab was.
        tabContainer.moveTab(tabContainer.getSelectedTab(), index);

    }

    /** {@inheritDoc} */
    @Override
    public void onBeforeSave() {

        // refresh question from dto on save
        chapterUnitController.refreshQuestionFromDTO();
        // The DTO values are pushed into the question before super.onBeforeSave() runs, so the save sees
        // the edited data. This calls onBeforeSave, not onSave.
        super.onBeforeSave();
    }
}
