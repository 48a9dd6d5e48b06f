/*
 * Builds the master-data form for a measure-controlling activity and manages that activity's
 * document attachments. getControlContainer(activity) stores the activity and runs
 * initControlContainer. That method lays out one column of chapters: the related measure and its
 * manager, the activity's title, objective and respondent, the result with an attachment area, and
 * planned and actual dates, all bound by property models to the activity. Attachments are held as
 * controls in a map keyed by document id, which drawAttachments renders. The add, edit, delete and
 * download commands call the document management service and then rebuild that area. The activity,
 * form panel and container state must be set before the container is built, because
 * initControlContainer reads each of them only once.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.model.components.subtab.AttachmentModalPanel;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctMeasureSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf.WFTaskWizardExecuteActivity;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.attachment.container.CAttachmentContainerImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.EditToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements the cancel-aware box so the surrounding form can reach onCancel, which passes the
 * cancel on to the document service's rollback.
 */
public class MctActivityMasterDataSubTab extends AbstractDomainObjectSubTab<MctActivity> implements ICancelAwareBox {

    /**
     * Form panel given through setFormPanel; when present, getFormPanel returns it instead of the
     * inherited one.
     */
    private IDomainObjectFormPanel formPanel;
    /**
     * Activity that every field's property model is bound to; if it is still null when the
     * container is built, it is taken from getObject().
     */
    protected MctActivity activity;
    protected CMctMeasureSingleSelectImpl measureField;
    protected CEntitySingleSelectImpl responsibleSingleSelect;
    /**
     * Optional state pushed onto every control of the single-column layout as the last step of
     * initControlContainer; null leaves each control with the state it was given.
     */
    private CControl.ControlState containerControlState = null;
    protected CMTransparentLayout measureWrapContainer;
    private CMTransparentLayout attachmentContainer;
    @Autowired
    IDocumentConfigurationRegister documentConfigurationRegister;
    /**
     * Attachment controls keyed by document id. Iteration follows insertion order, which is the
     * order drawAttachments shows them in, and a put on an existing id replaces the control
     * without moving it.
     */
    private LinkedHashMap<Long, CAttachment> attachmentControls = new LinkedHashMap<>();
    /**
     * When false, drawAttachments shows a "no attachments configured" label instead of the list;
     * it starts as true.
     */
    private boolean isAttachmentsAllowed = true;
    /**
     * Not injected: initControlContainer takes it from the wizard's task service. Listing,
     * storing, modifying, deleting, downloading and rollback of documents all go through it.
     */
    IDelayedDocumentManagementFacadeService documentManagementFacadeService;
    @Autowired
    IDocumentPermissionService documentPermissionService;
    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;
    @Autowired
    private MctMeasureService measureService;

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    public void setContainerControlState(CControl.ControlState containerControlState) {
        this.containerControlState = containerControlState;
    }

    public void setActivity(MctActivity activity) {
        this.activity = activity;
    }

    /**
     * Prefers the panel set by setFormPanel so the sub-tab can be embedded in a panel other than
     * its inherited one.
     */
    @Override
    protected IDomainObjectFormPanel getFormPanel() {
        if (formPanel != null) {
            return formPanel;
        }
        return super.getFormPanel();
    }

    public void setFormPanel(IDomainObjectFormPanel formPanel) {
        this.formPanel = formPanel;
    }

    /**
     * Builds a fresh container for the given activity; each call replaces the layout and every
     * field reference held for the previous one.
     */
    public IMControlContainer getControlContainer(final MctActivity activity) {
        setActivity(activity);
        initControlContainer();
        return getControlContainer();
    }

    protected void initControlContainer() {
        final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

        // The new layout is registered before it is filled; the controls added below reach it
        // through the same reference.
        setControlContainer((IMControlContainer) controlsContainer);

        // get the activity from model
        if (activity == null) {
            activity = getObject();
        }

        final IDomainObjectFormPanel formPanel = getFormPanel();

        // The document service is obtained only when the panel is the execute-activity wizard,
        // whose task service supplies it.
        if (formPanel instanceof WFTaskWizardExecuteActivity) {
            documentManagementFacadeService = ((WFTaskWizardExecuteActivity) formPanel)
                    .getTaskService().getDocumentManagementFacadeService();
        }

        measureWrapContainer = new CTransparentLayoutImpl();
        controlsContainer.addControl(measureWrapContainer);

        // headline measure
        CText label = new CTextImpl();
        label.setObjectToModel(new TranslatableLabel("wizard.mctActivity.execute.step1.label"));
        measureWrapContainer.addControl((CMControl) label);

        CText emptyLabel = new CTextImpl();
        emptyLabel.setObjectToModel(new TranslatableLabel(" ", false));
        measureWrapContainer.addControl((CMControl) emptyLabel);

        CMAutoControlsContainer<CMControl> measureInfoContainer = new CDoubleColumnsChapterImpl();
        measureWrapContainer.addControl(measureInfoContainer);

        // Visibility comes from an overridable hook (true by default), so a subclass can hide the
        // measure headline, spacer and chapter together.
        measureWrapContainer.setVisible(isMeasureContainerVisible());

        // measure field
        measureField = initiateMeasureField();
        measureInfoContainer.addControl(measureField);
        measureField.setRequired(true);
        measureInfoContainer.addControl(new CSeparatorImpl());

        // measure responsible
        InternalAccount measureManager = null;
        // The manager is looked up only when a measure is already set. It decides both which user
        // select is created and what value that select starts with.
        if (activity.getMeasure() != null) {
            measureManager = measureService.getMeasureManager(activity.getMeasure());
        }
        if (measureManager == null || measureManager.isInternal()) {
            // Any requested state other than INACTIVE is turned into READONLY, so a
            // container-wide state change can hide this field but never make it editable.
            // Without a measure, or with one but no manager, the select stays empty.
            responsibleSingleSelect = new CInternalUserSingleSelectImpl() {
                @Override
                public CControl setState(CControl.ControlState state) {
                    if (!state.equals(CControl.ControlState.INACTIVE)) {
                        return super.setState(CControl.ControlState.READONLY);
                    }
                    return super.setState(state);
                }
            };
        } else {
            responsibleSingleSelect = new CExternalUserSingleSelectImpl() {
                @Override
                public CControl setState(CControl.ControlState state) {
                    if (!state.equals(CControl.ControlState.INACTIVE)) {
                        return super.setState(CControl.ControlState.READONLY);
                    }
                    return super.setState(state);
                }
            };
        }
        // With no manager the select gets no value and shows nothing.
        if (measureManager != null) {
            responsibleSingleSelect.setValue(measureManager);
        }
        responsibleSingleSelect.setLabelKey("subtab.mctActivity.masterData.measureResponsible");
        measureInfoContainer.addControl(responsibleSingleSelect);
        // This call goes through the override above, so the select ends READONLY; it is also
        // marked required and defers its change handling.
        responsibleSingleSelect.setState(CControl.ControlState.READONLY);
        responsibleSingleSelect.setRequired(true);
        responsibleSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

        // container for controls related to activity
        CMAutoControlsContainer<CMControl> activityInfoContainer = new CDoubleColumnsChapterImpl();

        activityInfoContainer.setLabelKey("subtab.mctActivity.masterData.headline.activity");
        controlsContainer.addControl(activityInfoContainer);

        // activity title
        final CTextField<String> titleField = new CTextFieldImpl();
        // The property model reads and writes the activity's name, so accepted input lands
        // directly on the entity; at most 1000 characters pass the validator.
        titleField.setModel(new PropertyModel(activity, "name"));
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        titleField.setLabelKey("formPanel.mctActivity.name");
        // The state comes from getTitleControlState on every evaluation, so a subclass decides
        // whether the title is editable; the default is READONLY.
        titleField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return getTitleControlState();
            }
        });
        activityInfoContainer.addControl(titleField);
        titleField.setRequired(true);

        // activity objective
        final CTextArea<String> objectiveField = new CTextAreaImpl();
        objectiveField.setModel(new PropertyModel(
                activity, "objective"));
        objectiveField.setRequired(true);
        objectiveField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        objectiveField.setLabelKey("formPanel.mctActivity.objective");
        // The objective is READONLY in every box mode, even though it is flagged as required.
        objectiveField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        activityInfoContainer.addControl(objectiveField);

        // container for result controls
        CMAutoControlsContainer<CMControl> activityResContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityResContainer);

        // activity result
        CTextArea<String> resultField = new CTextAreaImpl();
        resultField.setModel(new PropertyModel(
                activity, "result"));
        resultField.setRequired(true, false);
        resultField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        resultField.setLabelKey("formPanel.mctActivity.result");

        activityResContainer.addControl(resultField);
        activityResContainer.addControl(new CSeparatorImpl());

        // Kept in a field because the edit, delete and add commands redraw this container long
        // after initControlContainer has returned.
        attachmentContainer = new CTransparentLayoutImpl();
        attachmentContainer.setLabelKey("formPanel.mctActivity.attachment");

        activityResContainer.addControl(attachmentContainer);
        // The first draw loads the attachment list from the document service.
        drawAttachments((CMAutoControlsContainer) attachmentContainer, true);

        // container for dates related to activity
        CMAutoControlsContainer<CMControl> activityTimeContainer = new CDoubleColumnsChapterImpl();

        controlsContainer.addControl(activityTimeContainer);

        // planned start time
        final CDateBox plannedStartField = new CDateBoxImpl();
        plannedStartField.setModel(new PropertyModel(activity, "plannedStartDate"));

        plannedStartField.setLabelKey("formPanel.mctActivity.plannedStartDate");

        // Default for the planned start: today if the measure's planned start is already past,
        // otherwise the measure's date, and today when there is no measure or date. For example, a
        // measure starting yesterday gives today, and one starting next month gives that date.
        Date plannedStartDate = null;
        if (activity.getMeasure() != null && activity.getMeasure().getPlannedStartDate() != null) {
            if (activity.getMeasure().getPlannedStartDate()
                    .before(getCurrentDate())) {
                plannedStartDate = new Date();
            } else {
                plannedStartDate = activity.getMeasure().getPlannedStartDate();
            }
        } else {
            plannedStartDate = new Date();
        }
        plannedStartField.setDefaultDate(plannedStartDate);
        plannedStartField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return getPlannedStartControlState();
            }
        });

        activityTimeContainer.addControl(plannedStartField);

        // actual start time
        final CDateBox actualStartField = new CDateBoxImpl();
        actualStartField.setModel(new PropertyModel(activity, "actualStartDate"));

        actualStartField.setLabelKey("formPanel.mctActivity.actualStartDate");
        // The actual start defaults to the activity's planned start only while no actual start is
        // recorded.
        if (activity.getPlannedStartDate() != null && activity.getActualStartDate() == null) {
            actualStartField.setDefaultDate(activity.getPlannedStartDate());
        }
        activityTimeContainer.addControl(actualStartField);
        activityInfoContainer.addControl(new CSeparatorImpl());
        activityTimeContainer.addControl(new CSeparatorImpl());

        // activity respondent
        CEntitySingleSelectImpl activityRespondentSingleSelect;

        // An external select is used only when the existing respondent is external; a missing or
        // internal respondent gets the internal select.
        if (activity.getRespondent() != null && activity.getRespondent().isExternal()) {
            activityRespondentSingleSelect =
                    (CEntitySingleSelectImpl) new CExternalUserSingleSelectImpl();
        } else {
            activityRespondentSingleSelect =
                    (CEntitySingleSelectImpl) new CInternalUserSingleSelectImpl();
        }
        // The respondent is bound to the activity only when both a measure and its manager exist;
        // otherwise the select has no model.
        if (activity.getMeasure() != null && measureManager != null) {
            activityRespondentSingleSelect.setModel(new PropertyModel(activity, "respondent"));
        }
        activityRespondentSingleSelect.setLabelKey("subtab.mctActivity.masterData.activityRespondent");

        // As with the title, the state comes from an overridable hook whose default is READONLY.
        activityRespondentSingleSelect.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return getActivityRespondentControlState();
            }
        });
        activityInfoContainer.addControl(activityRespondentSingleSelect);

        activityRespondentSingleSelect.setRequired(true);
        activityRespondentSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

        // planned end time
        final CDateBox plannedEndField = new CDateBoxImpl();
        plannedEndField.setModel(new PropertyModel(activity, "plannedEndDate"));
        plannedEndField.setRequired(true);
        plannedEndField.setLabelKey("formPanel.mctActivity.plannedEndDate");

        // Default planned end: the measure's planned start date when present, else today. Unlike
        // the planned start, this value is not raised to today, so a measure that started in the
        // past gives a past default.
        Date plannedEndDate = null;
        if (activity.getMeasure() != null && activity.getMeasure().getPlannedStartDate() != null) {
            plannedEndDate = activity.getMeasure().getPlannedStartDate();
        } else {
            plannedEndDate = new Date();
        }
        plannedEndField.setDefaultDate(plannedEndDate);
        plannedEndField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return getPlannedEndControlState();
            }
        });

        activityTimeContainer.addControl(plannedEndField);

        // actual end time
        final CDateBox actualEndField = new CDateBoxImpl();
        actualEndField.setModel(new PropertyModel(activity, "actualEndDate"));

        actualEndField.setRequired(true, false);

        // Cross-field check between end and start. For example, start on the 10th and end on the
        // 9th raises the error, while both on the 10th pass because before() is strict. If either
        // date is empty the check is skipped.
        actualEndField.addValidators(new AbstractValidator() {

            protected void onValidate(IValidatable validatable) {

                // Reads the start field's converted input from the same submission rather than the
                // stored activity value, so a start date edited in the same request is the one
                // compared.
                final Date actualStartDate = ControlUtility.getConvertedInput(actualStartField);

                Date actualEndDate = (Date) validatable.getValue();

                // value and actualStartDate comparison
                if (actualStartDate != null
                        && actualEndDate != null
                        && actualEndDate.before(actualStartDate)) {
                    error(validatable, "mctActivity.validation.exception.actualenddate.before.activity.actualstartdate");
                }
            }
        });
        actualEndField.setLabelKey("formPanel.mctActivity.actualEndDate");
        // Like the actual start, the actual end defaults to the planned end only while no actual
        // end is recorded.
        if (activity.getPlannedEndDate() != null && activity.getActualEndDate() == null) {
            actualEndField.setDefaultDate(activity.getPlannedEndDate());
        }
        activityTimeContainer.addControl(actualEndField);

        // Applied last so it reaches every control added above. The responsible select still turns
        // any state but INACTIVE into READONLY, and the measure select ignores ACTIVE.
        if (containerControlState != null) {
            controlsContainer.setControlsState(containerControlState);
        }

    }

    /**
     * Creates the measure select. Its setState override returns the control unchanged when asked
     * for ACTIVE, so no container state or call can make it editable, while READONLY, INACTIVE and
     * other states pass through. External current users get a separate form panel name for the
     * info button.
     */
    protected CMctMeasureSingleSelectImpl initiateMeasureField() {
        measureField = new CMctMeasureSingleSelectImpl("mctMeasureSingleSelectModalPanel") {

            @Override
            public CControl<MctMeasure> setState(CControl.ControlState state) {
                if (!state.equals(CControl.ControlState.ACTIVE)) {
                    return super.setState(state);
                } else {
                    return this;
                }
            }

            @Override
            public String getInfoButtonFormPanelName() {
                if (CurrentUser.get().isExternal()) {
                    return "mctMeasureExternalResultView";
                }
                return super.getInfoButtonFormPanelName();
            }

        };

        measureField.setLabelKey("formPanel.mctActivity.relatedMeasure");

        // An activity that already has a measure locks the select to READONLY; without one the
        // select keeps its initial state.
        if (activity.getMeasure() != null) {
            measureField.setState(CControl.ControlState.READONLY);
        }
        measureField.setModel(new PropertyModel(this.activity, "measure"));
        measureField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(activity, "measure"));

        return measureField;
    }

    /**
     * Current instant from a default-zone Calendar, the same moment new Date() would give; used
     * only to test whether the measure's planned start is past.
     */
    private static Date getCurrentDate() {

        Calendar c = Calendar.getInstance();

        return c.getTime();
    }

    /**
     * Hooks for subclasses. The measure section is visible by default, and each state hook below
     * feeds one field's state evaluator with READONLY as its default.
     */
    protected boolean isMeasureContainerVisible() {
        return true;
    }

    protected CControl.ControlState getActivityRespondentControlState() {
        return CControl.ControlState.READONLY;
    }

    protected CControl.ControlState getTitleControlState() {
        return CControl.ControlState.READONLY;
    }

    protected CControl.ControlState getPlannedStartControlState() {
        return CControl.ControlState.READONLY;
    }

    protected CControl.ControlState getPlannedEndControlState() {
        return CControl.ControlState.READONLY;
    }

    /**
     * Rebuilds the attachment area from scratch: clears it, then adds a new list container and the
     * add button. The add button is present even when the list is hidden for lack of permission or
     * configuration.
     */
    private void drawAttachments(CMAutoControlsContainer container, boolean needLoadAttachments) {
        container.removeAllControls();
        CAttachmentContainerImpl attachmentControlContainer = new CAttachmentContainerImpl();
        container.addControl(attachmentControlContainer);
        container.addControl(createAttachmentButton());
        // View permission is checked against the business entity of getObject() with no document
        // id; if it is denied, an inactive-grid message replaces the list.
        if (!documentPermissionService.canViewDocument(null, getObject().toIdClassPair())) {
            attachmentControlContainer.setNoAttachmentsMessage(new TranslatableLabel("grid.emptyMessage.inactive"));
            return;
        }
        if (!isAttachmentsAllowed) {
            attachmentControlContainer.setLabel(new TranslatableLabel("document.noattachments.configured"));
            return;
        }
        // Pass true to refetch from the service. Callers that have already updated the map
        // themselves pass false to redraw without a query.
        if (needLoadAttachments) {
            loadAttachments();
        }
        if (attachmentControls.isEmpty()) {
            return;
        }
        for (Map.Entry<Long, CAttachment> entry : attachmentControls.entrySet()) {
            attachmentControlContainer.addControl(entry.getValue());
        }
    }

    /**
     * Clears the map and creates one control per listed document; if the service returns one id
     * twice, the later entry wins.
     */
    public void loadAttachments() {
        attachmentControls.clear();
        for (IDocumentAttributes itemAttributes : getAttributesList()) {
            attachmentControls.put(itemAttributes.getId(), initAttachmentItemContainer(itemAttributes));
        }
    }

    /**
     * Queries the service on every call for documents whose business entity is getObject(). Both
     * button evaluators call it, so each evaluation triggers a fresh listing.
     */
    private List<IDocumentAttributes> getAttributesList() {
        final IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setBusinessEntity(getObject().toIdClassPair());
        final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
        return documentManagementFacadeService.listDocuments(searchAttributes);
    }

    private void isAttachmentsAllowed() {
        if (getObject() != null) {
            isAttachmentsAllowed = documentConfigurationRegister.isAttachmentForBusinessObjectAllowed(
                    getObject().getClass(), null);
        } else {
            isAttachmentsAllowed = false;
        }
    }

    /**
     * Wraps one document in an Attachment model with download, edit and delete actions; the edit
     * and delete permissions are fixed when the control is created.
     */
    private CAttachment initAttachmentItemContainer(IDocumentAttributes attributes) {
        CAttachment attachmentItemContainer = new CAttachmentImpl();
        final Attachment attachment = new Attachment(attributes, getAccountPresentationUtil());
        attachment.setDownloadCommand(createDownloadCommand(attributes));
        attachment.addButton(createAttachmentItemEditButton(attributes));
        attachment.addButton(createAttachmentItemDeleteButton(attributes));
        attachmentItemContainer.setObjectToModel(attachment);
        return attachmentItemContainer;
    }

    /**
     * The download command is created at click time from the attributes captured for this item.
     */
    private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes) {
        return new ICommand() {
            @Override
            public void execute() {
                final ICommand command = new DownloadDocumentCommand(documentManagementFacadeService,
                        itemAttributes);
                command.execute();
            }
        };
    }

    /**
     * The edit action opens an UPDATE modal prefilled with this item's attributes and bound to the
     * same business entity.
     */
    private IToolbarButton createAttachmentItemEditButton(final IDocumentAttributes itemAttributes) {
        EditToolbarButton modifyButton = new EditToolbarButton("document.link.edit", new ICommand() {
            @Override
            public void execute() {
                final AttachmentModalPanel modalPanel = new AttachmentModalPanel(AttachmentModalPanel.AttachmentAction.UPDATE);
                modalPanel.setOnSaveCommand(
                        new ICommand() {
                    @Override
                    public void execute() {
                        final IDocumentAttributesContainer attributesContainer = modalPanel.getDocumentAttributes();
                        documentManagementFacadeService.modifyDocument(attributesContainer.getDocumentAttributes());

                        // Saving modifies the document and replaces the map entry under the same
                        // id, keeping its position. The redraw then skips the reload because the
                        // map is already current.
                        attachmentControls.put(attributesContainer.getDocumentAttributes().getId(),
                                initAttachmentItemContainer(attributesContainer.getDocumentAttributes()));
                        drawAttachments((CMAutoControlsContainer) attachmentContainer, false);
                        // Switching the box to EDIT and flagging the container as changed marks
                        // the form as modified after a document edit.
                        setBoxMode(BoxMode.EDIT);
                        attachmentContainer.setModelChanged(true);
                    }
                }
                );
                final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
                attributesContainer.setDocumentAttributes(itemAttributes);
                attributesContainer.setBusinessEntity(getObject().toIdClassPair());
                modalPanel.setDocumentAttributes(attributesContainer);
                modalPanel.show(getSubTabContainer().getFormPanel());
            }
        });

        modifyButton.setShouldProcessFormOnSubmit(false);

        // Edit permission is evaluated once, when the button is built; a later permission change
        // shows only after the controls are recreated.
        modifyButton.setEnabled(documentPermissionService.canEditDocument(itemAttributes.getId(), getObject().toIdClassPair()));
        return modifyButton;
    }

    /**
     * The delete action asks for confirmation; only approval deletes the document, removes its
     * control from the map and redraws without a reload.
     */
    private IToolbarButton createAttachmentItemDeleteButton(final IDocumentAttributes itemAttributes) {
        final DeleteToolbarButton deleteButton = new DeleteToolbarButton("document.link.delete", new ICommand() {
            @Override
            public void execute() {
                final ConfirmationDialog confirmation = new ConfirmationDialog("document.delete.confirmation");
                confirmation.getApproveButton().setOnClickCommand(new ICommand() {

                    @Override
                    public void execute() {
                        documentManagementFacadeService.deleteDocument(itemAttributes);
                        attachmentControls.remove(itemAttributes.getId());
                        drawAttachments((CMAutoControlsContainer) attachmentContainer, false);
                    }
                });
                getFormPanel().getMainFrame().showModalDialog(confirmation);
                // This flag is set as soon as the dialog opens, before the user approves or
                // declines.
                attachmentContainer.setModelChanged(true);
            }
        });
        deleteButton.setShouldProcessFormOnSubmit(false);
        // As with edit, the delete permission is fixed when the button is built.
        deleteButton.setEnabled(documentPermissionService.canDeleteDocument(itemAttributes.getId(), getObject().toIdClassPair()));
        deleteButton.setRelatedComponentsOnSuccess(new IViewComponentReference[]{new DialogReference(new IViewComponentReference[0])});
        return deleteButton;
    }

    /**
     * Evaluator shared by the add buttons. It returns DISABLED once more than four documents are
     * stored and otherwise defers to the default mapping; for example, four stored gives the
     * default state and five gives DISABLED.
     */
    private MappingStateEvaluator stateEvaluator = new MappingStateEvaluator() {
        @Override
        public CControl.ControlState evaluate(BoxMode mode) {
            if (getAttributesList().size() > 4) {
                return CControl.ControlState.DISABLED;
            }
            return super.evaluate(mode);
        }
    };

    /**
     * Builds the flat button that wraps the add action. Its state comes from the shared evaluator
     * and its enablement from the create-permission check.
     */
    protected CToolbarButton createAttachmentButton() {
        final CToolbarButton addAttachmentButton = new CFlatButtonImpl();

        addAttachmentButton.setStateEvaluator(stateEvaluator);
        final AddToolbarButton addToolbarButton = new AddToolbarButton("document.link.new", new ICommand() {

            @Override
            public void execute() {
                // Opens a CREATE modal whose attributes container is already bound to this
                // business entity.
                final AttachmentModalPanel modalPanel = new AttachmentModalPanel(AttachmentModalPanel.AttachmentAction.CREATE);
                final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
                attributesContainer.setBusinessEntity(getObject().toIdClassPair());
                // Only the first add button in the modal is adjusted.
                for (IMButton button : modalPanel.getButtons()) {
                    if (button instanceof AddToolbarButton) {
                        // enable "add another" only while the attachment limit is not reached
                        button.setEnabled(isAddAnotherButtonEnabled());
                        break;
                    }
                }
                modalPanel.setDocumentAttributes(attributesContainer);
                modalPanel.show(getSubTabContainer().getFormPanel());

                // "Add another" stores the current file, then gives the modal a fresh attributes
                // container for the next file and checks the limit again. Once the fourth document
                // is stored the count is 4, so the button turns off.
                modalPanel.setCreateNewCommand(new ICommand() {
                    @Override
                    public void execute() {
                        executeOnModalNew(modalPanel);
                        final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
                        attributesContainer.setBusinessEntity(getObject().toIdClassPair());
                        modalPanel.setDocumentAttributes(attributesContainer);
                        for (IMButton button : modalPanel.getButtons()) {
                            if (button instanceof AddToolbarButton) {
                                button.setEnabled(isAddAnotherButtonEnabled());
                                break;
                            }
                        }
                    }
                });
                // A plain save stores the file and marks the form as modified, as the edit path
                // does.
                modalPanel.setOnSaveCommand(new ICommand() {

                    @Override
                    public void execute() {
                        executeOnModalNew(modalPanel);
                        setBoxMode(BoxMode.EDIT);
                        attachmentContainer.setModelChanged(true);
                    }
                });
            }
        }) {

            // Create permission is checked on every call and can veto the button before its own
            // enabled flag is considered.
            @Override
            public boolean isEnabled() {
                if (!documentPermissionService.canCreateDocument(getObject().toIdClassPair())) {
                    return false;
                }
                return super.isEnabled();
            }
        };
        addToolbarButton.setShouldProcessFormOnSubmit(false);
        addAttachmentButton.setObjectToModel(addToolbarButton);
        return addAttachmentButton;
    }

    /*
     * Another attachment may be added while no more than three are stored.
     */
    private Boolean isAddAnotherButtonEnabled() {
        // With exactly four stored, the main add button stays enabled because its evaluator
        // disables only above four, but the modal's add-another button is off.
        if (getAttributesList().size() > 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the file chosen in the modal and redraws the list with a reload so the new document
     * and its service-assigned id appear.
     */
    private void executeOnModalNew(AttachmentModalPanel modalPanel) {
        final IDocumentAttributesContainer attributesContainer = modalPanel.getDocumentAttributes();
        final FileInfo fileInfo = modalPanel.getFileInfo();
        // The upload date is stamped before validation, so a rejected upload still leaves the date
        // on the container.
        attributesContainer.setUploadedDate(new Date());
        if (StringUtil.isNullOrBlank(fileInfo.getFilePath())
                || StringUtil.isNullOrBlank(fileInfo.getFileName())) {
            // A blank path or file name aborts with a message-key exception before anything is
            // stored.
            throw new IllegalArgumentException("exception.attachment.upload.empty");
        }
        File file = new File(fileInfo.getFilePath());
        // The size is read from the uploaded file on disk; File.length() yields 0 if that path
        // does not exist.
        attributesContainer.setFilesize(file.length());
        attributesContainer.setFilename(fileInfo.getFileName());
        documentManagementFacadeService.storeDocument(attributesContainer.getDocumentAttributes(),
                new UploadedFileContent(file.getAbsolutePath()));

        drawAttachments((CMAutoControlsContainer) attachmentContainer, true);
    }

    /**
     * Cancel callback of the cancel-aware box; it only delegates to the document service's
     * rollback.
     */
    public void onCancel() {

        documentManagementFacadeService.rollback();
    }

    /**
     * Supplies the presentation utility that each Attachment model receives when it is built.
     */
    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

}
