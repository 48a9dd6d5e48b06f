/*
 * Builds the define sub-tab of a bulk assessment creation form. It holds a general-info block with
 * a title field, a read-only template dropdown and a supplier picker, plus an optional scope block
 * with material group and organization pickers. For each scope the DTO's createPer flag is checked
 * first: when set, the control is a read-only display of the DTO's own scope collection. Otherwise
 * the assessment type's multiplicity chooses a multi-select, a single select or no control at all.
 * The two boolean fields make sure template defaults are copied onto the assessment only on the
 * first build.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;

public class BulkActionCreateDefineSubTab extends AbstractDomainObjectSubTab<BulkAssessmentCreateActionDTO> {

    /**
     * Set after the template's material groups, or its single material group, have been copied
     * onto the assessment. Later builds of the control skip the copy and keep the user's choices.
     * The create-per-category path never touches it.
     */
    private boolean initMaterialGroupFromTemplate = false;
    /**
     * The organization counterpart of the flag above, set by the first editable organization
     * control build that copies template organizations onto the assessment.
     */
    private boolean initOrganizationFromTemplate = false;

    /**
     * Lays the form out as a single-column container holding a two-column general-info block (left
     * chapter, separator, right chapter), followed by the scope block when the type allows it.
     */
    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("qlfAssessment.subtab.generalInfo.chapterTitle");
        controlsContainer.addControl(generalInfoContainer);

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        CTextField titleField = new CTextFieldImpl();
        // Binds the title directly to the assessment's name property, so typing writes straight
        // onto the wrapped assessment.
        titleField.setModel(new PropertyModel(getObject().getAssessment(), "name"));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setLabelKey("qlfAssessment.subtab.generalInfo.title");
        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // In create-per-supplier mode the assessment's own supplier scope is emptied before the
        // supplier control is built; that control then shows the DTO's scopeSuppliers instead.
        if (getObject().isCreatePerSupplier()) {
            getObject().getAssessment().getScopeSuppliers().clear();
        }
        CControlImpl supplierControl = getScopeSuppliersControl();
        supplierControl.setLabelKey("qlf.assessment.supplier");
        // Pins the supplier control to read-only whenever create-per-supplier is on; otherwise the
        // mapping evaluator's normal mode-based state applies.
        supplierControl.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (BulkActionCreateDefineSubTab.this.getObject().isCreatePerSupplier()) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        // The template dropdown goes into the left chapter after the title. The supplier control
        // is placed alone in the right chapter.
        createTemplateDropDown(leftGeneralInfoChapter);
        rightGeneralInfoChapter.addControl(supplierControl);

        // The scope block is added only when the spontaneous template's type allows categories or
        // organizations, that is, when at least one multiplicity is not NONE. This assumes the
        // spontaneous template and its type are non-null.
        if (!getObject().getAssessment().getSpontaneousTemplate().getType().getCategoryMultiplicity().equals(Multiplicity.NONE)
                || !getObject().getAssessment().getSpontaneousTemplate().getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
            controlsContainer.addControl(createScopeContainer());
        }
    }

    /**
     * Places the material group control in the left chapter and the organization control in the
     * right, with a separator between them. A chapter stays empty when its builder returns null.
     */
    private CMAutoControlsContainer<CMControl> createScopeContainer() {
        CMAutoControlsContainer<CMControl> scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabelKey("qlf.assessment.scope.chapter");

        CMChapter<CMControl> chapterLeft = new CChapterImpl();
        scopeContainer.addControl(chapterLeft);
        CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
        if (scopeMaterialGroupControl != null) {
            // Forces read-only while create-per-category is on, since the categories then come
            // from the DTO rather than from user input.
            scopeMaterialGroupControl.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (BulkActionCreateDefineSubTab.this.getObject().isCreatePerCategory()) {
                        return CControl.ControlState.READONLY;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            });
            scopeMaterialGroupControl.setLabelKey("formPanel.qlfAssessment.scopeMaterialGroups");
            chapterLeft.addControl(scopeMaterialGroupControl);
        }

        scopeContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> chapterRight = new CChapterImpl();
        scopeContainer.addControl(chapterRight);
        CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
        if (scopeOrganizationControl != null) {
            scopeOrganizationControl.setLabelKey("formPanel.qlfAssessment.scopeOrganizations");
            // Same rule for organizations: read-only while create-per-organization is on,
            // otherwise the evaluator's default state.
            scopeOrganizationControl.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (BulkActionCreateDefineSubTab.this.getObject().isCreatePerOrganization()) {
                        return CControl.ControlState.READONLY;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            });
            chapterRight.addControl(scopeOrganizationControl);
        }

        return scopeContainer;
    }

    /**
     * Offers the assessment's spontaneous template as the dropdown's only option and preselects
     * it. When the template is null, no values or selection are set. It is display-only, yet still
     * marked as required.
     */
    private void createTemplateDropDown(CMAutoControlsContainer<CMControl> typeContainer) {
        CDropDown templateControl = new CDropDownImpl();
        templateControl.setLabel(new TranslatableLabel("qlf.subtab.bulkcreate.masterData.generalInfoContainer.template"));
        templateControl.setLabelPlacement(CControl.LabelPlacement.LEFT);

        IAbstractInquiry template = getObject().getAssessment().getSpontaneousTemplate();
        if (template != null) {
            templateControl.setAvailableValues(Arrays.asList(template));
            templateControl.setObjectToModel(template);
        }

        // Shows the template's translated name. A null value renders as an empty string instead of
        // failing.
        templateControl.setValueRenderer(new ToStringOptionRenderer<SpontaneousAssessmentTemplate>() {
            @Override
            public String getDisplayingRepresentation(SpontaneousAssessmentTemplate value) {
                if (value != null) {
                    return StringsUtil.representString(value.getName().getTranslation());
                }
                return "";
            }
        });

        // Read-only is set both as the current state and through a fixed evaluator, so later state
        // evaluation cannot make it editable.
        templateControl.setState(CControl.ControlState.READONLY);
        templateControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));
        templateControl.setStateEvaluator(FixedStateEvaluator.READONLY);
        templateControl.setMarkedAsRequired(true);
        typeContainer.addControl(templateControl);
    }

    /**
     * Picks the material group control. Create-per-category with, say, three DTO categories gives
     * a read-only multi-select; with one or none it gives a read-only single select. Otherwise a
     * null, MULTIPLE or MULTIPLE_MANDATORY type gives an editable multi-select, while ONE or
     * ONE_MANDATORY gives a single select. Any other multiplicity, such as NONE, returns null.
     */
    private CControlImpl getScopeMaterialGroupControl() {
        if (getObject().isCreatePerCategory()) {
            if (getObject().getScopeCategories().size() > 1) {
                // Overriding getState keeps this display read-only regardless of box mode or
                // evaluator.
                CEntityMultiSelect<MaterialGroup> materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                materialGroupMultiSelect.setModel(new PropertyModel(getObject(), "scopeCategories"));
                // Permissions are checked against Assessment's scopeMaterialGroups property, even
                // though the values shown come from the DTO's scopeCategories.
                materialGroupMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeMaterialGroups"));
                return (CControlImpl) materialGroupMultiSelect;
            } else {
                CEntitySingleSelect<MaterialGroup> materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                // The raw IModel cast lets this model, built over the scopeCategories collection,
                // be set on a single-entity select.
                materialGroupSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeCategories"));
                materialGroupSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeMaterialGroups"));
                return (CControlImpl) materialGroupSingleSelect;
            }
        }

        // A null type falls into the multi-select branch, so selection is unrestricted; the
        // validator and required flag below also relax for a null type.
        if (getObject().getAssessment().getType() == null || getObject().getAssessment().getType().getCategoryMultiplicity().equals(Multiplicity.MULTIPLE)
                || getObject().getAssessment().getType().getCategoryMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY)) {
            CEntityMultiSelect<MaterialGroup> materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl();
            if (!initMaterialGroupFromTemplate) {
                // Copies the template's scope material groups into a new HashSet and gives that
                // set to the assessment, so the assessment is not handed the template's collection
                // object. This requires the assessment to have a template.
                Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();
                materialGroups.addAll(getObject().getAssessment().getTemplate().getScopeMaterialGroups());
                getObject().getAssessment().setScopeMaterialGroups(materialGroups);
                initMaterialGroupFromTemplate = true;
            }
            materialGroupMultiSelect.setModel(new PropertyModel(this.getObject().getAssessment(), "scopeMaterialGroups"));
            // Reads the type again when validation runs. If that type is neither MULTIPLE nor
            // MULTIPLE_MANDATORY and more than one group is selected, the error uses the resource
            // key below. For example, type ONE with two groups selected fails, while a null type
            // always passes.
            materialGroupMultiSelect.addValidators(new IValidator[]{new AbstractValidator<Collection<MaterialGroup>>() {
                @Override
                protected String resourceKey() {
                    return "exception.inquiry.wrong.materialGroup.number";
                }

                @Override
                public void onValidate(IValidatable<Collection<MaterialGroup>> validatable) {
                    QLFInquiryType type = BulkActionCreateDefineSubTab.this.getObject().getAssessment().getType();
                    if (type == null) {
                        return;
                    }
                    boolean isMultipleMG = type.getCategoryMultiplicity().equals(Multiplicity.MULTIPLE) || type.getCategoryMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY);
                    // Checks the value currently in the control's model rather than the
                    // validatable's input.
                    Collection<MaterialGroup> materialGroups = materialGroupMultiSelect.getObjectFromModel();
                    if (!isMultipleMG && materialGroups != null && materialGroups.size() > 1) {
                        error(validatable);
                    }
                }
            }});
            // Required only when a type exists and its category multiplicity reports mandatory; a
            // null type leaves the field optional.
            materialGroupMultiSelect.setRequired(getObject().getAssessment().getType() != null && getObject().getAssessment().getType()
                    .getCategoryMultiplicity().isMandatory());

            return (CControlImpl) materialGroupMultiSelect;
        } else if (getObject().getAssessment().getType() == null || getObject().getAssessment().getType().getCategoryMultiplicity().equals(Multiplicity.ONE)
                || getObject().getAssessment().getType().getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {

            // Single-select branch for ONE and ONE_MANDATORY category multiplicity.
            CEntitySingleSelect<MaterialGroup> materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
            if (!initMaterialGroupFromTemplate) {
                // One-time copy of the template's single material group onto the assessment. The
                // control itself is bound to the assessment's scopeMaterialGroups collection.
                getObject().getAssessment().setMaterialGroup(getObject().getAssessment().getTemplate().getMaterialGroup());
                initMaterialGroupFromTemplate = true;
            }
            materialGroupSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(this.getObject().getAssessment(), "scopeMaterialGroups"));
            materialGroupSingleSelect.setRequired(getObject().getAssessment().getType().getCategoryMultiplicity().isMandatory());

            return (CControlImpl) materialGroupSingleSelect;
        } else {
            // No control for the remaining multiplicities, leaving the left scope chapter empty.
            return null;
        }
    }

    /**
     * Mirrors the material group builder for organizations. Create-per-organization gives a
     * read-only multi-select or single select over the DTO's scopeOrganizations, depending on
     * whether it holds more than one entry. Otherwise the type's organization multiplicity picks
     * an editable multi-select, a single select or null.
     */
    private CControlImpl getScopeOrganizationControl() {
        if (getObject().isCreatePerOrganization()) {
            if (getObject().getScopeOrganizations().size() > 1) {
                CEntityMultiSelect<Organization> organizationMultiSelect = new COrganizationMultiSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                // Bound to the DTO's scopeOrganizations, not the assessment's, because in this
                // mode the organizations drive the bulk creation.
                organizationMultiSelect.setModel(new PropertyModel(getObject(), "scopeOrganizations"));
                organizationMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeOrganizations"));
                return (CControlImpl) organizationMultiSelect;
            } else {
                CEntitySingleSelect<Organization> organizationSingleSelect = new COrganizationSingleSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                organizationSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeOrganizations"));
                organizationSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeOrganizations"));
                return (CControlImpl) organizationSingleSelect;
            }
        }

        if (getObject().getAssessment().getType() == null || getObject().getAssessment().getType().getOrganizationMultiplicity().equals(Multiplicity.MULTIPLE)
                || getObject().getAssessment().getType().getOrganizationMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY)) {
            CEntityMultiSelect<Organization> organizationMultiSelect = new COrganizationMultiSelectImpl();
            if (!initOrganizationFromTemplate) {
                // One-time copy of the template's scope organizations into a new set that is given
                // to the assessment, so later rebuilds keep the user's edits.
                Set<Organization> organizations = new HashSet<Organization>();
                organizations.addAll(getObject().getAssessment().getTemplate().getScopeOrganizations());
                getObject().getAssessment().setScopeOrganizations(organizations);
                initOrganizationFromTemplate = true;
            }
            organizationMultiSelect.setModel(new PropertyModel(this.getObject().getAssessment(), "scopeOrganizations"));
            // Rejects more than one selected organization when the type, read at validation time,
            // is not multiple. For example, type ONE_MANDATORY with two organizations selected
            // raises the organization-number error.
            organizationMultiSelect.addValidators(new IValidator[]{new AbstractValidator<Collection<Organization>>() {
                @Override
                protected String resourceKey() {
                    return "exception.inquiry.wrong.organization.number";
                }

                @Override
                public void onValidate(IValidatable<Collection<Organization>> validatable) {
                    QLFInquiryType type = BulkActionCreateDefineSubTab.this.getObject().getAssessment().getType();
                    if (type == null) {
                        return;
                    }
                    boolean isMultipleOrgs = type.getOrganizationMultiplicity().equals(Multiplicity.MULTIPLE) || type.getOrganizationMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY);
                    Collection<Organization> organizations = organizationMultiSelect.getObjectFromModel();
                    if (!isMultipleOrgs && organizations != null && organizations.size() > 1) {
                        error(validatable);
                    }
                }
            }});
            // Required only for a present type whose organization multiplicity reports mandatory.
            organizationMultiSelect.setRequired(getObject().getAssessment().getType() != null && getObject().getAssessment().getType()
                    .getOrganizationMultiplicity().isMandatory());
            return (CControlImpl) organizationMultiSelect;
        } else if (getObject().getAssessment().getType() == null || getObject().getAssessment().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE)
                || getObject().getAssessment().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
            // Evaluates the create-per-organization flag each time the state is read, returning
            // read-only while it is on and the normal state otherwise.
            CEntitySingleSelect<Organization> organizationSingleSelect = new COrganizationSingleSelectImpl() {
                @Override
                public CControl.ControlState getState() {
                    if (BulkActionCreateDefineSubTab.this.getObject().isCreatePerOrganization()) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.getState();
                }
            };
            if (!initOrganizationFromTemplate) {
                // One-time copy of the template's single organization onto the assessment. The
                // control is bound to the assessment's scopeOrganizations collection.
                getObject().getAssessment().setOrganization(getObject().getAssessment().getTemplate().getOrganization());
                initOrganizationFromTemplate = true;
            }
            organizationSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(this.getObject().getAssessment(), "scopeOrganizations"));
            organizationSingleSelect.setRequired(getObject().getAssessment().getType().getOrganizationMultiplicity().isMandatory());

            return (CControlImpl) organizationSingleSelect;
        } else {
            return null;
        }
    }

    /**
     * Builds the supplier control, which is bound to the DTO's scopeSuppliers on every path.
     * Create-per-supplier gives a read-only multi-select for more than one supplier, or a
     * read-only single select otherwise. Without that flag it builds a required, editable single
     * select that writes the chosen supplier as the set's only element.
     */
    private CControlImpl getScopeSuppliersControl() {
        if (getObject().isCreatePerSupplier()) {
            if (getObject().getScopeSuppliers().size() > 1) {
                CEntityMultiSelect<Supplier> suppliersMultiSelect = new CSupplierMultiSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                suppliersMultiSelect.setModel(new PropertyModel(getObject(), "scopeSuppliers"));
                suppliersMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeSuppliers"));
                return (CControlImpl) suppliersMultiSelect;
            } else {
                CEntitySingleSelect<Supplier> supplierSingleSelect = new CSupplierSingleSelectImpl() {
                    @Override
                    public CControl.ControlState getState() {
                        return CControl.ControlState.READONLY;
                    }
                };
                // Uses the inner model so the single select reads and writes the DTO's supplier
                // set as one value.
                supplierSingleSelect.setModel(new SingleElementCollectionBulkModel(getObject(), "scopeSuppliers"));
                supplierSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeSuppliers"));
                return (CControlImpl) supplierSingleSelect;
            }
        } else {
            // Every state except INACTIVE is replaced. With create-per-supplier on it becomes
            // READONLY; otherwise it becomes ACTIVE in EDIT box mode and READONLY in any other
            // mode. INACTIVE passes through unchanged. For example, setState(ACTIVE) in a non-edit
            // mode ends up READONLY.
            CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl() {
                @Override
                public CControl setState(CControl.ControlState state) {
                    if (!state.equals(CControl.ControlState.INACTIVE)) {
                        if (BulkActionCreateDefineSubTab.this.getObject().isCreatePerSupplier()) {
                            return super.setState(CControl.ControlState.READONLY);
                        } else {
                            return getBoxMode().equals(BoxMode.EDIT)
                                    ? super.setState(CControl.ControlState.ACTIVE)
                                    : super.setState(CControl.ControlState.READONLY);
                        }
                    }
                    return super.setState(state);
                }
            };
            supplierSS.setModel(new SingleElementCollectionBulkModel(getObject(), "scopeSuppliers"));
            supplierSS.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class, "scopeSuppliers"));
            supplierSS.setLabelKey("qlf.assessment.supplier");
            // At least one supplier must be chosen outside create-per-supplier mode.
            supplierSS.setRequired(true);
            return (CControlImpl) supplierSS;
        }
    }

    /**
     * Presents the DTO's scopeSuppliers set as a single value. Its getObject and setObject work on
     * the set directly and do not go through the property expression given to the superclass.
     */
    private class SingleElementCollectionBulkModel extends PropertyModel {

        private SingleElementCollectionBulkModel(Object modelObject, String expression) {
            super(modelObject, expression);
        }

        @Override
        public Object getObject() {
            // Returns the first supplier in the set's iteration order, or null when the set is
            // empty. With several suppliers, which one comes first depends on the set
            // implementation.
            return BulkActionCreateDefineSubTab.this.getObject().getScopeSuppliers().iterator().hasNext()
                    ? BulkActionCreateDefineSubTab.this.getObject().getScopeSuppliers().iterator().next()
                    : null;
        }

        @Override
        public void setObject(Object object) {
            // Replaces the set's contents in place rather than assigning a new set. For example,
            // choosing supplier B while the set holds A leaves only B, and choosing null leaves
            // the set empty.
            Set<Supplier> suppliers = BulkActionCreateDefineSubTab.this.getObject().getScopeSuppliers();
            suppliers.clear();
            if (object != null) {
                suppliers.add((Supplier) object);
            }
        }
    }
}
