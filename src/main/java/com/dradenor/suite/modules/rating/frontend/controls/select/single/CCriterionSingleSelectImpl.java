/*
 * Generic single-select control for Criterion types in the rating module, parameterised by the
 * criterion type C and its modal panel type MP. Constructors default the wicket id to "control"
 * and the panel name to DEFAULT_MODAL_PANEL_NAME.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;

public class CCriterionSingleSelectImpl<C extends Criterion, MP extends NewEntitySingleSelectionModalPanel<C>> extends CEntitySingleSelectImpl<C, MP> {

    /**
     * Modal panel name the no-argument constructor passes on.
     */
    public static final String DEFAULT_MODAL_PANEL_NAME = "criterionSingleSelectModalPanel";

    public CCriterionSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CCriterionSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CCriterionSingleSelectImpl() {
        this("control", DEFAULT_MODAL_PANEL_NAME);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return Criterion.class;
    }


    @Override
    public String getModuleName() {
        return "rating-module";
    }
}
