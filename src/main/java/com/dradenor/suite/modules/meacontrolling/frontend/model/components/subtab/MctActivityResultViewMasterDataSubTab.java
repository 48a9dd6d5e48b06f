/*
 * Builds a read-only master data view of one activity in a single-column layout of three
 * two-column chapters: name, objective and respondent; result and attachments; and start and end
 * dates with the time status. The activity comes from setActivity or getControlContainer, or
 * otherwise from the sub tab's own object. Date fields get default dates from the measure's or the
 * activity's planned dates. Attachments are listed from the document management service for the
 * activity's id/class pair and kept in an id-keyed map. They are drawn as download-enabled
 * controls only when the permission service allows viewing.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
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
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.RespondentType;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.status.CMctTimeStatusFieldImpl;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.attachment.container.CAttachmentContainerImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MctActivityResultViewMasterDataSubTab extends AbstractDomainObjectSubTab<MctActivity>
{
    
    /**
     * When set, this panel replaces the inherited one in getFormPanel; when null, the superclass
     * panel is used.
     */
    private IDomainObjectFormPanel formPanel;
    
    /* Read-only type of the respondent: external or internal */
    private CDropDown<RespondentType> respondentTypeDropDown;
    
    /* Select for the external or internal respondent of the activity */
    private CEntitySingleSelectImpl activityRespondentSingleSelect;
    
    /**
     * An activity set explicitly takes precedence, because initControlContainer falls back to
     * getObject only while this is null.
     */
    protected MctActivity activity;
    
    /**
     * Holder whose content drawAttachments clears and rebuilds on each call.
     */
    private CMTransparentLayout attachmentContainer;
    
    @Autowired
    IDocumentConfigurationRegister documentConfigurationRegister;
    
    /**
     * Attachment controls keyed by document id, in the order listDocuments returned them; a
     * repeated id replaces the control but keeps its first position.
     */
    private LinkedHashMap<Long, CAttachment> attachmentControls;
    
    /**
     * Starts as true in the constructor; when false, drawAttachments shows the
     * no-attachments-configured label instead of loading.
     */
    private boolean isAttachmentsAllowed;
    
    @Autowired
    IDocumentManagementFacadeService documentManagementFacadeService;
    
    @Autowired
    IDocumentPermissionService documentPermissionService;
    
    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;
    
    /**
     * Injected by bean name and handed to each Attachment model built in
     * initAttachmentItemContainer.
     */
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;
    
    /**
     * @param activity the activity to set
     */
    public void setActivity(MctActivity activity)
    {
        this.activity = activity;
    }
    
    public MctActivityResultViewMasterDataSubTab()
    {
        attachmentControls = new LinkedHashMap<Long, CAttachment>();
        isAttachmentsAllowed = true;
    }
    
    @Override
    protected IDomainObjectFormPanel getFormPanel()
    {
        if (formPanel != null)
        {
            return formPanel;
        }
        return super.getFormPanel();
    }
    
    public void setFormPanel(IDomainObjectFormPanel formPanel)
    {
        this.formPanel = formPanel;
    }
    
    public IMControlContainer getControlContainer(MctActivity object)
    {
        // Setting the activity before building makes the container show the passed object rather
        // than getObject.
        setActivity(object);
        initControlContainer();
        return getControlContainer();
    }
    
    @Override
    protected void initControlContainer()
    {
        // Main Layout
        CMSingleColumnLayout controlsContainer = new CSingleColumnLayoutImpl();
        // The layout is registered before it is filled, so getControlContainer returns this
        // instance even while controls are still being added.
        setControlContainer(controlsContainer);
        
        if (activity == null)
        {
            activity = this.getObject();
        }
        // ---------------------------------------------
        
        // Activity Info LEFT
        CMAutoControlsContainer activityInfoContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityInfoContainer);
        
        // Title
        CTextField titleField = new CTextFieldImpl();
        // PropertyModel reads the "name" property reflectively, so renaming the activity's
        // accessor breaks this only at runtime, not at compile time; the same holds for every
        // property string below.
        titleField.setModel(new PropertyModel<String>(activity, "name"));
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        titleField.setLabelKey("formPanel.mctActivity.name");
        titleField.setState(CControl.ControlState.READONLY);
        activityInfoContainer.addControl(titleField);
        titleField.setRequired(true);
        
        // Text block: Objective
        CTextArea objectiveField = new CTextAreaImpl();
        objectiveField.setModel(new PropertyModel<String>(activity, "objective"));
        objectiveField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        objectiveField.setRequired(true);
        objectiveField.setLabelKey("formPanel.mctActivity.objective");
        objectiveField.setState(CControl.ControlState.READONLY);
        activityInfoContainer.addControl(objectiveField);
        // ------------------------------------------------
        
        // Activity Info RIGHT
        CMAutoControlsContainer activityResContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityResContainer);
        
        // Text block: Result
        CTextArea resultField = new CTextAreaImpl();
        resultField.setModel(new PropertyModel<String>(activity, "result"));
        resultField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        resultField.setLabelKey("formPanel.mctActivity.result");
        resultField.setState(CControl.ControlState.READONLY);
        activityResContainer.addControl(resultField);
        activityResContainer.addControl(new CSeparatorImpl());
        
        // Activity Attachment
        attachmentContainer = new CTransparentLayoutImpl();
        attachmentContainer.setLabelKey("formPanel.mctActivity.attachment");
        activityResContainer.addControl(attachmentContainer);
        // Passing true makes drawAttachments reload the documents from the service instead of
        // reusing attachmentControls.
        drawAttachments((CMAutoControlsContainer) attachmentContainer, true);
        // ------------------------------------------------
        
        // Activity Time LEFT
        CMAutoControlsContainer activityTimeContainer = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(activityTimeContainer);
        
        // Planned Start Date
        CDateBox plannedStartField = new CDateBoxImpl();
        plannedStartField.setModel(new PropertyModel<>(activity, "plannedStartDate"));
        plannedStartField.setLabelKey("formPanel.mctActivity.plannedStartDate");
        // The measure's planned start becomes the default only if the activity has none and the
        // measure date lies after the current instant. For example, a measure starting tomorrow
        // gives a default, while one that started yesterday gives none.
        if (activity.getMeasure() != null)
        {
            if (activity.getMeasure().getPlannedStartDate() != null)
            {
                if (activity.getPlannedStartDate() == null
                    && activity.getMeasure().getPlannedStartDate().compareTo(getCurrentDate()) > 0)
                {
                    plannedStartField.setDefaultDate(activity.getMeasure().getPlannedStartDate());
                }
            }
        }
        plannedStartField.setState(CControl.ControlState.READONLY);
        activityTimeContainer.addControl(plannedStartField);
        
        // Actual Start Date
        CDateBox actualStartField = new CDateBoxImpl();
        actualStartField.setModel(new PropertyModel<>(activity, "actualStartDate"));
        actualStartField.setLabelKey("formPanel.mctActivity.actualStartDate");
        // With no actual start recorded, the activity's own planned start is offered as the
        // default date.
        if (activity.getPlannedStartDate() != null)
        {
            if (activity.getActualStartDate() == null)
            {
                actualStartField.setDefaultDate(activity.getPlannedStartDate());
            }
        }
        actualStartField.setState(CControl.ControlState.READONLY);
        activityTimeContainer.addControl(actualStartField);
        
        // Time Status
        CStatusField timeStatusField = new CMctTimeStatusFieldImpl();
        timeStatusField.setLabelKey("formPanel.mctActivity.timeStatus");
        timeStatusField.setValueRenderer(EnumValueRenderer.get());
        timeStatusField.setModel(new PropertyModel<>(activity, "timeStatus"));
        timeStatusField.setState(CControl.ControlState.READONLY);
        activityTimeContainer.addControl(timeStatusField);
        // ------------------------------------------------
        
        // Activity Time RIGHT
        activityInfoContainer.addControl(new CSeparatorImpl());
        activityTimeContainer.addControl(new CSeparatorImpl());
        
        // Activity Respondent Type
        respondentTypeDropDown = new CDropDownImpl();
        respondentTypeDropDown.setLabelKey("subtab.mctActivity.masterData.activityRespondent.type");
        respondentTypeDropDown.setState(CControl.ControlState.READONLY);
        // EXTERNAL is shown only for a non-null respondent that reports isExternal; an activity
        // without a respondent shows INTERNAL.
        if (activity.getRespondent() != null
            && activity.getRespondent().isExternal())
        {
            respondentTypeDropDown.setValue(RespondentType.EXTERNAL);
        }
        else
        {
            respondentTypeDropDown.setValue(RespondentType.INTERNAL);
        }
        respondentTypeDropDown.setValueRenderer(EnumValueRenderer.get());
        activityInfoContainer.addControl(respondentTypeDropDown);
        
        // Activity Respondent
        if (activity != null)
        {
            // Uses the same test as the type drop-down, so the select lists external users exactly
            // when EXTERNAL is shown.
            if (activity.getRespondent() != null
                && activity.getRespondent().isExternal())
            {
                activityRespondentSingleSelect = new CExternalUserSingleSelectImpl();
            }
            else
            {
                activityRespondentSingleSelect = new CInternalUserSingleSelectImpl();
            }
        }
        activityRespondentSingleSelect.setModel(new PropertyModel<>(activity, "respondent"));
        activityRespondentSingleSelect.setLabelKey("subtab.mctActivity.masterData.activityRespondent");
        activityRespondentSingleSelect.setState(CControl.ControlState.READONLY);
        activityInfoContainer.addControl(activityRespondentSingleSelect);
        activityRespondentSingleSelect.setRequired(true);
        activityRespondentSingleSelect
            .setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        
        // Planned End Date
        CDateBox plannedEndField = new CDateBoxImpl();
        plannedEndField.setModel(new PropertyModel<>(activity, "plannedEndDate"));
        plannedEndField.setRequired(true);
        plannedEndField.setLabelKey("formPanel.mctActivity.plannedEndDate");
        if (activity != null && activity.getMeasure() != null)
        {
            if (activity.getMeasure().getPlannedEndDate() != null)
            {
                // Same rule as the planned start: the measure's planned end is used only when the
                // activity has no planned end and the measure's end is still in the future.
                if (activity.getPlannedEndDate() == null
                    && activity.getMeasure().getPlannedEndDate().compareTo(getCurrentDate()) > 0)
                {
                    plannedEndField.setDefaultDate(activity.getMeasure().getPlannedEndDate());
                }
            }
        }
        plannedEndField.setState(CControl.ControlState.READONLY);
        activityTimeContainer.addControl(plannedEndField);
        
        // Actual End Date
        CDateBox actualEndField = new CDateBoxImpl();
        actualEndField.setModel(new PropertyModel<>(activity, "actualEndDate"));
        actualEndField.setLabelKey("formPanel.mctActivity.actualEndDate");
        // With no actual end recorded, the activity's planned end is passed as the default date.
        if (activity != null && activity.getPlannedEndDate() != null)
        {
            if (activity.getActualEndDate() == null)
            {
                actualEndField.setDefaultDate(activity.getPlannedEndDate());
            }
        }
        actualEndField.setState(CControl.ControlState.READONLY);
        activityTimeContainer.addControl(actualEndField);
    }
    
    /**
     * @return the current date
     */
    private static Date getCurrentDate()
    {
        // Calendar.getInstance() holds the current moment in the default time zone, including the
        // time of day. So a measure date of today at midnight already compares as earlier and
        // yields no default.
        Calendar now = Calendar.getInstance();
        return now.getTime();
    }
    
    /**
     * Draws attached files as CAttachmentImpl controls into the given container.
     * 
     * @param container the container to place attachments
     * @param needLoadAttachments - if true then call loadAttachments
     */
    private void drawAttachments(CMAutoControlsContainer container, boolean needLoadAttachments)
    {
        // Clearing the container first keeps repeated draws from stacking duplicate attachment
        // containers.
        container.removeAllControls();
        CAttachmentContainerImpl attachmentControlContainer = new CAttachmentContainerImpl();
        container.addControl(attachmentControlContainer);
        // check access rights
        if (!documentPermissionService.canViewDocument(null, activity.toIdClassPair()))
        {
            attachmentControlContainer.setNoAttachmentsMessage(
                new TranslatableLabel("grid.emptyMessage.inactive"));
            return;
        }
        // check if documents supported
        if (!isAttachmentsAllowed)
        {
            attachmentControlContainer
                .setLabel(new TranslatableLabel("document.noattachments.configured"));
            return;
        }
        
        if (needLoadAttachments)
        {
            loadAttachments(); // maybe we have new elements
        }
        
        // With no documents, the attachment container is left empty.
        if (attachmentControls.isEmpty())
        {
            return; // nothing to show
        }
        
        // place controls
        for (Map.Entry<Long, CAttachment> e : attachmentControls.entrySet())
        {
            attachmentControlContainer.addControl(e.getValue());
        }
    }
    
    /**
     * Load attachments.
     */
    public void loadAttachments()
    {
        // load from database and place into map
        attachmentControls.clear();
        IDocumentAttributesContainer attributes =
            documentAttributesFactory.createDocumentAttributes();
        // The search is scoped to this activity by its id/class pair, wrapped in search attributes
        // for listDocuments.
        attributes.setBusinessEntity(activity.toIdClassPair());
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService
            .listDocuments(searchAttributes);
        for (IDocumentAttributes itemAttributes : itemAttributesList)
        {
            attachmentControls.put(itemAttributes.getId(),
                initAttachmentItemContainer(itemAttributes));
        }
    }
    
    /**
     * creates new attachment item control with specified attributes.
     * 
     * @param itemAttributes attributes
     * @return new attachment control
     */
    private CAttachment initAttachmentItemContainer(final IDocumentAttributes itemAttributes)
    {
        CAttachment attachmentItemContainer = new CAttachmentImpl();
        // Each attachment model gets the account presentation helper and its own download command
        // before being bound to the control.
        Attachment attachment = new Attachment(itemAttributes, this.getAccountPresentationUtil());
        attachment.setDownloadCommand(createDownloadCommand(itemAttributes));
        attachmentItemContainer.setObjectToModel(attachment);
        
        return attachmentItemContainer;
    }
    
    /**
     * Creates download command for specified attachment.
     * 
     * @param itemAttributes attributes
     * @return download command
     */
    private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes)
    {
        // The download command is built lazily: each execute creates a new DownloadDocumentCommand
        // from the captured attributes and the injected service.
        return new ICommand()
        {
            @Override
            public void execute()
            {
                ICommand command = new DownloadDocumentCommand(documentManagementFacadeService,
                    itemAttributes);
                command.execute();
            }
        };
    }
    
    /**
     * Gets {@link AccountPresentationUtil}.
     * 
     * @return instance of {@link AccountPresentationUtil}
     */
    public AccountPresentationUtil getAccountPresentationUtil()
    {
        return accountPresentationUtil;
    }
}
