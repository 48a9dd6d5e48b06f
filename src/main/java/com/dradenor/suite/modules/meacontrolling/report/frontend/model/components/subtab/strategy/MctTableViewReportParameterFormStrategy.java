/*
 * Supplies the table-view report's parameter form: the shared project grid plus a two-column
 * chapter of checkboxes, each bound to a boolean property of the report with the same name. The
 * "include tasks" checkbox drives the two task-detail checkboxes when its value changes. Turning
 * it on activates and ticks them. Turning it off disables and clears them. For a saved report that
 * excludes tasks, both task-detail checkboxes start disabled. Their overridden setState keeps them
 * disabled against any requested state except INACTIVE.
 */
package com.dradenor.suite.modules.meacontrolling.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctTableViewReport;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;

import org.apache.wicket.model.PropertyModel;

public class MctTableViewReportParameterFormStrategy extends AbstractMctReportFormStrategy {


    public MctTableViewReportParameterFormStrategy() {
        // Forces the grid variant of the project selector before getForm reads the flag.
        setUseMultiSelect(true);
    }

    /**
     * Names the report class whose parameter form this strategy builds.
     */
    public Class forReportClass() {
        return MctTableViewReport.class;
    }

    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        // A raw cast lets the concrete chapter serve as the generic container type the base class
        // expects.
        CMAutoControlsContainer<CMControl> doubleColumnsChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        CCheckBox chbxProjectFocus = new CCheckBoxImpl();
        chbxProjectFocus.setLabelKey("report.parameter.mct.title.checkbox.project.focus");
        chbxProjectFocus.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "projectFocus"));
        doubleColumnsChapter.addControl(chbxProjectFocus);
        CCheckBox chbxProjectDescription = new CCheckBoxImpl();
        chbxProjectDescription.setLabelKey("report.parameter.mct.title.checkbox.project.description");
        chbxProjectDescription.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "projectDescription"));
        doubleColumnsChapter.addControl(chbxProjectDescription);
        CCheckBox chbxProjectActualDates = new CCheckBoxImpl();
        chbxProjectActualDates.setLabelKey("report.parameter.mct.title.checkbox.project.actualDates");
        chbxProjectActualDates.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "projectActualDates"));
        doubleColumnsChapter.addControl(chbxProjectActualDates);
        // The separator divides the project options above from the action and task options below.
        doubleColumnsChapter.addControl(new CSeparatorImpl());

        CCheckBox chbxActionFocus = new CCheckBoxImpl();
        chbxActionFocus.setLabelKey("report.parameter.mct.title.checkbox.action.focus");
        chbxActionFocus.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "actionFocus"));
        doubleColumnsChapter.addControl(chbxActionFocus);

        CCheckBox chbxActionDescription = new CCheckBoxImpl();
        chbxActionDescription.setLabelKey("report.parameter.mct.title.checkbox.action.description");
        chbxActionDescription.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "actionDescription"));
        doubleColumnsChapter.addControl(chbxActionDescription);
        CCheckBox chbxActionActualDates = new CCheckBoxImpl();
        chbxActionActualDates.setLabelKey("report.parameter.mct.title.checkbox.action.actualDates");
        chbxActionActualDates.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "actionActualDates"));
        doubleColumnsChapter.addControl(chbxActionActualDates);


        final CCheckBox chbxTaskDescription = new CCheckBoxImpl() {
            // keeps a saved report without tasks disabled unless the control is made inactive
            @Override
            public CControl<Boolean> setState(ControlState state) {
                // Overrides a request only when all four hold: the report is saved, the control is
                // currently DISABLED, taskInclude is false, and the request is not INACTIVE.
                // Example: saved report, taskInclude false, control disabled. setState(ACTIVE)
                // leaves it DISABLED, while setState(INACTIVE) goes through. On a new report, or
                // once taskInclude is true, every request passes unchanged.
                if (!MctTableViewReportParameterFormStrategy.this.getReport().isNew() && getState().equals(ControlState.DISABLED)) {
                    if (!((MctTableViewReport) MctTableViewReportParameterFormStrategy.this.getReport()).isTaskInclude() && !state.equals(ControlState.INACTIVE)) {
                        return super.setState(ControlState.DISABLED);
                    }
                }
                return super.setState(state);
            }
        };
        chbxTaskDescription.setLabelKey("report.parameter.mct.title.checkbox.task.description");
        chbxTaskDescription.setModel(new PropertyModel(getReport(), "taskDescription"));
        final CCheckBox chbxTaskActualDates = new CCheckBoxImpl() {
            // keeps a saved report without tasks disabled unless the control is made inactive
            @Override
            public CControl<Boolean> setState(ControlState state) {
                // Same rule as the task-description checkbox, so any change to that rule must be
                // made in both places.
                if (!MctTableViewReportParameterFormStrategy.this.getReport().isNew() && getState().equals(ControlState.DISABLED)) {
                    if (!((MctTableViewReport) MctTableViewReportParameterFormStrategy.this.getReport()).isTaskInclude() && !state.equals(ControlState.INACTIVE)) {
                        return super.setState(ControlState.DISABLED);
                    }
                }
                return super.setState(state);
            }
        };
        chbxTaskActualDates.setLabelKey("report.parameter.mct.title.checkbox.task.actualDates");
        chbxTaskActualDates.setModel(new PropertyModel(getReport(), "taskActualDates"));
        CCheckBox chbxIncludeTasks = new CCheckBoxImpl();
        chbxIncludeTasks.setLabelKey("report.parameter.mct.title.checkbox.task.include");

        chbxIncludeTasks.setModel(new PropertyModel(getReport(), "taskInclude"));

        // Makes the change action below run as soon as the include checkbox changes, so the
        // dependent checkboxes react without a form submit.
        chbxIncludeTasks.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        chbxIncludeTasks.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // Checked gives both task-detail checkboxes ACTIVE state and value true. Unchecked
                // gives them DISABLED state and value false, so task details are not left ticked
                // while tasks are excluded.
                if (chbxIncludeTasks.getValue()) {
                    chbxTaskDescription.setState(CControl.ControlState.ACTIVE);
                    chbxTaskDescription.setValue(true);
                    chbxTaskActualDates.setState(CControl.ControlState.ACTIVE);

                    chbxTaskActualDates.setValue(true);
                } else {
                    chbxTaskDescription.setState(CControl.ControlState.DISABLED);
                    chbxTaskDescription.setValue(false);
                    chbxTaskActualDates.setState(CControl.ControlState.DISABLED);

                    chbxTaskActualDates.setValue(false);
                }
            }
        }));

        // The include checkbox is added just ahead of the two checkboxes it controls.
        doubleColumnsChapter.addControl(chbxIncludeTasks);
        doubleColumnsChapter.addControl(chbxTaskDescription);
        doubleColumnsChapter.addControl(chbxTaskActualDates);

        // Sets the starting state: a saved report without tasks opens with both task-detail
        // checkboxes disabled. New reports keep the checkboxes' default state.
        if (!getReport().isNew()) {
            if (!((MctTableViewReport) getReport()).isTaskInclude()) {
                chbxTaskDescription.setState(CControl.ControlState.DISABLED);
                chbxTaskActualDates.setState(CControl.ControlState.DISABLED);
            }
        }

        return doubleColumnsChapter;
    }

}
