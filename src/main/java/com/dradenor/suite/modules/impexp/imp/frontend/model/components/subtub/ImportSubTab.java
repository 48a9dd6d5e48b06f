/*
 * Builds the form for one import record: a single-column layout with a two-column top area (key
 * data, details and processing chapters) and a lower area with a paged grid of the import's
 * errors. initControlContainer rebuilds the whole layout from the current object, and update()
 * calls it whenever the sub-tab is selected with an object present. File name, size, progress and
 * duration are captured as locals while building, so they change only on the next rebuild. When
 * the edit button is shown, an upload control writes into the shared fileInfo field, and its
 * upload-finished action reads that field to attach the file. onBeforeSave rejects a save when the
 * definition type needs an external system and none is set.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.components.subtub;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.impexp.customization.ICustomizedImportSubTab;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.formpanel.modalpanel.ImportFormPanel;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService2;
import com.dradenor.suite.modules.impexp.imp.util.TimePeriodFormatter;
import com.dradenor.suite.modules.impexp.util.ImpExpAttachmentUtils;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ImportSubTab extends AbstractBasicEntitySubTab<Import> implements ICustomizedImportSubTab {

    private static Logger log = Log.getLogger(ImportSubTab.class);

    /**
     * Supplies the supported definition types and versions offered by the two definition
     * drop-downs.
     */
    @Autowired
    @Qualifier("importDefinitionRegistry")
    ImportDefinitionRegistry importDefinitionRegistry;

    /**
     * Loads the error records shown in the lower grid, looked up by the import's id.
     */
    @Autowired
    @Qualifier("importErrorService")
    protected IImportErrorService2 importErrorService;

    /**
     * Loads the import's lazy data before the controls read it, and formats the file size shown in
     * the details chapter.
     */
    @Autowired
    private ImpExpUtils impExpUtils;

    /**
     * Written by the upload control's model when a file arrives and read by the upload-finished
     * action; null until a file has been uploaded.
     */
    protected FileInfo fileInfo;

    /**
     * Definition types, compared ignoring case, for which an external system must be set before
     * saving; a null list means no type requires one.
     */
    private List<String> importTypesWithMandatoryExternalSystem;

    /**
     * Adds an uploaded file to the import as an attachment.
     */
    @Autowired
    protected ImpExpAttachmentUtils impExpAttachmentUtils;

    /**
     * Created on the first build only and reused by later rebuilds, so its validator, label and
     * model are set once.
     */
    private CTextArea<String> commentTextField;

    /**
     * Each call installs a new control container, so a repeated call replaces the whole layout
     * rather than adding to it.
     */
    protected void initControlContainer() {
        // Lazy data is loaded first because the property models and the file-size calculation
        // below read the object's fields.
        impExpUtils.initImportLazyData(this.getObject());
        final CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);

        final CMDoubleColumnsLayout<CMControl> topControlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl((CMControl) topControlsContainer);

        final CMChapter<CMControl> keyDataChapter = (CMChapter) new CChapterImpl();
        keyDataChapter.setLabelKey("formPanel.import.keydataChapterTitle");
        topControlsContainer.addControl((CMControl) keyDataChapter);

        final CTextField<String> idTextField = (CTextField) new CTextFieldImpl();
        idTextField.setLabelKey("formPanel.import.id");
        idTextField.setModel(new PropertyModel(this.getObject(), "id"));
        idTextField.setState(CControl.ControlState.READONLY);
        // The evaluator returns READONLY for every box mode, so the field stays read-only even
        // when the sub-tab is in EDIT mode; the other read-only fields below repeat this pattern.
        idTextField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        idTextField.setRequired(true);
        keyDataChapter.addControl(idTextField);

        // Captured once as final locals for the anonymous models, so the displayed name and size
        // reflect the object at build time.
        final String fileName = this.getObject().getFileName();
        final String fileSize = impExpUtils.getFileSizeInMB((IImpExp) this.getObject());

        // Without an edit button the file name is only displayed; otherwise an upload control is
        // shown in its place.
        if (!isShowEditButton()) {
            final CTextField<String> fileField = (CTextField) new CTextFieldImpl();
            fileField.setLabelKey("formPanel.import.fileName");
            fileField.setModel(new AbstractReadOnlyModel<String>() {
                @Override
                public String getObject() {
                    return fileName;
                }
            });
            fileField.setState(CControl.ControlState.READONLY);
            fileField.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode boxMode) {
                    return CControl.ControlState.READONLY;
                }
            });
            keyDataChapter.addControl(fileField);
        } else {
            // The cast through Object forces the form panel to ImportFormPanel; a panel of any
            // other type throws ClassCastException here.
            final ImportFormPanel importFormPanel = (ImportFormPanel) (Object) this.getFormPanel();
            // Takes the first sub-tab of the container as the one to switch to EDIT and re-select
            // after an upload; this cast assumes index 0 holds an ImportSubTab.
            final ImportSubTab importSubTab = (ImportSubTab) importFormPanel.getSubTabContainer().getSubTabs().get(0);

            CUpload<String> file = new CUploadImpl<String>() {
                {
                    // The getter shows the build-time file name, while the setter stores nothing
                    // as text and instead turns the uploaded value into fileInfo for the finish
                    // action.
                    setModel(new Model<String>() {
                        @Override
                        public String getObject() {
                            return fileName;
                        }

                        @Override
                        public void setObject(String object) {
                            ImportSubTab.this.fileInfo = retrieveUploadFileInfo(object);
                        }
                    });
                }
            };
            file.setLabelKey("document.modalPanel.file");
            file.setRequired(false);
            // Runs only once an upload has produced a file path. The attachment is added before
            // the object is updated for saving; then the sub-tab is switched to EDIT, re-selected
            // through its container and marked as changed.
            file.setOnUploadFinishedAction(new Action(new ICommand() {
                @Override
                public void execute() {
                    if (fileInfo != null && fileInfo.getFilePath() != null) {
                        impExpAttachmentUtils.addAttachment(getObject(), fileInfo.getFileName(), fileInfo.getFilePath());
                        importFormPanel.updateObjectBeforeSave(false, true);
                        importSubTab.setBoxMode(BoxMode.EDIT);
                        importSubTab.getSubTabContainer().onClickSubTab(importSubTab);
                        importSubTab.getControlContainer().setModelChanged(true);
                    }
                }
            }));
            keyDataChapter.addControl((CMControl) file);
        }

        // One registry call provides both the type list and the version list used below.
        final ImportDefinitionRegistry.ImportDefinitionRegistryInfo importDefinitionRegistryInfo
                = importDefinitionRegistry.getAllSupportedDefinitionsInfo();

        final CDropDown<String> definitionTypeDropBox = (CDropDown) new CDropDownImpl();
        List<String> definitionTypeValues = new ArrayList<String>();

        // The supported types are copied into a new list that becomes the drop-down's choices.
        for (String definitionType : importDefinitionRegistryInfo.getSupportedTypes()) {
            definitionTypeValues.add(definitionType);
        }
        definitionTypeDropBox.setLabelKey("formPanel.import.importType");
        definitionTypeDropBox.setAvailableValues(definitionTypeValues);
        definitionTypeDropBox.bindToDomainObject("definitionType");
        // Type names are displayed as they are, without localization.
        definitionTypeDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        definitionTypeDropBox.setAllowedNullSelection(true);
        definitionTypeDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(definitionTypeDropBox);

        // Filled from the same registry info as the type drop-down; a null selection is allowed
        // here too.
        final CDropDown<String> definitionVersionDropBox = (CDropDown) new CDropDownImpl();
        List<String> definitionVersionValues = new ArrayList<String>();
        for (String definitionVersion : importDefinitionRegistryInfo.getSupportedVersions()) {
            definitionVersionValues.add(definitionVersion);
        }
        definitionVersionDropBox.setLabelKey("formPanel.import.importVersion");
        definitionVersionDropBox.setAvailableValues(definitionVersionValues);
        definitionVersionDropBox.bindToDomainObject("definitionVersion");
        definitionVersionDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        definitionVersionDropBox.setAllowedNullSelection(true);
        definitionVersionDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(definitionVersionDropBox);

        final CDropDown<DataFileType> dataFileTypeDropBox = (CDropDown) new CDropDownImpl();
        dataFileTypeDropBox.setLabelKey("formPanel.import.dataFileType");
        // Every DataFileType constant is offered, in declaration order.
        dataFileTypeDropBox.setAvailableValues(Arrays.asList(DataFileType.class.getEnumConstants()));
        dataFileTypeDropBox.bindToDomainObject("dataFileType");
        dataFileTypeDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        dataFileTypeDropBox.setAllowedNullSelection(true);
        dataFileTypeDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(dataFileTypeDropBox);

        // Shows the import's account with its additional fields; it is set read-only and bound
        // directly to the object's account property.
        final CInternalUserSingleSelectImpl accountField = new CInternalUserSingleSelectImpl();
        accountField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        accountField.setModel(new PropertyModel(this.getObject(), "account"));
        accountField.setLabelKey("formPanel.import.account");
        accountField.setState(CControl.ControlState.READONLY);
        keyDataChapter.addControl(accountField);

        // Hook point in the key-data chapter; any control it adds appears between the account and
        // the comment.
        addExternalSystemSingleSelect(keyDataChapter);

        // Only the first build creates the text area; later rebuilds add the same instance to the
        // new chapter.
        if (commentTextField == null) {
            commentTextField = (CTextArea) new CTextAreaImpl();
            // Comments longer than 1000 characters fail validation.
            commentTextField.addValidators(new IValidator[]{StringValidator.maximumLength(1000)});
            commentTextField.setLabelKey("formPanel.import.comment");
            commentTextField.setModel(new PropertyModel(this.getObject(), "comment"));
        }
        keyDataChapter.addControl(commentTextField);

        topControlsContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> detailsChapter = (CMChapter) new CChapterImpl();
        detailsChapter.setLabelKey("formPanel.import.details.ChapterTitle");
        topControlsContainer.addControl((CMControl) detailsChapter);

        final CTextField<String> numberOfObjectsField = (CTextField) new CTextFieldImpl();
        numberOfObjectsField.setLabelKey("formPanel.import.numberOfObjects");
        // Shows the import's totalRecords, the same value used as the denominator of the progress
        // figure.
        numberOfObjectsField.setModel(new PropertyModel(this.getObject(), "totalRecords"));
        numberOfObjectsField.setState(CControl.ControlState.READONLY);
        numberOfObjectsField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        detailsChapter.addControl(numberOfObjectsField);

        final CTextField<String> fileSizeField = (CTextField) new CTextFieldImpl();
        fileSizeField.setLabelKey("formPanel.import.fileSize");
        fileSizeField.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return fileSize;
            }
        });
        fileSizeField.setState(CControl.ControlState.READONLY);
        fileSizeField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        detailsChapter.addControl(fileSizeField);

        final CMChapter<CMControl> processingChapter = (CMChapter) new CChapterImpl();
        processingChapter.setLabelKey("formPanel.import.processing.ChapterTitle");
        topControlsContainer.addControl((CMControl) processingChapter);

        final CTextField<String> startDate = (CTextField) new CTextFieldImpl();
        final Date checkBeginDateValue;
        // A null start date leaves the field empty, as handled in the model below.
        if (this.getObject().getStartDate() != null) {
            checkBeginDateValue = this.getObject().getStartDate();
        } else {
            checkBeginDateValue = null;
        }
        // Formats on each read with the current user's date mask, followed by two spaces and
        // HH:mm:ss, in the user's time zone. A mask of dd.MM.yyyy gives the pattern "dd.MM.yyyy
        // HH:mm:ss".
        startDate.setModel(new Model() {
            @Override
            public Serializable getObject() {
                if (checkBeginDateValue == null) {
                    return "";
                }
                final String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + ("  HH:mm:ss");
                final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));

                return sdf.format(checkBeginDateValue);
            }
        });
        // Links the displayed text to the object's startDate property; the model above supplies
        // only the formatted string.
        startDate.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.getObject(), "startDate"));
        startDate.setLabelKey("formPanel.import.startDate");
        startDate.setState(CControl.ControlState.READONLY);
        startDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(startDate);

        // Shows the status as a read-only choice among all ImportStatus constants; null selection
        // is not allowed.
        final CDropDown<ImportStatus> importStatusDropDownBox = (CDropDown) new CDropDownImpl();
        importStatusDropDownBox.setAvailableValues(Arrays.asList(ImportStatus.class.getEnumConstants()));
        importStatusDropDownBox.bindToDomainObject("status");
        importStatusDropDownBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        importStatusDropDownBox.setAllowedNullSelection(false);
        importStatusDropDownBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        importStatusDropDownBox.setState(CControl.ControlState.READONLY);
        importStatusDropDownBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(importStatusDropDownBox);

        // Progress is processed divided by total, times 100, truncated by longValue. For example,
        // 250 of 1000 gives 25.0 and "25%", and 2 of 3 gives 66.66 and "66%". A null or zero value
        // on either side gives "0%".
        final Long totalRecords = this.getObject().getTotalRecords();
        final Long processedRecords = this.getObject().getProcessedRecords();
        String progress = "";
        if (totalRecords != null && totalRecords != 0 && processedRecords != null && processedRecords != 0) {
            Float progressL = (float) processedRecords / (float) totalRecords * 100;
            progress = progressL.longValue() + "%";
        } else {
            progress = "0%";
        }
        final String progressValue = progress;

        final CTextField<String> progressField = (CTextField) new CTextFieldImpl();
        progressField.setLabelKey("formPanel.import.progress");
        progressField.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return progressValue;
            }
        });
        progressField.setState(CControl.ControlState.READONLY);
        progressField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(progressField);

        final CTextField<String> durationDate = (CTextField) new CTextFieldImpl();
        durationDate.setLabelKey("formPanel.import.durationDate");

        // Duration text is computed once from the start and end dates at build time and is not
        // recomputed while the page stays open.
        final String durationDateValue = TimePeriodFormatter.formatDuration(this.getObject().getStartDate(), this.getObject().getEndDate());
        durationDate.setState(CControl.ControlState.READONLY);
        durationDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        durationDate.setModel(new Model() {
            @Override
            public Serializable getObject() {
                return durationDateValue;
            }
        });
        processingChapter.addControl(durationDate);

        final CTextField<String> endDate = (CTextField) new CTextFieldImpl();
        final Date endDateValue;
        if (this.getObject().getEndDate() != null) {
            endDateValue = this.getObject().getEndDate();
        } else {
            endDateValue = null;
        }
        // Same formatting as the start date: user mask plus two spaces and HH:mm:ss in the user's
        // time zone, and an empty string when there is no end date.
        endDate.setModel(new Model() {
            @Override
            public Serializable getObject() {
                if (endDateValue == null) {
                    return "";
                }
                final String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + ("  HH:mm:ss");
                final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));

                return sdf.format(endDateValue);
            }
        });
        endDate.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.getObject(), "endDate"));
        endDate.setLabelKey("formPanel.import.endDate");
        endDate.setState(CControl.ControlState.READONLY);
        endDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(endDate);

        // The lower area holds only the error grid, below the three chapters.
        final CMSingleColumnLayout<CMControl> downControlsContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        controlsContainer.addControl((CMControl) downControlsContainer);
        initErrorGridControl((CMAutoControlsContainer) downControlsContainer);
    }

    /**
     * Loads this import's errors, converts them into object data with four columns, and configures
     * a paged DSGrid over that data. The grid is then wrapped in a CGridImpl control and added to
     * the container.
     */
    private void initErrorGridControl(CMAutoControlsContainer<CMControl> container) {

        // These property names serve both to extract data from each error and as grid column ids.
        // Captions are looked up with the prefix added, for example
        // "formPanel.import.errors.table.errorMsg".
        final String[] visibleColumns = new String[]{"recordNumber", "importErrorSource", "errorMsg", "errorData"};
        // Errors are fetched once per build, so new errors appear only after the next rebuild.
        Set<ImportError> errorsForImport = importErrorService.getErrorsForImpExp(this.getObject().getId());
        final ObjectDataSource objectDataSource = new ObjectDataSource(ObjectDataConverter.createObjectData(errorsForImport, visibleColumns));
        final DSGrid grid = new DSGrid(false, null, objectDataSource);
        grid.setCaptionMapper(new PrefixCaptionMapper("formPanel.import.errors.table."));
        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        // One grid column per property name, in the order listed, each reading the property of the
        // same name.
        for (String column : visibleColumns) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);

        grid.setTreeMode(true);
        grid.addPaging();
        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // Refresh is called only after the columns, paging and presentation mode have been
        // configured.
        grid.refresh();
        CGridImpl uiGrid = new CGridImpl();
        // The grid's label comes from a translation key rather than from the caption mapper used
        // for its columns.
        uiGrid.setLabel(new TranslatableLabel("formPanel.import.errorsChapterTitle"));
        uiGrid.setObjectToModel(grid);
        uiGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.getObject(), "errors"));
        container.addControl(uiGrid);

    }

    /**
     * Empty in this class; a subclass can override it to add an external-system control to the
     * key-data chapter it receives.
     */
    protected void addExternalSystemSingleSelect(CMAutoControlsContainer container) {

    }

    /**
     * Returns true on the first case-insensitive match and false otherwise. With the list
     * ["CSV_A"], the type "csv_a" matches; a null list or null type never matches.
     */
    private boolean isExternalSystemRequiredForImport(String definitionType) {
        boolean required = false;

        if (getImportTypesWithMandatoryExternalSystem() != null) {
            for (String requiredType : getImportTypesWithMandatoryExternalSystem()) {
                if (requiredType.equalsIgnoreCase(definitionType)) {
                    return true;
                }
            }
        }
        return required;
    }

    /**
     * The parent's checks run first. A ValidationBusinessException then aborts the save when the
     * current definition type requires an external system and the import has none.
     */
    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        if (isExternalSystemRequiredForImport(this.getObject().getDefinitionType()) && this.getObject().getExternalSystem() == null) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.imp.business.extSystemNotSpecifiedCritical"));
        }
    }

    /**
     * Rebuilds the full layout from the current object, including a fresh error-grid query.
     */
    public void update() {
        initControlContainer();
    }

    /**
     * Rebuilds only when an object is present, since building reads the object's fields
     * throughout.
     */
    @Override
    public void onSelect() {
        super.onSelect();
        if (this.getObject() != null) {
            update();
        }
    }

    /**
     * Read by isExternalSystemRequiredForImport on every pre-save check.
     */
    public List<String> getImportTypesWithMandatoryExternalSystem() {
        return importTypesWithMandatoryExternalSystem;
    }

    /**
     * Stores the given list reference as is; a null list disables the external-system requirement.
     */
    public void setImportTypesWithMandatoryExternalSystem(List<String> importTypesWithMandatoryExternalSystem) {
        this.importTypesWithMandatoryExternalSystem = importTypesWithMandatoryExternalSystem;
    }

    /**
     * Always reports false for this class.
     */
    @Override
    public boolean isCustomized() {
        return false;
    }
}
