/*
 * Shows a chapter of renewal-on-date triggers for a template and keeps it in step with type and
 * questionnaire changes coming from other units. The trigger builder, created from the template,
 * fills the chapter in init and again on relevant changes. The chapter is hidden whenever the
 * builder reports no triggers. previousWorkflow remembers the last workflow that caused a rebuild,
 * so later type changes can skip rebuilding.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions.QuestionnaireChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions.TypeChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.DateTriggerControlsBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class RenewalChapterUnit extends TemplateChapterUnit {

    /**
     * Owns trigger building for this template; whether its list has triggers decides if the
     * chapter is visible.
     */
    DateTriggerControlsBuilder builder;
    /**
     * Null until the first type change with a non-null type. Because of that null, the first such
     * change always rebuilds.
     */
    WorkflowValue previousWorkflow;

    public RenewalChapterUnit(BaseTemplate template, IChapterUnitController controller) {
        super(template, controller);
        builder = new DateTriggerControlsBuilder(template);
    }
    
    @Override
    public void init(CMAutoControlsContainer container) {
        configureChapterControl(container);
        builder.buildTriggerList(chapterControl);
        // Hidden at once if the first build produced no triggers; the evaluator installed in
        // configureChapterControl keeps applying this rule on later evaluations.
        if (!isRenewalChapterVisible()) {
            chapterControl.setState(CControl.ControlState.INVISIBLE);
        }
    }

    /**
     * Creates and attaches the chapter only on the first call and reuses it afterwards. Each call
     * removes its existing controls so a rebuild does not duplicate them. It also installs an
     * evaluator that forces INVISIBLE when there are no triggers and otherwise defers to the
     * default.
     */
    private void configureChapterControl(CMAutoControlsContainer<CMControl> parentContainer) {
        if (chapterControl == null) {
            chapterControl = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
            chapterControl.setLabel(new TranslatableLabel("qlf.baseTemplate.renewalOnDate.chapter"));
            parentContainer.addControl(chapterControl);
        }
        chapterControl.removeAllControls();
        chapterControl.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> modelObject) {
                if (!isRenewalChapterVisible()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(modelObject);
            }
        });
    }

    private boolean isRenewalChapterVisible() {
        return builder.hasTriggersInList();
    }

    @Override
    public void onChange(IChangeAction action) {
        if(action instanceof TypeChangedAction
                && ((TypeChangedAction) action).getChangedType()!=null) {
            WorkflowValue currentWorkflow = ((TypeChangedAction) action).getChangedType().getWorkflow();
            // The triggers are rebuilt only when the workflow really changes and either the new or
            // the previous workflow is an approval workflow, or the previous workflow is not yet
            // known. A switch between two non-approval
            // workflows skips the rebuild. This assumes the new type always has a workflow,
            // because a null workflow would throw here.
            if (!currentWorkflow.equals(this.previousWorkflow) && (currentWorkflow.isApprovalWorkflowValue() || this.previousWorkflow==null||previousWorkflow.isApprovalWorkflowValue())) {
                // Recorded only when a rebuild happens, so a skipped switch between two
                // non-approval workflows leaves it unchanged.
                this.previousWorkflow = currentWorkflow;
                this.builder.buildTriggerList(chapterControl);
            }
        }
        // A questionnaire change always rebuilds the triggers, provided the chapter control
        // exists.
        if(action instanceof QuestionnaireChangedAction
                && this.getChapterControl()!=null) {
            this.builder.buildTriggerList(chapterControl);
        }
        
    }
}
