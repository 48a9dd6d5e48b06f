/*
 * Select-more function that obtains its single-selection modal panel from a pluggable factory
 * rather than building it itself, forwarding every getSelectionModalPanel call to that factory.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;

import javax.validation.constraints.NotNull;

/**
 * {@link BaseSelectMoreFunction} that delegates the creating of {@link NewEntitySingleSelectionModalPanel}
 * to a {@link SelectMoreFunctionWithFactory.SelectMoreSingleSelectFormPanelFactory}.
 */
public class SelectMoreFunctionWithFactory extends BaseSelectMoreFunction {

    private SelectMoreSingleSelectFormPanelFactory factory;

    public SelectMoreFunctionWithFactory(@NotNull SelectMoreSingleSelectFormPanelFactory factory) {
        this.factory = factory;
    }

    /**
     * Leaves factory null; since getSelectionModalPanel dereferences it, such an instance must not
     * be asked for a panel while factory is unset.
     */
    SelectMoreFunctionWithFactory() {
    }

    @Override
    protected NewEntitySingleSelectionModalPanel getSelectionModalPanel() {
        return factory.getSelectionModalPanel();
    }

    public static abstract class SelectMoreSingleSelectFormPanelFactory {
        public abstract NewEntitySingleSelectionModalPanel getSelectionModalPanel();
    }

}
