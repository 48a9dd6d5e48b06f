/*
 * Builds the editing chapters for a spontaneous assessment template and relays change
 * notifications to them. initChapterUnits casts the domain object and creates six chapter units
 * around that one template, each given this controller. It lets every unit add its controls to the
 * shared container and returns that container. onChange later forwards each action to the units in
 * the order they were created.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.ApproveStepsChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.AutoReleaseOptionsChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.KeyInfoChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.RenewalChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.ScopeChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units.TimeframeChapterUnit;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.LinkedList;

public class SpontaneousAssessmentTemplateChaptersController implements IChapterUnitController {
    /**
     * Filled by initChapterUnits and read by onChange, so change actions reach units only after
     * initialization has run.
     */
    LinkedList<IChapterUnit> units = new LinkedList<>();

    @Override
    public CAutoControlsContainer initChapterUnits(IDomainObject object, CMAutoControlsContainer controlsContainer) {
        // Throws ClassCastException for any domain object that is not a
        // SpontaneousAssessmentTemplate.
        SpontaneousAssessmentTemplate template = (SpontaneousAssessmentTemplate)(object);
        // The order of these additions is the order in which units initialize and later receive
        // change actions.
        units.add(new KeyInfoChapterUnit(template, this));
        units.add(new ScopeChapterUnit(template, this));
        units.add(new TimeframeChapterUnit(template, this));
        units.add(new RenewalChapterUnit(template, this));
        units.add(new AutoReleaseOptionsChapterUnit(template, this));
        units.add(new ApproveStepsChapterUnit(template, this));

        for (IChapterUnit chapterUnit : units) {
            chapterUnit.init(controlsContainer);
        }

        // The returned container is the one passed in, now holding whatever controls the units
        // added.
        return controlsContainer;
    }

    @Override
    public void onChange(IChangeAction action) {
        for (IChapterUnit unit : units) {
            unit.onChange(action);
        }
    }
}
