/*
 * Supplies the selection modal panel for a "select more" action, picking a factory by entry class.
 * awareEntryClass must be called before getSelectionModalPanel.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Map;

public final class ImplicitSelectMoreFunction extends SelectMoreFunctionWithFactory implements EntryClassAware {

    private Map<Class<IDomainObject>, SelectMoreSingleSelectFormPanelFactory> factoriesMap;

    private Class<IDomainObject> entryClass;

    public ImplicitSelectMoreFunction(
            Map<Class<IDomainObject>, SelectMoreSingleSelectFormPanelFactory> factoriesMap) {
        this.factoriesMap = factoriesMap;
    }

    @Override
    public void awareEntryClass(Class<IDomainObject> entryClass) {
        // Classes missing from the map are rejected here, so the later lookup in
        // getSelectionModalPanel finds a factory.
        if (!factoriesMap.containsKey(entryClass)) {
            throw new IllegalArgumentException();
        }
        this.entryClass = entryClass;
    }

    @Override
    protected NewEntitySingleSelectionModalPanel getSelectionModalPanel() {
        return factoriesMap.get(entryClass).getSelectionModalPanel();
    }
}
