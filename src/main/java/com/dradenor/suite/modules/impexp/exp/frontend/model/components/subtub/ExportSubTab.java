/*
 * Builds the form for one Export record and shows its errors in a grid below the form. A
 * single-column layout holds two rows. The first row is a two-column layout with three chapters:
 * key data (id, definition type and version, file type, account, an overridable external-system
 * slot, comment), details (record count, file size) and processing (start, status, progress,
 * duration, end). The second row holds a paged grid of the export's errors. File size, progress,
 * duration and the start and end dates are read once when the container is built and captured in
 * final locals, so they stay as they were at the last build. onSelect rebuilds the whole container
 * whenever an object is present.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.components.subtub;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.impexp.customization.ICustomizedExportSubTab;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.exp.services.IExportErrorService;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.util.TimePeriodFormatter;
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

/**
 * The addExternalSystemSingleSelect hook and the isCustomized flag are the points a subclass can
 * change; everything else is built in initControlContainer.
 */
public class ExportSubTab extends AbstractBasicEntitySubTab<Export> implements ICustomizedExportSubTab {
    private static Logger log = Log.getLogger(ExportSubTab.class);

    /**
     * Injected by bean name; it supplies the types, versions and file types offered in the three
     * definition drop-downs.
     */
    @Autowired
    @Qualifier("exportDefinitionRegistry")
    ImportDefinitionRegistry exportDefinitionRegistry;

    /**
     * Supplies the rows of the error grid, looked up by the export's id.
     */
    @Autowired
    @Qualifier("exportErrorService")
    protected IExportErrorService exportErrorService;

    /**
     * Turns the export into the file-size text shown in the details chapter.
     */
    @Autowired
    private ImpExpUtils impExpUtils;

    /**
     * Each call creates a new root layout and installs it with setControlContainer, so calling it
     * again replaces the old controls instead of adding to them. It needs a non-null getObject(),
     * because nearly every step reads the export directly.
     */
    protected void initControlContainer()
    {
        CMSingleColumnLayout controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMDoubleColumnsLayout topControlsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(topControlsContainer);

        CMChapter keyDataChapter = new CChapterImpl();
        keyDataChapter.setLabelKey("formPanel.export.keydataChapterTitle");
        topControlsContainer.addControl(keyDataChapter);

        CTextField<String> idTextField = new CTextFieldImpl();
        idTextField.setLabelKey("formPanel.export.id");
        // The model reads the export's "id" property by name, so renaming that property breaks the
        // binding without a compile error.
        idTextField.setModel(new PropertyModel(getObject(), "id"));
        idTextField.setState(CControl.ControlState.READONLY);
        // setState only sets the starting state; this evaluator returns READONLY for every box
        // mode, so the field stays locked even when the tab switches to EDIT. The same pair of
        // calls is repeated for the other fields that must never be editable.
        idTextField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        idTextField.setRequired(true);
        keyDataChapter.addControl(idTextField);

        // The registry info is fetched once, and the type, version and file-type drop-downs are
        // all filled from it.
        ImportDefinitionRegistry.ImportDefinitionRegistryInfo exportDefinitionRegistryInfo = exportDefinitionRegistry.getAllSupportedDefinitionsInfo();

        CDropDown<String> exportTypeDropBox = new CDropDownImpl<String>();
        // Types are copied into a new list in the order getSupportedTypes iterates them, and the
        // drop-down offers them in that order.
        List<String> exportTypeValues = new ArrayList<String>();
        for ( String type : exportDefinitionRegistryInfo.getSupportedTypes() )
        {
            exportTypeValues.add( type );
        }
        exportTypeDropBox.setLabelKey("formPanel.export.exportType");
        exportTypeDropBox.setAvailableValues(exportTypeValues);
        // Binds by property name to definitionType; null selection is disallowed, so the user must
        // keep one of the listed types.
        exportTypeDropBox.bindToDomainObject("definitionType");
        exportTypeDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        exportTypeDropBox.setAllowedNullSelection(false);
        exportTypeDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(exportTypeDropBox);

        CDropDown<String> exportVersionDropBox = new CDropDownImpl<String>();
        List<String> exportVersionValues = new ArrayList<String>();
        // Versions are filled the same way as types and bound to definitionVersion.
        for ( String definitionVersion : exportDefinitionRegistryInfo.getSupportedVersions())
        {
            exportVersionValues.add(definitionVersion);
        }
        exportVersionDropBox.setLabelKey("formPanel.export.exportVersion");
        exportVersionDropBox.setAvailableValues(exportVersionValues);
        exportVersionDropBox.bindToDomainObject("definitionVersion");
        exportVersionDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        exportVersionDropBox.setAllowedNullSelection(false);
        exportVersionDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(exportVersionDropBox);

        CDropDown<DataFileType> dataFileTypeDropBox = new CDropDownImpl<DataFileType>();
        dataFileTypeDropBox.setLabelKey("formPanel.export.dataFileType");
        // File types are copied into a fresh raw ArrayList before they are offered, and the choice
        // is bound to dataFileType.
        dataFileTypeDropBox.setAvailableValues(new ArrayList(exportDefinitionRegistryInfo.getSupportedFileTypes()));
        dataFileTypeDropBox.bindToDomainObject("dataFileType");
        dataFileTypeDropBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        dataFileTypeDropBox.setAllowedNullSelection(false);
        dataFileTypeDropBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        keyDataChapter.addControl(dataFileTypeDropBox);

        // The account object is read once and handed to the field as its model object, not through
        // a property model, so a later change to the export's account shows only after a rebuild.
        InternalAccount account = getObject().getAccount();

        CInternalUserSingleSelectImpl accountField = new CInternalUserSingleSelectImpl();
        accountField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        accountField.setObjectToModel(account);
        accountField.setLabelKey("formPanel.export.account");
        accountField.setState(CControl.ControlState.READONLY);
        keyDataChapter.addControl(accountField);

        // Whatever a subclass adds lands in the key data chapter between the account field and the
        // comment.
        addExternalSystemSingleSelect(keyDataChapter);

        CTextArea<String> commentTextField = new CTextAreaImpl<String>();
        // A comment longer than 1000 characters fails validation.
        commentTextField.addValidators(StringValidator.maximumLength(1000));
        commentTextField.setLabelKey("formPanel.export.comment");
        commentTextField.setModel(new PropertyModel(getObject(), "comment"));
        keyDataChapter.addControl(commentTextField);

        CSeparatorImpl verticalSeparator = new CSeparatorImpl();
        topControlsContainer.addControl(verticalSeparator);

        // The size text is computed once here; the read-only model below returns this captured
        // string on every render.
        final String fileSize = impExpUtils.getFileSizeInMB((IImpExp)getObject());

        CMChapter detailsChapter = new CChapterImpl();
        detailsChapter.setLabelKey("formPanel.export.details.ChapterTitle");
        topControlsContainer.addControl(detailsChapter);

        CTextField<String> numberOfObjectsField = new CTextFieldImpl();
        numberOfObjectsField.setLabelKey("formPanel.export.numberOfObjects");
        numberOfObjectsField.setModel(new PropertyModel((getObject()), "totalRecords" ));
        numberOfObjectsField.setState(CControl.ControlState.READONLY);
        numberOfObjectsField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        detailsChapter.addControl(numberOfObjectsField);

        CTextField<String> fileSizeField = new CTextFieldImpl();
        fileSizeField.setLabelKey("formPanel.export.fileSize");
        fileSizeField.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return fileSize;
            }
        });
        fileSizeField.setState(CControl.ControlState.READONLY);
        fileSizeField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        detailsChapter.addControl(fileSizeField);

        CMChapter processingChapter = new CChapterImpl();
        processingChapter.setLabelKey("formPanel.export.processing.ChapterTitle");
        topControlsContainer.addControl(processingChapter);

        CTextField<String> startDate = new CTextFieldImpl();
        // The start date is captured at build time; formatting happens later, each time the model
        // is read.
        final Date startDateValue = getObject().getStartDate() != null ? getObject().getStartDate() : null;
        startDate.setModel( new Model(){
            @Override
            public Serializable getObject()
            {
                // If the export has no start date, the field shows an empty string instead of
                // failing in the formatter.
                if (startDateValue == null)
                {
                    return "";
                }
                // The pattern is the user's date mask followed by two spaces and HH:mm:ss, applied
                // in the user's time zone. For example, a mask of dd.MM.yyyy gives the pattern
                // "dd.MM.yyyy  HH:mm:ss". The pattern is rebuilt on each read, so a change to the
                // user's preferences takes effect without a rebuild.
                final String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + "  HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
                return sdf.format(startDateValue);
            }
        } );
        startDate.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "startDate"));
        startDate.setLabelKey("formPanel.export.startDate");
        startDate.setState(CControl.ControlState.READONLY);
        startDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(startDate);

        CDropDown<ExportStatus> exportStatusDropDownBox = new CDropDownImpl<>();
        // Every ExportStatus constant is offered, in declaration order; the field is display-only,
        // because its evaluator always returns READONLY.
        exportStatusDropDownBox.setAvailableValues(Arrays.asList(ExportStatus.class.getEnumConstants()));
        exportStatusDropDownBox.bindToDomainObject("status");
        exportStatusDropDownBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        exportStatusDropDownBox.setAllowedNullSelection(false);
        exportStatusDropDownBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        exportStatusDropDownBox.setState(CControl.ControlState.READONLY);
        exportStatusDropDownBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(exportStatusDropDownBox);

        Long totalRecords = getObject().getTotalRecords();
        Long processedRecords = getObject().getProcessedRecords();
        String progress = "";
        // Both counts must be non-null and non-zero; otherwise the progress is "0%", which also
        // avoids dividing by a zero total.
        if(totalRecords != null && totalRecords != 0 && processedRecords != null && processedRecords != 0) {
            // The percentage is truncated, not rounded. For example, 37 processed of 120 gives 100
            // * 0.30833 = 30.83, and longValue turns that into "30%".
            Float progressL = 100 * ((float)processedRecords/totalRecords);
            progress = progressL.longValue()+"%";
        } else {
            progress = "0%";
        }
        final String progressValue = progress;

        CTextField<String> progressField = new CTextFieldImpl();
        progressField.setLabelKey("formPanel.export.progress");
        progressField.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return progressValue;
            }
        });
        progressField.setState(CControl.ControlState.READONLY);
        progressField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(progressField);

        CTextField<String> durationDate = new CTextFieldImpl();
        durationDate.setLabelKey("formPanel.export.durationDate");
        // The duration is formatted once from the start and end dates captured at build time and
        // never recomputed while the tab stays open.
        final String durationDateValue = TimePeriodFormatter.formatDuration(getObject().getStartDate(),  getObject().getEndDate());
        durationDate.setState(CControl.ControlState.READONLY);
        durationDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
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

        CTextField<String> endDate = new CTextFieldImpl();
        // Built like the start date: captured now, empty when null, formatted with the user's mask
        // and time zone on each read.
        final Date endDateValue = getObject().getEndDate() != null ? getObject().getEndDate() : null;
        endDate.setModel( new Model(){
            @Override
            public Serializable getObject()
            {
                if (endDateValue == null)
                {
                    return "";
                }
                final String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + "  HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
                return sdf.format(endDateValue);
            }
        } );
        endDate.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "endDate"));
        endDate.setLabelKey("formPanel.export.endDate");
        endDate.setState(CControl.ControlState.READONLY);
        endDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        processingChapter.addControl(endDate);

        // As the second child of the root single-column layout, the error grid sits below the
        // two-column area.
        CMSingleColumnLayout<CMControl> downControlsContainer = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(downControlsContainer);
        initErrorGridControl(downControlsContainer);
    }

    /**
     * Loads the errors for the current export id and turns them into object data over three
     * properties. It then wraps that data in a paged, expanded grid and adds the grid to the given
     * container.
     */
    private void initErrorGridControl(CMAutoControlsContainer container) {
        String[] visibleColumns = new String[]{ "recordNumber", "errorMsg", "errorData"};
        Set exportErrors = exportErrorService.getErrorsForImpExp(getObject().getId());
        // The service returns a raw Set, so this cast is unchecked; an element that is not an
        // ExportError would fail only later, when it is used.
        Set<ExportError> errorsForExport = (Set<ExportError>)exportErrors;
        DSGrid grid = new DSGrid(false, null,
                new ObjectDataSource(ObjectDataConverter.createObjectData(errorsForExport, visibleColumns)));

        grid.setCaptionMapper(new PrefixCaptionMapper("formPanel.export.errors.table."));
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // The same visibleColumns array drives both the data conversion and the grid columns, so
        // adding a property name to the array adds both its data and its column.
        for (String column : visibleColumns) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);
        grid.setTreeMode(true);
        grid.addPaging();
        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // Refresh is called only after columns, paging and presentation mode have been set.
        grid.refresh();

        CGridImpl uiGrid = new CGridImpl();
        uiGrid.setLabel(new TranslatableLabel("formPanel.export.errorsChapterTitle"));
        uiGrid.setObjectToModel(grid);
        // Links the grid control to the export's "errors" property.
        uiGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "errors"));
        container.addControl(uiGrid);
    }

    /**
     * Called with the key data chapter while the form is being built, between the account field
     * and the comment field.
     */
    protected void addExternalSystemSingleSelect(CMAutoControlsContainer container)
    {
        // Do nothing by default
    }

    /**
     * Updates subtab
     */
    public void update()
    {
        // Rebuilds the entire control container from the current object, throwing away the
        // previous controls and recomputing every captured value (file size, progress, duration,
        // dates).
        initControlContainer();
    }

    @Override
    public void onSelect() {
        // The inherited selection handling runs first. The rebuild happens only when an object is
        // present, because initControlContainer dereferences getObject() throughout.
        super.onSelect();
        if (getObject() != null) {
            update();
        }
    }

    @Override
    public boolean isCustomized() {
        // This base implementation always reports false; a subclass can override it to report
        // true.
        return false;
    }

}
