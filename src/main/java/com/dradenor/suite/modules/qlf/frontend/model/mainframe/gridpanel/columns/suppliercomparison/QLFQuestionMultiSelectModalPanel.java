/*
 * Shows a modal dialog for picking several questions, built on the ordered multi-selection panel
 * and given a translated title. show initialises the panel, reloads its grid, and asks the main
 * frame to display a dialog made from this panel. close asks the same main frame to close its
 * current modal dialog. Both reach the main frame through the search engine cast to
 * BaseSearchEngineImpl, so that engine needs a main frame holder, for example one set with
 * setMainframeHolder, before either is called.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewOrderedEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class QLFQuestionMultiSelectModalPanel extends NewOrderedEntityMultiSelectionModalPanel<QLFAbstractQuestion> {


    public QLFQuestionMultiSelectModalPanel(IMSearchEngine searchEngine){
        super(searchEngine);
        setTitle(new TranslatableLabel("qlf.questionColumn.dialog.title"));
    }


    /**
     * Shows {@link IMModalDialog} in the current {@link IMainFrame}.
     *
     * @param owner the root panel.
     */
    @Override
    public void show(IMFormPanel owner) {
        // The panel is initialised and its grid reloaded on every show, before the dialog is
        // created from this panel.
        init();
        getGrid().refresh();
        ((BaseSearchEngineImpl) getSearchEngine()).getMainFrameHolder().getMainFrame()
                .showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));
    }

    public void close() {
        ((BaseSearchEngineImpl) getSearchEngine()).getMainFrameHolder().getMainFrame()
                .closeModalDialog();
    }

    /**
     * Returns a fixed '#'-separated path string for the question's code.
     */
    public String getCode() {
        return "qlfBaseQuestion#historyDescription.historizableObjectPointer#code";
    }

    /**
     * Stores the holder on the search engine, where show and close later look it up.
     */
    public void setMainframeHolder(IMainFrameHolder mainFrameHolder) {
        ((BaseSearchEngineImpl) getSearchEngine()).setMainFrameHolder(mainFrameHolder);
    }

    public String getName() {
        return "qlfBaseQuestion#name";
    }
}
