/*
 * Creates or edits one activity of a measure in a modal sub-box. The constructor either takes the
 * given activity or, when none is given, instantiates a new one tied to the measure. It then
 * copies the activity's fields into an MctActivityInfo working copy that backs the master-data
 * sub-tab. Saving checks the respondent, copies the working copy back onto the activity, reports
 * date warnings, recomputes the time status, puts the activity into the measure's activity list
 * and marks the selected sub-tab as changed. New activities get an extra save-and-new button that
 * reopens a fresh panel on the same owner after closing; cancel only closes.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard.MctActivityMasterDataManageSubTab;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityConfigurationManager;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityInfo;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewMctActivityModalPanel extends SubBox {

    private ICommand onSaveCommand;

    private PermissionService permissionService;

    private ExternalPersonService externalPersonService;

    private MctMeasureService measureService;

    protected MctMeasure measure;
    protected MctActivity activity;

    /**
     * Working copy edited through the sub-tab. The activity is written from it only in
     * copyValuesFromInfoToActiviy, so cancelling leaves the activity's fields as they were.
     */
    protected MctActivityInfo currentInfo;

    /**
     * Starts true and is set to false only when initControlsContainer creates a new activity. It
     * picks the title and decides whether the save-and-new button exists.
     */
    boolean isEdit = true;

    private MctActivityConfigurationManager activityConfigurationManager;

    /**
     * Command to call back when modal panel is being closed.
     */
    protected ICommand onCloseCommand;

    /**
     * Supplies the service register and the sub-tab container that is marked as changed on save,
     * and is handed to the master-data sub-tab.
     */
    IDomainObjectFormPanel formPanel;


    public NewMctActivityModalPanel(MctMeasure measure, IDomainObjectFormPanel formPanel, PermissionService permissionService, ExternalPersonService externalPersonService, MctMeasureService measureService, MctActivity activity, MctActivityConfigurationManager activityConfigurationManager) {
        super();

        this.measure = measure;
        this.formPanel = formPanel;
        this.permissionService = permissionService;
        this.externalPersonService = externalPersonService;
        this.measureService = measureService;
        this.activity = activity;
        this.activityConfigurationManager = activityConfigurationManager;

        initControlsContainer();
    }

    public MctActivityConfigurationManager getActivityConfigurationManager() {
        return activityConfigurationManager;
    }

    protected void initControlsContainer() {

        // A null activity means create mode. The new instance comes from the Instantiator
        // registered for MctActivity, takes the measure's confidentiality and gets the current
        // user as respondent.
        if (activity == null) {
            //     this activity is new

            final Instantiator<MctActivity> instantiator = (Instantiator<MctActivity>) formPanel.getNServiceRegister().getService(MctActivity.class, Instantiator.class);

            activity = instantiator.instantiate();
            activity.setMeasure(measure);

            activity.setConfidential(measure.isConfidential());

            activity.setRespondent(CurrentUser.get());

            isEdit = false;
        }


        // Every editable field is copied into the working copy before the sub-tab is built on it.
        currentInfo = new MctActivityInfo();

        currentInfo.setId(activity.getId());
        currentInfo.setStatus(activity.getStatus());

        // The respondent goes into the internal or the external slot according to isInternal, so
        // at most one slot is filled here. A null respondent leaves both slots empty.
        if(activity.getRespondent() != null) {
            if (activity.getRespondent().isInternal()) {
                currentInfo.setInternalRespondent(activity.getRespondent());
            } else {
                currentInfo.setExternalRespondent(activity.getRespondent());
            }
        }
        currentInfo.setName(activity.getName());
        currentInfo.setObjective(activity.getObjective());
        currentInfo.setResult(activity.getResult());

        currentInfo.setActualEndDate(activity.getActualEndDate());
        currentInfo.setActualStartDate(activity.getActualStartDate());
        currentInfo.setPlannedEndDate(activity.getPlannedEndDate());
        currentInfo.setPlannedStartDate(activity.getPlannedStartDate());

        // The buttons depend on isEdit, so they are created only after create mode has been
        // decided above.
        setButtons(createButtons());

        if (isEdit) {
            setTitle(new TranslatableLabel("modalPanel.mctMeasure.editActivity"));
        } else {
            setTitle(new TranslatableLabel("modalPanel.mctMeasure.newActivity"));
        }

        MctActivityMasterDataManageSubTab activityMasterDataSubTab = new MctActivityMasterDataManageSubTab(currentInfo);
        activityMasterDataSubTab.setFormPanel(formPanel);
        activityMasterDataSubTab.setActivity(activity);
        // Besides the real activity and the working copy, the sub-tab also gets a reference back
        // to this panel.
        activityMasterDataSubTab.setModalPanel(this);
        activityMasterDataSubTab.setExternalPersonService(externalPersonService);
        setControlContainer(activityMasterDataSubTab.getControlContainer(activity));
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<>();

        // Save and close. validateRespondent runs first and throws before anything is copied, so a
        // rejected save leaves both the activity and the measure's list untouched.
        buttons.add(new SaveToolbarButton("button.mct.saveClose", new ICommand() {
            @Override
            public void execute() {

                validateRespondent();

                copyValuesFromInfoToActiviy();

                addWarnings();

                initMctTimeStatus(activity);

                // For an existing activity, the entry with the same id is removed first, so the
                // add below replaces it instead of creating a second entry. The loop breaks right
                // after remove, so iteration never continues over the modified list.
                if (!activity.isNew()) {
                    for (MctActivity activityIn : measure.getActivities()) {
                        if (activityIn.getId().equals(activity.getId())) {
                            measure.getActivities().remove(activityIn);
                            break;
                        }
                    }
                }

                measure.getActivities().add(activity);
                // Flags the currently selected sub-tab's container as changed, so the form panel
                // treats the measure as modified.
                formPanel.getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);

                closeModalPanel();
            }
        }));

        if (!isEdit) {
            // Save and new, offered only in create mode. It runs the same steps as save and close,
            // then opens a fresh create panel.
            buttons.add(new AddToolbarButton("button.mct.saveNew", new ICommand() {
                @Override
                public void execute() {
                    copyValuesFromInfoToActiviy();


                    addWarnings();

                    initMctTimeStatus(activity);

                    if (!activity.isNew()) {
                        for (MctActivity activityIn : measure.getActivities()) {
                            if (activityIn.getId().equals(activity.getId())) {
                                measure.getActivities().remove(activityIn);
                                break;
                            }
                        }
                    }

                    measure.getActivities().add(activity);
                    formPanel.getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);

                    // The owner is read before closeModalPanel, so the follow-up panel is shown on
                    // the same owner as this one.
                    IMFormPanel owner = NewMctActivityModalPanel.this.getOwner();

                    closeModalPanel();

                    newActivity(owner);
                }
            }));
        }



        buttons.add(new CancelToolbarButton("button.mct.cancel", new ICommand() {
            @Override
            public void execute() {
                closeModalPanel();
            }
        }, false).setShouldProcessFormOnSubmit(false));

        return buttons;
    }

    /**
     * Runs the optional close callback, then close(). When the callback is null, only close()
     * runs.
     */
    public void closeModalPanel() {
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }

    protected void newActivity(IMFormPanel owner) {
        // Passing null as the activity puts the new panel in create mode. The close callback is
        // handed over so it still runs when the chain of panels ends.
        NewMctActivityModalPanel newActivityModalPanel = new NewMctActivityModalPanel(measure, formPanel, permissionService, externalPersonService, measureService, null, activityConfigurationManager);
        newActivityModalPanel.setOnCloseCommand(this.getOnCloseCommand());
        newActivityModalPanel.show(owner);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    protected void addWarnings() {
        // Date warnings from MctDateValidationUtil are only reported through FeedbackReporter.
        // Unlike validateRespondent, they never stop the save.
        List<FeedbackMessage> warnings = MctDateValidationUtil.checkActivityPlannedDatesMeasureForWarnings(activity, measure);

        if(warnings.size() > 0) {
            for (FeedbackMessage warning : warnings) {
                FeedbackReporter.INSTANCE.message(warning);
            }
        }
    }

    protected void validateRespondent() {
        // The respondent check applies only while the status is IN_CREATION, IN_PROGRESS or
        // STARTED. With any other status, the save goes ahead even with a deleted respondent.
        if (currentInfo.getStatus() == MctActivityStatus.IN_CREATION
                || currentInfo.getStatus() == MctActivityStatus.IN_PROGRESS
                || currentInfo.getStatus() == MctActivityStatus.STARTED) {

            // Rejects the save when either respondent, or the person behind it, carries the delete
            // flag. Each clause checks for null before dereferencing.
            if( (
                (currentInfo.getInternalRespondent() != null && currentInfo.getInternalRespondent().isDeleteFlag()) ||
                (currentInfo.getInternalRespondent() != null && currentInfo.getInternalRespondent().getPerson() != null && currentInfo.getInternalRespondent().getPerson().isDeleteFlag()) ||
                (currentInfo.getExternalRespondent() != null && currentInfo.getExternalRespondent().isDeleteFlag()) ||
                (currentInfo.getExternalRespondent() != null && currentInfo.getExternalRespondent().getPerson() != null && currentInfo.getExternalRespondent().getPerson().isDeleteFlag()) ) ) {
                throw new ValidationBusinessException(new TranslatableLabel("mctActivity.validation.exception.respondent.is.deleted"));
            }
        }
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public NewMctActivityModalPanel setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
        return this;
    }

    private void copyValuesFromInfoToActiviy() {
        assert (currentInfo != null);
        assert (activity != null);

        // The external respondent is applied after the internal one, so if both slots are filled
        // the external one wins. The manager full name is reset after each change.
        if (currentInfo.getInternalRespondent() != null) {
            activity.setRespondent(currentInfo.getInternalRespondent());
            activity.resetActivityManagerFullName();
        }
        if (currentInfo.getExternalRespondent() != null) {
            activity.setRespondent(currentInfo.getExternalRespondent());
            activity.resetActivityManagerFullName();
        }
        if (currentInfo.getInternalRespondent() == null && currentInfo.getExternalRespondent() == null) {
            activity.setRespondent(null);
        }
        // When no respondent is left, the manager full name is cleared as well.
        if (activity.getRespondent() == null) {
            activity.setActivityManagerFullName(null);
        }

        activity.setStatus(currentInfo.getStatus());

        activity.setName(currentInfo.getName());
        activity.setObjective(currentInfo.getObjective());
        activity.setResult(currentInfo.getResult());


        activity.setPlannedEndDate(currentInfo.getPlannedEndDate());
        activity.setPlannedStartDate(currentInfo.getPlannedStartDate());

        activity.setActualEndDate(currentInfo.getActualEndDate());
        activity.setActualStartDate(currentInfo.getActualStartDate());
    }

    private void initMctTimeStatus(MctActivity activity) {
        // Today is truncated to midnight by formatting it as yyyy-MM-dd and parsing it back. The
        // equals tests below therefore match only planned dates stored at midnight of the current
        // local day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = Calendar.getInstance().getTime();

        try {
            currentDate = dateFormat.parse(dateFormat.format(currentDate));
        } catch (ParseException e1) {
        }

        // Starts from OK. Later checks only raise the status to WARNING or ATTENTION and never
        // lower it; PAUSED or CANCELED clear it at the end.
        activity.setTimeStatus(MctTimeStatus.OK);

        if (activity.getPlannedStartDate() != null) {
            // Example: a planned start of today with status IN_CREATION gives WARNING. A planned
            // start of yesterday with IN_CREATION, or any planned start before the measure's
            // planned start, gives ATTENTION.
            if (activity.getPlannedStartDate().equals(currentDate) &&
                    activity.getStatus().equals(MctActivityStatus.IN_CREATION)) {
                activity.setTimeStatus(MctTimeStatus.WARNING);
            }
            if (activity.getPlannedStartDate().before(currentDate) &&
                    activity.getStatus().equals(MctActivityStatus.IN_CREATION) ||
                    (activity.getMeasure().getPlannedStartDate() != null && activity.getPlannedStartDate().before(activity.getMeasure().getPlannedStartDate()))) {
                activity.setTimeStatus(MctTimeStatus.ATTENTION);
            }
        }

        // The end-date WARNING is skipped once ATTENTION has been set. Example: a planned end of
        // today with status STARTED, after the start checks passed, gives WARNING. A planned end
        // of yesterday with status IN_PROGRESS gives ATTENTION, and so does any planned end after
        // the measure's planned end, whatever the status.
        if (activity.getPlannedEndDate() != null) {
            if (activity.getPlannedEndDate().equals(currentDate) &&
                    activity.getTimeStatus() != MctTimeStatus.ATTENTION &&
                    (activity.getStatus().equals(MctActivityStatus.IN_CREATION) ||
                            activity.getStatus().equals(MctActivityStatus.STARTED) ||
                            activity.getStatus().equals(MctActivityStatus.IN_PROGRESS))) {
                activity.setTimeStatus(MctTimeStatus.WARNING);
            }
            if (activity.getPlannedEndDate().before(currentDate) &&
                    (activity.getStatus().equals(MctActivityStatus.IN_CREATION) ||
                            activity.getStatus().equals(MctActivityStatus.STARTED) ||
                            activity.getStatus().equals(MctActivityStatus.IN_PROGRESS)) ||
                    (activity.getMeasure().getPlannedEndDate() != null && activity.getPlannedEndDate().after(activity.getMeasure().getPlannedEndDate()))) {
                activity.setTimeStatus(MctTimeStatus.ATTENTION);
            }
        }

        // PAUSED and CANCELED override every result above with a null time status.
        if (activity.getStatus().equals(MctActivityStatus.PAUSED) ||
                activity.getStatus().equals(MctActivityStatus.CANCELED)) {
            activity.setTimeStatus(null);
        }

    }
}
