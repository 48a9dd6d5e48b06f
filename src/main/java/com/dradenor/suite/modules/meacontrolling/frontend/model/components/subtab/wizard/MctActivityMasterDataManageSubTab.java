/*
 * Builds the form for a measure activity's master data inside the new-activity modal panel. The
 * form holds the title, objective, result, attachments, status, planned and actual dates, and an
 * internal or external respondent. Each field is bound by property name to the shared
 * MctActivityInfo. The activity object is only read for default dates, the supplier-based
 * respondent rules and the attachment list. updateControlFields recomputes field states from a
 * configuration that the modal panel's configuration manager derives from that info. It runs at
 * the end of building and after each immediate change of status, respondent or respondent type,
 * and each such change then refreshes the modal panel, so the modal panel must be set before the
 * container is built.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.RespondentType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.NewMctActivityModalPanel;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityControlConfiguration;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityInfo;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.attachment.container.CAttachmentContainerImpl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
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
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * The measure activity basic data sub-tab.
 * 
 */
@Configurable
public class MctActivityMasterDataManageSubTab extends AbstractDomainObjectSubTab<MctActivity> {

    /**
     * Only read in getSupppliersPersonRestriction, to list the persons of each supplier of the
     * measure; the setter below can replace it.
     */
    @Resource(name = "externalPersonService")
    protected ExternalPersonService externalPersonService;

    /**
     * When set, this panel takes precedence over the one the superclass supplies.
     */
    private IDomainObjectFormPanel formPanel;

    /**
     * Provides the activity configuration manager used by updateControlFields and is the component
     * refreshed after each change action; if it is null when updateControlFields runs, that call
     * fails with a NullPointerException.
     */
    private NewMctActivityModalPanel modalPanel;

    /**
     * Used for defaults, respondent rules and attachments; when still null at build time it falls
     * back to the sub-tab's own object.
     */
    protected MctActivity activity;

    /**
     * When non-null, applied to every control of the new layout near the end of building, before
     * the final state update runs.
     */
    private ControlState containerControlState = null;

    /**
     * Backing bean for every field model through PropertyModel, and the input from which each
     * control configuration is created.
     */
    private MctActivityInfo currentInfo;

    private CTextField<String> titleField;

    private CTextArea<String> objectiveField;

    private CTextArea<String> resultField;

    private CDateBox plannedStartField;
    
    private CDateBox actualStartField;

    private CDateBox plannedEndField;

    private CDateBox actualEndField;

    /**
     * The internal and external respondent selects are bound to separate properties; at most one
     * of them is visible, depending on the respondent type.
     */
    private CEntitySingleSelectImpl internalRespondentField;

    private CEntitySingleSelectImpl externalRespondentField;

    /**
     * Has no PropertyModel, so its value lives in the control itself and decides which respondent
     * select is shown and which one the configured respondent state goes to.
     */
    private CDropDown<RespondentType> respondentTypeDropDown;

    private CDropDown<MctActivityStatus> statusField;
    
    /**
     * Its children are removed and rebuilt on each drawAttachments call.
     */
    private CMTransparentLayout attachmentContainer;
    
    @Autowired
    IDocumentConfigurationRegister documentConfigurationRegister;
    
    /**
     * Keyed by document id; the LinkedHashMap keeps the order in which listDocuments returned the
     * documents, and a repeated id replaces the earlier control while keeping its position.
     */
    private LinkedHashMap<Long, CAttachment> attachmentControls = new LinkedHashMap<Long, CAttachment>();
    
    /**
     * When false, drawAttachments shows a label saying no attachments are configured instead of
     * listing documents.
     */
    private boolean isAttachmentsAllowed = true;
    
    @Autowired
    IDocumentManagementFacadeService documentManagementFacadeService;
    
    @Autowired
    IDocumentPermissionService documentPermissionService;

    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;
    
    /**
     * Passed into each Attachment model built by initAttachmentItemContainer.
     */
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    /**
     * Constructor.
     * 
     * @param currentInfo
     *            the currentInfo.
     */
    public MctActivityMasterDataManageSubTab(final MctActivityInfo currentInfo) {
        super();

        // Only the info is stored here; no control exists until initControlContainer runs.
        this.currentInfo = currentInfo;
    }

    /**
     * Set the activity.
     * 
     * @param activity
     *            the activity.
     */
    public void setActivity(final MctActivity activity) {
        this.activity = activity;
    }

    /**
     * Set the modal panel.
     * 
     * @param modalPanel
     *            the modal panel.
     */
    public void setModalPanel(final NewMctActivityModalPanel modalPanel) {
        this.modalPanel = modalPanel;
    }

    @Override
    protected IDomainObjectFormPanel getFormPanel() {
        // An injected form panel overrides the inherited lookup.
        if (formPanel != null) {
            return formPanel;
        }
        return super.getFormPanel();
    }

    /**
     * Set the formPanel.
     * 
     * @param formPanel
     *            the formPanel.
     */
    public void setFormPanel(final IDomainObjectFormPanel formPanel) {
        this.formPanel = formPanel;
    }

    /**
     * Set the externalPersonService.
     * 
     * @param externalPersonService
     *            the externalPersonService.
     */
    public void setExternalPersonService(final ExternalPersonService externalPersonService) {
        this.externalPersonService = externalPersonService;
    }

    /**
     * Rebuilds the whole container on every call, so a second call replaces the layout and every
     * field reference held by this sub-tab.
     */
    public IMControlContainer getControlContainer(final MctActivity activity) {
        setActivity(activity);

        initControlContainer();

        return getControlContainer();
    }

    protected void initControlContainer() {
        final CMSingleColumnLayout controlsContainer = new CSingleColumnLayoutImpl();
        // The new layout is registered first, so getControlContainer returns it even though the
        // fields are added afterwards.
        setControlContainer(controlsContainer);

        if (activity == null) {
            activity = getObject();
        }

        final CMAutoControlsContainer activityInfoContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityInfoContainer);

        // 1. Measure activity title
        titleField = new CTextFieldImpl();
        // Binds to the "name" property of currentInfo, with input capped at 1000 characters.
        titleField.setModel(new PropertyModel(currentInfo, "name"));
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        titleField.setLabelKey("formPanel.mctActivity.name");
        // The evaluator delegates to an overridable getter, which returns READONLY unless a
        // subclass changes it.
        titleField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(final BoxMode mode) {
                return getTitleControlState();
            }
        });
        activityInfoContainer.addControl(titleField);
        titleField.setRequired(true);

        // 2. Measure objective
        objectiveField = new CTextAreaImpl();
        objectiveField.setModel(new PropertyModel(currentInfo, "objective"));
        objectiveField.setRequired(true);
        objectiveField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        objectiveField.setLabelKey("formPanel.mctActivity.objective");
        activityInfoContainer.addControl(objectiveField);

        final CMAutoControlsContainer activityResContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityResContainer);

        // 3. Measure result
        resultField = new CTextAreaImpl();
        resultField.setModel(new PropertyModel(currentInfo, "result"));
        resultField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        resultField.setLabelKey("formPanel.mctActivity.result");
        activityResContainer.addControl(resultField);

        // 3.1 Measure attachment
        activityResContainer.addControl(new CSeparatorImpl());

        attachmentContainer = new CTransparentLayoutImpl();
        attachmentContainer.setLabelKey("formPanel.mctActivity.attachment");
        activityResContainer.addControl(attachmentContainer);
        // Passing true makes drawAttachments query the document service instead of reusing cached
        // controls.
        drawAttachments((CMAutoControlsContainer) attachmentContainer, true);

        final CMAutoControlsContainer statusContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(statusContainer);

        // 4. MCT status
        statusField = new CDropDownImpl<MctActivityStatus>();
        statusField.setLabelKey("formPanel.mctActivity.status");
        // Null is not selectable, and all enum constants are offered at first; updateControlFields
        // then narrows the list to the configuration's available values.
        statusField.setAllowedNullSelection(false);
        statusField.setAvailableValues(Arrays.asList(MctActivityStatus.values()));
        statusField.setValueRenderer(EnumValueRenderer.get());
        statusField.setModel(new PropertyModel(currentInfo, "status"));
        // IMMEDIATELY makes each change run the action right away: the states are recomputed and,
        // on success, the modal panel is refreshed. The panel reference is taken here, at build
        // time, so setModalPanel has to be called before initControlContainer.
        statusField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        statusField.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                updateControlFields();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new BoxReference(modalPanel)}));
        statusContainer.addControl(statusField);

        statusContainer.addControl(new CSeparatorImpl());
        statusContainer.addControl(new CLabelImpl());

        final CMAutoControlsContainer activityTimeContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityTimeContainer);

        // 5. Planned start date
        plannedStartField = new CDateBoxImpl();
        plannedStartField.setModel(new PropertyModel(currentInfo, "plannedStartDate"));
        plannedStartField.setLabelKey("formPanel.mctActivity.plannedStartDate");

        // Default planned start: the measure's planned start if it is now or later, otherwise the
        // current time. For example, a measure planned to start a week ago defaults to now, and
        // one starting next month defaults to that date; with no measure or no measure date it is
        // also now.
        Date plannedStartDate = null;
        // set the measure plannedStartDate
        if (activity.getMeasure() != null && activity.getMeasure().getPlannedStartDate() != null) {
        	if (activity.getMeasure().getPlannedStartDate().before(getCurrentDate())) {
        		plannedStartDate = new Date();
        	} else {
                plannedStartDate = activity.getMeasure().getPlannedStartDate();
        	}
        } else {
            // default value is the current date
            plannedStartDate = new Date();
        }

        plannedStartField.setDefaultDate(plannedStartDate);
        plannedStartField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(final BoxMode mode) {
                return getPlannedStartControlState();
            }
        });

        activityTimeContainer.addControl(plannedStartField);

        // 6. Actual start date
        actualStartField = new CDateBoxImpl();
        actualStartField.setModel(new PropertyModel(currentInfo, "actualStartDate"));
        actualStartField.setLabelKey("formPanel.mctActivity.actualStartDate");
        // Proposes the activity's planned start as the actual start only while no actual start has
        // been recorded.
        if (activity.getPlannedStartDate() != null && activity.getActualStartDate() == null) {
            actualStartField.setDefaultDate(activity.getPlannedStartDate());
        }
        activityTimeContainer.addControl(actualStartField);

        // Added to the info chapter now, so it sits between the objective and the respondent
        // controls that are added further down.
        activityInfoContainer.addControl(new CSeparatorImpl());
        activityTimeContainer.addControl(new CSeparatorImpl());

        // 7. Measure respondent (only user)
        internalRespondentField = new CInternalUserSingleSelectImpl();
        // Like the status field, a change here recomputes states and refreshes the modal panel.
        internalRespondentField.setModel(new PropertyModel(currentInfo, "internalRespondent"));
        internalRespondentField.setLabelKey("subtab.mctActivity.masterData.activityRespondent");
        internalRespondentField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(final BoxMode mode) {
                return getActivityInternalRespondentControlState();
            }
        });

        internalRespondentField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        internalRespondentField.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                updateControlFields();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new BoxReference(modalPanel)}));

        externalRespondentField = new CExternalUserSingleSelectImpl();
        // Persons offered here are limited to those collected by getSupppliersPersonRestriction.
        externalRespondentField.setModel(new PropertyModel(currentInfo, "externalRespondent"));
        externalRespondentField.setLabelKey("subtab.mctActivity.masterData.activityRespondent");
        externalRespondentField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(final BoxMode mode) {
                return getActivityExternalRespondentControlState();
            }
        });

        externalRespondentField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        externalRespondentField.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                updateControlFields();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new BoxReference(modalPanel)}));

        // Restrict the responedent can only be person that is available to
        // supplier
        externalRespondentField.addRestrictionsCriteria(getSupppliersPersonRestriction());

        // Choosing between internal and external respondent; which choices are offered depends on
        // the measure's supplier setup.
        respondentTypeDropDown = new CDropDownImpl<RespondentType>();
        respondentTypeDropDown.setLabelKey("subtab.mctActivity.masterData.activityRespondent.type");
        respondentTypeDropDown.setAllowedNullSelection(false);
        // external respondents only for single-supplier measures with exactly one supplier
        if ((Multiplicity.ONE_MANDATORY != activity.getMeasure().getType().getMultiSupplierType()
                && Multiplicity.ONE != activity.getMeasure().getType().getMultiSupplierType())
                || activity.getMeasure().getSuppliers().size() != 1) {
            // External respondents are offered only when the supplier type is ONE_MANDATORY or ONE
            // and the measure has exactly one supplier. For example, ONE with two suppliers allows
            // only INTERNAL, and ONE_MANDATORY with one supplier allows both. This needs the
            // measure and its type to be non-null.
            respondentTypeDropDown.setAvailableValues(Arrays.asList(RespondentType.INTERNAL));
        } else {
            respondentTypeDropDown.setAvailableValues(Arrays.asList(RespondentType.values()));
        }
        // The initial type follows whether the info already holds an external respondent.
        if (currentInfo.getExternalRespondent() != null) {
            respondentTypeDropDown.setValue(RespondentType.EXTERNAL);
        } else {
            respondentTypeDropDown.setValue(RespondentType.INTERNAL);
        }
        respondentTypeDropDown.setValueRenderer(EnumValueRenderer.get());
        respondentTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        respondentTypeDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // Switching type clears the other select's model value, so the info never keeps
                // both respondents. The states set here are then overwritten by
                // updateControlFields, which applies the configured respondent state to the
                // visible select.
                if (RespondentType.INTERNAL == respondentTypeDropDown.getObjectFromModel()) {
                    externalRespondentField.setObjectToModel(null);
                    externalRespondentField.setState(ControlState.INVISIBLE);
                    internalRespondentField.setState(ControlState.ACTIVE);
                    updateControlFields();
                } else {
                    internalRespondentField.setObjectToModel(null);
                    internalRespondentField.setState(ControlState.INVISIBLE);
                    externalRespondentField.setState(ControlState.ACTIVE);
                    updateControlFields();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new BoxReference(modalPanel)}));

        // The type drop-down comes first, followed by both selects; only one of the selects is
        // visible at a time.
        activityInfoContainer.addControl(respondentTypeDropDown);
        activityInfoContainer.addControl(internalRespondentField);
        activityInfoContainer.addControl(externalRespondentField);

        // 8. Planned end date
        plannedEndField = new CDateBoxImpl();
        plannedEndField.setModel(new PropertyModel(currentInfo, "plannedEndDate"));
        plannedEndField.setRequired(true);

        plannedEndField.setLabelKey("formPanel.mctActivity.plannedEndDate");

        Date plannedEndDate = null;
        // set the measure plannedEndDate
        if (activity.getMeasure() != null && activity.getMeasure().getPlannedEndDate() != null) {
            plannedEndDate = activity.getMeasure().getPlannedEndDate();
        } else {
            // default value is the current date
            plannedEndDate = new Date();
        }

        plannedEndField.setDefaultDate(plannedEndDate);
        plannedEndField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(final BoxMode mode) {
                return getPlannedEndControlState();
            }
        });
        plannedEndField.addValidators(new AbstractValidator() {

            // Compares against the start field's converted input from the same request, not the
            // stored model value. An error is raised only when both dates are present and the end
            // is strictly earlier; for example, a start of the 10th with an end of the 9th fails,
            // and equal dates pass.
            protected void onValidate(final IValidatable validatable) {
                final Date plannedStartDate = ControlUtility.getConvertedInput(plannedStartField);
                final Date plannedEndDate = (Date) validatable.getValue();
                if (plannedStartDate != null && plannedEndDate != null && plannedEndDate.before(plannedStartDate)) {
                    error(validatable, "mctActivity.validation.exception.plannedenddate.before.activity.plannedstartdate");
                }
            }
        });

        activityTimeContainer.addControl(plannedEndField);

        // 9. Actual end date
        actualEndField = new CDateBoxImpl();
        actualEndField.setModel(new PropertyModel(currentInfo, "actualEndDate"));
        actualEndField.setLabelKey("formPanel.mctActivity.actualEndDate");
        // Proposes the activity's planned end as the actual end only while no actual end has been
        // recorded.
        if (activity.getPlannedEndDate() != null && activity.getActualEndDate() == null) {
            actualEndField.setDefaultDate(activity.getPlannedEndDate());
        }
        actualEndField.addValidators(new AbstractValidator() {

            // Same check as for the planned dates, applied to the actual start and end inputs.
            protected void onValidate(final IValidatable validatable) {
                final Date actualStartDate = ControlUtility.getConvertedInput(actualStartField);
                final Date actualEndDate = (Date) validatable.getValue();
                if (actualStartDate != null && actualEndDate != null && actualEndDate.before(actualStartDate)) {
                    error(validatable, "mctActivity.validation.exception.actualenddate.before.activity.actualstartdate");
                }
            }
        });
        activityTimeContainer.addControl(actualEndField);

        if (containerControlState != null) {
            controlsContainer.setControlsState(containerControlState);
        }

        // The first state pass, run after every field exists, because updateControlFields
        // dereferences all of them.
        updateControlFields();
    }
    
    
    /**
     * Returns the current time, the same instant new Date() would give, and is compared to the
     * millisecond.
     */
    private static Date getCurrentDate(){
        final Calendar c = Calendar.getInstance();
        return c.getTime();
    }

    /**
     * Get the title ControlState. By default it only can be read.
     * 
     * @return the title ControlState.
     */
    protected ControlState getTitleControlState() {
        return ControlState.READONLY;
    }

    /**
     * Get the activity internal respondent ControlState. By default it only can be read.
     * 
     * @return the activity internal respondent ControlState.
     */
    protected ControlState getActivityInternalRespondentControlState() {
        return ControlState.READONLY;
    }

    /**
     * Get the activity external respondent ControlState. By default it only can be read.
     * 
     * @return the activity external respondent ControlState.
     */
    protected ControlState getActivityExternalRespondentControlState() {
        return ControlState.READONLY;
    }

    /**
     * Get the planned start date ControlState. By default it only can be read.
     * 
     * @return the planned start date ControlState.
     */
    protected ControlState getPlannedStartControlState() {
        return ControlState.READONLY;
    }

    /**
     * Get the planned end date ControlState. By default it only can be read.
     * 
     * @return the planned end date ControlState.
     */
    protected ControlState getPlannedEndControlState() {
        return ControlState.READONLY;
    }

    /**
     * Update the fields.
     */
    private void updateControlFields() {
        // A fresh configuration is created from the current info on every call. Each field takes
        // its configured state, and when the configuration reports its value as changed, the
        // unsaved input is dropped so the control shows the model value again.
        final MctActivityControlConfiguration controlConfiguration = modalPanel.getActivityConfigurationManager()
                .createActivityControlConfiguration(currentInfo);

        titleField.setState(controlConfiguration.getNameState());
        if (controlConfiguration.isNameValueChanged()) {
            titleField.clearUnsavedUserInput();
        }

        objectiveField.setState(controlConfiguration.getObjectiveState());
        if (controlConfiguration.isObjectiveValueChanged()) {
            objectiveField.clearUnsavedUserInput();
        }

        resultField.setState(controlConfiguration.getResultState());
        if (controlConfiguration.isResultValueChanged()) {
            resultField.clearUnsavedUserInput();
        }

        // The allowed statuses are replaced before the state is set, so the drop-down only offers
        // transitions valid for the current info.
        statusField.setAvailableValues(controlConfiguration.getStatusAvailableValues());
        statusField.setState(controlConfiguration.getStatusState());
        if (controlConfiguration.isStatusValueChanged()) {
            statusField.clearUnsavedUserInput();
        }

        // The respondent states must be set before checkIfRespondentTypeEditable runs, because
        // that method reads them.
        if (RespondentType.INTERNAL == respondentTypeDropDown.getObjectFromModel()) {
            internalRespondentField.setState(controlConfiguration.getRespondentState());
            externalRespondentField.setState(ControlState.INVISIBLE);
            if (controlConfiguration.isRespondentValueChanged()) {
                internalRespondentField.clearUnsavedUserInput();
            }
        } else {
            internalRespondentField.setState(ControlState.INVISIBLE);
            externalRespondentField.setState(controlConfiguration.getRespondentState());
            if (controlConfiguration.isRespondentValueChanged()) {
                externalRespondentField.clearUnsavedUserInput();
            }
        }

        // Check if the respondent type option is also can edit
        if (checkIfRespondentTypeEditable(controlConfiguration)) {
            // The type can be changed only while one of the respondent selects is editable under
            // the supplier rules.
            respondentTypeDropDown.setState(ControlState.ACTIVE);
        } else {
            respondentTypeDropDown.setState(ControlState.READONLY);
        }

        actualStartField.setState(controlConfiguration.getActualStartState());
        if (controlConfiguration.isActualStartValueChanged()) {
            actualStartField.clearUnsavedUserInput();
        }

        actualEndField.setState(controlConfiguration.getActualEndState());
        if (controlConfiguration.isActualEndValueChanged()) {
            actualEndField.clearUnsavedUserInput();
        }

        plannedStartField.setState(controlConfiguration.getPlannedStartState());
        if (controlConfiguration.isPlannedStartValueChanged()) {
            plannedStartField.clearUnsavedUserInput();
        }

        plannedEndField.setState(controlConfiguration.getPlannedEndState());
        if (controlConfiguration.isPlannedEndValueChanged()) {
            plannedEndField.clearUnsavedUserInput();
        }
    }

    private boolean checkIfRespondentTypeEditable(final MctActivityControlConfiguration controlConfiguration) {
        // Requires the measure and its type to be non-null.
        final Multiplicity supplierScopeType = activity.getMeasure().getType().getMultiSupplierType();

        // An active internal select always lets the type be changed.
        if (internalRespondentField.getState().equals(ControlState.ACTIVE)) {
            return true;
        }
        // An active external select counts for ONE_MANDATORY with any number of suppliers, or for
        // ONE only with exactly one supplier. For example, ONE with three suppliers returns false.
        if (externalRespondentField.getState().equals(ControlState.ACTIVE)
                && (supplierScopeType == Multiplicity.ONE_MANDATORY || (supplierScopeType == Multiplicity.ONE && activity
                        .getMeasure().getSuppliers().size() == 1))) {
            return true;
        }

        return false;
    }

    /**
     * @return The person restriction that will limit the persons can be linked as activity responent.
     */
    protected IMetaDataSource.RestrictionsCriteriaCallback getSupppliersPersonRestriction() {
        // The HashSet drops a person who appears under several suppliers.
        Set<Long> collectionIds = new HashSet<Long>();

        // initialize this to -1 in case we don't have supplier defined for the
        // MCT, so the restriction set is never empty
        collectionIds.add(-1l);

        // Ids are collected once, at build time, so later changes to the measure's suppliers are
        // not reflected until the container is rebuilt.
        for (final Supplier supplier : activity.getMeasure().getSuppliers()) {
            final List<Person> supplierPersons = externalPersonService.getPersonsBySupplier(supplier);
            for (final Person person : supplierPersons) {
                // Only persons with an account are added, so persons without an account never
                // appear as external respondents.
                if (person.getAccount() != null) {
                    collectionIds.add(person.getId());
                }
            }
        }

        // Both hooks apply the same IN restriction on the alias's id, one for Criteria queries and
        // one for the criteria builder, using the set captured here.
        return new PersonRestrictionCallbackForPersonAndAccountEntities() {

            protected Criterion createCriteriaByPerson(Criteria criteria) {
                return AdvancedRestrictions.in(criteria.getAlias() + ".id", collectionIds);
            }

            protected void applyRestrictionByPerson(final INewCriteriaBuilder criteria) {
                criteria.add(AdvancedRestrictions.in(criteria.getAlias() + ".id", collectionIds));
            }
        };
    }
    
    /**
     * Starts by emptying the given container and adding a new attachment container. The view
     * permission is checked before the allowed flag; if it fails, an inactive message is shown and
     * nothing is loaded. With isLoadAttachments false, the controls cached in attachmentControls
     * are reused as they are.
     */
    private void drawAttachments(CMAutoControlsContainer attachmentsDoubleColContainer, boolean isLoadAttachments) {
        attachmentsDoubleColContainer.removeAllControls();
        CAttachmentContainerImpl attachmentContainer = new CAttachmentContainerImpl();
        attachmentsDoubleColContainer.addControl(attachmentContainer);

        if (!documentPermissionService.canViewDocument(null, activity.toIdClassPair())) {
            attachmentContainer.setNoAttachmentsMessage(new TranslatableLabel("grid.emptyMessage.inactive"));
            return;
        }
        if (!isAttachmentsAllowed) {
            attachmentContainer.setLabel(new TranslatableLabel("document.noattachments.configured"));
            return;
        }
        
        if (isLoadAttachments) {
            loadAttachments();            
        }
        if (attachmentControls.isEmpty()) {
            return;
        }
        // Controls are added in map order, which is the order the documents were listed.
        for (Map.Entry<Long, CAttachment> entry: attachmentControls.entrySet()) {
            attachmentContainer.addControl(entry.getValue());
        }
    }

    
    /**
     * Refreshes only the cache: the map is cleared and filled with one control per document
     * attached to this activity, but nothing is redrawn until drawAttachments runs.
     */
    public void loadAttachments() {
        attachmentControls.clear();
        IDocumentAttributesContainer documentAttributesContainer = documentAttributesFactory.createDocumentAttributes();
        // The activity's id and class pair is the search key, so only documents bound to this
        // entity are listed.
        documentAttributesContainer.setBusinessEntity(activity.toIdClassPair());
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(documentAttributesContainer.getDocumentAttributes());

        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService.listDocuments(searchAttributes);
        for (IDocumentAttributes itemAttributes : itemAttributesList) {
            attachmentControls.put(itemAttributes.getId(), initAttachmentItemContainer(itemAttributes));
        }

    }
    
    /**
     * Wraps the document attributes in an Attachment model that carries its own download command.
     */
    private CAttachment initAttachmentItemContainer(IDocumentAttributes itemAttributes) {
        CAttachment attachmentItemContainer = new CAttachmentImpl();
        Attachment att = new Attachment(itemAttributes, getAccountPresentationUtil());

        att.setDownloadCommand(createDownloadCommand(itemAttributes));

        attachmentItemContainer.setObjectToModel(att);
        return attachmentItemContainer;
    }
    
    /**
     * A new DownloadDocumentCommand is built on each execution, using the attributes captured when
     * the control was created.
     */
    private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes) {
        return new ICommand() {
            @Override
            public void execute() {
                ICommand iDownloadDocumentCommand = new DownloadDocumentCommand(documentManagementFacadeService, itemAttributes);
                iDownloadDocumentCommand.execute();
            }
        };
    }
    
    /**
     * Also used when building each attachment model, so a subclass override changes how accounts
     * are presented there.
     */
    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

}
