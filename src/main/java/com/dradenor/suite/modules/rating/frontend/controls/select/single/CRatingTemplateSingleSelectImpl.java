/*
 * Single-select control for PeriodicRatingTemplate objects. It uses a fixed modal panel name and
 * turns on display of extra fields of the selected entity; the no-argument constructor uses the
 * wicket id "control".
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

public class CRatingTemplateSingleSelectImpl extends CEntitySingleSelectImpl<PeriodicRatingTemplate, NewEntitySingleSelectionModalPanel<PeriodicRatingTemplate>> {


    public CRatingTemplateSingleSelectImpl(String wicketId) {
        super(wicketId, "ratingTemplateSingleSelectFormModalPanel");
        // Set in the constructor, so every instance shows the extra fields.
        setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);

    }

    public CRatingTemplateSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return PeriodicRatingTemplate.class;
    }


}
