/*
 * Single-select control for Rating objects. It uses a fixed modal panel name, turns on display of
 * extra fields of the selected entity, and points the info button at its own form panel.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class CRatingSingleSelectImpl extends CEntitySingleSelectImpl<Rating, NewEntitySingleSelectionModalPanel<Rating>> {

    public CRatingSingleSelectImpl(String wicketId) {
        super(wicketId, "ratingSingleSelectFormModalPanel");
        // Called during construction, so the extra-field display is on from the start.
        setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
    }

    public CRatingSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return Rating.class;
    }


    /**
     * Get name of info form panel used in info button
     */
    @Override
    public String getInfoButtonFormPanelName() {
        return "analyzeEvaluationFormPanel";
    }

}
