/*
 * Builds the master-data form for one organization as a double-column layout of chapters. The
 * first chapter holds the identity fields, a grid of related organizations and a parent selector;
 * the others hold the street address, the contact fields and the po box fields. The grid depends
 * on three things that must be ready before initControlContainer runs: the data source and the
 * restriction callback, both set through their setters, and the injected criteria bean. The
 * country and state selects share a region restriction that the country change command keeps
 * pointed at the selected country. After a save, onAfterSave reloads the grid.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionsCriteriaExcludeObjectAndChilds;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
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
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public class OrganizationSubTab extends AbstractBasicEntitySubTab<Organization> {

    /**
     * Kept as a field because the country change command reads its selected value when it fires.
     */
    private CEntitySingleSelect<Region> sscCountry;
    /**
     * The country change command switches this select between READONLY and ACTIVE; it is assigned
     * after that command is registered, which works because the command only runs on a later value
     * change.
     */
    private CEntitySingleSelect<Region> sscState;
    /**
     * Kept as a field so that onAfterSave can reload it; it stays null until initControlContainer
     * has run.
     */
    private DSGrid organizationDSGrid;
    /**
     * Injected by resource name. initControlContainer stores the current organization's id in it
     * as the object to exclude, then adds it to the parent select's criteria.
     */
    @SuppressWarnings("rawtypes")
    @Resource(name = "organizationRestrictionsCriteriaExcludeObjectAndChilds")
    private RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds;
    /**
     * Attribute names of the grid's two visible columns, in the order getGridVisibleColumns
     * returns them.
     */
    private String code = "organization#code";
    private String name = "organization#name";
    /**
     * Data source for the grid, supplied through setDatasourse. It must be set before
     * initControlContainer, which hands it to the DSGrid and installs the restriction callback on
     * it.
     */
    private HibernateDataSource datasourse;
    /**
     * Supplied through its setter. initControlContainer makes the current organization its child
     * and installs it on the grid's data source.
     */
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;

    public OrganizationSubTab() {
        super(new TranslatableLabel("subtab.organization.masterdata"));
    }

    /**
     * Order matters here: the exclusion id is set before the parent select adds that criteria, and
     * the grid is refreshed only after its callback and columns are in place.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void initControlContainer() {

        CMDoubleColumnsLayout<CMControl> controlsContainer = (CMDoubleColumnsLayout<CMControl>) new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

        CMChapter<CMControl> userChapter = (CMChapter<CMControl>) new CChapterImpl();
        userChapter.setLabelKey("formPanel.organization.chapterTitle");
        controlsContainer.addControl(userChapter);

        CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.bindToDomainObject("code");
        codeTextField.setRequired(true);
        codeTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));
        userChapter.addControl(codeTextField);

        CTextField<String> additionalCodeTextField = new CTextFieldImpl();
        additionalCodeTextField.bindToDomainObject("additionalCode");
        additionalCodeTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));
        userChapter.addControl(additionalCodeTextField);

        // The name is wired through a PropertyModel on the organization's "name" property instead
        // of bindToDomainObject. It is required and limited to 256 characters per the
        // multilanguage validator.
        CSmartMultiLanguageField nameMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);

        nameMultiLanguageField.setLabelKey("formPanel.organization.name");
        nameMultiLanguageField.setModel(new PropertyModel(getObject(), "name"));
        // Reuses the code field's related object holder rather than getting its own.
        nameMultiLanguageField.setRelatedObjectHolder(codeTextField.getRelatedObjectHolder());
        nameMultiLanguageField.setRequired(true);
        nameMultiLanguageField.addValidators(new MultiLanguageStringMaximumLengthValidator(256));
        userChapter.addControl((CMControl) nameMultiLanguageField);

        CTextArea<String> descriptionField = new CTextAreaImpl();
        descriptionField.setLabelKey("formPanel.organization.description");
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));

        userChapter.addControl((CMControl) descriptionField);

        // Must run before the parent select further down adds this criteria, so that its
        // restriction already carries the current organization's id.
        criteriaExcludeObjectAndChilds.setObjectToExcludeId(getObject().getId());

        // Built on the datasourse field, so setDatasourse must have been called first.
        organizationDSGrid = new DSGrid(true, null, datasourse);
        organizationDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // The callback gets the current organization as its child and is then installed on the
        // data source. This has to happen before the refresh below loads any rows.
        pathToRootRestrictionCallBack.setChild((DomainObject) getObject());
        datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // Each attribute name serves both as the grid column name and as the data source column.
        // For example, "organization#code" becomes a DefaultDSGridColumn named "organization#code"
        // over a DefaultHibernateDataSourceColumn("organization#code").
        for (final String attributeName : getGridVisibleColumns()) {
            visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(
                    attributeName)));
        }
        organizationDSGrid.setVisibleColumns(visibleGridColumns);
        organizationDSGrid.setCaptionMapper(new MetadataCaptionMapper());

        organizationDSGrid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // A double click opens the row's object, cast to IdEntity.
                openObject((IdEntity) gridRow.getObject());
            }

        });
        // Runs after the restriction callback and the columns are set, and before the row lookup
        // by id below.
        organizationDSGrid.refresh();

        CGrid organizationsGrid = new CGridImpl();
        organizationsGrid.setObjectToModel(organizationDSGrid);
        organizationsGrid.setLabelKey("formPanel.organization.structure.title");
        // This sets the starting state for EDIT directly. The evaluator below decides the state on
        // later mode changes: it hides the grid in EDIT and EDIT_SUSPENDED and leaves every other
        // mode to the default mapping.
        if (getBoxMode().equals(BoxMode.EDIT)) {
            organizationsGrid.setState(CControl.ControlState.INVISIBLE);
        }
        organizationsGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.EDIT_SUSPENDED)) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        // A null result, meaning the organization is not among the grid rows, is tolerated. Only a
        // found row that has children is collapsed.
        IMGridRow rowWithCurrentSupplier = organizationDSGrid.getRowByObjectId(getObject().getId());
        if (rowWithCurrentSupplier != null && rowWithCurrentSupplier.hasChildren()) {
            rowWithCurrentSupplier.collapse();
        }
        userChapter.addControl(organizationsGrid);

        CEntitySingleSelect<Organization> organizationSingleSelect = new COrganizationSingleSelectImpl();
        organizationSingleSelect.bindToDomainObject("parent");
        // The related object holder points at the organization's "parent.code" path.
        organizationSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),
                "parent.code"));
        organizationSingleSelect.addRestrictionsCriteria(criteriaExcludeObjectAndChilds);
        // The parent select is hidden in VIEW. This applies both through the evaluator on mode
        // changes and through the direct state set right after for the mode the form opens in.
        organizationSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return super.evaluate(mode);
                }
            }

        });

        if (getBoxMode().equals(BoxMode.VIEW)) {
            organizationSingleSelect.setState(CControl.ControlState.INVISIBLE);
        }
        userChapter.addControl(organizationSingleSelect);
        organizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        organizationSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
            }
        });

        controlsContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> addressChapter = (CMChapter<CMControl>) new CChapterImpl();
        addressChapter.setLabelKey("formPanel.organization.address.chapterTitle");
        controlsContainer.addControl(addressChapter);

        final CTextField<String> street = new CTextFieldImpl();
        street.setLabelKey("formPanel.organization.address.streetNo");
        street.bindToDomainObject("houseAddress.street");
        street.addValidators(StringValidator.MaximumLengthValidator.maximumLength(2000));
        addressChapter.addControl(street);

        CTextField<String> street2 = new CTextFieldImpl();
        street2.setLabelKey("formPanel.organization.address.streetNo2");
        street2.bindToDomainObject("houseAddress.street2");
        street2.addValidators(StringValidator.MaximumLengthValidator.maximumLength(2000));
        addressChapter.addControl(street2);

        CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
        zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
        zipCity.setLabelKey("formPanel.organization.address.ZIPCity");
        addressChapter.addControl((CMControl) zipCity);

        CTextField<String> zipCode = new CTextFieldImpl();
        zipCode.bindToDomainObject("houseAddress.zipCode");
        zipCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(15));
        zipCity.addControl(zipCode);

        CTextField<String> city = new CTextFieldImpl();
        city.bindToDomainObject("houseAddress.city");
        city.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
        zipCity.addControl(city);

        // One restriction instance is shared by the state select's business-rule criteria and the
        // country change command, which updates its parent country.
        final FormPanelRegionRestrictions stateBusinessRegionRestrictions = new FormPanelRegionRestrictions(1);

        sscCountry = new CRegionSingleSelectImpl();
        sscCountry.bindToDomainObject("houseAddress.country");
        sscCountry.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
        sscCountry.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
        // IMMEDIATELY makes the command below run as soon as the country changes, so the state
        // select is updated before anything else is done.
        sscCountry.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // On each country change, the state is cleared and the shared restriction is pointed at
        // the newly selected country. The state select is then set READONLY if the address has no
        // country, otherwise ACTIVE. For example, picking a country leaves the state null but
        // selectable, while clearing the country locks the state field.
        sscCountry.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // on a country change the state is cleared and the state
                // restrictions are refreshed

                getObject().getHouseAddress().setState(null);
                stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());
                if (getObject().getHouseAddress().getCountry() == null) {
                    sscState.setState(CControl.ControlState.READONLY);
                } else {
                    sscState.setState(CControl.ControlState.ACTIVE);
                }

            }
        });

        sscState = new CRegionSingleSelectImpl();
        sscState.bindToDomainObject("houseAddress.state");
        // Only in EDIT does a missing object, address or country force READONLY; every other case,
        // and every other mode, goes to the default mapping.
        sscState.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT)) {
                    if (getObject() == null || getObject().getHouseAddress() == null
                            || getObject().getHouseAddress().getCountry() == null) {
                        return CControl.ControlState.READONLY;
                    }
                }
                return super.evaluate(mode);
            }
        });
        // The state select is added before the country select, so it appears first in the chapter.
        addressChapter.addControl(sscState);
        addressChapter.addControl(sscCountry);

        // The shared restriction is seeded with the current country so the state choices are
        // limited from the start, not only after the first country change.
        sscState.addBusinessRuleRestrictionsCriteria(stateBusinessRegionRestrictions);
        stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());

        // Sets the starting state to match the evaluator's rule for a missing country.
        if (getObject() == null || getObject().getHouseAddress() == null
                || getObject().getHouseAddress().getCountry() == null) {
            sscState.setState(CControl.ControlState.READONLY);
        }

        CMChapter<CMControl> contactChapter = (CMChapter<CMControl>) new CChapterImpl();
        contactChapter.setLabelKey("formPanel.organization.chapterTitle.contact");
        controlsContainer.addControl(contactChapter);

        CTextField<String> phone = new CTextFieldImpl();
        phone.bindToDomainObject("phone");
        phone.addValidators(StringValidator.MaximumLengthValidator.maximumLength(30));
        contactChapter.addControl(phone);

        CTextField<String> fax = new CTextFieldImpl();
        fax.bindToDomainObject("fax");
        fax.addValidators(StringValidator.MaximumLengthValidator.maximumLength(30));

        contactChapter.addControl(fax);

        CEmailBox email = new CEmailBoxImpl();
        email.bindToDomainObject("email");
        email.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));

        contactChapter.addControl((CMControl) email);

        CUrlBox homepage = new CUrlBoxImpl();
        homepage.bindToDomainObject("homepage");
        homepage.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));

        contactChapter.addControl((CMControl) homepage);

        final CMChapter<CMControl> poContactChapter = (CMChapter<CMControl>) new CChapterImpl();
        poContactChapter.setLabelKey("formPanel.organization.chapterTitle.poContact");
        controlsContainer.addControl(poContactChapter);

        CTextField<String> poBox = new CTextFieldImpl();
        poBox.bindToDomainObject("poBox");
        // This chapter builds its validators with the MaximumLengthValidator constructor instead
        // of the maximumLength factory; both give a maximum-length check, here of 100 characters.
        poBox.addValidators(new StringValidator.MaximumLengthValidator(100));
        poContactChapter.addControl(poBox);

        CMTwinControlsLayout poZipPoCity = new CTwinControlsLayoutImpl();
        poZipPoCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.POBOX);
        poZipPoCity.setLabelKey("formPanel.organization.poZipPoCity");
        poContactChapter.addControl((CMControl) poZipPoCity);

        CTextField<String> poZip = new CTextFieldImpl();
        poZip.bindToDomainObject("poZip");
        poZip.addValidators(new StringValidator.MaximumLengthValidator(15));
        poZipPoCity.addControl(poZip);

        CTextField<String> poCity = new CTextFieldImpl();
        poCity.bindToDomainObject("poCity");
        poCity.addValidators(new StringValidator.MaximumLengthValidator(50));
        poZipPoCity.addControl(poCity);

        // Gives the first control of the pair, poZip, 30 percent of the row width.
        poZipPoCity.setFirstControlWidthPercent(30);
    }

    public void setDatasourse(HibernateDataSource datasourse) {
        this.datasourse = datasourse;
    }

    /**
     * Returns a fixed-size list of the code and name attribute names, in that order.
     */
    private List<String> getGridVisibleColumns() {

        return Arrays.asList(new String[] {
                code, name
        });
    }

    public void setPathToRootRestrictionCallBack(PathToRootRestrictionCallback pathToRootRestrictionCallBack) {
        this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
    }

    /**
     * Reloads the grid so that saved changes show up. The null check covers a save that happens
     * before initControlContainer has built the grid.
     */
    @Override
    public void onAfterSave() {
        if (organizationDSGrid != null) {
            organizationDSGrid.refresh();
        }

    }

}
