/*
 * Criterion selection dialog that rejects a picked entity reference whose metadata entity name
 * differs from the entity class this panel was built for, throwing WrongObjectSelectedException;
 * anything that passes is handed to the parent to be turned into the selected entity.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.exception.business.WrongObjectSelectedException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

/**
 * The criterion selection dialog panel
 * <p/>
 */
public class CriterionSingleSelectModalPanel extends NewEntitySingleSelectionModalPanel<Criterion> {

    public CriterionSingleSelectModalPanel(final IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    @Override
    protected Criterion getSelectedEntity(final Object selectedObject) {
        // Ensure that the selected object is of the same type as this select modal panel was created for
        if (selectedObject instanceof IdEntity) {
            // The expected name comes from the metadata registry entry for getEntityClass().
            // Objects that are not an IdEntity skip this check and go straight to the parent.
            if (!((IdEntity) selectedObject).getEntityName().equals(MetadataUtil.getStaticEntityByClass(getEntityClass()).getName())) {
                throw new WrongObjectSelectedException();
            }
        }

        return super.getSelectedEntity(selectedObject);
    }
}
