/*
 * Single-select control for RatingType objects. Its constructors default the wicket id to
 * "control" and the modal panel name to a fixed value, then pass both to the generic entity
 * single-select base.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

public class CRatingTypeSingleSelectImpl extends CEntitySingleSelectImpl<RatingType, NewEntitySingleSelectionModalPanel<RatingType>> {

    public CRatingTypeSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CRatingTypeSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CRatingTypeSingleSelectImpl() {
        this("control", "ratingTypeSingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return RatingType.class;
    }


}
