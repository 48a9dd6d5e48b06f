/*
 * Single-select control whose value is typed as DomainObject, so it can hold a scorecard, a
 * chapter reference or a criterion reference, and which works with a
 * ScorecardDependencySingleSelectModalPanel. A source scorecard can be set before or after the
 * modal panel is built: it waits in a field and is applied at creation, or it goes straight to a
 * panel that already exists. The info button resolves a reference to the object it points at.
 * Autocomplete is switched off.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.modalpanel.ScorecardDependencySingleSelectModalPanel;

public class CScorecardMultiSingleSelectImpl extends CEntitySingleSelectImpl<DomainObject, ScorecardDependencySingleSelectModalPanel> {

    @Override
    public IDomainObject getInfoButtonObject() {
        DomainObject objectFromModel = getObjectFromModel();
        if (objectFromModel instanceof AbstractScorecard) {
            return objectFromModel;
        } else if (objectFromModel instanceof EVChapterReference) {
            return ((EVChapterReference)objectFromModel).getChapter();
        } else if (objectFromModel instanceof CriterionReference) {
            return ((CriterionReference)objectFromModel).getQuestion();
        }

        return objectFromModel;
    }

    protected CScorecardMultiSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CScorecardMultiSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CScorecardMultiSingleSelectImpl() {
        this("control", "scorecardDependencySingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return AbstractScorecard.class;
    }

    @Override
    public String getModuleName() {
        return "rating-module";
    }

    /**
     * Null until createFormModalPanel runs; setSourceScorecard checks this before using it.
     */
    private ScorecardDependencySingleSelectModalPanel formModalPanel;

    @Override
    protected boolean isAutoCompleteSupported() {
        return false;
    }

    @Override
    protected ScorecardDependencySingleSelectModalPanel createFormModalPanel() {
        // Keeps the panel the base built so that later setSourceScorecard calls can reach it; a
        // scorecard stored before creation is pushed in here.
        formModalPanel = super.createFormModalPanel();
        if (sourceScorecard != null) {
            formModalPanel.setSourceScorecard(sourceScorecard);
        }
        return formModalPanel;
    }

    /**
     * Holds the latest source scorecard; whichever order it and the panel arrive in, the panel
     * ends up with this value.
     */
    private AbstractScorecard sourceScorecard;

    public void setSourceScorecard(AbstractScorecard sourceScorecard) {
        this.sourceScorecard = sourceScorecard;
        // If the panel is not built yet, the value waits in the field for createFormModalPanel.
        // Unlike that method, this path also passes null, so clearing the scorecard reaches a
        // panel that already exists.
        if (formModalPanel != null) {
            formModalPanel.setSourceScorecard(sourceScorecard);
        }
    }
}
