/*
 * Builds the form for assigning a measure to one of its project's milestones, with a read-only
 * measure field and a drop-down of the project's milestones. The measure, the initial milestone
 * and the drop-down are kept in fields and shared with the drop-down's change command. That
 * command edits the measures sets of the project's milestones directly, either moving the measure
 * into the selected milestone or removing it from all of them. initControls needs those fields set
 * first, and the constructor assigns them before calling it.
 */
package com.dradenor.suite.modules.meacontrolling.view.controls.layout;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctMeasureSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.ArrayList;
import java.util.Set;

public class CMctMilestoneAssignMeasureLayout extends CTransparentLayoutImpl<CMControl> {

    protected MctMeasure                        measure;
    protected MctMilestone                      milestone;
    protected IDomainObjectFormPanel            formPanel;
    protected CMctMeasureSingleSelectImpl       measureField;
    protected CDropDown<MctMilestone>           milestoneDropDown;

    public CMctMilestoneAssignMeasureLayout(final MctMeasure measure,
                                            final MctMilestone milestone,
                                            final IDomainObjectFormPanel formPanel) {
        super("control");
        // Checked only when assertions are enabled; otherwise a null measure fails later, when the
        // milestone list is read from its project.
        assert measure != null;
        this.measure = measure;
        // May be null, meaning the measure starts without a milestone; the change command also
        // compares each new selection against this value.
        this.milestone = milestone;
        this.formPanel = formPanel;
        initControls();
    }

    protected void initControls() {
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
        addControl(controlsContainer);

        final CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter<CMControl>) new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // measure field
        measureField = initiateMeasureField();
        leftGeneralInfoChapter.addControl(measureField);
        // Required is set after the field is added; initiateMeasureField has already filled the
        // field with the measure.
        measureField.setRequired(true);

        // milestone DropDown field
        milestoneDropDown = initiateMilestoneField();
        leftGeneralInfoChapter.addControl(milestoneDropDown);

        generalInfoContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter<CMControl>) new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

    }

    protected CMctMeasureSingleSelectImpl initiateMeasureField() {
        // The override ignores every request to become ACTIVE and returns the field unchanged, so
        // the READONLY state set below cannot be switched back to active; any other state goes to
        // the parent.
        measureField = new CMctMeasureSingleSelectImpl("mctMeasureSingleSelectModalPanel") {
            @Override
            public CControl<MctMeasure> setState(final CControl.ControlState state) {
                if (!state.equals(CControl.ControlState.ACTIVE)) {
                    return super.setState(state);
                }
                return this;
            }
        };
        measureField.setLabelKey("modalPanel.mctMilestone.assignMeasure.measure");
        measureField.setState(CControl.ControlState.READONLY);
        measureField.setObjectToModel(measure);
        return measureField;
    }

    protected CDropDown<MctMilestone> initiateMilestoneField() {
        milestoneDropDown = new CDropDownImpl<>();
        // Allowing a null choice lets the user clear the milestone, which the change command
        // treats as removing the measure from all milestones.
        milestoneDropDown.setAllowedNullSelection(true);
        final Set<MctMilestone> milestones = measure.getProject().getMilestones();
        assert milestones != null;
        // The set is copied into a list for the drop-down, so the option order follows the set's
        // iteration order.
        milestoneDropDown.setAvailableValues(new ArrayList<>(milestones));
        milestoneDropDown.setValueRenderer(new DefaultOptionRenderer<MctMilestone>() {

            @Override
            protected String representForDisplaying(final MctMilestone value) {
                // Options show the translated milestone name; localization of the display text is
                // switched off because the text is already translated.
                return value.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        milestoneDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // Clearing the selection removes the measure from every milestone of the project,
                // not only from the initial one.
                if (milestoneDropDown.getObjectFromModel() == null) {
                    final Set<MctMilestone> projectMilestones = measure.getProject().getMilestones();
                    for (final MctMilestone projectMilestone : projectMilestones) {
                        projectMilestone.getMeasures().remove(measure);
                    }
                } else if ((milestone == null) || ((milestone != null) && !milestone.equals(milestoneDropDown.getObjectFromModel()))) {
                    final Set<MctMilestone> projectMilestones = measure.getProject().getMilestones();
                    for (final MctMilestone projectMilestone : projectMilestones) {
                        projectMilestone.getMeasures().remove(measure);
                    }
                    milestoneDropDown.getObjectFromModel().getMeasures().add(measure);
                }
            }
        });
        milestoneDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        // With no initial milestone, the drop-down starts on the null choice.
        if (milestone != null) {
            milestoneDropDown.setObjectToModel(milestone);
        }
        milestoneDropDown.setLabelKey("modalPanel.mctMilestone.assignMeasure.milestone");

        return milestoneDropDown;
    }

}
