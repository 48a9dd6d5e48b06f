/*
 * Builds a wizard sub-tab for entering the supplier master data of a registration: name, house
 * address with country and state, scope, company structure, additional codes, contact data and
 * PO-box data. initControlContainer builds the content from scratch. It runs once from the expand
 * command and again on each onSelect. It first ensures the registration has a supplier, then binds
 * each control through property models to that supplier or to its component objects. The country
 * and state selects share one region restriction, which the country change command updates. Before
 * the inherited save, onBeforeSave has the region service check the address of a supplier that has
 * no code yet.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionsCriteriaExcludeObjectAndChilds;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.attachment.util.ILogotypeService;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierStatusEntity;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryPoBoxAddress;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.md.services.RegionService;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.modules.qlf.services.utils.AddressCorrectionUtil;
import com.dradenor.suite.modules.qlf.services.utils.TransferProcessor;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.image.CImage;
import com.dradenor.suite.view.controls.image.CImageImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.controls.text.link.url.CUrlBox;
import com.dradenor.suite.view.controls.text.link.url.CUrlBoxImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;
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
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Wizard sub-tab over a Registration. Most bindings and commands reach the supplier through
 * getObject().getSupplier() when they are created or run. The phone, fax and PO-box fields instead
 * bind to component objects captured at build time.
 */
public class RegistrationSupplierMasterDataSubTab extends AbstractWizardSubTab<Registration> {


    //========================================= controls =======================================================
    private CEntitySingleSelect<Region> sscCountry;
    /**
     * Kept as fields so the country change command and the state evaluator can reach the state
     * select. Both selects are replaced each time the content is rebuilt.
     */
    private CEntitySingleSelect<Region> sscState;
    //========================================= metadata properties ============================================
    private String code = "supplier#code";
    /**
     * Together with code above, these are the attribute names returned by getGridVisibleColumns.
     * Each one is both the grid column key and the Hibernate data-source column, with code first
     * and name second.
     */
    private String name = "supplier#name";

    /**
     * Injected by name. initControlContainer sets the supplier id as the object to exclude and
     * adds it to the parent supplier select, so it must be set before the content is built.
     */
    @Resource(name = "supplierRestrictionsCriteriaExcludeObjectAndChilds")
    private RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds;

    /**
     * Recomputed in onBeforeSave on every save, so this initial true is overwritten before it is
     * read. It is true only when the supplier has no code yet, and only then is the house address
     * checked.
     */
    private boolean autoAssignStateByZipCode = true;
    //========================================= services ======================================================
    private RegionService regionService;

    /**
     * Data source of the structure grid. It must be set before the content is built, because the
     * grid is created over it and the path-to-root callback is installed on it.
     */
    private HibernateDataSource datasourse;
    /**
     * On each build it is given the current supplier as child and then installed as the data
     * source's restrictions callback, before the grid's first refresh.
     */
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;
    //========================================= services =====================================================
    @Autowired
    TransferProcessor transferProcessor;


    /**
     * Source of the logotype stream. It is read through getLogotypeService only when the image
     * asks for its stream, not at build time.
     */
    private ILogotypeService logotypeService;

    /**
     * Replaced on each build. Right after its refresh it is also used to look up the row of the
     * current supplier.
     */
    private DSGrid supplierDSGrid;

    /**
     * Filled by loadSupplierTypesAndStatuses at the start of every build. The sorted types list
     * becomes the value set of the supplier type drop-down.
     */
    private List<SupplierTypeEntity> supplierTypes;
    private List<SupplierStatusEntity> supplierStatuses;

    /**
     * Setter injection for the processor that copies inquiry results onto a newly created
     * supplier. The field is also marked for autowiring, so either path fills it.
     */
    @Required
    public void setTransferProcessor(TransferProcessor transferProcessor) {
        this.transferProcessor = transferProcessor;
    }

    public void setCriteriaExcludeObjectAndChilds(RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds) {
        this.criteriaExcludeObjectAndChilds = criteriaExcludeObjectAndChilds;
    }

    /**
     * The sub-tab starts collapsed and builds no content here. The expand command builds the
     * content, then reapplies the current box mode so the new controls take their mode-dependent
     * states. Finally it removes itself, so a later expand does not rebuild.
     */
    public RegistrationSupplierMasterDataSubTab() {
        super();

        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {

            @Override
            public void execute() {
                                    initControlContainer();
                                    setBoxMode(getBoxMode());
                                    setOnExpandCommand(null);
            }
        });
    }

    /**
     * Delegates to the title constructor, which installs the same one-shot expand command, then
     * attaches the container and the registration. The registration must be set before the first
     * expand, because the build reads getObject() throughout.
     */
    public RegistrationSupplierMasterDataSubTab(final IMSubTabContainer container, Registration object) {
        this(new TranslatableLabel("wizard.map.supplier.masterdata.subtab.title"));
        setSubTabContainer(container);
        setObject(object);
    }

    /**
     * Same lazy, one-shot content setup as the other constructors. Title, chapter label, label and
     * buttons are passed to the parent.
     */
    public RegistrationSupplierMasterDataSubTab(TranslatableLabel title, String chapterLabel, String label, IButton... buttons) {
        super(title, chapterLabel, label, buttons);

        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {

            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
        }
        });
    }

    /**
     * Title-only variant. The registration constructor delegates here, so it shares this expand
     * command.
     */
    public RegistrationSupplierMasterDataSubTab(TranslatableLabel title) {
        super(title);

        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {

            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Builds the whole control tree and replaces the control container, and its steps must keep
     * this order. Lookup lists are loaded before the drop-down uses them. A supplier exists before
     * any binding reads it. The exclude criterion gets the supplier id before the parent select is
     * given it. The grid's data source gets its callback before the refresh.
     */
    protected void initControlContainer() {
        loadSupplierTypesAndStatuses();
            // Runs only for a registration without a supplier. Each embedded component is created
            // empty first, so the property paths and the direct component bindings below have
            // non-null targets. The inquiry results are then transferred onto the supplier and the
            // house address goes through address validation. Only after that is the supplier
            // attached to the registration, ahead of every binding below.
            if(getObject().getSupplier()==null) {
                Supplier supplier = new Supplier();
                SupplierPrimaryAddress ad = new SupplierPrimaryAddress();
                supplier.setHouseAddress(ad);
                SupplierPhoneComponent ph = new SupplierPhoneComponent();
                supplier.setPrimaryPhone(ph);
                SupplierPhoneComponent fax = new SupplierPhoneComponent();
                supplier.setFax(fax);

                SupplierPrimaryPoBoxAddress poAd = new SupplierPrimaryPoBoxAddress();
                supplier.setPoBoxAddress(poAd);
                transferProcessor.transferResultsToObject((IInquiry) getObject(), supplier);

                AddressCorrectionUtil addressCorrectionUtil = new AddressCorrectionUtil();
                addressCorrectionUtil.validate(supplier.getHouseAddress());
                getObject().setSupplier(supplier);
            }

        // The single-column layout is the root of the container. All chapters sit in one
        // two-column layout inside it.
        CMSingleColumnLayout singleColumnLayout = new CSingleColumnLayoutImpl();
        setControlContainer((IMControlContainer) singleColumnLayout);

        CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.setLabel(new TranslatableLabel("subtab.registration.supplier.masterdata.new"));
        singleColumnLayout.addControl(controlsContainer);

        CMChapter<CMControl> userChapter = new CChapterImpl();
        userChapter.setLabelKey("formPanel.supplier.supplierChapterTitle");
        controlsContainer.addControl(userChapter);

        // Passes the supplier's id as the object that the parent select leaves out.
        criteriaExcludeObjectAndChilds.setObjectToExcludeId(getObject().getSupplier().getId());

        // Name is the only field in this tab marked required; the other fields carry at most
        // length or range validators.
        CTextField<String> nameTextField = new CTextFieldImpl();
        nameTextField.setLabelKey("formPanel.supplier.name");
        nameTextField.setModel(new PropertyModel(getObject().getSupplier(), "name"));
        nameTextField.setRequired(true);
        userChapter.addControl(nameTextField);

        // name extension
        CTextField<String> nameExtensionTextField = new CTextFieldImpl();
        nameExtensionTextField.setModel(new PropertyModel(getObject().getSupplier(), "nameExtension"));
        nameExtensionTextField.setLabel(new TranslatableLabel("formPanel.supplier.nameExtension"));
        userChapter.addControl(nameExtensionTextField);

        CMChapter<CMControl> addressChapter = new CChapterImpl();
        addressChapter.setLabelKey("formPanel.supplier.address.chapterTitle");
        controlsContainer.addControl(addressChapter);
        final CTextField<String> street = new CTextFieldImpl();
        {
            street.setLabelKey("formPanel.supplier.houseAddress.street");
            street.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.street"));
            // Street and second street line each accept up to 1024 characters, so a 1025-character
            // entry fails validation.
            street.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
            addressChapter.addControl(street);
        }
        CTextField<String> street2 = new CTextFieldImpl();
        street2.setLabelKey("formPanel.supplier.address.street2");
        street2.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.street2"));
        street2.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
        addressChapter.addControl(street2);


        // ZIP and city share one row in the predefined ZIP mode. ZIP is limited to 15 characters
        // and city to 50.
        final CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
        zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
        zipCity.setLabelKey("formPanel.supplier.address.ZIPCity");
        addressChapter.addControl(zipCity);

        CTextField<String> zipCode = new CTextFieldImpl();
        zipCode.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.zipCode"));
        zipCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(15));
        zipCity.addControl(zipCode);

        CTextField<String> city = new CTextFieldImpl();
        city.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.city"));
        city.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
        zipCity.addControl(city);

        // Restriction for the state select. It is created before the country select because the
        // country change command captures it and updates its parent country.
        final FormPanelRegionRestrictions stateBusinessRegionRestrictions = new FormPanelRegionRestrictions(1);

        //Country
        sscCountry = new CRegionSingleSelectImpl();
        sscCountry.setLabel(new TranslatableLabel("formPanel.supplier.houseAddress.country"));
        sscCountry.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.country"));
        sscCountry.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Registration.class, "scopeSuppliers.houseAddress.country"));
        // The country select gets one restriction as a general criterion and another as a business
        // rule criterion. The state select receives only the business rule restriction declared
        // above.
        sscCountry.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
        sscCountry.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
        // IMMEDIATELY makes the command below run as soon as the country value changes.
        sscCountry.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        sscCountry.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Clears the stored state first, so a state from the previous country cannot
                // remain. The state restriction is then pointed at the new country. The state
                // select becomes read-only when no country is left and active otherwise. Example:
                // choosing a country leaves the state empty and active, while clearing the country
                // leaves it empty and read-only.
                getObject().getSupplier().getHouseAddress().setState(null);
                stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());

                if (getObject().getSupplier().getHouseAddress().getCountry() == null) {
                    sscState.setState(CControl.ControlState.READONLY);
                } else {
                    sscState.setState(CControl.ControlState.ACTIVE);
                }
            }

        });

        // State
        sscState = new CRegionSingleSelectImpl();
        sscState.setLabel(new TranslatableLabel("formPanel.supplier.houseAddress.state"));
        sscState.setModel(new PropertyModel(getObject().getSupplier(), "houseAddress.state"));
        sscState.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Registration.class, "scopeSuppliers.houseAddress.state"));
        // In EDIT mode the state select is read-only while the supplier, its house address or its
        // country is missing. In any other mode, or once a country is set, the inherited mapping
        // decides.
        sscState.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && (getObject().getSupplier() == null || getObject().getSupplier().getHouseAddress() == null || getObject().getSupplier().getHouseAddress().getCountry() == null)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        // The state select is added to the chapter ahead of the country select.
        addressChapter.addControl(sscState);
        addressChapter.addControl(sscCountry);

        // The business rule restriction is seeded from the country already in the model, and the
        // read-only state is set here too. Both are needed because the change command above runs
        // only on later changes.
        sscState.addBusinessRuleRestrictionsCriteria(stateBusinessRegionRestrictions);
        stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());
        if (getObject().getSupplier() == null || getObject().getSupplier().getHouseAddress() == null || getObject().getSupplier().getHouseAddress().getCountry() == null) {
            sscState.setState(CControl.ControlState.READONLY);
        }
        // company info
        CMChapter<CMControl> scopeChapter = new CChapterImpl();
        scopeChapter.setLabelKey("formPanel.supplier.scope.chapterTitle");
        controlsContainer.addControl(scopeChapter);
        // Values come from the sorted list loaded at the start of the build, and their display
        // text is used without localization.
        CDropDown<SupplierTypeEntity> supplierTypeDropDown = new CDropDownImpl();
        supplierTypeDropDown.setAvailableValues(supplierTypes);
        supplierTypeDropDown.setLabel(new TranslatableLabel("formPanel.supplier.supplierType"));
        supplierTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        supplierTypeDropDown.setModel(new PropertyModel(getObject().getSupplier(), "supplierType"));
        scopeChapter.addControl(supplierTypeDropDown);

        CTextField<String> businessDescription = new CTextFieldImpl();
        businessDescription.setLabelKey("formPanel.supplier.businessDescription");
        businessDescription.setModel(new PropertyModel(getObject().getSupplier(), "businessDescription"));
        scopeChapter.addControl(businessDescription);

        CTextField<String> narrativeDescription = new CTextFieldImpl();
        narrativeDescription.setLabelKey("formPanel.supplier.narrativeDescription");
        narrativeDescription.setModel(new PropertyModel(getObject().getSupplier(), "narrativeDescription"));
        scopeChapter.addControl(narrativeDescription);

        CDateBox foundYearDateBox = new CDateBoxImpl();
        foundYearDateBox.setLabelKey("formPanel.supplier.economicInformation.foundationYear");
        foundYearDateBox.setModel(new PropertyModel(getObject().getSupplier(), "economicInformation.foundationYear"));
        scopeChapter.addControl(foundYearDateBox);

        // The employee count must be zero or more, so -1 is rejected by the minimum validator.
        CNumberField<Long> numberOfEmployees = new CNumberFieldImpl();
        numberOfEmployees.setLabelKey("formPanel.supplier.economicInformation.numberOfEmployees");
        numberOfEmployees.setModel(new PropertyModel(getObject().getSupplier(), "economicInformation.numberOfEmployees"));
        numberOfEmployees.addValidators(new NumberValidator.MinimumValidator(0l));
        scopeChapter.addControl(numberOfEmployees);

        // structure chapter
        CMChapter<CMControl> structureChapter = new CChapterImpl();
        structureChapter.setLabelKey("formPanel.supplier.structure.chapterTitle");
        controlsContainer.addControl(structureChapter);

        // Grid over the injected data source, shown in expanded presentation mode.
        supplierDSGrid = new DSGrid(true, null, datasourse);
        supplierDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);

        // The callback gets the current supplier and is installed before the refresh below, so the
        // first load of rows already uses it.
        pathToRootRestrictionCallBack.setChild(getObject().getSupplier());
        datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);


        // One grid column per metadata attribute, in the order returned by getGridVisibleColumns.
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // add columns to grid from metadata
        for (String attributeName : getGridVisibleColumns()) {
            visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName)));
        }
        supplierDSGrid.setVisibleColumns(visibleGridColumns);


        supplierDSGrid.setCaptionMapper(new MetadataCaptionMapper());
        supplierDSGrid.refresh();

        // The grid control takes the data-source grid as its model object.
        CGrid suppliersGrid = new CGridImpl();
        suppliersGrid.setObjectToModel(supplierDSGrid);
        suppliersGrid.setLabelKey("formPanel.supplier.structure.title");

        // Hidden at build time in EDIT. The evaluator below handles later mode changes and also
        // hides the grid in EDIT_SUSPENDED.
        if (getBoxMode().equals(BoxMode.EDIT)) {
            suppliersGrid.setState(CControl.ControlState.INVISIBLE);
        }

        suppliersGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.EDIT_SUSPENDED)) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });

        // Looks up the supplier's row by id after the refresh and collapses it when it has
        // children. No row, or a row without children, leaves the grid unchanged.
        IMGridRow rowWithCurrentSupplier = supplierDSGrid.getRowByObjectId(getObject().getSupplier().getId());
        if (rowWithCurrentSupplier != null && rowWithCurrentSupplier.hasChildren()) {
            rowWithCurrentSupplier.collapse();
        }
        structureChapter.addControl(suppliersGrid);


        // Select for the parent supplier. Its restriction is the exclude criterion that received
        // the current supplier id earlier in this build.
        CEntitySingleSelect<Supplier> sscSupplier = new CSupplierSingleSelectImpl();
        sscSupplier.setModel(new PropertyModel(getObject().getSupplier(), "parent"));
        sscSupplier.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Registration.class, "scopeSuppliers.parent"));
        sscSupplier.setLabel(new TranslatableLabel("formPanel.qlfRegistration.supplier"));
        // The related object holder follows the parent's code, and additional fields of the chosen
        // entity are displayed.
        sscSupplier.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getSupplier(), "parent.code"));
        sscSupplier.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        sscSupplier.addRestrictionsCriteria(criteriaExcludeObjectAndChilds);

        // Hidden in VIEW through the evaluator on mode changes and by the check below at build
        // time. In every other mode the inherited mapping applies.
        sscSupplier.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });
        if (getBoxMode().equals(BoxMode.VIEW)) {
            sscSupplier.setState(CControl.ControlState.INVISIBLE);
        }
        structureChapter.addControl(sscSupplier);

        // Value changes here are processed LATER, unlike the country select, which processes them
        // immediately.
        sscSupplier.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        sscSupplier.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
            }
        });

        //separator
        controlsContainer.addControl(new CSeparatorImpl());

        //logotype
        CImage logotypeControl = new CImageImpl();
        // The image asks for its stream on demand. It gets null while there is no supplier;
        // otherwise the logotype service is queried with the supplier's id-class pair at that
        // moment.
        logotypeControl.setObjectToModel(new IDynamicImage() {
            public InputStream getInputStream() {
                return getObject().getSupplier() == null ? null : getLogotypeService().getLogotypeStream(getObject().getSupplier().toIdClassPair());
            }
        });

        // additional code
        CMChapter<CMControl> additionalCodeChapter = new CChapterImpl();
        additionalCodeChapter.setLabelKey("formPanel.supplier.additionalCodeC.chapterTitle");
        controlsContainer.addControl(additionalCodeChapter);


        // The additional-code fields are plain text fields, each bound to one supplier property.
        // In this chapter only the VAT number below has a length limit, 20 characters.
        CTextField<String> dunsNumberTextField = new CTextFieldImpl();
        dunsNumberTextField.setLabelKey("formPanel.supplier.dunsNumber");
        dunsNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "dunsNumber"));
        additionalCodeChapter.addControl(dunsNumberTextField);

        CTextField<String> bvdNumberTextField = new CTextFieldImpl();
        bvdNumberTextField.setLabelKey("formPanel.supplier.additionalCode1");
        bvdNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "additionalCode1"));
        additionalCodeChapter.addControl(bvdNumberTextField);

        CTextField<String> naicsCodeTextField = new CTextFieldImpl();
        naicsCodeTextField.setLabelKey("formPanel.supplier.additionalCode2");
        naicsCodeTextField.setModel(new PropertyModel(getObject().getSupplier(), "additionalCode2"));
        additionalCodeChapter.addControl(naicsCodeTextField);

        CTextField<String> sicCodeTextField = new CTextFieldImpl();
        sicCodeTextField.setLabelKey("formPanel.supplier.sicCode");
        sicCodeTextField.setModel(new PropertyModel(getObject().getSupplier(), "sicCode"));
        additionalCodeChapter.addControl(sicCodeTextField);

        CTextField<String> equifaxNumberTextField = new CTextFieldImpl();
        equifaxNumberTextField.setLabelKey("formPanel.supplier.equifaxNumber");
        equifaxNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "equifaxNumber"));
        additionalCodeChapter.addControl(equifaxNumberTextField);

        CTextField<String> erpNumberTextField = new CTextFieldImpl();
        erpNumberTextField.setLabelKey("formPanel.supplier.erpNumber");
        erpNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "erpNumber"));
        additionalCodeChapter.addControl(erpNumberTextField);

        CTextField<String> sapNumberTextField = new CTextFieldImpl();
        sapNumberTextField.setLabelKey("formPanel.supplier.sapNumber");
        sapNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "sapNumber"));
        additionalCodeChapter.addControl(sapNumberTextField);

        // Registration number
        CTextField<String> registrationNumberTextField = new CTextFieldImpl();
        registrationNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "registrationNumber"));
        registrationNumberTextField.setLabel(new TranslatableLabel("formPanel.supplier.registrationNumber"));
        additionalCodeChapter.addControl(registrationNumberTextField);

        // VAT
        CTextField<String> vatNumberTextField = new CTextFieldImpl();
        vatNumberTextField.setModel(new PropertyModel(getObject().getSupplier(), "vatNumber"));
        vatNumberTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(20));
        vatNumberTextField.setLabel(new TranslatableLabel("formPanel.supplier.vatNumber"));
        additionalCodeChapter.addControl(vatNumberTextField);

        // supplier contact
        CMChapter<CMControl> contactChapter = new CChapterImpl();
        contactChapter.setLabelKey("formPanel.supplier.chapterTitle.contact");
        controlsContainer.addControl(contactChapter);

        CTextField<String> phoneTextField = new CTextFieldImpl();
        // Phone and fax bind to the component objects present at build time, not to a path from
        // the supplier. A component replaced later is therefore not seen by these fields until the
        // next rebuild. Both numbers allow up to 50 characters.
        phoneTextField.setModel(new PropertyModel(getObject().getSupplier().getPrimaryPhone(), "numberValue"));
        phoneTextField.setLabel(new TranslatableLabel("formPanel.supplier.primaryPhone.numberValue"));
        phoneTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

        contactChapter.addControl(phoneTextField);

        CTextField<String> faxTextField = new CTextFieldImpl();
        faxTextField.setModel(new PropertyModel(getObject().getSupplier().getFax(), "numberValue"));
        faxTextField.setLabel(new TranslatableLabel("formPanel.supplier.fax.numberValue"));
        faxTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

        contactChapter.addControl(faxTextField);

        // E-mail and homepage are each limited to 50 characters.
        CEmailBox emailTextBox = new CEmailBoxImpl();
        emailTextBox.setModel(new PropertyModel(getObject().getSupplier(), "email"));
        emailTextBox.setLabel(new TranslatableLabel("formPanel.supplier.email"));
        emailTextBox.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

        contactChapter.addControl(emailTextBox);

        CUrlBox urlTextBox = new CUrlBoxImpl();
        urlTextBox.setModel(new PropertyModel(getObject().getSupplier(), "homepage"));
        urlTextBox.setLabel(new TranslatableLabel("formPanel.supplier.homepage"));
        urlTextBox.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

        contactChapter.addControl(urlTextBox);

        // supplier po contact
        CMChapter<CMControl> poContactChapter = new CChapterImpl();
        poContactChapter.setLabelKey("formPanel.supplier.chapterTitle.poContact");
        controlsContainer.addControl(poContactChapter);

        CTextField<String> poBox = new CTextFieldImpl();
        // PO-box fields bind to the PO-box address object itself, like phone and fax. Box and city
        // allow 50 characters and ZIP allows 15.
        poBox.setModel(new PropertyModel(getObject().getSupplier().getPoBoxAddress(), "poBox"));
        poBox.setLabel(new TranslatableLabel("formPanel.supplier.poBoxAddress.poBox"));
        poBox.addValidators(new StringValidator.MaximumLengthValidator(50));
        poContactChapter.addControl(poBox);

        final CMTwinControlsLayout poZipPoCity = new CTwinControlsLayoutImpl();
        poZipPoCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.POBOX);
        poZipPoCity.setLabelKey("formPanel.supplier.poZipPoCity");
        poContactChapter.addControl(poZipPoCity);

        CTextField<String> poZip = new CTextFieldImpl();
        poZip.setModel(new PropertyModel(getObject().getSupplier().getPoBoxAddress(), "poZip"));
        poZip.addValidators(new StringValidator.MaximumLengthValidator(15));
        poZipPoCity.addControl(poZip);

        CTextField<String> poCity = new CTextFieldImpl();
        poCity.setModel(new PropertyModel(getObject().getSupplier().getPoBoxAddress(), "poCity"));
        poCity.addValidators(new StringValidator.MaximumLengthValidator(50));
        poZipPoCity.addControl(poCity);
        // The PO ZIP takes 30 percent of the shared row width.
        poZipPoCity.setFirstControlWidthPercent(30);
    }


    /**
     * Decides the address check on each save. A supplier with no code yet has its house address
     * checked by the region service with the flag true; a supplier with any non-null code skips
     * the check. The inherited save logic runs afterwards in both cases.
     */
    @Override
    public void onBeforeSave() {
        autoAssignStateByZipCode = getObject().getSupplier().getCode() == null;
        if (autoAssignStateByZipCode) {
            regionService.checkAddress(getObject().getSupplier().getHouseAddress(), true);
        }
        super.onBeforeSave();
    }

    /**
     * Required setter. The assert only takes effect when assertions are enabled in the JVM.
     */
    @Required
    public void setRegionService(RegionService regionService) {
        assert regionService != null;
        this.regionService = regionService;
    }

    /**
     * Must be set before the content is built, since the grid is created over this data source.
     */
    public void setDatasourse(HibernateDataSource datasourse) {
        this.datasourse = datasourse;
    }

    /**
     * Returns a fixed-size list whose order is the grid column order, so it cannot be added to.
     */
    private List<String> getGridVisibleColumns() {
        return Arrays.asList(code, name);
    }

    /**
     * Must be set before the content is built, because each build sets its child to the current
     * supplier.
     */
    public void setPathToRootRestrictionCallBack(PathToRootRestrictionCallback pathToRootRestrictionCallBack) {
        this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
    }



    public ILogotypeService getLogotypeService() {
        return logotypeService;
    }

    public void setLogotypeService(ILogotypeService logotypeService) {
        this.logotypeService = logotypeService;
    }

    /**
     * Rebuilds the controls. When the registration has no supplier, initControlContainer creates
     * one with the default parts and the transfer, and the check after it keeps a supplier present.
     */
    @Override
    public void onSelect() {
        // Each selection rebuilds the full control tree, which reloads the lookup lists and
        // refreshes the structure grid.
        initControlContainer();
        if(getObject().getSupplier()==null){
            getObject().setSupplier(new Supplier());
        }
    }

    /**
     * Inside a clear-registration wizard panel that holds a registration, the tab is shown when
     * that registration has no supplier or the panel reports a new supplier. An existing supplier
     * that is not new hides it. Any other panel, or that panel with no registration, falls back to
     * the inherited visibility.
     */
    @Override
    public boolean isVisible() {
        if(getFormPanel() instanceof WizardClearRegistrationFormPanel){
            if(((WizardClearRegistrationFormPanel) getFormPanel()).getObject()!=null){
                Supplier sup = ((WizardClearRegistrationFormPanel) getFormPanel()).getObject().getSupplier();
                boolean supIsNew = ((WizardClearRegistrationFormPanel) getFormPanel()).isNewSupplier();
                if(sup==null || supIsNew){
                    return true;
                }else {
                    return false;
                }
            }
        }

        return super.isVisible();
    }

    /**
     * Loads all supplier types and statuses through new loaders on every build. Types are sorted
     * in their natural order, which requires the entity to be comparable; statuses are kept in
     * load order.
     */
    private void loadSupplierTypesAndStatuses() {
        Loader<SupplierTypeEntity> supplierTypeEntityLoader = new DOLoaderImpl<SupplierTypeEntity>(SupplierTypeEntity.class);
        Loader<SupplierStatusEntity> supplierStatusEntityLoader = new DOLoaderImpl<SupplierStatusEntity>(SupplierStatusEntity.class);

        this.supplierTypes = supplierTypeEntityLoader.loadAll();
        Collections.sort(this.supplierTypes);
        this.supplierStatuses = supplierStatusEntityLoader.loadAll();
    }

}
