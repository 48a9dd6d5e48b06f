/*
 * A single-selection search panel for Indicator entities, shown and closed as a modal dialog
 * through the main frame from mainFrameHolder. show runs init, refreshes the grid and opens the
 * dialog. When the user selects, the base class's handling runs first, then the indicator held by
 * the local model holder is passed to indicatorProcessor. mainFrameHolder must be set before show
 * or close, and indicatorProcessor before a selection is made.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import org.apache.wicket.model.IModel;

public class IndicatorSearchItemModalPanel extends NewEntitySingleSelectionModalPanel<Indicator> {

    private IMainFrameHolder mainFrameHolder;
    private IObjectProcessor<Indicator> indicatorProcessor;

    /**
     * Keeps the chosen indicator in a plain field. Only setObjectToModel and getObjectFromModel
     * carry data; both model accessors return null.
     */
    private static class IndicatorModelHolder implements IModelHolder<Indicator> {

        Indicator indicator;

        public IModelHolder<Indicator> setModel(IModel<Indicator> model) {
            return null;
        }

        public IModel<Indicator> getModel() {
            return null;
        }

        public IModelHolder<Indicator> setObjectToModel(Indicator object) {
            this.indicator = object;
            return this;
        }

        public Indicator getObjectFromModel() {
            return this.indicator;
        }
    }

    public IndicatorSearchItemModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
        setEntityClass(Indicator.class);
        setTargetModelHolder(new IndicatorModelHolder());
    }

    /**
     * The grid is refreshed on every show, so each opening lists current data.
     */
    public void show(IMFormPanel owner) {
        init();
        getGrid().refresh();
        mainFrameHolder.getMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));
    }

    public void close() {
        mainFrameHolder.getMainFrame().closeModalDialog();
    }

    @Override
    public void onSelectButtonClick() {
        // super runs first. The processor then receives whatever indicator the target holder holds
        // at that point.
        super.onSelectButtonClick();
        indicatorProcessor.process(getTargetModelHolder().getObjectFromModel());
    }

    public void setMainFrameHolder(IMainFrameHolder mainFrameHolder) {
        this.mainFrameHolder = mainFrameHolder;
    }
    
    public void setIndicatorProcessor(IObjectProcessor<Indicator> indicatorProcessor) {
		this.indicatorProcessor = indicatorProcessor;
	}
}
