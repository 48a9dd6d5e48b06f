/*
 * Lets a user edit a ClaType's master data on a sub tab. Every bound control reads and writes a
 * ClaTypeDTO working copy, and the domain object is updated from it only in onBeforeSave. If the
 * tab starts collapsed, the DTO and controls are built on first expansion through
 * initControlContainer, which calls initDTO before the sections that bind to the DTO. The classes
 * grid always shows typeDTO's class list ordered by level. Its menu actions change that list, the
 * levels or the attachment manager, then rebuild the grid's data source. isUsedInTemplate,
 * recomputed in updateControlsMode, locks most controls and hides adding and deleting classes.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.components.subtab.AttachmentModalPanel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.ClaWorkflow;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.dto.ClaTypeDTO;
import com.dradenor.suite.modules.cla.dto.util.ClaClassDTOUtil;
import com.dradenor.suite.modules.cla.dto.util.ClaTypeDTOUtil;
import com.dradenor.suite.modules.cla.frontend.controls.select.multi.ClaTemplateMultiSelect;
import com.dradenor.suite.modules.cla.frontend.model.ClaCellRepresenter;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel.ClaClassModalPanel;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel.ClaClassResultViewModalPanel;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.cla.services.ClaTypeValidationUtil;
import com.dradenor.suite.modules.cla.services.impl.ClaClassServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

public class ClaTypeMasterData extends AbstractDomainObjectSubTab<ClaType> {

    /**
     * The same names serve as the grid's visible columns and as the attributes copied into the
     * data source in getClassesDataSource, so a name added here appears in both places.
     */
    private final String[] CLASSES_VISIBLE_COLUMNS = new String[]{"name", "classIcon", "definition", "strategy", "actionPlan", "attachment", "minResult", "maxResult"};
    private static final String MODULE_NAME = "Cla";
    /**
     * Created in initDTO with the documents already stored for this type's classes; attachment
     * changes made from the menu are held here until saveAttachments is called.
     */
    private ClaTypeAttachmentManager attachmentManager;
    /**
     * Working copy that the code, title, scorecard, workflow, bundle and scope controls bind to
     * through PropertyModel; the classes grid reads its class list.
     */
    private ClaTypeDTO typeDTO;
    /**
     * Lists the templates that reference this type; updateControlsMode and initGeneralInfo both
     * use it.
     */
    @Operator(ClaTemplate.class)
    ClaTemplateLoader templateLoader;
    @Autowired
    private ClaClassDTOUtil classDTOUtil;
    @Autowired
    private ClaTypeDTOUtil typeDTOUtil;
    /**
     * Starts false, so a new type is fully editable; it is recomputed only for persisted types in
     * updateControlsMode.
     */
    private boolean isUsedInTemplate = false;
    /**
     * Set to true by every class or attachment action so that classesGrid reports a change even
     * when the grid's own tracking sees none.
     */
    private boolean isClassGridChanged = false;
    @Autowired
    private ClaClassServiceImpl claClassService;
    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    private CSmartMultiLanguageField titleField;
    /**
     * **************************CONTROLS*************************************
     */
    
    private CGrid classesGrid;

    /**
     * Shared by the code, scorecard, workflow and both scope controls: while the type is
     * referenced by a template they are forced READONLY, otherwise the usual box-mode mapping
     * applies.
     */
    private MappingStateEvaluator stateEvaluator = new MappingStateEvaluator() {
        @Override
        public CControl.ControlState evaluate(BoxMode boxMode) {
            if (isUsedInTemplate) {
                return CControl.ControlState.READONLY;
            }
            return super.evaluate(boxMode);
        }
    };
     
    /**
     * Shared by the grid's edit/open menu item and the row double-click handler, so both open the
     * same panel.
     */
    final ICommand openClassCommand = new ICommand() {
                @Override
                public void execute() {
                    showOpenOrEditClassPanel();
                }
            };

    /**
     * When the tab starts collapsed, content is built only on manual activation; the expand
     * command runs once and then removes itself.
     */
    public ClaTypeMasterData() {
        if (!isExpanded()) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    // Reapplies the current box mode so the controls just created evaluate their
                    // states against it.
                    setBoxMode(getBoxMode());
                    // Without this, a later expansion would call initDTO again and replace typeDTO
                    // with a fresh copy of the domain object, losing edits made in the old DTO.
                    setOnExpandCommand(null);
                }
            });
        }
    }

    /**
     * Documents are loaded before the class loop because hasAttachment needs them to set each
     * class DTO's attachment flag. Type fields are copied first, then one ClaClassDTO is appended
     * per domain class in the order getClasses returns them.
     */
    private void initDTO() {
        attachmentManager = new ClaTypeAttachmentManager();
        List<Document> documents = claClassService.listAllDocumentsForClassAttachments(getObject());
        attachmentManager.setExistDocuments(documents);
        typeDTO = new ClaTypeDTO();
        typeDTOUtil.initializeDTO(typeDTO, getObject());
        for (ClaClass claClass : getObject().getClasses()) {
            ClaClassDTO claClassDTO = new ClaClassDTO();
            classDTOUtil.initializeDTO(claClassDTO, claClass);
            claClassDTO.setAttachment(attachmentManager.hasAttachment(claClass));
            typeDTO.getClasses().add(claClassDTO);
        }
    }

    /**
     * The DTO is validated first. Data is copied back only when isModified reports a difference,
     * and then initializeDO runs before merge. An unchanged DTO leaves the domain object as it was
     * before the base save step runs.
     */
    @Override
    public void onBeforeSave() {
        ClaTypeValidationUtil.validate(typeDTO);
        if (typeDTOUtil.isModified(typeDTO, this.getObject())) {
            typeDTOUtil.initializeDO(getObject(), typeDTO);
            typeDTOUtil.merge(getObject(), typeDTO);
        }

        super.onBeforeSave();

    }

    /**
     * Attachment adds, edits and deletes are not part of onBeforeSave; they stay pending in the
     * manager until a caller invokes this.
     */
    public void saveAttachments() {
        attachmentManager.saveChangesInAttachments();
    }

    /**
     * Collects the identity of each process definition the "Cla" module's workflow service offers
     * for ClaClassification. When no service is found the empty set is returned, so the caller
     * always receives a non-null set.
     */
    protected Set<String> getWorkflowIdentities() {
        final Set<String> bpdIdentities = new HashSet<String>();
        final IWorkflowFacadeService workflowFacadeService = this.workflowFacadeServiceFactory.
                getWorkflowFacadeService(MODULE_NAME);
        if (workflowFacadeService != null) {
            final Collection<IBusinessProcessDefinition> bpdSet = workflowFacadeService.
                    getAvailableProcessDefinitions(ClaClassification.class);

            for (IBusinessProcessDefinition businessProcessDefinition : bpdSet) {
                bpdIdentities.add(businessProcessDefinition.getIdentity());
            }
            return bpdIdentities;
        }
        return bpdIdentities;
    }

    /**
     * initDTO must run before the sections are built because their PropertyModels bind to typeDTO.
     * The single-column container is installed first, and the sections are then added to it top to
     * bottom.
     */
    protected void initControlContainer() {
        initDTO();
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        initGeneralInfo(controlsContainer);
        initScopeDefinition(controlsContainer);
        initClasses(controlsContainer);
    }

    private void initGeneralInfo(CMAutoControlsContainer controlsContainer) {
        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.claType.masterData.generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        
        // Code field: read-only while the type is used in a template. A related object holder
        // pointing at the stored "code" is attached only for types that are not new.
        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.setModel(new PropertyModel(typeDTO, "code"));
        codeField.setLabelKey("formPanel.claType.code");
        // Up to 256 characters are accepted; the field is also marked required below.
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        codeField.setStateEvaluator(stateEvaluator);
        if (!getObject().isNew()) {
            codeField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "code"));
        }
        leftGeneralInfoChapter.addControl(codeField);
        codeField.setRequired(true);

        // Title is multilingual with a 1000-character limit. No stateEvaluator is set on it, so
        // the template lock does not apply here.
        titleField = new CSmartMultiLanguageFieldImpl(ClaMultilanguageString.class);
        titleField.setModel(new PropertyModel(typeDTO, "name"));
        titleField.setLabelKey("formPanel.claType.name");
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        if (!getObject().isNew()) {
            titleField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "name"));
        }
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);

        // Description binds to the domain object's "description" property instead of to typeDTO,
        // so its edits do not pass through the DTO copy-back in onBeforeSave.
        final CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(descriptionField);
        descriptionField.setLabelKey("formPanel.claType.description");

        // The value is processed immediately on change. The action writes the checkbox value into
        // typeDTO and, on success, refreshes the whole sub tab through the BoxReference.
        final CCheckBox allowScorecardCheckBox = new CCheckBoxImpl();
        allowScorecardCheckBox.setModel(new PropertyModel(typeDTO, "isAllowScorecard"));
        allowScorecardCheckBox.setLabelKey("formPanel.claType.allowScorecard");
        allowScorecardCheckBox.setStateEvaluator(stateEvaluator);
        allowScorecardCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        allowScorecardCheckBox.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                typeDTO.setAllowScorecard(allowScorecardCheckBox.getValue());
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
        leftGeneralInfoChapter.addControl(allowScorecardCheckBox);

        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // Shows the templates that reference this type with code and title columns; it is fixed
        // READONLY in every mode.
        final ClaTemplateMultiSelect templateMultiSelect = new ClaTemplateMultiSelect(new PermittableDomainObjectCollectionGrid(
                new String[]{"code", "title"}, new PrefixCaptionMapper("subtab.claType.masterData.template."), ClaTemplate.class));
        templateMultiSelect.setValue(templateLoader.findAllTemplatesForType(getObject()));
        templateMultiSelect.setLabel(new TranslatableLabel("subtab.claType.masterData.template"));
        templateMultiSelect.setStateFixed(CControl.ControlState.READONLY);
        rightGeneralInfoChapter.addControl(templateMultiSelect);

        // Options come from getWorkflowIdentities. Each identity is turned into a ClaWorkflow
        // constant with valueOf, which throws IllegalArgumentException for a string that is not a
        // constant name. Passing through a HashSet leaves the option order unspecified, and a null
        // selection is not allowed.
        final CDropDown<ClaWorkflow> workflowDropDown = new CDropDownImpl();
        workflowDropDown.setAllowedNullSelection(false);
        final Set<String> workflowIdentities = getWorkflowIdentities();
        Set<ClaWorkflow> workflowIdentitiesEnum = new HashSet<ClaWorkflow>();
        assert workflowIdentities != null;
            for (String workflowIdentitie : workflowIdentities) {
                workflowIdentitiesEnum.add(ClaWorkflow.valueOf(workflowIdentitie));
            }
        workflowDropDown.setAvailableValues(new ArrayList(workflowIdentitiesEnum));
        workflowDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        workflowDropDown.setModel(new PropertyModel(typeDTO, "workflow"));
        workflowDropDown.setLabelKey("formPanel.claType.workflow");
        workflowDropDown.setStateEvaluator(stateEvaluator);
        if (!getObject().isNew()) {
            workflowDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "workflow"));
        }
        rightGeneralInfoChapter.addControl(workflowDropDown);

        // Bundles are loaded through the service register's Loader and sorted ascending by their
        // string representation before being offered. The dropdown is required.
        final CEntityDropDownImpl<ClaNotificationBundle> notifBundleDropDown = new CEntityDropDownImpl();
        notifBundleDropDown.setSelectableObjectType(ClaNotificationBundle.class);
        notifBundleDropDown.setLabelKey("formPanel.claType.notificationBundle");
        notifBundleDropDown.setModel(new PropertyModel(typeDTO, "notificationBundle"));
        List<ClaNotificationBundle> bundles = getFormPanel().getNServiceRegister().getService(ClaNotificationBundle.class, Loader.class).loadAll();
        Collections.sort(bundles, new StringRepresentableAscComparator());
        notifBundleDropDown.setAvailableValues(bundles);
        notifBundleDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // Only for a new type with exactly one bundle available: the preset goes onto the domain
        // object, not onto typeDTO.
        if (getObject().isNew() && bundles != null && bundles.size() == 1) {
            //single record in database. Notification bundle is predefined.
            getObject().setNotificationBundle(bundles.get(0));
        }

        rightGeneralInfoChapter.addControl(notifBundleDropDown);
        notifBundleDropDown.setRequired(true);
    }

    /**
     * Two dropdowns, category scope on the left and organization scope on the right, each offering
     * all Multiplicity constants in declaration order, disallowing null and sharing the template
     * lock.
     */
    private void initScopeDefinition(CMAutoControlsContainer<CMControl> controlsContainer) {
        CMAutoControlsContainer<CMControl> scopeDefinitionContainer = new CDoubleColumnsLayoutImpl();
        scopeDefinitionContainer.setLabelKey("subtab.claType.masterData.scopeDefinitionContainer");
        controlsContainer.addControl(scopeDefinitionContainer);

        CMChapter<CMControl> leftScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(leftScopeDefinitionChapter);

        // Offers the constants in declaration order, rendered by EnumValueRenderer; bound to
        // typeDTO's categoryScope.
        final CDropDown<Multiplicity> categoriesScopeDefinition = (CDropDown<Multiplicity>) new CDropDownImpl();
        categoriesScopeDefinition.setAllowedNullSelection(false);
        categoriesScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        categoriesScopeDefinition.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        categoriesScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        categoriesScopeDefinition.setModel(new PropertyModel(typeDTO, "categoryScope"));
        categoriesScopeDefinition.setLabelKey("formPanel.claType.categoryScope");
        categoriesScopeDefinition.setStateEvaluator(stateEvaluator);
        if (!getObject().isNew()) {
            categoriesScopeDefinition.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "categoryScope"));
        }
        leftScopeDefinitionChapter.addControl(categoriesScopeDefinition);

        scopeDefinitionContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(rightScopeDefinitionChapter);

        // Same setup as the category dropdown, bound to typeDTO's organizationScope.
        final CDropDown<Multiplicity> organizationScopeDefinition = (CDropDown<Multiplicity>) new CDropDownImpl();
        organizationScopeDefinition.setAllowedNullSelection(false);
        organizationScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        organizationScopeDefinition.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        organizationScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        organizationScopeDefinition.setModel(new PropertyModel(typeDTO, "organizationScope"));
        organizationScopeDefinition.setLabelKey("formPanel.claType.organizationScope");
        organizationScopeDefinition.setStateEvaluator(stateEvaluator);
        if (!getObject().isNew()) {
            organizationScopeDefinition.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "organizationScope"));
        }
        rightScopeDefinitionChapter.addControl(organizationScopeDefinition);
    }

    /**
     * Builds the classes section around a grid whose model is the DSGrid from getClassesDSGrid;
     * every menu action later retrieves that DSGrid through getObjectFromModel.
     */
    private void initClasses(CMAutoControlsContainer<CMControl> controlsContainer) {
        CMAutoControlsContainer<CMControl> classDefinitionContainer = new CSingleColumnLayoutImpl();
        classDefinitionContainer.setLabelKey("subtab.claType.masterData.classDefinitionContainer");
        controlsContainer.addControl(classDefinitionContainer);

        // Reports a change when the grid's own tracking does or when any class or attachment
        // action has set isClassGridChanged.
        classesGrid = new CGridImpl() {
            @Override
            public boolean isChanged() {
                if (super.isChanged() || isClassGridChanged) {
                    return true;
                }
                return false;
            }
        };
        classesGrid.setCaption(new TranslatableLabel("subtab.claType.masterData.classesGrid"));
        classesGrid.setObjectToModel(getClassesDSGrid());
        // The bottom menu is rebuilt on every state evaluation so the add and delete items match
        // the current isUsedInTemplate value.
        classesGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                ((DSGrid) classesGrid.getObjectFromModel()).
                        setBottomMenu(getClassesDSGridBottomMenu());
                return super.evaluate(boxMode);
            }
        });
        CMAutoControlsContainer classGridContainer = new CTransparentLayoutImpl();
        classDefinitionContainer.addControl(classGridContainer);
        classGridContainer.addControl(new CLabelImpl());
        classGridContainer.addControl(classesGrid);
        // As with the other controls, the related object holder for "classes" is attached only for
        // types that are not new.
        if (!getObject().isNew()) {
            classesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "classes"));
        }
    }

    /**
     * Each column is created and then initialised with afterPropertiesSet before being added.
     * Sorting is disabled because row order is level order from the data source, and the up/down
     * moves depend on row positions matching levels.
     */
    private DSGrid getClassesDSGrid() {
        final DSGrid classesDSGrid = new DSGrid(true, null, getClassesDataSource());
        List<IDSGridColumn> visibleClassesColumns = new ArrayList<IDSGridColumn>();
        for (String attributeName : CLASSES_VISIBLE_COLUMNS) {
            DefaultDSGridColumn column = new DefaultDSGridColumn(attributeName);
            column.afterPropertiesSet();
            visibleClassesColumns.add(column);
        }
        classesDSGrid.setVisibleColumns(visibleClassesColumns);
        classesDSGrid.setSortable(false);
        classesDSGrid.setBottomMenu(getClassesDSGridBottomMenu());
        classesDSGrid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.claType.classes."));
        classesDSGrid.refresh();
        classesDSGrid.getRepresentersRegistry().add(new ClaCellRepresenter());
        // A double-click on a row runs openClassCommand, which acts on the selected rows rather
        // than on the clicked row passed in.
        classesDSGrid.setGridHandler(new GridHandler() {
            public void onRowDblClick(IMGridRow row) {
                openClassCommand.execute();
            }
        });
        return classesDSGrid;
    }
    
    /**
     * Rows are sorted by ascending level, so the last row holds the highest level. Example: levels
     * 1, 2 and 5 give 5, and an empty grid gives 0. The add and edit panels receive this value.
     */
    protected int getMaxClassIndex(DSGrid grid){
        return grid.getRows().size() == 0 ? 0 :((ClaClassDTO) grid.getRows().get(grid.getRows().size() - 1).getObject()).getLevel();
    }

    /**
     * Add and delete are offered only when the type is not used in a template. Edit/open, up, down
     * and the three attachment items are always added. Items given a BoxReference refresh the sub
     * tab after success.
     */
    protected Menu getClassesDSGridBottomMenu() {
        final Menu gridBottomMenu = new Menu();
        if (!isUsedInTemplate) {
            ClickableMenuItem addClassMenuItem = new ClickableMenuItem(new TranslatableLabel("grid.button.add"), new ICommand() {
                @Override
                public void execute() {
                    showClassPanelAndAddNewClass();
                }
            }, false);
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.add"), new ICommand() {
                @Override
                public void execute() {
                    showClassPanelAndAddNewClass();
                }
            }, false));
        }
        // The third argument is true only for this item. In EDIT_SUSPENDED the item is hidden in
        // read-only mode. Its title reads "edit" in EDIT mode and "open" in every other mode.
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.edit"), openClassCommand, true) {
            @Override
            public boolean isAvailableInReadonlyMode() {
                if (getBoxMode() == BoxMode.EDIT_SUSPENDED) {
                    return false;
                }
                return super.isAvailableInReadonlyMode();
            }

            public TranslatableLabel getTitle() {
                if (getBoxMode() == BoxMode.EDIT) {
                    return new TranslatableLabel(getEntityFormattedLabel("grid.button.edit"));
                } else {
                    return new TranslatableLabel(getEntityFormattedLabel("grid.button.open"));
                }
            }
        });
        if (!isUsedInTemplate) {
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.delete"), new ICommand() {
                @Override
                public void execute() {
                   deleteClassFromGrid();
                }
            }, false).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
        }
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.mct.up"), new ICommand() {
            @Override
            public void execute() {
                moveClassUpInGrid();
            }
        }, false).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.mct.down"), new ICommand() {
            @Override
            public void execute() {
               moveClassDownInGrid();
            }
        }, false).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.cla.type.classes.add.attachment"), new ICommand() {
            @Override
            public void execute() {
               showAttachmentPanelAndAddAttachmentToClass();
            }
        }, false));
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.cla.type.classes.edit.attachment"), new ICommand() {
            @Override
            public void execute() {
                showAttachmentPanelAndEditAttachmentForClass();
            }
        }, false));
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.cla.type.classes.delete.attachment"), new ICommand() {
            @Override
            public void execute() {
                deleteAttachmentForClass();
            }
        }, false));
        return gridBottomMenu;
    }
    
    /**
     * A null class DTO and the current highest level are passed to the panel along with typeDTO.
     * On close the grid is marked changed, its selection is cleared and its data source is rebuilt
     * from typeDTO.
     */
    private void showClassPanelAndAddNewClass(){
        final DSGrid classesDSGrid = (DSGrid) classesGrid.getObjectFromModel();
        final ClaClassModalPanel modalPanel = new ClaClassModalPanel(typeDTO, null, getFormPanel(), getMaxClassIndex(classesDSGrid), attachmentManager, false);
        modalPanel.setOnCloseCommand(new ICommand() {

            @Override
            public void execute() {
                isClassGridChanged = true;
                classesDSGrid.clearSelectedRows();
                classesDSGrid.setDataSource(getClassesDataSource());
                classesDSGrid.refresh();
            }
        });
        modalPanel.show(getSubTabContainer().getFormPanel());
    }
    
    /**
     * Nothing happens in EDIT_SUSPENDED or when no row is selected, and only the first selected
     * row is used. In EDIT mode an editable class panel opens, read-only while the type is used in
     * a template. Otherwise a result-view panel opens, and both that panel and this sub tab switch
     * to VIEW.
     */
    private void showOpenOrEditClassPanel(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (getBoxMode().equals(BoxMode.EDIT_SUSPENDED)){
            return;
        }
        if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
            ClaClassDTO claClassDTO = ((ClaClassDTO) grid.getSelectedRows().get(0).
                    getObject());
            if (getBoxMode() == BoxMode.EDIT) {
                final ClaClassModalPanel modalPanel = new ClaClassModalPanel(typeDTO,
                        claClassDTO, getFormPanel(), getMaxClassIndex(grid), attachmentManager, isUsedInTemplate);
                modalPanel.setOnCloseCommand(new ICommand() {

                    @Override
                    public void execute() {
                        isClassGridChanged = true;
                        grid.clearSelectedRows();
                        grid.setDataSource(getClassesDataSource());
                        grid.refresh();
                    }
                });
                modalPanel.show(getSubTabContainer().getFormPanel());
            } else {
                final ClaClassResultViewModalPanel formModalPanel = new ClaClassResultViewModalPanel(
                        typeDTO, claClassDTO, getFormPanel(), getMaxClassIndex(grid), attachmentManager);
                formModalPanel.show(getSubTabContainer().getFormPanel(), this, new ControlReference((CControl) classesGrid));
                formModalPanel.setBoxMode(BoxMode.VIEW);
                setBoxMode(BoxMode.VIEW);
            }
        }
    }
    
    /**
     * Removes each selected row's DTO from typeDTO's class list. The count is taken before the
     * loop, and the selection is cleared only afterwards. The change flag is set even when nothing
     * is selected.
     */
    private void deleteClassFromGrid(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        isClassGridChanged = true;
        if (grid.getSelectedRows() != null) {
            int count = grid.getSelectedRows().size();
            for (int i = 0; i < count; i++) {
                typeDTO.getClasses().remove(grid.getSelectedRows().get(i).getObject());
            }
            grid.clearSelectedRows();
            grid.setDataSource(getClassesDataSource());
            grid.refresh();
        }
    }
    
    /**
     * Moves by swapping level values with the row above instead of moving list entries; rebuilding
     * the data source re-sorts by level. Example: levels 1, 2, 3 with the third row selected
     * become 1, 3, 2 by row, so the selected class shows second after reload. The first row is
     * left as is. The grid is reloaded and its selection cleared even when nothing moved.
     */
    private void moveClassUpInGrid(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
            final DSGridRow selectedRow = grid.getSelectedRows().get(0);
            final int index = grid.getRows().indexOf(selectedRow);
            if (index != 0) {
                final ClaClassDTO classDTOInGridUp = (ClaClassDTO) grid.getRows().get(index - 1).getObject();
                final ClaClassDTO classDTOInGridDown = (ClaClassDTO) grid.getRows().get(index).getObject();
                int upLevel = classDTOInGridUp.getLevel();
                classDTOInGridUp.setLevel(classDTOInGridDown.getLevel());
                classDTOInGridDown.setLevel(upLevel);
                // Marks the selected sub tab's container as changed, because swapping levels
                // inside existing DTOs does not go through a bound control.
                getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);
            }
        }
        grid.clearSelectedRows();
        grid.setDataSource(getClassesDataSource());
        grid.refresh();
    }
    
    /**
     * Mirror of the move up: swaps levels with the row below, leaves the last row as is, and
     * always reloads the grid.
     */
    private void moveClassDownInGrid(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
            final DSGridRow selectedRow = grid.getSelectedRows().get(0);
            final int index = grid.getRows().indexOf(selectedRow);
            if (index != grid.getRows().size() - 1) {
                final ClaClassDTO classDTOInGridUp = (ClaClassDTO) grid.getRows().get(index).getObject();
                final ClaClassDTO classDTOInGridDown = (ClaClassDTO) grid.getRows().get(index + 1).getObject();
                int upLevel = classDTOInGridUp.getLevel();
                classDTOInGridUp.setLevel(classDTOInGridDown.getLevel());
                classDTOInGridDown.setLevel(upLevel);
                getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);
            }
        }
        grid.clearSelectedRows();
        grid.setDataSource(getClassesDataSource());
        grid.refresh();
    }
    
    /**
     * Handles selected rows in order and stops at the first class that already has an attachment,
     * showing a notice. Panels for the rows before it have already been opened by then.
     */
    private void showAttachmentPanelAndAddAttachmentToClass(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (grid.getSelectedRows() != null) {
            for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                final ClaClassDTO claClassDTO = ((ClaClassDTO) grid.getSelectedRows().
                        get(i).
                        getObject());
                if (claClassDTO.isAttachment()) {
                    final NotificationDialog dialog = new NotificationDialog("message.clatype.claClass.attachment.already.add.title", "message.clatype.claClass.attachment.already.add.content");
                    getFormPanel().getMainFrame().showModalDialog(dialog);
                    return;
                }
                addNewAttachmentForClass(claClassDTO,grid);
                
            }
        }
    }
    
    /**
     * Stops at the first selected class without an attachment and shows a notice; each earlier row
     * gets its own edit panel.
     */
    private void showAttachmentPanelAndEditAttachmentForClass(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (grid.getSelectedRows() != null) {
            for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                final ClaClassDTO claClassDTO = ((ClaClassDTO) grid.getSelectedRows().
                        get(i).
                        getObject());
                if (!claClassDTO.isAttachment()) {
                    final NotificationDialog dialog = new NotificationDialog("message.clatype.claClass.attachment.no.attachment.title", "message.clatype.claClass.attachment.no.attachment.content");
                    getFormPanel().getMainFrame().showModalDialog(dialog);
                    return;
                }
                editAttachmentForClass(claClassDTO,grid);
            }    
        }
    }
    
    /**
     * For each selected class, a confirmation dialog is shown. Approval looks up the document by
     * class id, deletes it through the manager, clears the DTO's flag and reloads the grid. A
     * selected class without an attachment stops the loop with a notice.
     */
    private void deleteAttachmentForClass(){
        final DSGrid grid = (DSGrid) classesGrid.getObjectFromModel();
        if (grid.getSelectedRows() != null) {
            for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                final ClaClassDTO claClassDTO = ((ClaClassDTO) grid.getSelectedRows().
                        get(i).
                        getObject());
                if (!claClassDTO.isAttachment()) {
                    final NotificationDialog dialog = new NotificationDialog("message.clatype.claClass.attachment.no.attachment.title", "message.clatype.claClass.attachment.no.attachment.content");
                    getFormPanel().getMainFrame().showModalDialog(dialog);
                    return;
                }
                
                 final ConfirmationDialog confirmation = new ConfirmationDialog("message.clatype.claClass.attachment.delete.confirmation");
                 confirmation.getApproveButton().setOnClickCommand(new ICommand() {
                     @Override
                     public void execute() {
                         isClassGridChanged = true;
                         final Document document = attachmentManager.getDocumentByClaClassId(claClassDTO.getId());
                         attachmentManager.deleteDocument(document);
                         claClassDTO.setAttachment(false);
                         reloadClassesGrid(grid);
                     }
                 });
                getFormPanel().getMainFrame().showModalDialog(confirmation);
                
            }    
        }
    }
    
    /**
     * A temporary ClaClass is filled from the DTO and given the DTO's id, so the attachment's
     * business entity refers to that class id. The panel opens in CREATE mode.
     */
    private void addNewAttachmentForClass(final ClaClassDTO claClassDTO,final DSGrid grid){
        final ClaClass claClassForAttachment = new ClaClass();
        classDTOUtil.initializeDO(claClassForAttachment, claClassDTO);
        claClassForAttachment.setId(claClassDTO.getId());
        final AttachmentModalPanel modalPanel = new AttachmentModalPanel(
             AttachmentModalPanel.AttachmentAction.CREATE);
        // Removes the first AddToolbarButton from the panel's buttons; the loop ends right after
        // the removal so iteration does not continue over the just-modified collection.
        for (IButton button : modalPanel.getButtons()) {
            if (button instanceof AddToolbarButton) {
                modalPanel.getButtons().remove(button);
                break;
            }
        }
        IDocumentAttributesContainer attributesContainer = new DocumentAttributes();
        attributesContainer.setBusinessEntity(claClassForAttachment.toIdClassPair());
        modalPanel.setDocumentAttributes(attributesContainer);
        modalPanel.show(getFormPanel());
        // On save, the file content is stored through the manager, the DTO is flagged as having an
        // attachment and the grid is reloaded.
        modalPanel.setOnSaveCommand(new ICommand() {
           @Override
             public void execute() {
                 isClassGridChanged = true;
                 saveNewAttachment(modalPanel);
                 claClassDTO.setAttachment(true);
                 reloadClassesGrid(grid);
          }
        });
    }
    
    /**
     * Hands the panel's document attributes and the chosen file's name and path to the manager.
     */
    private void saveNewAttachment(AttachmentModalPanel modalPanel){
        attachmentManager.saveContentForAttachment(
              modalPanel.getDocumentAttributes(),
               modalPanel.getFileInfo().getFileName(),
               modalPanel.getFileInfo().getFilePath());
    }
    
    /**
     * Same temporary ClaClass as for adding, but the panel opens in UPDATE mode. The manager
     * supplies the existing document's attributes for this class, and on save the manager receives
     * the modified attributes.
     */
    private void editAttachmentForClass(final ClaClassDTO claClassDTO,final DSGrid grid){
        final ClaClass claClassForAttachment = new ClaClass();
        classDTOUtil.initializeDO(claClassForAttachment, claClassDTO);
        claClassForAttachment.setId(claClassDTO.getId());
        final AttachmentModalPanel modalPanel = new AttachmentModalPanel(
            AttachmentModalPanel.AttachmentAction.UPDATE);
        for (IButton button : modalPanel.getButtons()) {
            if (button instanceof AddToolbarButton) {
                modalPanel.getButtons().remove(button);
                break;
            }
        }
        modalPanel.setOnSaveCommand(new ICommand() {
            @Override
            public void execute() {
                 isClassGridChanged = true;
                 attachmentManager.modifyDocument(modalPanel.getDocumentAttributes().getDocumentAttributes());
                 reloadClassesGrid(grid);
             }
        });
        modalPanel.setDocumentAttributes(attachmentManager.getDocumentAttributesForEdit(claClassForAttachment));
        modalPanel.show(getFormPanel());
    }
    
    /**
     * Same reload steps used inline elsewhere: the selection is cleared before the data source is
     * swapped, then the grid is refreshed.
     */
    private void reloadClassesGrid(DSGrid grid){
       grid.clearSelectedRows();
       grid.setDataSource(getClassesDataSource());
       grid.refresh();
    }
    
    /**
     * Takes a fresh snapshot of typeDTO's classes sorted by level. The comparator treats equal
     * levels as equal, so the TreeSet keeps only the first DTO added for each level: levels 1, 2,
     * 2 yield two rows. The snapshot is converted using CLASSES_VISIBLE_COLUMNS.
     */
    protected IDataSource getClassesDataSource() {
        Set<ClaClassDTO> classesDTO = new TreeSet<ClaClassDTO>(new Comparator<ClaClassDTO>() {
            @Override
            public int compare(ClaClassDTO o1, ClaClassDTO o2) {
                return o1.getLevel() - o2.getLevel();
            }
        });
        classesDTO.addAll(typeDTO.getClasses());
        IObjectData classesObjectData = ObjectDataConverter.createObjectData(classesDTO,
                CLASSES_VISIBLE_COLUMNS);
        return new ObjectDataSource(classesObjectData);
    }

    /**
     * Persisted types count as used in a template when findAllTemplatesForType returns anything.
     * The flag is updated before the base update runs. New types keep the value already held,
     * false by default.
     */
    @Override
    protected void updateControlsMode() {
        if (!getObject().isNew()) {
            isUsedInTemplate = !templateLoader.findAllTemplatesForType(getObject()).isEmpty();
        }
        super.updateControlsMode();
    }
}
