/*
 * Supplier selection panel that restricts search results through a callback fed with the currently
 * selected ids, and maps each supplier already in the model to its original supplier before
 * marking it as selected.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.datasource.SupplierOnlyOriginalRestrictionForMSModalPanelCallback;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SupplierMultiSelectionModalPanel extends NewEntityMultiSelectionModalPanel<Supplier> {

    public SupplierMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    public SupplierMultiSelectionModalPanel() {
        super();
    }

    @Override
    protected void initSelectionCriteria() {
        // The list model calls getSelectedEntitiesIds on every getObject, so the restriction
        // callback always sees the current selection, cast to a List.
        selectedSearchEngine
                .setBusinessRuleRestrictionsCriteriaCallBack(new SupplierOnlyOriginalRestrictionForMSModalPanelCallback(
                        new ListModel<Long>() {

                            @Override
                            public List<Long> getObject() {
                                return (List<Long>) getSelectedEntitiesIds();
                            }
                        }));
    }

    @Override
    protected void readAlreadySelectedEntitiesFromModel() {
        // Cleared first, so a missing holder or a null or empty model leaves nothing selected.
        selectedEntitiesIds.clear();

        if (getTargetModelHolder() != null && getTargetModelHolder().getObjectFromModel() != null
                && !getTargetModelHolder().getObjectFromModel().isEmpty()) {
            Set<Long> idsInModel = new HashSet<Long>();

            for (Supplier entityInModel : getTargetModelHolder()
                    .getObjectFromModel()) {
                // Each model supplier contributes the id of its original supplier as found by
                // SupplierScopeUtil, and the set collapses suppliers sharing one original.
                idsInModel.add(SupplierScopeUtil.findOriginalSupplier(entityInModel).getId());
            }

            // The collected ids go through syncIds for the panel's domain class before being added
            // to the selection.
            selectedEntitiesIds.addAll(synchronizationHelper.syncIds(getDomainObjectClass(),
                    idsInModel));
        }
    }
}
