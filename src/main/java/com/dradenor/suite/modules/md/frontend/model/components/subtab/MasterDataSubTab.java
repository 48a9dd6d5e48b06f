/*
 * Builds the master-data form for one Supplier as a two-column layout of chapters: key data, scope
 * details, address, structure, logotype, additional codes, contact and PO box, with each control
 * bound to a supplier property. initControlContainer reads the injected data source, path-to-root
 * callback, exclude criteria and logotype service directly, so these must be set before it runs.
 * Changing the country clears the state and re-scopes the state list. The structure grid shows the
 * supplier hierarchy. The lifecycle hooks keep a flag that decides whether onBeforeSave asks the
 * region service to check the house address; onAfterSave clears that flag and reloads the grid.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionsCriteriaExcludeObjectAndChilds;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.attachment.util.ILogotypeService;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierStatusEntity;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.md.services.RegionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CYearBox;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.image.CImage;
import com.dradenor.suite.view.controls.image.CImageImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.controls.text.link.url.CUrlBox;
import com.dradenor.suite.view.controls.text.link.url.CUrlBoxImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.NewDefaultHibernateDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * Sub-tab editing a Supplier; the base class supplies getObject(), getBoxMode(), openObject and
 * addAndConfigure, which this class uses throughout.
 */
public class MasterDataSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier>
{

    /**
     * Both selects are fields because the country change command and the state evaluator refer
     * across to each other; sscState is assigned after the command is registered, but the command
     * only runs on a later value change, so it reads the assigned field then.
     */
    private CEntitySingleSelect<Region> sscCountry;
    private CEntitySingleSelect<Region> sscState;
    /**
     * Column expressions for the structure grid, shown in the order code then name as returned by
     * getGridVisibleColumns.
     */
    private static final String CODE_FIELD_EL = "supplier#code";
    private static final String NAME_FIELD_EL = "supplier#name";
    /**
     * Injected by name; initControlContainer sets its excluded id to the current supplier's id and
     * then attaches it to the parent select.
     */
    @Resource(name = "supplierRestrictionsCriteriaExcludeObjectAndChilds")
    private RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds;
    /**
     * tells if state should be assigned according to ZIP code.
     */
    private boolean autoAssignStateByZipCode = true;
    private RegionService regionService;
    /**
     * Backs the structure grid; initControlContainer replaces its restrictions callback with
     * pathToRootRestrictionCallBack, so the grid loads only rows that callback admits.
     */
    private HibernateDataSource datasourse;
    /**
     * callback interface, which returns childs and parents
     */
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;
    /**
     * Read through getLogotypeService each time the logotype image asks for its stream, not once
     * at build time.
     */
    private ILogotypeService logotypeService;
    /**
     * grid needed for easy refresh (see onAfterSave() method). 
     */
    private DSGrid supplierDSGrid;
    /**
     * Sorted in natural order on load and given to the supplier type dropdown, so it must be
     * filled before createDetailsChapter runs.
     */
    private List<SupplierTypeEntity> supplierTypes;
    private List<SupplierStatusEntity> supplierStatuses;

    /**
     * The label key is the translatable caption of this sub-tab.
     */
    public MasterDataSubTab() {
        super(new TranslatableLabel("subtab.supplier.masterdata"));
    }


    /**
     * Root identifier for this tab; the identifiers passed to addAndConfigure below are nested
     * under ControlIds.Supplier.MasterData.
     */
    @Override
    protected IControlIdentifier getControlIdentifier()
    {
        return ControlIds.Supplier.MasterData;
    }


    /**
     * Builds every control in one pass; the order of steps matters where data is loaded before use
     * and where restrictions are wired before the first grid refresh.
     */
    @Override
    protected void initControlContainer()
    {
        // Must run first because createDetailsChapter, called further down, hands supplierTypes to
        // the type dropdown.
        loadSupplierTypesAndStatuses();

        // layout
        final CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        // Registered as the tab's container before any chapter is added to it.
        setControlContainer(controlsContainer);

        
        final CMChapter<CMControl> keyDataChapter = new CChapterImpl();
        keyDataChapter.setLabelKey("formPanel.supplier.supplierChapterTitle");
        // Chapters and fields go through addAndConfigure with an identifier, while the code field
        // below is added with plain addControl and so gets no identifier of its own.
        addAndConfigure(controlsContainer, keyDataChapter, ControlIds.Supplier.MasterData.KeyData);
        
        // "code"
        final CTextField<String> sCode = new CTextFieldImpl();
        sCode.bindToDomainObject("code");
        sCode.setRequired(true);
        keyDataChapter.addControl(sCode);

        // the supplier itself and its children can't be chosen as parent
        criteriaExcludeObjectAndChilds.setObjectToExcludeId(getObject().getId());
  
        // "name"
        final CTextField<String> nameTextField = new CTextFieldImpl();
        nameTextField.setLabelKey("formPanel.supplier.name");
        // Unlike bindToDomainObject, this PropertyModel is tied to the object instance returned by
        // getObject() at build time, and the label key is set explicitly.
        nameTextField.setModel(new PropertyModel(getObject(), "name"));
        nameTextField.setRequired(true);
        addAndConfigure(keyDataChapter, nameTextField, ControlIds.Supplier.MasterData.KeyData.Name);
        
        // "nameExtension"
        final CTextField<String> nameExtensionTextField = new CTextFieldImpl();
        nameExtensionTextField.bindToDomainObject("nameExtension");
        addAndConfigure(keyDataChapter, nameExtensionTextField, ControlIds.Supplier.MasterData.KeyData.NameExtension);
        
        //Address
        final CMChapter<CMControl> addressChapter = new CChapterImpl();
        addressChapter.setLabelKey("formPanel.supplier.address.chapterTitle");
        addAndConfigure(controlsContainer, addressChapter, ControlIds.Supplier.MasterData.Address);

        
        // Called at this point so the details chapter is added to the container right after the
        // address chapter and before the structure chapter, while the address fields are filled
        // into addressChapter afterwards.
        createDetailsChapter(controlsContainer);
        
        // "houseAddress.street"
        final CTextField<String> street = new CTextFieldImpl();
        street.bindToDomainObject("houseAddress.street");
        street.setRequired(true);
        addAndConfigure(addressChapter, street, ControlIds.Supplier.MasterData.Address.Street);
        
        // "houseAddress.street2"
        final CTextField<String> street2 = new CTextFieldImpl();
        street2.bindToDomainObject("houseAddress.street2");
        addAndConfigure(addressChapter, street2, ControlIds.Supplier.MasterData.Address.Street2);
        
        // "houseAddress.zip_city"
        final CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
        // ZIP mode pairs the zip code and city fields added below in one row under a single label.
        zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
        zipCity.setLabelKey("formPanel.supplier.address.ZIPCity");
        addAndConfigure(addressChapter, zipCity, ControlIds.Supplier.MasterData.Address.Zip_City);
        
        // "houseAddress.zipCode"
        final CTextField<String> zipCode = new CTextFieldImpl();
        zipCode.bindToDomainObject("houseAddress.zipCode");
        zipCity.addControl(zipCode);
        
        // "houseAddress.city"
        final CTextField<String> city = new CTextFieldImpl();
        city.bindToDomainObject("houseAddress.city");
        zipCity.addControl(city);
        
        // restrictions from forms panel, needed for ssc region
        final FormPanelRegionRestrictions stateBusinessRegionRestrictions = new FormPanelRegionRestrictions(1);

        // "houseAddress.country"
        FormPanelRegionRestrictions countryBusinessRegionRestrictions = new FormPanelRegionRestrictions(true);
        // The country select takes one restrictions object for loading and another as business
        // rule; the state restrictions object built above is final so the change command can
        // update its parent country.
        sscCountry = new CRegionSingleSelectImpl();
        sscCountry.bindToDomainObject("houseAddress.country");
        sscCountry.addRestrictionsCriteria(countryBusinessRegionRestrictions); // correspond to rules, how the countries should be loaded
        sscCountry.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
        // Runs the command as soon as the value changes, so the state select is reset and
        // re-scoped before the next interaction.
        sscCountry.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Example: picking a country clears any old state, limits states to that country and
        // activates the state select; clearing the country leaves the state null and the select
        // readonly.
        sscCountry.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                getObject().getHouseAddress().setState(null);
                // Reads the country from the select's model, so the state restrictions follow what
                // the user just picked.
                stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());
                if (getObject().getHouseAddress().getCountry() == null) {
                    sscState.setState(CControl.ControlState.READONLY);
                }
                else{
                    sscState.setState(CControl.ControlState.ACTIVE);
                }
            }
        });

        // "houseAddress.state"
        sscState = new CRegionSingleSelectImpl();
        sscState.bindToDomainObject("houseAddress.state");
        // In EDIT mode with no object, address or country, the state stays readonly; in every
        // other case the default mapping decides, so a new supplier with no address still
        // evaluates without a null dereference.
        sscState.setStateEvaluator(new MappingStateEvaluator(){
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                if (boxMode.equals(BoxMode.EDIT) && (getObject() == null || getObject().getHouseAddress() == null || getObject().getHouseAddress().getCountry() == null)){
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(boxMode);
            }
        });
        // The state select is added to the address chapter before the country select.
        addAndConfigure(addressChapter, sscState, ControlIds.Supplier.MasterData.Address.State);
        addAndConfigure(addressChapter, sscCountry, ControlIds.Supplier.MasterData.Address.Country);
        // Attached after creation and then seeded with the current country, so an existing
        // supplier's state list is filtered by its saved country from the first load.
        sscState.addBusinessRuleRestrictionsCriteria(stateBusinessRegionRestrictions);//correspond to rules, how the states should be loaded
        stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());

        // Applies the evaluator's null checks once right away, in any box mode, so the state
        // select starts readonly when no country is known.
        if (getObject() == null || getObject().getHouseAddress() == null || getObject().getHouseAddress().getCountry() == null){
            sscState.setState(CControl.ControlState.READONLY);
        }

        // "structure"
        final CMChapter<CMControl> structureChapter = new CChapterImpl();
        structureChapter.setLabelKey("formPanel.supplier.structure.chapterTitle");
        addAndConfigure(controlsContainer, structureChapter, ControlIds.Supplier.MasterData.Structure);

        // "structure.list"
        // this field represents the grid with the supplier structure
        supplierDSGrid = new DSGrid(true, null, datasourse);
        supplierDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // The callback is given the current supplier before it is attached to the data source and
        // before the refresh further down; without this the grid would load with whatever child it
        // held before.
        pathToRootRestrictionCallBack.setChild(getObject());
        datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);
        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        // One column per expression, each reading the same property name from the data source;
        // with the two constants this gives a code column and a name column.
        for (final String attributeName : getGridVisibleColumns()) {
            final NewDefaultHibernateDSGridColumn newDefaultHibernateDSGridColumn = new NewDefaultHibernateDSGridColumn(attributeName);
            newDefaultHibernateDSGridColumn.setDataSourceColumn(new BasePropertyHibernateDataSourceColumn(attributeName));
            visibleGridColumns.add(newDefaultHibernateDSGridColumn);
        }
        supplierDSGrid.setVisibleColumns(visibleGridColumns);
        supplierDSGrid.setCaptionMapper(new MetadataCaptionMapper());
        // Double-clicking a row opens that row's entity; the cast expects every row object to be
        // an IdEntity.
        supplierDSGrid.setGridHandler(new GridHandler(){
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openObject((IdEntity) gridRow.getObject());
            }
        });
        // Rows must be loaded here, before getRowByObjectId below can find the current supplier.
        supplierDSGrid.refresh();
        final CGrid suppliersGrid = new CGridImpl();
        suppliersGrid.setObjectToModel(supplierDSGrid);
        suppliersGrid.setLabelKey("formPanel.supplier.structure.title");
        // Matches the evaluator's EDIT case for the initial state; the evaluator also hides the
        // grid in EDIT_SUSPENDED.
        if (getBoxMode().equals(BoxMode.EDIT)) {
            suppliersGrid.setState(CControl.ControlState.INVISIBLE);
        }

        suppliersGrid.setStateEvaluator(new MappingStateEvaluator(){
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                if (boxMode.equals(BoxMode.EDIT) || boxMode.equals(BoxMode.EDIT_SUSPENDED)){
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(boxMode);
            }
        });

        // Looks up the current supplier's row; when it exists and has children it is collapsed, so
        // its subtree starts folded even though the grid is in EXPANDED mode, and a null result
        // skips this.
        IMGridRow rowWithCurrentSupplier = supplierDSGrid.getRowByObjectId(getObject().getId());
        if (rowWithCurrentSupplier != null && rowWithCurrentSupplier.hasChildren()){
            rowWithCurrentSupplier.collapse();
        }

        structureChapter.addControl(suppliersGrid);

        // "structure.ssc"
        final CEntitySingleSelect<Supplier> sscSupplier = new CSupplierSingleSelectImpl();
        // Parent select bound to "parent"; the holder reads "parent.code" from the supplier, and
        // the exclude criteria keep the supplier and its children out of the list so no cycle can
        // form.
        sscSupplier.bindToDomainObject("parent");
        sscSupplier.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "parent.code"));
        sscSupplier.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        sscSupplier.addRestrictionsCriteria(criteriaExcludeObjectAndChilds);
        // Hidden in VIEW, the opposite of the grid, which is hidden in EDIT: view mode shows the
        // structure grid and edit mode shows the parent selector.
        sscSupplier.setStateEvaluator(new MappingStateEvaluator(){
                @Override
                public CControl.ControlState evaluate(BoxMode boxMode) {
                    if (boxMode.equals(BoxMode.VIEW)){
                        return CControl.ControlState.INVISIBLE;
                    }
                    return super.evaluate(boxMode);
                }
            });
        // Same rule as the evaluator, applied once for the initial state.
        if (getBoxMode().equals(BoxMode.VIEW)) {
            sscSupplier.setState(CControl.ControlState.INVISIBLE);
        }
        
        structureChapter.addControl(sscSupplier);

        // "logotype"
        controlsContainer.addControl(new CSeparatorImpl());
        
        final CImage logotypeControl = new CImageImpl();
        // The stream is fetched each time the image asks for it, and is null when there is no
        // object, so an unsaved form shows no logotype.
        logotypeControl.setObjectToModel(new IDynamicImage() {
            public InputStream getInputStream() {
                return getObject()==null ? null : getLogotypeService().getLogotypeStream(getObject().toIdClassPair());
            }
        });
        controlsContainer.addControl(logotypeControl);

        // "additional codes"
        final CMChapter<CMControl> additionalCodeChapter = new CChapterImpl();
        additionalCodeChapter.setLabelKey("formPanel.supplier.additionalCodeC.chapterTitle");
        addAndConfigure(controlsContainer, additionalCodeChapter, ControlIds.Supplier.MasterData.AdditionalCodes);

        // "dunsNumber"
        final CTextField<String> dunsNumberTextField = new CTextFieldImpl();
        dunsNumberTextField.setLabelKey("formPanel.supplier.dunsNumber");
        dunsNumberTextField.setModel(new PropertyModel(getObject(), "dunsNumber"));
        addAndConfigure(additionalCodeChapter, dunsNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.DUNS);

        // "additionalCode1"
        final CTextField<String> bvdNumberTextField = new CTextFieldImpl();
        bvdNumberTextField.setLabelKey("formPanel.supplier.additionalCode1");
        bvdNumberTextField.setModel(new PropertyModel(getObject(), "additionalCode1"));
        addAndConfigure(additionalCodeChapter, bvdNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.BVD);
        
        // "naicsCode"
        final CTextField<String> naicsCodeTextField = new CTextFieldImpl();
        naicsCodeTextField.setLabelKey("formPanel.supplier.additionalCode2");
        naicsCodeTextField.setModel(new PropertyModel(getObject(), "additionalCode2"));
        // The additionalCode2 field and the sicCode field below are fixed readonly, so this form
        // shows them without letting the user edit them.
        naicsCodeTextField.setStateFixed(CControl.ControlState.READONLY);
        addAndConfigure(additionalCodeChapter, naicsCodeTextField, ControlIds.Supplier.MasterData.AdditionalCodes.NAISC);

        // "sicCode"
        final CTextField<String> sicCodeTextField = new CTextFieldImpl();
        sicCodeTextField.setLabelKey("formPanel.supplier.sicCode");
        sicCodeTextField.setModel(new PropertyModel(getObject(), "sicCode"));
        sicCodeTextField.setStateFixed(CControl.ControlState.READONLY);
        addAndConfigure(additionalCodeChapter, sicCodeTextField, ControlIds.Supplier.MasterData.AdditionalCodes.SIC);

        // "equifaxNumber"
        final CTextField<String> equifaxNumberTextField = new CTextFieldImpl();
        equifaxNumberTextField.setLabelKey("formPanel.supplier.equifaxNumber");
        equifaxNumberTextField.setModel(new PropertyModel(getObject(), "equifaxNumber"));
        addAndConfigure(additionalCodeChapter, equifaxNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.Equifax);

        // "erpNumber"
        final CTextField<String> erpNumberTextField = new CTextFieldImpl();
        erpNumberTextField.setLabelKey("formPanel.supplier.erpNumber");
        erpNumberTextField.setModel(new PropertyModel(getObject(), "erpNumber"));
        addAndConfigure(additionalCodeChapter,erpNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.ERP);

        // "sapNumber"
        final CTextField<String> sapNumberTextField = new CTextFieldImpl();
        sapNumberTextField.setLabelKey("formPanel.supplier.sapNumber");
        sapNumberTextField.setModel(new PropertyModel(getObject(), "sapNumber"));
        addAndConfigure(additionalCodeChapter, sapNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.SAP);
        
        // "registrationNumber"
        final CTextField<String> registrationNumberTextField = new CTextFieldImpl();
        registrationNumberTextField.bindToDomainObject("registrationNumber");
        addAndConfigure(additionalCodeChapter, registrationNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.FederalTaxNum);
        
        // "vatNumber"
        final CTextField<String> vatNumberTextField = new CTextFieldImpl();
        vatNumberTextField.bindToDomainObject("vatNumber");
        addAndConfigure(additionalCodeChapter, vatNumberTextField, ControlIds.Supplier.MasterData.AdditionalCodes.VATNumber);
        
        //Contact
        final CMChapter<CMControl> contactChapter = new CChapterImpl();
        contactChapter.setLabelKey("formPanel.supplier.chapterTitle.contact");
        addAndConfigure(controlsContainer, contactChapter, ControlIds.Supplier.MasterData.Contact);

        // "phone"
        final CTextField<String> phoneTextField = new CTextFieldImpl();
        // Bound to a nested property of primaryPhone; the fax field below uses the same
        // numberValue path on fax.
        phoneTextField.bindToDomainObject("primaryPhone.numberValue");
        addAndConfigure(contactChapter, phoneTextField, ControlIds.Supplier.MasterData.Contact.Phone);

        // "fax"
        final CTextField<String> faxTextField = new CTextFieldImpl();
        faxTextField.bindToDomainObject("fax.numberValue");
        addAndConfigure(contactChapter, faxTextField, ControlIds.Supplier.MasterData.Contact.Fax);

        // "email"
        final CEmailBox emailTextBox = new CEmailBoxImpl();
        emailTextBox.bindToDomainObject("email");
        addAndConfigure(contactChapter, emailTextBox, ControlIds.Supplier.MasterData.Contact.Email);

        // "webSite"
        final CUrlBox urlTextBox = new CUrlBoxImpl();
        urlTextBox.bindToDomainObject("homepage");
        addAndConfigure(contactChapter, urlTextBox, ControlIds.Supplier.MasterData.Contact.WebSite);

        //POBox
        final CMChapter<CMControl> poContactChapter = new CChapterImpl();
        poContactChapter.setLabelKey("formPanel.supplier.chapterTitle.poContact");
        addAndConfigure(controlsContainer, poContactChapter, ControlIds.Supplier.MasterData.POBox);
        
        // "poBoxAddress.poBox"
        final CTextField<String> poBox = new CTextFieldImpl();
        poBox.bindToDomainObject("poBoxAddress.poBox");
        addAndConfigure(poContactChapter, poBox, ControlIds.Supplier.MasterData.POBox.POBox);

        // "poBoxAddress.poZipPoBoxCity"
        final CMTwinControlsLayout poZipPoCity = new CTwinControlsLayoutImpl();
        poZipPoCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.POBOX);
        poZipPoCity.setLabelKey("formPanel.supplier.poZipPoCity");
        addAndConfigure(poContactChapter, poZipPoCity, ControlIds.Supplier.MasterData.POBox.POBoxZip_PoBoxCity);

        // "poBoxAddress.poZip"
        final CTextField<String> poZip = new CTextFieldImpl();
        poZip.bindToDomainObject("poBoxAddress.poZip");
        poZipPoCity.addControl(poZip);
         
        // "poBoxAddress.poCity"
        final CTextField<String> poCity = new CTextFieldImpl();
        poCity.bindToDomainObject("poBoxAddress.poCity");
        poZipPoCity.addControl(poCity);

        // The PO zip field takes 30 percent of the row and the PO city field takes the rest.
        poZipPoCity.setFirstControlWidthPercent(30);

    }

    /**
     * Builds the scope chapter with the type dropdown, two descriptions, foundation year and
     * employee count; it relies on supplierTypes already being loaded.
     */
    private void createDetailsChapter(final CMDoubleColumnsLayout<CMControl> controlsContainer){
        final CMChapter<CMControl> detailsChapter = new CChapterImpl();
        detailsChapter.setLabelKey("formPanel.supplier.scope.chapterTitle");
        addAndConfigure(controlsContainer, detailsChapter, ControlIds.Supplier.MasterData.Scope);


        // "type of supplier
        final CDropDown<SupplierTypeEntity> supplierTypeDropDown = new CDropDownImpl();
        supplierTypeDropDown.setAvailableValues(supplierTypes);
        // Type entries are shown as their own representation rather than being translated.
        supplierTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        supplierTypeDropDown.bindToDomainObject("supplierType");
        addAndConfigure(detailsChapter, supplierTypeDropDown, ControlIds.Supplier.MasterData.Scope.Type);

        // "business description
        final CTextArea<String> businessDescription = new CTextAreaImpl();
        businessDescription.setLabelKey("formPanel.supplier.businessDescription");
        businessDescription.setModel(new PropertyModel(getObject(), "businessDescription"));
        addAndConfigure(detailsChapter, businessDescription, ControlIds.Supplier.MasterData.Scope.BusinessDescription);


        final CTextArea<String> narrativeDescription = new CTextAreaImpl();
        narrativeDescription.setLabelKey("formPanel.supplier.narrativeDescription");
        narrativeDescription.setModel(new PropertyModel(getObject(), "narrativeDescription"));
        addAndConfigure(detailsChapter, narrativeDescription, ControlIds.Supplier.MasterData.Scope.NarrativeDescription);

        // "economicInformation.foundationYear
        final CDateBox foundYearDateBox = (CDateBox) new CYearBox();
        foundYearDateBox.bindToDomainObject("economicInformation.foundationYear");
        addAndConfigure(detailsChapter, foundYearDateBox, ControlIds.Supplier.MasterData.Scope.FoundationYear);

        // "economicInformation.numberOfEmployees
        final CNumberField<Long> numberOfEmployees = (CNumberField<Long>) new CNumberFieldImpl();
        numberOfEmployees.bindToDomainObject("economicInformation.numberOfEmployees");
        // Rejects negative counts: -1 fails validation, while 0 and above pass.
        numberOfEmployees.addValidators(new IValidator[]{new NumberValidator.MinimumValidator(0L)});
        addAndConfigure(detailsChapter, numberOfEmployees, ControlIds.Supplier.MasterData.Scope.NumberOfEmployees);
    }


    /**
     * A supplier that already has a code turns auto-assignment off, so only suppliers without a
     * code get the state checked from the address on save.
     */
    @Override
    public void onAfterOpen()
    {
        super.onAfterOpen();
        if (getObject().getCode() != null) {
            autoAssignStateByZipCode = false;
        }
    }

    /**
     * Repeats the code check from onAfterOpen, so the flag is set correctly whichever of the two
     * hooks runs.
     */
    @Override
    public void onAfterInit()
    {
        super.onAfterInit();
        if (getObject().getCode() != null) {
            autoAssignStateByZipCode = false;
        }
    }


    /**
     * Runs the region check on the house address before the base class save step, only while
     * auto-assignment is still on.
     */
    @Override
    public void onBeforeSave() {
        if (autoAssignStateByZipCode) {
            regionService.checkAddress(getObject().getHouseAddress(), true);
        }
        super.onBeforeSave();
    }

    /**
     * After any save the flag stays off, so later saves skip the address check; the grid is
     * reloaded so a changed parent shows in the structure.
     */
    @Override
    public void onAfterSave()
    {
        autoAssignStateByZipCode = false;
        if (supplierDSGrid != null) {
            supplierDSGrid.refresh();
        }
    }

    /**
     * Required by Spring, and the assert also rejects null when assertions are enabled.
     */
    @Required
    public void setRegionService(RegionService regionService) {
        assert regionService != null;
        this.regionService = regionService;
    }

    public void setDatasourse(HibernateDataSource datasourse) {
        this.datasourse = datasourse;
    }

    /**
     * Gives the two column expressions, code first, for the grid built in initControlContainer.
     */
    private List<String> getGridVisibleColumns() {
        return Arrays.asList(CODE_FIELD_EL, NAME_FIELD_EL);
    }

    /**
     * Must be set before initControlContainer, which sets its child and attaches it to the data
     * source.
     */
    public void setPathToRootRestrictionCallBack(final PathToRootRestrictionCallback pathToRootRestrictionCallBack)
    {
        this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
    }

    /**
     * Called by the logotype image model on every stream request.
     */
    public ILogotypeService getLogotypeService() {
        return logotypeService;
    }

    public void setLogotypeService(ILogotypeService logotypeService) {
        this.logotypeService = logotypeService;
    }

    /**
     * Fetchs all SupplierTypes and SupplierStatuses.
     */
    private void loadSupplierTypesAndStatuses()
    {
        // Loads all types and statuses each time the form is built; Collections.sort sorts the
        // returned type list in place by its natural order, so the loader must return a modifiable
        // list.
        final Loader<SupplierTypeEntity> supplierTypeEntityLoader = new DOLoaderImpl<>(SupplierTypeEntity.class);
        final Loader<SupplierStatusEntity> supplierStatusEntityLoader = new DOLoaderImpl<>(SupplierStatusEntity.class);
        
        supplierTypes = supplierTypeEntityLoader.loadAll();
        Collections.sort(supplierTypes);
        supplierStatuses = supplierStatusEntityLoader.loadAll();
    }
    
    
}
