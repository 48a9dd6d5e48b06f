/*
 * Builds the master-data sub-tab for an Approval. A single-column layout holds a two-column
 * section with code, title and supplier, then a qualification chapter with controls for each
 * requirement reached through the approval's statuses: a read-only status field and a dropdown,
 * plus a read-only score field added after a separator. Each model looks up the approval's current
 * status for its requirement every time it is read, instead of keeping the status found at build
 * time. Because of this, when the dropdown swaps a status in the approval's status set, the other
 * controls show the new value. Before saving, a new approval with a supplier is checked against
 * the service, and the save is rejected if another approval exists for that supplier.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.controls.status.CApprovalStatusFieldImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.services.impl.QLFApprovalServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ApprovalMasterDataSubTab extends AbstractBasicEntitySubTab<Approval> {

    /**
     * Injected by Spring and used only by onBeforeSave to look up an approval that already exists
     * for the chosen supplier.
     */
    @Autowired
    QLFApprovalServiceImpl approvalService;

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer controlsContainer = new CSingleColumnLayoutImpl();

        setControlContainer(controlsContainer);

        // initGeneralInfo later passes this same container to initRequirementsChapter cast to
        // CMSingleColumnLayout, so the type created here must stay compatible with that cast.
        initGeneralInfo(controlsContainer);
    }

    @SuppressWarnings("unchecked")
    protected void initGeneralInfo(CMAutoControlsContainer<CMControl> controlsContainer) {
        // -- start double columns container --
        CMAutoControlsContainer doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(doubleColumnsContainer);

        CMChapter leftChapter = new CChapterImpl();
        leftChapter.setLabelKey(getEntityFormattedLabel("qlfApproval.subtab.generalInfo.chapterTitle"));
        doubleColumnsContainer.addControl(leftChapter);

        // code
        ComponentsFactory.createTextField(
                leftChapter,
                getObject(),
                "code", "qlfApproval.subtab.generalInfo.code", true);

        // approval.title
        ComponentBuilder titleBuilder = ComponentsFactory.createTextField(
                leftChapter,
                getObject(),
                "name", "qlfApproval.subtab.generalInfo.title");
        // Limits the title to at most 4000 characters. Longer input fails validation instead of
        // reaching the entity.
        titleBuilder.addValidator(StringValidator.maximumLength(4000));

        // change to the right panel

        // line separator
        doubleColumnsContainer.addControl(new CSeparatorImpl());

        // right chapter
        CMChapter rightChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(rightChapter);

        rightChapter.addControl(new CLabelImpl());
        // approval.supplier

        CSupplierSingleSelectImpl supplierSingleSelect = new CSupplierSingleSelectImpl();
        supplierSingleSelect.setModel(new PropertyModel(getObject(), "supplier"));
        supplierSingleSelect.setLabel(new TranslatableLabel("qlf.approval.supplier"));
                // Value changes on the supplier select are processed immediately rather than at a
                // later point.
                supplierSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                rightChapter.addControl(supplierSingleSelect);
                supplierSingleSelect.setRequired(true);
                supplierSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // the supplier can only be chosen for a new approval
                if (!ApprovalMasterDataSubTab.this.getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        // Runs after the general-info section has been added, so the qualification chapter appears
        // below it in the single-column layout.
        initRequirementsChapter((CMSingleColumnLayout<CMControl>) controlsContainer);
    }

    protected void initRequirementsChapter(CMSingleColumnLayout<CMControl> controlContainer) {
        CMAutoControlsContainer qualificationChapter = new CDoubleColumnsChapterImpl();
        qualificationChapter.setLabel(new TranslatableLabel("formPanel.external.qualification.chapter"));
        controlContainer.addControl(qualificationChapter);

        // When the approval has no status set, the chapter is added but stays empty: no status,
        // dropdown or score controls are built.
        if (getObject().getStatuses() == null) {
            return;
        }
         
        // Requirements are collected without duplicates, then sorted ascending by their string
        // representation, so the controls appear in a stable order.
        List<Requirement> requirements = getRequirementByStatuses(getObject().getStatuses());
        Collections.sort(requirements, new StringRepresentableAscComparator());
        for (final Requirement requirement : requirements) {
            // The status found here is fixed at build time and used only for the related-object
            // holders. The models look up the status again on every read. The assert is only
            // checked when the JVM runs with assertions enabled.
            final ApprovalStatus statusLocal = getStatusByRequirement(requirement,
                    getObject().getStatuses());
            assert statusLocal != null;

            CApprovalStatusFieldImpl approvalStatus = new CApprovalStatusFieldImpl() {
                @Override
                public CControl<ApprovalStatusValue> setState(CControl.ControlState state) {
                    // A request for INACTIVE is turned into INVISIBLE, so this field is hidden
                    // rather than shown greyed out.
                    if (state.equals(CControl.ControlState.INACTIVE)) {
                        return super.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        return super.setState(state);
                    }
                }

            };
            approvalStatus.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

                public String getTranslation() {
                    return requirement.getTitle().getTranslation();
                }
            }));
            // The value is resolved on each read, so after the dropdown replaces the requirement's
            // status, this field shows the new status's value.
            approvalStatus.setModel(new Model() {

                @Override
                public Serializable getObject() {
                    return getStatusByRequirement(requirement,
                            ApprovalMasterDataSubTab.this.getObject().getStatuses()).getValue();
                }

            });
            // The read-only field is always shown in VIEW. In the edit modes it stays visible only
            // when manual edit is not allowed; otherwise it is hidden and the dropdown takes its
            // place.
            approvalStatus.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    statesMap.put(BoxMode.VIEW, CControl.ControlState.READONLY);
                    if (!requirement.isAllowManualEdit()) {
                        statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                        statesMap.put(BoxMode.EDIT_SUSPENDED, CControl.ControlState.READONLY);
                    } else {
                        statesMap.put(BoxMode.EDIT, CControl.ControlState.INVISIBLE);
                        statesMap.put(BoxMode.EDIT_SUSPENDED, CControl.ControlState.INVISIBLE);
                    }
                }
            });
            approvalStatus.setRelatedObjectHolder(new SimpleRelatedObjectHolder(statusLocal, "requirement"));
             
            qualificationChapter.addControl(approvalStatus);
            final CDropDown<ApprovalStatusValue> approvalStatusDD = new CDropDownImpl();
            // The dropdown offers only the values of the statuses defined on this requirement,
            // ordered by enum declaration order.
            approvalStatusDD.setAvailableValues(getAvailableStatusValues(requirement));
            approvalStatusDD.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

                public String getTranslation() {
                    return requirement.getTitle().getTranslation();
                }
            }));
            approvalStatusDD.setModel(new Model<ApprovalStatusValue>() {
                @Override
                public ApprovalStatusValue getObject() {
                    return getStatusByRequirement(requirement,
                            ApprovalMasterDataSubTab.this.getObject().getStatuses()).getValue();
                }

                @Override
                public void setObject(ApprovalStatusValue object) {
                    // A null selection is ignored, so the approval keeps its current status. Null
                    // selection is also turned off on the dropdown itself.
                    if (object != null) {
                        ApprovalStatus oldStatus = getStatusByRequirement(requirement, ApprovalMasterDataSubTab.this.getObject().getStatuses());
                        // Maps the chosen value back to the requirement's own ApprovalStatus
                        // object. Example: a requirement defines A with value X and B with value
                        // Y, and the approval holds A; choosing Y removes A and adds B. The
                        // approval then still holds exactly one status for this requirement. The
                        // identity check skips the swap when the same status is chosen again.
                        ApprovalStatus newStatus = getStatusByValue(requirement, object);
                        if (oldStatus != newStatus) {
                            ApprovalMasterDataSubTab.this.getObject().getStatuses().remove(oldStatus);
                            ApprovalMasterDataSubTab.this.getObject().getStatuses().add(newStatus);
                        }
                    }                }
            });
            // Dropdown entries are shown without localizing their display representation.
            approvalStatusDD.getValueRenderer().setLocalizeDisplayingRepresentation(false);
            approvalStatusDD.setAllowedNullSelection(false);
            approvalStatusDD.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    // Mirrors the read-only field. When manual edit is allowed, the dropdown is
                    // editable in EDIT, read-only in EDIT_SUSPENDED and hidden in VIEW. Otherwise
                    // it is hidden in all three modes.
                    if (requirement.isAllowManualEdit()) {
                        statesMap.put(BoxMode.VIEW, CControl.ControlState.INVISIBLE);
                        statesMap.put(BoxMode.EDIT, CControl.ControlState.ACTIVE);
                        statesMap.put(BoxMode.EDIT_SUSPENDED, CControl.ControlState.READONLY);
                    } else {
                        statesMap.put(BoxMode.VIEW, CControl.ControlState.INVISIBLE);
                        statesMap.put(BoxMode.EDIT, CControl.ControlState.INVISIBLE);
                        statesMap.put(BoxMode.EDIT_SUSPENDED, CControl.ControlState.INVISIBLE);
                    }
                }
            });
            approvalStatusDD.setRelatedObjectHolder(new SimpleRelatedObjectHolder(statusLocal, "requirement"));
            qualificationChapter.addControl(approvalStatusDD);
             
        }
        // fill chapter with separator
        qualificationChapter.addControl(new CSeparatorImpl());
        // Loops over the same sorted list again, so the score fields appear in the same
        // requirement order as the status controls above.
        for (final Requirement requirement : requirements) {
            CNumberField scoreField = new CNumberFieldImpl();
            scoreField.setLabel(new TranslatableLabel("supplier.360view.subtab.approval.score"));
            scoreField.setStateEvaluator(FixedStateEvaluator.READONLY);
            final ApprovalStatus status = getStatusByRequirement(requirement, this.getObject().getStatuses());
            assert status != null;
            scoreField.setModel(new Model() {
                @Override
                public Serializable getObject() {
                    // The score is recomputed from the approval's inquiries each time the field is
                    // rendered.
                    return findInquiryScoreForRequirement(ApprovalMasterDataSubTab.this.getObject(), requirement);
                }
            });
            scoreField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(status, "requirement"));
            qualificationChapter.addControl(scoreField);
        }
    }

    /**
     * Collects the values of every status defined on the requirement and sorts them by ordinal.
     * Ordinals are small and non-negative, so the subtraction in the comparator cannot overflow.
     */
    private List<ApprovalStatusValue> getAvailableStatusValues(Requirement requirement) {
        List<ApprovalStatusValue> result = new ArrayList<ApprovalStatusValue>();
        for (ApprovalStatus item : requirement.getApprovalStatuses()) {
            result.add(item.getValue());
        }
        Collections.sort(result,
                new Comparator<ApprovalStatusValue>() {
                    @Override
                    public int compare(ApprovalStatusValue o1, ApprovalStatusValue o2) {
                        return o1.ordinal() - o2.ordinal();
                    }
                });

        return result;
    }

    /**
     * Returns the requirement's first status whose value equals the given one, or null if none
     * matches. The value must be non-null because equals is called on it; setObject only calls
     * this after its null check.
     */
    private ApprovalStatus getStatusByValue(Requirement requirement, ApprovalStatusValue value) {
        for (ApprovalStatus item : requirement.getApprovalStatuses()) {
            if (value.equals(item.getValue())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a list of distinct requirements in the iteration order of the status set, comparing
     * them with equals through contains. The caller sorts the list afterwards.
     */
    private List<Requirement> getRequirementByStatuses(Set<ApprovalStatus> approvalStatuses) {
        List<Requirement> requirements = new ArrayList<Requirement>();
        for (ApprovalStatus item : approvalStatuses) {
            if (!requirements.contains(item.getRequirement())) {
                requirements.add(item.getRequirement());
            }
        }
        return requirements;
    }

    /**
     * Returns the first status in the approval's set that the requirement also lists among its own
     * statuses, or null when there is none. If the approval held several statuses for one
     * requirement, the set's iteration order would decide which one is returned.
     */
    private ApprovalStatus getStatusByRequirement(Requirement requirement, Set<ApprovalStatus> approvalStatuses) {
        for (ApprovalStatus item : approvalStatuses) {
            if (requirement.getApprovalStatuses().contains(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Walks the approval's sorted inquiries and skips those without a score. For each scored
     * inquiry, it checks the requirement's sorted statuses whose requirement has the same
     * questionnaire as the inquiry. It returns the first inquiry score that falls inside a
     * status's minimum and maximum score range. If nothing matches, or if the statuses, inquiries
     * or requirement statuses are null, it returns zero.
     */
    private BigDecimal findInquiryScoreForRequirement(Approval approval, Requirement requirement) {
        BigDecimal result = BigDecimal.ZERO;
        TreeSet<IInquiry> inquiries = approval.getSortedInquiries();
        Set<ApprovalStatus> statuses = requirement.getSortedApprovalStatuses();
         
        if (approval.getStatuses() == null || inquiries == null || requirement.getApprovalStatuses() == null)
        {
            return result;
        }
         
        for (IInquiry inquiry : inquiries) {
            if ((inquiry.getScore() == null)) {
                continue;
            }
          
            for (ApprovalStatus status : statuses) {
                // check Questionnaires equals
                if (status.getRequirement().getQuestionnaire().equals(inquiry.getQuestionnaire())) {
                    // Both bounds are inclusive, and compareTo ignores scale, so 60.0 equals 60.
                    // Example: a score of 72 against a range of 60 to 80 matches, and 72 is
                    // returned; a score of 85 does not match.
                    if (inquiry.getScore().compareTo(new BigDecimal(status.getMinScore().doubleValue())) >= 0
                            && inquiry.getScore().compareTo(new BigDecimal(status.getMaxScore().doubleValue())) <= 0) {
                        result = inquiry.getScore();
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Runs inside a read-only transaction, because the check only queries existing approvals.
     */
    @Override
   @Transactional(readOnly = true)
    public void onBeforeSave() {
        // a supplier may have only one approval
        if (getObject().getSupplier() != null && getObject().isNew()) {
            final Approval existingApproval = approvalService.findApprovalBySupplier(getObject().getSupplier());
            if (existingApproval != null && !existingApproval.equals(getObject())) {
                throw new ValidationBusinessException(new TranslatableLabel("exception.supplier.has.approval"));
            }
        }
        // Reached only when the check passes. The thrown exception stops the superclass's
        // before-save processing.
        super.onBeforeSave();
    }

}
