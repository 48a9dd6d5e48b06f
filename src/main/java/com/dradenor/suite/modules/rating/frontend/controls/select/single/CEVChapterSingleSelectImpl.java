/*
 * Single-select control in the rating module for CriteriaChapter objects. Its constructors fill in
 * the wicket id "control" and a fixed modal panel name when they are not given, and pass both to
 * the generic base.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

public class CEVChapterSingleSelectImpl extends CEntitySingleSelectImpl<CriteriaChapter, NewEntitySingleSelectionModalPanel<CriteriaChapter>> {

    public CEVChapterSingleSelectImpl(String wicketId, String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CEVChapterSingleSelectImpl(String modalPanelName) {
        this("control", modalPanelName);
    }

    public CEVChapterSingleSelectImpl() {
        this("control", "evChapterSingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return CriteriaChapter.class;
    }

    @Override
    public String getModuleName() {
        return "rating-module";
    }

}
