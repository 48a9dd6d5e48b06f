/*
 * Builds the master-data form for a hard fact type as three stacked sections: key data, scope
 * rules and calculation settings. Every control is bound by property name to the object returned
 * by getObject(). The services must be injected before initControlContainer runs, because building
 * the controls already queries data types and the contract system. Picking a data type loads its
 * fields through the service and rebuilds the calculation section in place, which is then
 * refreshed. A shared state evaluator locks identifying fields once an existing object is edited.
 * When a contract system is installed, the supplier rule drives whether the contract rule can be
 * edited.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.DataType;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.HardFactTypeService;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;

/**
 * The class provide general information of HardFact type.
 */
public class HardFactTypeMasterDataSubTab extends AbstractBasicEntitySubTab<HardFactType> {

    /**
     * Supplies the selectable data types and loads a chosen type's fields; it is used while the
     * controls are built, so it must be injected first.
     */
    private HardFactTypeService hardFactTypeService;

    /*
     * PREFIX constant is used for scope labels like : formPanel.srm.hardFactType.scope.contract
     */
    public static final String SRM_HARD_FACT_TYPE_SCOPE_PREFIX = "formPanel.srm.hardFactType.scope.";

    /**
     * Name of the only column passed to the calculation grid.
     */
    private static final String CALCULATION_COLUMN = "method";

    /**
     * Kept as a field so the data type change action can point its refresh reference at this exact
     * container.
     */
    private CMAutoControlsContainer<CMControl> calculationChapter;

    /**
     * Turns a data type's enum name into display text for the current user in the data type
     * dropdown.
     */
    private EnumConverter<DataTypeNameEnum> enumConverter = new EnumConverter<>();

    /**
     * Shared by code, data type, valid dates and the plain multiplicity dropdowns; the contract
     * dropdown uses its own evaluator.
     */
    private MappingStateEvaluator mappingStateEvaluator;

    /**
     * Asked once during building whether a contract system is installed, which decides if the
     * contract dropdown and supplier action exist.
     */
    protected IContractService contractService;

    /**
     * One renderer instance shared by every multiplicity dropdown, created before the scope
     * section is built.
     */
    private DefaultOptionRenderer<Multiplicity> multiplicityRender;

    private CNumberField<Long> minField;

    private CNumberField<Long> maxField;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initControlContainer() {
        // The builders read these two fields when they wire controls, so they would attach null if
        // these steps ran later.
        mappingStateEvaluator = createMappingStateEvaluator();
        createMultiplicityRender();

        // The calculation container is created here, before keyDataCreate() refers to it for
        // refreshes and before calculationCreate() fills it, so that one instance sits in the
        // layout. Later rebuilds after a data type change refill this same instance rather than
        // adding a new chapter.
        calculationChapter = new CDoubleColumnsLayoutImpl();

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // Order matters beyond layout: keyDataCreate may preselect a single data type, and
        // calculationCreate then sees that type when it decides on min/max state and grid rows.
        controlsContainer.addControl(keyDataCreate());
        controlsContainer.addControl(scopeRuleCreate());
        controlsContainer.addControl(calculationCreate());
    }

    private void createMultiplicityRender() {
        multiplicityRender = new DefaultOptionRenderer<Multiplicity>() {

            @Override
            public String representForDisplaying(Multiplicity value) {
                // The display key is the fully qualified class name, then ".hardfact.scope.", then
                // the value's string form. For a value printing as NONE this gives
                // "com.dradenor.suite.modules.ccc.domain.components.Multiplicity.hardfact.scope.NONE".
                // That key is then localized.
                return value.getClass().getName() + ".hardfact.scope." + value;
            }

        };
        // Makes the dropdown treat the built key as a message key rather than literal text.
        multiplicityRender.setLocalizeDisplayingRepresentation(true);
    }

    /**
     * The left column holds code, title and description; the right column holds the data type
     * dropdown. Only code and data type get the shared evaluator, so title and description stay
     * editable on existing objects.
     */
    private CMAutoControlsContainer keyDataCreate() {
        CMAutoControlsContainer<CMControl> generalChapter = new CDoubleColumnsLayoutImpl();
        generalChapter.setLabelKey("formPanel.srm.hardfact.type.generalChapter.label");

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(leftGeneralInfoChapter);
        CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.setLabelKey("formPanel.srm.hardFactType.code");
        // PropertyModel resolves "code" by reflection, so a renamed property fails only at
        // runtime.
        codeTextField.setModel(new PropertyModel<String>(getObject(), "code"));
        codeTextField.setStateEvaluator(mappingStateEvaluator);
        leftGeneralInfoChapter.addControl(codeTextField);

        CTextField<String> titleTextField = new CTextFieldImpl();
        titleTextField.setLabelKey("formPanel.srm.hardFactType.title");
        titleTextField.setModel(new PropertyModel<String>(getObject(), "title"));
        leftGeneralInfoChapter.addControl(titleTextField);

        CTextArea<String> descField = new CTextAreaImpl();
        descField.setLabelKey("formPanel.srm.hardFactType.description");
        descField.setModel(new PropertyModel<String>(getObject(), "description"));
        leftGeneralInfoChapter.addControl(descField);

        generalChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(rightGeneralInfoChapter);
        CDropDown<DataType> dataTypeControl = new CDropDownImpl<DataType>();
        dataTypeControl.setLabelKey("formPanel.srm.hardFactType.dataTypes");
        dataTypeControl.setAvailableValues(getAvailableDataType());
        dataTypeControl.setModel(new PropertyModel<DataType>(getObject(), "dataType"));
        dataTypeControl.setRequired(true);
        // A data type is required, so the dropdown offers no empty choice.
        dataTypeControl.setAllowedNullSelection(false);
        dataTypeControl.setStateEvaluator(mappingStateEvaluator);
        // IMMEDIATELY makes the change action below run as soon as a type is picked, so the
        // calculation section updates without a save.
        dataTypeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        List<DataType> dataTypeList = getAvailableDataType();
        // With exactly one data type available, it is loaded and written into the object even if
        // the object already held a type.
        if (dataTypeList.size() == 1) {
            DataType type = dataTypeList.iterator().next();
            hardFactTypeService.loadField(type);
            getObject().setDataType(type);
        }
        dataTypeControl.setValueRenderer(new ToStringOptionRenderer<DataType>() {

            @Override
            public String getDisplayingRepresentation(DataType value) {
                // A missing value or a value without a name renders as an empty string instead of
                // reaching the converter.
                if (null == value || null == value.getName()) {
                    return "";
                }

                return enumConverter.convertToString(value.getName(), CurrentUser.get());
            }
        });

        dataTypeControl.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // The object's type can be null here; the rebuild still runs and then yields an
                // empty grid with editable min/max.
                if (getObject().getDataType() != null) {
                    hardFactTypeService.loadField(getObject().getDataType());
                }
                // The return value is ignored: the chapter is refilled in place and redrawn
                // through the related component reference.
                calculationCreate();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {
                new ControlReference(calculationChapter)
        }));
        rightGeneralInfoChapter.addControl(dataTypeControl);

        return generalChapter;
    }

    /**
     * Left column: supplier, optional contract, organization and valid dates; right column:
     * category and region.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private CMAutoControlsContainer scopeRuleCreate() {
        CMAutoControlsContainer<CMControl> scopeChapter = new CDoubleColumnsLayoutImpl();
        scopeChapter.setLabelKey("formPanel.srm.hardfact.type.scope.chapter.label");
        CMChapter<CMControl> leftScopeChapter = new CChapterImpl();
        scopeChapter.addControl(leftScopeChapter);

        final CDropDown<Multiplicity> suppRuleDropDown = getMultiplicityDropDown("supplier",
                "supplierMultiplicity");
        suppRuleDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        leftScopeChapter.addControl(suppRuleDropDown);

        // Without a contract system the supplier dropdown has no change action, and no contract
        // rule is shown.
        if (contractService.isContractSystemInstalled()) {

            final CDropDown<Multiplicity> contractRuleDropDown = getContractMultiplicityDropDown();
            suppRuleDropDown.setOnValueChangedAction(new Action(new ICommand() {

                @Override
                public void execute() {
                    // Example: switching supplier to ONE_MANDATORY unlocks contract; switching it
                    // to NONE discards pending contract input, forces NONE and locks it; both
                    // dropdowns are then redrawn.
                    if (isSupplierMultiplicityActive()) {
                        contractRuleDropDown.setState(CControl.ControlState.ACTIVE);
                    } else {
                        contractRuleDropDown.clearUnsavedUserInput();
                        contractRuleDropDown.setValue(Multiplicity.NONE);
                        contractRuleDropDown.setState(CControl.ControlState.READONLY);
                    }
                }

            }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {
                    new ControlReference(suppRuleDropDown),
                    new ControlReference(contractRuleDropDown)
            }));
            leftScopeChapter.addControl(contractRuleDropDown);
        }

        leftScopeChapter.addControl(getMultiplicityDropDown("org",
                "organizationMultiplicity"));

        CDropDown<Boolean> validDatesDropDown = new CDropDownImpl<Boolean>();
        validDatesDropDown.setLabelKey("formPanel.srm.hardFactType.scope.validDates");
        validDatesDropDown.setModel(new PropertyModel<Boolean>(getObject(), "validDates"));
        // Only TRUE and FALSE are offered, and null selection is disabled below, so the field
        // cannot be left empty through this control.
        validDatesDropDown.setAvailableValues(Arrays.asList(new Boolean[] {
                Boolean.TRUE, Boolean.FALSE
        }));
        validDatesDropDown.setValueRenderer(new BooleanOptionRenderer(
                "formPanel.srm.hardfact.type.validDates"));
        // LATER means a change here triggers no immediate round trip, unlike the supplier and data
        // type dropdowns.
        validDatesDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        validDatesDropDown.setStateEvaluator(mappingStateEvaluator);

        validDatesDropDown.setAllowedNullSelection(false);
        leftScopeChapter.addControl(validDatesDropDown);

        scopeChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightChapter = new CChapterImpl();
        scopeChapter.addControl(rightChapter);
        rightChapter.addControl(getMultiplicityDropDown("category",
                "categoryMultiplicity"));

        rightChapter.addControl(getMultiplicityDropDown("region", "regionMultiplicity"));

        return scopeChapter;
    }

    /**
     * Example: labelKey "org" and field "organizationMultiplicity" give label key
     * "formPanel.srm.hardFactType.scope.org", bound to that property of the object.
     */
    private CDropDown<Multiplicity> getMultiplicityDropDown(String labelKey, String multiplicityField) {
        CDropDown<Multiplicity> dropDownControl = new CDropDownImpl<Multiplicity>();
        dropDownControl.setLabelKey(SRM_HARD_FACT_TYPE_SCOPE_PREFIX + labelKey);
        dropDownControl.setAvailableValues(getAvailableScopeRule());
        dropDownControl.setModel(new PropertyModel<Multiplicity>(getObject(),
                multiplicityField));
        dropDownControl.setValueRenderer(multiplicityRender);
        dropDownControl.setStateEvaluator(mappingStateEvaluator);
        dropDownControl.setAllowedNullSelection(false);
        return dropDownControl;
    }

    /**
     * Same setup as the generic multiplicity dropdown, but its lock also depends on the supplier
     * rule.
     */
    private CDropDown<Multiplicity> getContractMultiplicityDropDown() {
        CDropDown<Multiplicity> contractsDropDownControl = new CDropDownImpl<Multiplicity>();
        contractsDropDownControl.setLabelKey(SRM_HARD_FACT_TYPE_SCOPE_PREFIX + "contract");
        contractsDropDownControl.setAvailableValues(getAvailableScopeRule());
        contractsDropDownControl.setModel(new PropertyModel<Multiplicity>(getObject(),
                "contractMultiplicity"));
        contractsDropDownControl.setValueRenderer(multiplicityRender);
        contractsDropDownControl.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // With && binding tighter than ||, this is read-only either when an existing
                // object is edited or, in any mode, when supplier is not ONE_MANDATORY; a new
                // object in EDIT with supplier NONE is therefore read-only.
                if (mode.equals(BoxMode.EDIT) && !getObject().isNew() || !isSupplierMultiplicityActive()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        contractsDropDownControl.setAllowedNullSelection(false);
        return contractsDropDownControl;
    }

    /**
     * Runs once at init and again after every data type change; it first empties the container so
     * repeated rebuilds do not stack controls.
     */
    private CMAutoControlsContainer calculationCreate() {

        calculationChapter.removeAllControls();

        calculationChapter.setLabelKey("formPanel.srm.hardfact.type.calculation.chapter.label");

        CMChapter<CMControl> leftCalculationChapter = new CChapterImpl();
        calculationChapter.addControl(leftCalculationChapter);

        // Built fresh on each rebuild so their state matches the data type selected at that
        // moment.
        CNumberField<Long> minField = new CNumberFieldImpl();
        minField.setLabelKey("formPanel.srm.hardfact.type.minValue");
        minField.setModel(new PropertyModel<Long>(getObject(), "minValue"));
        minField.setStateEvaluator(createMinMaxStateEvaluator());
        leftCalculationChapter.addControl(minField);

        CNumberField<Long> maxField = new CNumberFieldImpl();
        maxField.setLabelKey("formPanel.srm.hardfact.type.maxValue");
        maxField.setModel(new PropertyModel<Long>(getObject(), "maxValue"));
        maxField.setStateEvaluator(createMinMaxStateEvaluator());
        leftCalculationChapter.addControl(maxField);

        // Outside EDIT mode, or with no data type, this lock is skipped. Example: in EDIT with a
        // type other than SINGLE_NUMBER, both fields are fixed read-only; with SINGLE_NUMBER they
        // follow their evaluator.
        if (BoxMode.EDIT.equals(getBoxMode())
                && getObject().getDataType() != null
                && !DataTypeNameEnum.SINGLE_NUMBER.equals(getObject().getDataType().getName())) {
            minField.setStateFixed(CControl.ControlState.READONLY);
            maxField.setStateFixed(CControl.ControlState.READONLY);
        }

        calculationChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightChapter = new CChapterImpl();
        calculationChapter.addControl(rightChapter);
        // The grid rows come from the data type set on the object when this rebuild runs.
        rightChapter.addControl(createCalculationGrid());

        return calculationChapter;
    }

    private CGrid createCalculationGrid() {
        SimpleCollectionGrid<DataTypeCalculationMethod> calcValueGrid =
                new SimpleCollectionGrid<>(new String[] {CALCULATION_COLUMN}, new PrefixCaptionMapper(
                        "simpleTableColumn.hf.calculation.method.value."));
        // Receives a new list each build, so the grid shows the methods of the type current at
        // that time.
        calcValueGrid.setObjectCollection(getCalculationMethods());

        CGrid calculationGrid = new CGridImpl();
        calculationGrid.setLabelKey("formPanel.srm.hardfact.type.calc.method");
        calculationGrid.setLabelPlacement(CControl.LabelPlacement.LEFT);
        calculationGrid.setObjectToModel(calcValueGrid);

        return calculationGrid;
    }

    /**
     * Offers only NONE and ONE_MANDATORY, as a new list per call, shared by all scope dropdowns,
     * contract included.
     */
    private List<Multiplicity> getAvailableScopeRule() {
        List<Multiplicity> list = new ArrayList<Multiplicity>();
        list.add(Multiplicity.NONE);
        list.add(Multiplicity.ONE_MANDATORY);
        return list;
    }

    /**
     * Returns an empty list when no data type is set, giving an empty grid rather than a null
     * collection.
     */
    private List<DataTypeCalculationMethod> getCalculationMethods() {
        List<DataTypeCalculationMethod> list = new ArrayList<DataTypeCalculationMethod>();
        if (getObject().getDataType() != null) {
            list.addAll(getObject().getDataType().getCalculationMethods());
        }
        return list;
    }

    /**
     * Calls the service each time it is used; keyDataCreate uses it twice per build.
     */
    private List<DataType> getAvailableDataType() {
        return hardFactTypeService.getDataTypes();
    }

    @Required
    public void setHardFactTypeService(final HardFactTypeService hardFactTypeService) {
        this.hardFactTypeService = hardFactTypeService;
    }

    /**
     * Locks a control only when an existing object is edited; new objects and other modes get the
     * base mapping.
     */
    private MappingStateEvaluator createMappingStateEvaluator() {
        return new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && !getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }

                return super.evaluate(mode);
            }
        };
    }

    /**
     * Uses the sub-tab's getBoxMode() and the object's current data type at every evaluation, so
     * it follows data type changes after the fields are built.
     */
    private MappingStateEvaluator createMinMaxStateEvaluator() {
        return new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (BoxMode.EDIT.equals(getBoxMode())
                        && getObject().getDataType() != null
                        && !DataTypeNameEnum.SINGLE_NUMBER.equals(getObject().getDataType().getName())) {
                    return CControl.ControlState.READONLY;
                }

                return super.evaluate(mode);
            }
        };
    }

    /**
     * A null or NONE supplier rule counts as inactive; only ONE_MANDATORY counts as active.
     */
    private boolean isSupplierMultiplicityActive() {
        return Multiplicity.ONE_MANDATORY.equals(getObject().getSupplierMultiplicity());
    }

    public IContractService getContractService() {
        return contractService;
    }

    @Required
    public void setContractService(IContractService contractService) {
        this.contractService = contractService;
    }
}
