package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Base class for chapter unit.<br/>
 * Chapter unit is responsible for creating one chapter control.
 * 
 * @param <T> Expected template which data will be used by units.
 */
public abstract class TemplateChapterUnit<T extends BaseTemplate> implements IChapterUnit {

    /**
     * Null until a subclass creates it; getChapterControl may therefore return null.
     */
    protected CMAutoControlsContainer chapterControl;

    protected T template;

    protected IChapterUnitController controller;

    /**
     * Template and controller are stored as given, with no null check.
     */
    protected TemplateChapterUnit(T templ, IChapterUnitController contr) {
        this.template = templ;
        this.controller = contr;
    }

    public CMAutoControlsContainer getChapterControl() {
        return chapterControl;
    }

    /**
     * Default ignores every action; subclasses override it to react to changes.
     */
    @Override
    public void onChange(IChangeAction action) {
        // inherit if want to do something on change
    }
}
