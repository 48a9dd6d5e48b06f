/*
 * Builds the master-data form for bulk-creating evaluations: general info (title, read-only
 * template, optional confidential flag, supplier), an optional scope section and a required time
 * frame. Every field is bound through property models to the rating held by the
 * BulkEVACreateActionDTO. The rating type of that rating's evaluation template decides which
 * sections appear, and whether each scope control is a single or multi select and mandatory. The
 * DTO's create-per flags clear the matching scope collection on the rating and make that control
 * read-only. A collapsed tab builds its content only on manual activation, and onActivate rebuilds
 * the whole container every time.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.frontend.util.MultiplicityUtil;
import com.dradenor.suite.modules.rating.frontend.util.evaluators.DisabledMultiplicityStateEvaluator;
import com.dradenor.suite.modules.rating.frontend.util.validators.MultiplicityValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class BulkActionCreateDefineEVASubTab extends AbstractDomainObjectSubTab<BulkEVACreateActionDTO> {

    /**
     * Context key passed to every MultiplicityValidator created in this class.
     */
    private static final String EVALUATION_TYPE = "evaluationType";
    /**
     * Kept as a field because createEvaTemplateDropDown assigns it and initControlContainer adds
     * it afterwards; it is replaced on every rebuild.
     */
    private CEntityDropDownImpl<EvaluationTemplate> templateDropDown;

    public BulkActionCreateDefineEVASubTab() {

    }

    /**
     * A collapsed tab defers content initialization until the sub tab is activated manually; an
     * expanded one keeps the inherited initialization mode.
     */
    public BulkActionCreateDefineEVASubTab(boolean isExpanded) {
        setExpanded(isExpanded);
        if (!isExpanded) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.evaRating.masterData.generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        final CTextField<String> titleField = new CTextFieldImpl();
        // The title writes directly to the rating's name property and is capped at 1000
        // characters.
        titleField.setModel(new PropertyModel(getObject().getRating(), "name"));
        titleField.addValidators(StringValidator.maximumLength(1000));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.title");

        // Has to run before the next line, which adds the field this call assigns.
        createEvaTemplateDropDown();
        leftGeneralInfoChapter.addControl(templateDropDown);

        // With no template, or a type that does not allow confidential ratings, the checkbox is
        // omitted.
        RatingType ratingType = getRatingType();
        if (ratingType != null && ratingType.isAllowConfidential()) {
            addConfidencialCheckbox((CMAutoControlsContainer) leftGeneralInfoChapter);
        }

        generalInfoContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // In per-supplier mode, any supplier already on the rating is removed. The first-element
        // model below then shows nothing, and the control is forced read-only.
        if (getObject().isCreatePerSupplier()) {
            getObject().getRating().getScopeSuppliers().clear();
        }

        final CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl() {
            @Override
            public CControl<Supplier> setState(final ControlState state) {
                if (!state.equals(ControlState.INACTIVE)) {
                    if (BulkActionCreateDefineEVASubTab.this.getObject().isCreatePerSupplier()) {
                        return super.setState(ControlState.READONLY);
                    }
                    return getBoxMode().equals(BoxMode.EDIT) ? super.setState(ControlState.ACTIVE)
                            : super.setState(ControlState.READONLY);
                } else {
                    return super.setState(state);
                }
            }
        };

        // Binds the single select to the first element of the rating's scopeSuppliers collection.
        supplierSS.setModel(new FirstCollectionElementPropertyModel(getObject().getRating(), "scopeSuppliers"));
        supplierSS.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.supplier");
        rightGeneralInfoChapter.addControl(supplierSS);

        // The supplier is mandatory only when it is not left empty and read-only by per-supplier
        // creation.
        if (!getObject().isCreatePerSupplier()) {
            supplierSS.setRequired(true);
        }

        // The scope section is left out when there is no rating type, or when all four of its
        // scope dimensions are NONE.
        if (typeHasScope()) {
            controlsContainer.addControl(createScopeContainer());
        }
        // The time frame section is added whatever the rating type.
        controlsContainer.addControl(createTimeFrameContainer());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CMAutoControlsContainer<CMControl> createScopeContainer() {
        final CMAutoControlsContainer<CMControl> scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabelKey("subtab.evaRating.masterData.scope");

        final CMChapter<CMControl> chapterLeft = new CChapterImpl();
        scopeContainer.addControl(chapterLeft);

        final CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
        scopeMaterialGroupControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.categories");
        chapterLeft.addControl(scopeMaterialGroupControl);

        chapterLeft.addControl(new CLabelImpl());

        final CControlImpl scopeVolumeControl = getScopeVolumeControl();
        scopeVolumeControl.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings.volume");
        chapterLeft.addControl(scopeVolumeControl);

        scopeContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> chapterRight = new CChapterImpl();
        scopeContainer.addControl(chapterRight);

        final CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
        scopeOrganizationControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.organizations");
        chapterRight.addControl(scopeOrganizationControl);

        chapterRight.addControl(new CLabelImpl());

        final CControlImpl scopeRegionControl = getScopeRegionControl();
        scopeRegionControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.regions");
        chapterRight.addControl(scopeRegionControl);

        return scopeContainer;
    }

    @SuppressWarnings("unchecked")
    private CMAutoControlsContainer<CMControl> createTimeFrameContainer() {
        final CMAutoControlsContainer<CMControl> timeContainer = new CDoubleColumnsLayoutImpl();
        timeContainer.setLabelKey("subtab.evaRating.masterData.time");

        final CMChapter<CMControl> leftTimeChapter = new CChapterImpl();
        timeContainer.addControl(leftTimeChapter);

        final CDateBox validFromField = new CDateBoxImpl();
        validFromField.setModel(new PropertyModel(getObject().getRating(), "scopeFrom"));
        leftTimeChapter.addControl(validFromField);
        validFromField.setLabelKey("subtab.evaRating.masterData.time.scopeFrom");
        validFromField.setRequired(true);

        timeContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightTimeChapter = new CChapterImpl();
        timeContainer.addControl(rightTimeChapter);

        final CDateBox validUntilField = new CDateBoxImpl();
        validUntilField.setModel(new PropertyModel(getObject().getRating(), "scopeTo"));
        rightTimeChapter.addControl(validUntilField);
        validUntilField.setLabelKey("subtab.evaRating.masterData.time.scopeTo");
        validUntilField.setRequired(true);

        return timeContainer;
    }

    @SuppressWarnings("unchecked")
    private void addConfidencialCheckbox(final CMAutoControlsContainer<CMControl> confidentialContainer) {
        final CCheckBox confidentialCheckBox = new CCheckBoxImpl();
        confidentialCheckBox.setModel(new PropertyModel(getObject().getRating(), "confidential"));
        confidentialCheckBox.setLabelKey("subtab.evaRating.masterData.confidential.input");
        confidentialContainer.addControl(confidentialCheckBox);
    }

    private void createEvaTemplateDropDown() {
        // The template can be seen but not changed here: any state except INACTIVE is turned into
        // READONLY.
        templateDropDown = new CEntityDropDownImpl<EvaluationTemplate>() {
            @Override
            public CControl<EvaluationTemplate> setState(ControlState state) {
                if (!state.equals(ControlState.INACTIVE)) {
                    return super.setState(ControlState.READONLY);
                } else {
                    return super.setState(state);
                }
            }
        };
        templateDropDown.setSelectableObjectType(EvaluationTemplate.class);
        // Template names are shown as stored, without passing through localization.
        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        templateDropDown.setModel(new PropertyModel(getObject().getRating(), "evaluationTemplate"));
        templateDropDown.setLabelKey("subtab.eva.bulk.create.masterData.generalInfoContainer.eva.template");
    }

    @Override
    public void onActivate() {
        // Rebuilding on each activation picks up the DTO's current flags and template. It also
        // repeats the clearing of scope collections for every create-per flag that is set.
        initControlContainer();

        super.onActivate();
    }

    @SuppressWarnings("unchecked")
    private CControlImpl getScopeMaterialGroupControl() {
        Multiplicity categoryMultiplicity = getRatingType() != null ?
                getRatingType().getCategoryMultiplicity() : Multiplicity.MULTIPLE;
        final boolean readOnly;
        if (getObject().isCreatePerCategory()) {
            getObject().getRating().getScopeMaterialGroups().clear();
            categoryMultiplicity = MultiplicityUtil.clearMandatory(categoryMultiplicity);
            readOnly = true;
        } else {
            readOnly = false;
        }

        final CEntitySelect categorySelect;
        // A multi select binds to the whole collection; a single select binds only to its first
        // element through FirstCollectionElementPropertyModel.
        if (categoryMultiplicity.isMultiple()) {
            categorySelect = (CEntitySelect) new CMaterialGroupMultiSelectImpl()
                    .setModel(new PropertyModel(getObject().getRating() , "scopeMaterialGroups"));

        } else {
                categorySelect = (CEntitySelect) new CMaterialGroupSingleSelectImpl()
                        .setModel(new FirstCollectionElementPropertyModel(getObject().getRating() , "scopeMaterialGroups"));
        }
        categorySelect.addValidators(new MultiplicityValidator(EVALUATION_TYPE, categoryMultiplicity));
        categorySelect.setRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
        // The required check and the visual required marker are both set from the same
        // multiplicity so they cannot disagree.
        categorySelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
        categorySelect.setStateEvaluator(new DisabledMultiplicityStateEvaluator(categoryMultiplicity, readOnly));

        return (CControlImpl) categorySelect;
    }

    @SuppressWarnings("unchecked")
    private CControlImpl getScopeOrganizationControl() {
        Multiplicity organizationMultiplicity = getRatingType() != null ?
                getRatingType().getOrganizationMultiplicity() : Multiplicity.MULTIPLE;
        final boolean readOnly;
        if (getObject().isCreatePerOrganization()) {
            getObject().getRating().getScopeOrganizations().clear();
            organizationMultiplicity = MultiplicityUtil.clearMandatory(organizationMultiplicity);
            readOnly = true;
        } else {
            readOnly = false;
        }

        final CEntitySelect organizationSelect;
        if (organizationMultiplicity.isMultiple()) {
            organizationSelect = (CEntitySelect) new COrganizationMultiSelectImpl()
                    .setModel(new PropertyModel(getObject().getRating() , "scopeOrganizations"));
        } else {
            organizationSelect = (CEntitySelect) new COrganizationSingleSelectImpl()
                    .setModel(new FirstCollectionElementPropertyModel(getObject().getRating() , "scopeOrganizations"));
        }
        organizationSelect.addValidators(new MultiplicityValidator(EVALUATION_TYPE, organizationMultiplicity));
        organizationSelect.setRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
        organizationSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
        organizationSelect.setStateEvaluator(new DisabledMultiplicityStateEvaluator(organizationMultiplicity, readOnly));

        return (CControlImpl) organizationSelect;
    }

    @SuppressWarnings("unchecked")
    private CControlImpl getScopeVolumeControl() {
        final VolumeScopingMethod volumeScopingMethod = getRatingType() != null ?
                getRatingType().getVolumeScopingMethod() : VolumeScopingMethod.MANUAL;

        final Multiplicity volumeMultiplicity = MultiplicityUtil.convertToMultiplicity(volumeScopingMethod);
        final boolean readOnly = false;

        final CNumberFieldImpl<Integer> volumeField = new CNumberFieldImpl<>();
        volumeField.setModel(new PropertyModel(getObject().getRating() , "volume"));
        volumeField.addValidators(new MultiplicityValidator(EVALUATION_TYPE, volumeMultiplicity));
        // Required state here comes from the multiplicity itself rather than MultiplicityUtil, as
        // in the select builders.
        volumeField.setRequired(volumeMultiplicity.isMandatory());
        volumeField.setMarkedAsRequired(volumeMultiplicity.isMandatory());
        volumeField.setStateEvaluator(new DisabledMultiplicityStateEvaluator(volumeMultiplicity, readOnly));

        return volumeField;
    }

    @SuppressWarnings("unchecked")
    private CControlImpl getScopeRegionControl() {
        Multiplicity regionMultiplicity = getRatingType() != null ?
                getRatingType().getRegionMultiplicity() : Multiplicity.MULTIPLE;
        final boolean readOnly;
        if (getObject().isCreatePerRegion()) {
            getObject().getRating().getScopeRegions().clear();
            regionMultiplicity = MultiplicityUtil.clearMandatory(regionMultiplicity);
            readOnly = true;
        } else {
            readOnly = false;
        }

        final CEntitySelect regionSelect;
        if (regionMultiplicity.isMultiple()) {
            regionSelect = (CEntitySelect) new CRegionMultiSelectImpl()
                    .setModel( new PropertyModel(getObject().getRating() , "scopeRegions"));
        } else {
            regionSelect = (CEntitySelect) new CRegionSingleSelectImpl()
                    .setModel( new FirstCollectionElementPropertyModel(getObject().getRating() , "scopeRegions"));
        }

        regionSelect.addValidators(new MultiplicityValidator(EVALUATION_TYPE, regionMultiplicity));
        regionSelect.setRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
        regionSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
        regionSelect.setStateEvaluator(new DisabledMultiplicityStateEvaluator(regionMultiplicity, readOnly));

        return (CControlImpl) regionSelect;
    }

    /**
     * Walks DTO, rating and evaluation template, returning null as soon as any link is missing, so
     * callers must handle null.
     */
    protected RatingType getRatingType() {
        if (getObject() == null
                || getObject().getRating() == null
                || getObject().getRating().getEvaluationTemplate() == null) {
            return null;
        }
        return getObject().getRating().getEvaluationTemplate().getType();
    }

    /**
     * Returns true as soon as any one dimension is not NONE. For example, a type with NONE for
     * category, organization and region but a MANUAL volume method still gets the scope section.
     */
    private boolean typeHasScope() {
        RatingType ratingType = getRatingType();
        if (ratingType == null) {
            return false;
        }
        if (! Multiplicity.NONE.equals(ratingType.getCategoryMultiplicity())
                || !Multiplicity.NONE.equals(ratingType.getOrganizationMultiplicity())
                || !Multiplicity.NONE.equals(ratingType.getRegionMultiplicity())
                || !VolumeScopingMethod.NONE.equals(ratingType.getVolumeScopingMethod()) ) {
            return true;
        }
        return false;
    }
}
