/*
 * A wizard step that initiates a classification. Its domain object and DTO both come from the
 * initiate task service, and onInit chooses how the task starts. A custom sub-tab container
 * rebuilds the toolbar on each sub-tab click and reports any sub-tab in edit mode as the selected
 * one. Before the Next button acts, it checks the content of the selected sub-tab: supplier and
 * scope on the master data tab, deleted participants on the participants tab. After sub-tab setup,
 * the participants box is connected to the task's stateful participant store.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata.ClaClassificationMasterDataInitiate;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.IClaDTOForm;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaInitiateTaskServiceImpl;
import com.dradenor.suite.modules.cla.services.validators.ClaClassificationValidator;
import com.dradenor.suite.modules.cla.services.validators.ClaValidationResult;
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

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class WFTaskWizardInitiateClassification extends WorkflowWizardDomainObjectFormPanel<ClaClassification, ClaInitiateTaskServiceImpl>
        implements IClaDTOForm<ClaClassificationDTO>{

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;


    @Autowired
    private ClaClassificationValidator claClassificationValidator;

    public WFTaskWizardInitiateClassification() {
        super();
    }

    public WFTaskWizardInitiateClassification(TranslatableLabel title) {
        super(title);
    }

    @Override
    public ClaClassification getObject() {
        return getTaskService().getDomainObject();
    }

    @Override
    public ClaClassificationDTO getDTO() {
        return getTaskService().getDTO();
    }

    /**
     * Returns a new anonymous container on each call, with two overridden behaviours.
     */
    protected IMSubTabContainer getContainer() {
        IMSubTabContainer subTabContainer = new SubTabContainer() {
            @Override
            public void onClickSubTab(IMSubTab subTab) {
                super.onClickSubTab(subTab);
                // The toolbar is rebuilt after the parent handles the click, so the buttons match
                // the newly chosen sub-tab.
                initToolbarButtons();
            }

            @Override
            public IMSubTab getSelectedSubTab() {
                IMSubTab selectedSubTab = super.getSelectedSubTab();
                // With nothing selected it returns null without scanning for edit mode.
                if (selectedSubTab == null) {
                    return null;
                }

                // a sub tab in edit mode takes precedence over the selected one
                if (!selectedSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                    // The scan follows getSubTabs order, and the first EDIT tab wins. For example,
                    // if tab A is selected in view mode and tab B is in EDIT, B is returned. If no
                    // tab is in EDIT, A is returned.
                    for (IMSubTab tab : getSubTabs()) {
                        if (tab.getBoxMode().equals(BoxMode.EDIT)) {
                            return tab;
                        }
                    }
                }

                return selectedSubTab;
            }
        };

        return subTabContainer;
    }

    @Override
    public void onInit(ClaClassification domainObject) {
        // Three cases. No object starts a fresh task. An object that is still new (not yet
        // persisted) starts a task for the transient object. A persisted object opens an existing
        // task with a null first argument.
        if (domainObject == null) {
            getTaskService().initTask();
        } else if (domainObject.isNew()) {
            getTaskService().initTaskForTransientObject(domainObject);
        } else {
            getTaskService().openTask(null, domainObject);
        }
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {

        // Validation runs only for the Next button; every other button goes straight to the parent
        // handler.
        if (toolbarButton instanceof NextToolbarButton) {

            List<FeedbackMessage> errors = new ArrayList<>();

            // The supplier check and the scope check are both collected before anything is
            // reported. A step with both problems therefore shows two error messages.
            if (getSubTabContainer().getSelectedSubTab() instanceof ClaClassificationMasterDataInitiate) {
                ClaValidationResult claValidationResult = claClassificationValidator.validateMandatorySupplier(getDTO().getSupplier());

                if (!claValidationResult.isValid()) {
                    errors.add(new FeedbackMessage(new TranslatableLabel(claValidationResult.getErrorString()), FeedbackMessage.Level.ERROR));
                }

                // The result variable is reused for the second check; the first result has already
                // been turned into a message by this point.
                claValidationResult = claClassificationValidator.validateScopeByDeletedObjects(getObject());

                if (!claValidationResult.isValid()) {
                    errors.add(new FeedbackMessage(new TranslatableLabel(claValidationResult.getErrorString()), FeedbackMessage.Level.ERROR));
                }
            }

            // Unlike the master-data checks, this validation throws immediately instead of adding
            // to the errors list.
            if (getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBoxDecomposed) {
                claClassificationValidator.
                        validateDeletedParticipants(getTaskService().
                        getParticipantStoreStatefullService().getAllParticipants(), getObject()).
                        throwExceptionIfInvalid();
            }

            // Every collected error is reported through the feedback reporter. The exception with
            // an empty label then stops the click, so the parent handler is never reached.
            if (errors.size() > 0) {
                for (FeedbackMessage error : errors) {
                    FeedbackReporter.INSTANCE.message(error);
                }
                throw new ValidationBusinessException(new TranslatableLabel());
            }

        }
        super.onBeforeToolbarButtonClick(toolbarButton);
    }

    @Override
    protected void initSubTabs() {
        super.initSubTabs();

        // Only the first NewParticipantsBoxDecomposed sub-tab receives the task service's stateful
        // participant store.
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {

            if (subTab instanceof NewParticipantsBoxDecomposed) {
                ((NewParticipantsBoxDecomposed) subTab).setParticipantStoreService(getTaskService().getParticipantStoreStatefullService());
                break;
            }

        }


    }

    public IIcon getEntityIcon() {
        return new EntityIcon("claTask");
    }

    public List<String> finishTask() {
        // Delegates to the task service's finishInitiateClassification and returns its list as
        // given.
        return getTaskService().finishInitiateClassification();
    }
}
