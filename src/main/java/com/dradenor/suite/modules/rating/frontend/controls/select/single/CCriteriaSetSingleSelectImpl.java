/*
 * Single-select control in the rating module for picking a CriteriaSet, on the generic entity
 * single-select base. The public constructors chain to the protected one with the wicket id
 * "control" and, if no name is given, DEFAULT_MODAL_PANEL_NAME as the modal panel name. It also
 * stores a CScorecardMultiSingleSelectImpl that callers set and read back through its accessors.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

public class CCriteriaSetSingleSelectImpl extends CEntitySingleSelectImpl<CriteriaSet, NewEntitySingleSelectionModalPanel<CriteriaSet>> {

    /**
     * Modal panel name used when the no-argument constructor is called.
     */
    public static final String DEFAULT_MODAL_PANEL_NAME = "criteriaSetSingleSelectModalPanel";

    /**
     * Stays null unless the setter is called; nothing else in this class reads or changes it.
     */
    private CScorecardMultiSingleSelectImpl scorecardMultiSingleSelect;

    protected CCriteriaSetSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CCriteriaSetSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CCriteriaSetSingleSelectImpl() {
        this("control", DEFAULT_MODAL_PANEL_NAME);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return CriteriaSet.class;
    }

    @Override
    public String getModuleName() {
        return "rating-module";
    }

    public CScorecardMultiSingleSelectImpl getScorecardMultiSingleSelect() {
        return scorecardMultiSingleSelect;
    }

    public void setScorecardMultiSingleSelect(CScorecardMultiSingleSelectImpl scorecardMultiSingleSelect) {
        this.scorecardMultiSingleSelect = scorecardMultiSingleSelect;
    }

}
