package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;

import java.util.Set;

/**
 * Template for the scope builders: buildSelectControl fixes the order (visibility, then single or
 * multi, then required flag and label) and subclasses supply the per-scope checks and controls.
 */
public abstract class AbstractResponsibilityAreaScopeBuilder implements IResponsibilityAreaScopeBuilder {


    /**
     * If responsibility area is visible, creates select control.
     * At first it is choosed, that control will be selection (single select) or multiselection.
     * For this decision, responsibility area is necessary.
     *
     * @param responsibilityArea responsibility area, that must be displayed
     * @param labelKey key for label
     * @return select control, or null if the scope is not visible
     */
    public CSelect buildSelectControl(ResponsibilityArea responsibilityArea, String labelKey){

        CSelect result = null;

        if(isVisible(responsibilityArea)){

            if(isSingle(responsibilityArea)){
                result = buildSingleSelect(responsibilityArea);
            } else {
                result = buildMultiSelect(responsibilityArea);
            }

            // Required is only ever switched on here; a control that comes back already required
            // stays required even when isRequired is false.
            if(isRequired(responsibilityArea)){
                result.setRequired(true);
            }

            // Runs after the single or multi branch, so both kinds of control get the label key.
            result.setLabelKey(labelKey);
        }

        // Null when the scope is not visible, so callers must check before adding the control to a
        // page.
        return result;
    }


    /**
     * Cleans collection, if it has not right count of objects.
     * If select is single select and collection is not single, all objects are deleted.
     *
     * @param collection collection, that is prepared for binding to select object
     * @param multiplicity multiplicity of responsibility
     */
    public void prepareCollectionForSelect(Set collection, Multiplicity multiplicity) {
        assert collection != null;
        // A none multiplicity always empties the set. A single multiplicity empties it only above
        // one element, so zero or one element is kept. Example: a single scope holding 3 entries
        // ends with 0, not 1.
        if(multiplicity.isNone() || (multiplicity.isSingle() && collection.size() > 1)){
            collection.clear();
        }
    }
}
