/*
 * Wraps the approve-steps chapter for a spontaneous assessment template. A builder created once
 * per unit from the template produces the chapter control in init. That control gets a state
 * evaluator that hides it whenever the template uses auto release and shows it as active
 * otherwise, and it is then added to the outer container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.builders.ApproveStepsChapterBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class ApproveStepsChapterUnit extends TemplateChapterUnit<SpontaneousAssessmentTemplate>{
    ApproveStepsChapterBuilder approveStepsChapterBuilder;

    public ApproveStepsChapterUnit(SpontaneousAssessmentTemplate template, IChapterUnitController controller) {
        super(template, controller);
        approveStepsChapterBuilder = new ApproveStepsChapterBuilder(template);
    }

    @Override
    public void init(CMAutoControlsContainer controlsContainer) {
        chapterControl = approveStepsChapterBuilder.buildApproveStepsChapter();

        // The template is read on every evaluation, so switching auto release on hides this
        // chapter without rebuilding it; the box mode argument is ignored.
        chapterControl.setStateEvaluator (new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (template.isAutoRelease()) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return CControl.ControlState.ACTIVE;
                }
            }
        });

        controlsContainer.addControl(chapterControl);
    }

    /**
     * Ignores every change action; the chapter's visibility comes only from the evaluator set in
     * init.
     */
    @Override
    public void onChange(IChangeAction action) {

    }
}
