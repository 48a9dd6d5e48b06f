/*
 * Modal sub-box that moves a measure to a milestone of its project and keeps the affected
 * milestones' dates and statuses up to date. The constructor stores the project, assign container,
 * service, form panel, measure and parent milestone, and creates its own DataAggregatorImpl.
 * initControlsContainer may then switch to a new, unsaved milestone that already holds the
 * measure, and it builds the assignment layout. Save re-aggregates the previous milestone if it
 * lost the measure, then re-aggregates every project milestone now holding it. Each of those
 * milestones then gets its time status recomputed, and the container is marked changed. Cancel
 * takes the measure out of all project milestones and puts it back into the remembered milestone.
 * Both buttons finish through closeModalPanel.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.services.DataAggregator;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.impl.DataAggregatorImpl;
import com.dradenor.suite.modules.meacontrolling.view.controls.layout.CMctMilestoneAssignMeasureLayout;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MctAssignMeasureModalPanel extends SubBox {

    private ICommand onSaveCommand;
    protected MctProject project;
    protected MctMeasure measure;
    protected MctMilestone milestone;
    protected ICommand onCloseCommand;
    protected MctProjectService mctProjectService;
    IDomainObjectFormPanel formPanel;

    protected IMControlContainer assignSubTabControlContainer;

    /**
     * Created per panel in the constructor and shared by the Save and Cancel commands.
     */
    private DataAggregator dataAggregator;

    public MctAssignMeasureModalPanel(final MctProject project,
            final IMControlContainer assignSubTabControlContainer, MctMeasure selestedMeasure,
            MctMilestone parentMilestone, final MctProjectService mctProjectService,
            IDomainObjectFormPanel formPanel) {
        this.project = project;
        this.assignSubTabControlContainer = assignSubTabControlContainer;
        this.mctProjectService = mctProjectService;
        this.formPanel = formPanel;

        dataAggregator = new DataAggregatorImpl();

        measure = selestedMeasure;
        milestone = parentMilestone;
        initControlsContainer();
    }

    /**
     * This method sets new measure.
     *
     * @param measure
     */
    public void setMeasure(final MctMeasure measure) {
        // Only changes what Save and Cancel act on later; the layout built in
        // initControlsContainer keeps the measure it was created with.
        this.measure = measure;
    }

    protected void initControlsContainer() {
        setButtons(createButtons());
        this.setTitle(new TranslatableLabel("modalPanel.mctMilestone.assignMeasure"));

        // Uses the measure's own project. Any new milestone that already contains the measure
        // replaces the parent milestone, and with several matches the last one iterated wins.
        for (MctMilestone projMilestone : measure.getProject().getMilestones()) {
            if (projMilestone.isNew() && projMilestone.getMeasures().contains(measure)) {
                milestone = projMilestone;
            }
        }

        final CMctMilestoneAssignMeasureLayout layout =
                new CMctMilestoneAssignMeasureLayout(measure, milestone, formPanel);
        setControlContainer(layout);
    }

    /**
     * Reduces the milestone's measure time statuses to one value: ATTENTION wins at once, WARNING
     * outranks OK, and null statuses are skipped. For example, OK, null, WARNING, OK gives
     * WARNING, because the final OK is blocked by the WARNING check. If no measure has a status,
     * the result is null.
     */
    private void processTimeStatusRecalculateForNotSavedMilestone(MctMilestone milestone) {

        MctTimeStatus minStatus = null;
        for (MctMeasure measure : milestone.getMeasures()) {
            if (measure.getTimeStatus() == null) {
                continue;
            }
            if (measure.getTimeStatus().equals(MctTimeStatus.ATTENTION)) {
                minStatus = MctTimeStatus.ATTENTION;

                // ATTENTION is the strongest value, so no later measure can change the result.
                break;
            }
            if (measure.getTimeStatus().equals(MctTimeStatus.WARNING)) {
                minStatus = MctTimeStatus.WARNING;
            }
            // The WARNING check keeps a later OK from lowering a WARNING already found.
            if (measure.getTimeStatus().equals(MctTimeStatus.OK)
                    && !MctTimeStatus.WARNING.equals(minStatus)) {
                minStatus = MctTimeStatus.OK;
            }
        }
        milestone.setTimeStatus(minStatus);
    }

    protected List<IMButton> createButtons() {
        final List<IMButton> buttons = new ArrayList<IMButton>();
        buttons.add(new SaveToolbarButton("modalPanel.mctMilestone.newMilestone.button.saveClose",
                new ICommand() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void execute() {
                        // The field still holds the milestone chosen at construction. If it no
                        // longer contains the measure, the measure was moved away, so that
                        // milestone is re-aggregated without it.
                        if (milestone != null && !milestone.getMeasures().contains(measure)) {

                            Set<MctMeasure> workingNotPausedMeasures = mctProjectService
                                    .getWorkingNotPausedAndNotInCreationMeasures(milestone);
                            // Removes the moved measure from the service's set so it cannot count
                            // toward its old milestone.
                            workingNotPausedMeasures.remove(measure);
                            dataAggregator.aggregateMilestoneDatesAndStatus(milestone,
                                    workingNotPausedMeasures);

                            // Runs after the aggregator, so the time status set here is the one
                            // the milestone keeps.
                            processTimeStatusRecalculateForNotSavedMilestone(milestone);

                            assignSubTabControlContainer.setModelChanged(true);

                        }

                        // Every milestone that now contains the measure is re-aggregated. The
                        // measure is added to the set only when it is neither PAUSED nor
                        // IN_CREATION, so measures in those states do not affect the dates or
                        // status.
                        for (MctMilestone projMilestone : project.getMilestones()) {
                            if (projMilestone.getMeasures().contains(measure)) {


                                Set<MctMeasure> workingNotPausedAnNotInCreationMeasures = mctProjectService
                                        .getWorkingNotPausedAndNotInCreationMeasures(projMilestone);
                                if (!MctMeasureStatus.PAUSED.equals(measure.getStatus())
                                        && !MctMeasureStatus.IN_CREATION.equals(measure
                                                .getStatus())) {
                                    workingNotPausedAnNotInCreationMeasures.add(measure);
                                }


                                dataAggregator.aggregateMilestoneDatesAndStatus(projMilestone,
                                        workingNotPausedAnNotInCreationMeasures);

                                processTimeStatusRecalculateForNotSavedMilestone(projMilestone);

                                assignSubTabControlContainer.setModelChanged(true);
                            }
                        }
                        closeModalPanel();
                    }
                }));
        buttons.add((new CancelToolbarButton("modalPanel.mctMilestone.newMilestone.button.cancel",
                new ICommand() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void execute() {
                        // This loop variable hides the milestone field, so the measure is removed
                        // from every project milestone, not only one.
                        for (MctMilestone milestone : project.getMilestones()) {
                            milestone.getMeasures().remove(measure);
                        }
                        // After the loop the name refers to the field again: the milestone
                        // remembered at construction, or the new one picked in
                        // initControlsContainer. A null field leaves the measure in no milestone.
                        if (milestone != null) {
                            milestone.getMeasures().add(measure);
                            Set<MctMeasure> workingNotPausedAnNotInCreationMeasures = mctProjectService
                                    .getWorkingNotPausedAndNotInCreationMeasures(milestone);
                            if (!MctMeasureStatus.PAUSED.equals(measure.getStatus())
                                    && !MctMeasureStatus.IN_CREATION.equals(measure.getStatus())) {
                                workingNotPausedAnNotInCreationMeasures.add(measure);
                            }
                            dataAggregator.aggregateMilestoneDatesAndStatus(milestone,
                                    workingNotPausedAnNotInCreationMeasures);
                        }

                        closeModalPanel();
                    }
                }, false)).setShouldProcessFormOnSubmit(false));
        return buttons;
    }

    public void closeModalPanel() {
        // Runs the caller's callback before the sub-box closes; a null callback is skipped.
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(final ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    /**
     * This method sets new onSaveCommand.
     *
     * @param onSaveCommand
     */
    public MctAssignMeasureModalPanel setOnSaveCommand(final ICommand onSaveCommand) {
        // Returns the panel itself so the setter can be chained after construction.
        this.onSaveCommand = onSaveCommand;
        return this;
    }
}
