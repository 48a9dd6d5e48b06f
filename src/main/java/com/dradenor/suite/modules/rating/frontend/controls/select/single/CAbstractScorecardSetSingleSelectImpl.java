/*
 * Single-select control in the rating module for picking an AbstractScorecard, built on the
 * generic entity single-select base. Every constructor chains to the protected one, which hands
 * the wicket id and modal panel name to the base; the public ones fill in "control" as the id and,
 * when no name is given, DEFAULT_MODAL_PANEL_NAME. It can also hold a
 * CScorecardMultiSingleSelectImpl through a plain getter and setter.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

public class CAbstractScorecardSetSingleSelectImpl extends CEntitySingleSelectImpl<AbstractScorecard, NewEntitySingleSelectionModalPanel<AbstractScorecard>> {

    /**
     * Modal panel name that the no-argument constructor passes to the base.
     */
    public static final String DEFAULT_MODAL_PANEL_NAME = "abstractScorecardSingleSelectModalPanel";

    /**
     * Null until setScorecardMultiSingleSelect is called; this class only stores it and hands it
     * back.
     */
    private CScorecardMultiSingleSelectImpl scorecardMultiSingleSelect;

    protected CAbstractScorecardSetSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CAbstractScorecardSetSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CAbstractScorecardSetSingleSelectImpl() {
        this("control", DEFAULT_MODAL_PANEL_NAME);
    }


    @Override
    protected Class getTypeOfSelectableObject() {
        return AbstractScorecard.class;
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
