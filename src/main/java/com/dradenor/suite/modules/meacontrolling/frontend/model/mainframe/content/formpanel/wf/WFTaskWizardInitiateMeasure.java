/*
 * Drives the workflow wizard step that initiates an MctMeasure through
 * MctMeasureInitiateServiceImpl, and it always reads the measure from that service. onInit picks
 * how the service starts the task, and initSubTabs gives the participant sub-tab the service's
 * participant store, so both share one participant state. When Next is clicked, the currently
 * selected tab is validated. The master-data tab checks the scope for deleted organizations,
 * categories, regions and suppliers, and the participant tab checks for deleted participants. Base
 * handling then runs, and the master-data controls are reloaded on Next or Save. finishTask
 * draft-saves a new measure and then completes the initiation.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard.MctMeasureMasterDataInitiateSubTab;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureInitiateServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctValidationResult;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class WFTaskWizardInitiateMeasure extends WorkflowWizardDomainObjectFormPanel<MctMeasure, MctMeasureInitiateServiceImpl>
        implements IDomainObjectFormPanel<MctMeasure> {

    @Operator(MctMeasure.class)
    Loader mctMeasureLoader;

    @Autowired
    protected MctMeasureService mctMeasureService;
    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    @Autowired
    protected MctMeasureBusinessValidator measureValidator;
    /**
     * Set by initSubTabs to the first participant tab of the main group; stays null when the group
     * has none.
     */
    private NewParticipantsBoxDecomposed participantSubTab;

    public WFTaskWizardInitiateMeasure() {
    }

    public WFTaskWizardInitiateMeasure(TranslatableLabel title) {
        super(title);
    }

    @Override
    public MctMeasure getObject() {
        return getTaskService().getDomainObject();
    }

    protected IMSubTabContainer getContainer() {
        IMSubTabContainer subTabContainer = new SubTabContainer() {
            @Override
            public void onClickSubTab(IMSubTab subTabModel) {
                super.onClickSubTab(subTabModel);
                WFTaskWizardInitiateMeasure.this.initToolbarButtons();
            }

            @Override
            public IMSubTab getSelectedSubTab() {
                IMSubTab selectedSubTab = super.getSelectedSubTab();

                if (selectedSubTab == null) {
                    return null;
                }
                // A selected tab that is not in EDIT mode is replaced by the first EDIT-mode tab
                // in getSubTabs order; with no EDIT-mode tab the original selection is kept, and a
                // null selection returns null.
                if (!selectedSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                    for (IMSubTab subTab : getSubTabs()) {
                        // find first opened subtab
                        if (subTab.getBoxMode().equals(BoxMode.EDIT)) {
                            selectedSubTab = subTab;
                            break;
                        }
                    }
                }
                return selectedSubTab;
            }
        };
        return subTabContainer;
    }

    @Override
    public void onInit(MctMeasure measure) {
        // There are three start paths: null creates a fresh task, an unsaved measure seeds a task
        // with that transient object, and a saved measure opens its task with a null first
        // argument; every path ends in the EDIT_NEW lifecycle.
        if (measure == null) {
            getTaskService().initTask();
        } else if (measure.isNew()) {
            getTaskService().initTaskForTransientObject(measure);
        } else {
            getTaskService().openTask(null, measure);
        }
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    public void onOpen(Long objId) {
        super.onOpen(objId);
        // Runs after the base open, so the reassociation acts on the task state that open has set
        // up.
        this.getTaskService().reassociateTaskGraph();
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {

        if (toolbarButton instanceof NextToolbarButton) {
            List<FeedbackMessage> errors = new ArrayList<>();
            String result = null;
            // The scope check returns an error string instead of throwing, so its failure goes
            // through the collected messages.
            if (getSubTabContainer().getSelectedSubTab() instanceof MctMeasureMasterDataInitiateSubTab) {

                result = validateScopeByDeletedObjectsWithoutException(getObject());
                // StringUtils.isEmpty treats both null and "" as success, so only a non-empty
                // error key becomes a message.
                if (!StringUtils.isEmpty(result)) {
                    errors.add(new FeedbackMessage(new TranslatableLabel(result), FeedbackMessage.Level.ERROR));
                }
            }
            if (getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBoxDecomposed) {
                // Unlike the scope check, the participant check throws directly through
                // throwExceptionIfInvalid, using the participants held in the task service's
                // store.
                measureValidator.validateDeletedParticipants(getTaskService().getParticipantStoreStatefullService().getAllParticipants(), getObject())
                        .throwExceptionIfInvalid();
            }
            // Every collected message is reported before one throw with an empty label; the throw
            // also keeps the base handler below from running.
            if (errors.size() > 0) {
                for (FeedbackMessage error : errors) {
                    FeedbackReporter.INSTANCE.message(error);
                }
                throw new ValidationBusinessException(new TranslatableLabel());
            }

        }
        // This is reached only when no local check has thrown, or when the button is not Next.
        super.onBeforeToolbarButtonClick(toolbarButton);

        if (toolbarButton instanceof NextToolbarButton
                || toolbarButton instanceof SaveToolbarButton) {
            // Reloading runs after the base handler, so the master-data controls show the state
            // left by that handling.
            if (getSubTabContainer().getSelectedSubTab() instanceof MctMeasureMasterDataInitiateSubTab) {
                ((MctMeasureMasterDataInitiateSubTab) getSubTabContainer().getSelectedSubTab()).reloadControlsOnSave();
            }
        }
    }

    @Override
    public void onAfterToolbarButtonClick(IToolbarButton toolbarButton) {
        super.onAfterToolbarButtonClick(toolbarButton);
    }

    public IIcon getEntityIcon() {

        return new EntityIcon("meaTask");
    }

    public List<String> finishTask() {
        // A new measure is draft-saved first, so finishInitiateMeasure always receives an object
        // that has been saved at least as a draft.
        if (getObject().isNew()) {
            getTaskService().draftSave();
        }
        return getTaskService().finishInitiateMeasure(getObject());
    }

    @Override
    protected void initSubTabs() {

        super.initSubTabs();
        // The assert is checked only when assertions are enabled; the loop below needs the task
        // service because it takes the participant store from it.
        assert getTaskService() != null;

        List<? extends IMSubTab> subTabs = getMainSubTabGroup().getSubTabs();

        for (IMSubTab subTabModel : subTabs) {
            // isAssignableFrom also matches subclasses; the break wires only the first matching
            // tab.
            if (NewParticipantsBoxDecomposed.class.isAssignableFrom(subTabModel.getClass())) {
                this.participantSubTab = (NewParticipantsBoxDecomposed) subTabModel;
                participantSubTab.setParticipantStoreService(getTaskService().getParticipantStoreStatefullService());
                break;
            }
        }
    }

    @Override
    public void onClose(boolean force) {
        super.onClose(force);
    }

    public NewParticipantsBoxDecomposed getParticipantSubTab() {
        return participantSubTab;
    }

    /**
     * The validators run in the order organizations, categories, regions, suppliers and stop at
     * the first invalid result. For example, a failing category check means regions and suppliers
     * never run, and the category error string is returned. When all checks pass, the suppliers
     * result's error string is returned.
     */
    private String validateScopeByDeletedObjectsWithoutException(IFullScopeSupports object) {
        MctValidationResult res = measureValidator.validateDeletedOrganizations(object);
        if (res.isValid()) {
            res = measureValidator.validateDeletedCategories(object);
            if (res.isValid()) {
                res = measureValidator.validateDeletedRegions(object);
                if (res.isValid()) {
                    res = measureValidator.validateDeletedSuppliers(object);
                }
            }
        }
        return res.getErrorString();
    }
}
