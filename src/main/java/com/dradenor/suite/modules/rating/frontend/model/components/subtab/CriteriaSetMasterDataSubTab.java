/*
 * Builds the master-data sub-tab for a criteria set as one single-column layout holding three
 * stacked sections: general info, criteria scope, and presentation scope. Most controls bind
 * straight to criteria set properties, either by a path string or by a property model, so edits go
 * onto the object the sub-tab holds. The N/A dropdown is the exception: an anonymous model turns
 * two boolean flags into one AllowedNAValues choice and back. One injected loader serves both the
 * copy hook here and the base class open hook, which reaches it through getLoader.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardLoaderImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabel;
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
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.controls.validate.HistorizableCodeValidator;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Binds the type parameter to CriteriaSet, so getObject() in this class yields a CriteriaSet and
 * its N/A, rounding and presentment accessors can be called without a cast.
 */
public class CriteriaSetMasterDataSubTab
        extends AbstractScorecardMasterDataSubTab<CriteriaSet> {

    /**
     * Serves as the label key of both the outer presentation container and the two-column layout
     * nested inside it.
     */
    public static final String SUBTAB_CRITERIASET_MD_PRESENTATIONSCOPE
            = "subtab.criteriaSet.masterData.presentationScope";

    /**
     * Injected via the Operator annotation and cast to ScorecardLoaderImpl wherever it is used, so
     * it must be that implementation.
     */
    @Operator(CriteriaSet.class)
    Loader<CriteriaSet> criteriaSetLoader;

    /**
     * The copied scorecard is initialized before the base copy handling runs.
     */
    @Override
    public void onAfterCopy() {
        ((ScorecardLoaderImpl) criteriaSetLoader).initializeScorecardAfterCopy(getObject());
        // Calling super after the loader means the base copy handling works on a copy that is
        // already initialized.
        super.onAfterCopy();
    }

    /**
     * Layout: general info (fields on the left, evaluation templates on the right), then criteria
     * scope (material groups, organizations), then presentation scope.
     */
    protected void initControlContainer() {
        // The title key, like the section keys below, is a pattern with one %s slot that
        // getEntityFormattedLabel fills.
        setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.masterdata")));

        // The raw cast lets the layout be used through the CMControl-typed container interface
        // that every addControl call below relies on.
        final CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

        // The container is registered before it is filled; the later addControl calls go to this
        // same instance.
        setControlContainer(mainContainer);

        // General info is split into two columns, filled in this order: the left chapter, a
        // separator, then the right chapter.
        final CMAutoControlsContainer< CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.generalInfo"));
        mainContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl(leftChapter);

        final CTextField<String> idField = new CTextFieldImpl();
        // The path is nested because the code is held on the history description's object pointer,
        // not on the criteria set itself.
        idField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        // Codes are limited to 256 characters; HistorizableCodeValidator receives the edited
        // object so it can check the code against it.
        idField.addValidators(new IValidator[]{StringValidator.maximumLength(256),
            new HistorizableCodeValidator((IHistorizable) getObject())});
        leftChapter.addControl(idField);
        idField.setRequired(true);

        // The class argument sets the kind of multilanguage string the field creates; it matches
        // what the title and description properties hold.
        final CSmartMultiLanguageField nameField = new CSmartMultiLanguageFieldImpl(
                EVAMultilanguageString.class);
        nameField.bindToDomainObject("title");
        nameField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
        leftChapter.addControl((CMControl) nameField);
        nameField.setRequired(true);

        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(
                EVAMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        // The description allows 2000 characters against the title's 1000, and unlike the title it
        // is not marked required, so it may stay empty.
        descriptionField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(2000)});
        leftChapter.addControl((CMControl) descriptionField);

        // No single property holds this choice, so the dropdown gets a hand-written model instead
        // of a property path.
        final CDropDown<AllowedNAValues> allowNAOptionsDropDown = new CDropDownImpl();

        // Maps the two boolean N/A flags onto one enum value in both directions, so the flags stay
        // consistent with the dropdown.
        allowNAOptionsDropDown.setModel(new Model<AllowedNAValues>() {
            @Override
            public AllowedNAValues getObject() {

                // The criteria set is read on each call, so the dropdown reflects flag changes
                // made through other controls without rebinding.
                final CriteriaSet criteriaSetObject = CriteriaSetMasterDataSubTab.this.getObject();

                // When both flags are false this falls through to EVALUATOR_ONLY, so the displayed
                // value can differ from the stored flags until the next save.
                if (criteriaSetObject.isAllowsNAByInitiator()
                        && criteriaSetObject.isAllowsNAByRespondent()) {
                    // For example, initiator true and respondent true give
                    // INITIATOR_AND_EVALUATOR. Initiator true and respondent false give
                    // INITIATOR_ONLY. Initiator false and respondent true give EVALUATOR_ONLY.
                    return AllowedNAValues.INITIATOR_AND_EVALUATOR;
                } else if (criteriaSetObject.isAllowsNAByInitiator()) {
                    // This branch is reached only when the initiator flag is true and the
                    // respondent flag is false.
                    return AllowedNAValues.INITIATOR_ONLY;
                } else {
                    return AllowedNAValues.EVALUATOR_ONLY;
                }
            }

            @Override
            public void setObject(AllowedNAValues object) {

                // The criteria set is fetched fresh here as well, so the write lands on whatever
                // object the sub-tab holds at that moment.
                final CriteriaSet criteriaSetObject = CriteriaSetMasterDataSubTab.this.getObject();

                // A null selection would throw a NullPointerException in this switch; null
                // selection is disabled below for that reason.
                switch (object) {

                    // Every case sets both flags, so any earlier combination is overwritten. For
                    // example, with both flags stored false, choosing INITIATOR_ONLY sets
                    // respondent false and initiator true, and getObject then reads INITIATOR_ONLY
                    // back.
                    case INITIATOR_ONLY:
                        criteriaSetObject.setAllowsNAByRespondent(false);
                        criteriaSetObject.setAllowsNAByInitiator(true);
                        break;
                    // The respondent flag is the one that the EVALUATOR names stand for:
                    // EVALUATOR_ONLY sets respondent true and initiator false.
                    case EVALUATOR_ONLY:
                        criteriaSetObject.setAllowsNAByRespondent(true);
                        criteriaSetObject.setAllowsNAByInitiator(false);
                        break;
                    case INITIATOR_AND_EVALUATOR:
                        criteriaSetObject.setAllowsNAByRespondent(true);
                        criteriaSetObject.setAllowsNAByInitiator(true);
                        break;
                    // Unreachable with the current constants; it clears both flags if a new
                    // constant is added without its own case.
                    default:
                        criteriaSetObject.setAllowsNAByRespondent(false);
                        criteriaSetObject.setAllowsNAByInitiator(false);
                        break;
                }
            }
        });

        // The holder names only allowsNAByRespondent, although this control writes both flags.
        allowNAOptionsDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                getObject(), "allowsNAByRespondent"));

        allowNAOptionsDropDown.setLabelKey("formPanel.criteriaSet.allowNA");
        // The values are offered in the enum's declaration order, as values() returns them.
        allowNAOptionsDropDown.setAvailableValues(Arrays.asList(AllowedNAValues.values()));
        allowNAOptionsDropDown.setAllowedNullSelection(false);
        // Localization of the shown values is turned off, here and on the presentment dropdown
        // alike.
        allowNAOptionsDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        leftChapter.addControl(allowNAOptionsDropDown);

        final CDropDown<PresentmentType> presentmentTypeDropDown = new CDropDownImpl();
        presentmentTypeDropDown.setLabelKey("formPanel.criteriaSet.presentmentStyle");
        // getEnumConstants returns the same constants as values(), in declaration order.
        presentmentTypeDropDown.setAvailableValues(Arrays.asList(PresentmentType.class.getEnumConstants()));
        // Unlike the N/A model, which calls getObject() each time, a PropertyModel keeps the
        // target it is given. It therefore reads and writes presentmentType on the criteria set
        // returned at build time; the presentation-scope models below work the same way.
        presentmentTypeDropDown.setModel(new PropertyModel<PresentmentType>(getObject(), "presentmentType"));
        presentmentTypeDropDown.setAllowedNullSelection(false);
        // With LATER, the new presentment type is processed on a later request rather than
        // immediately.
        presentmentTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        presentmentTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        leftChapter.addControl(presentmentTypeDropDown);

        // The base class supplies the read-only status field, which is placed last in the left
        // column.
        leftChapter.addControl(getStatusField());

        // The separator divides the two chapters of the double-column layout.
        generalInfoContainer.addControl((CMControl) new CSeparatorImpl());

        final CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl(rightChapter);

        // The right column holds only the grid of evaluation templates that reference this
        // criteria set.
        rightChapter.addControl((CMControl) getEvaluationTemplateControl());

        // The criteria-scope section uses the same pattern: left chapter, separator, right
        // chapter.
        final CMAutoControlsContainer< CMControl> criteriaScopeContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        criteriaScopeContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.criteriaScope"));

        mainContainer.addControl(criteriaScopeContainer);

        final CMChapter<CMControl> materialGroupsChapter = (CMChapter) new CChapterImpl();
        criteriaScopeContainer.addControl(materialGroupsChapter);

        final CEntityMultiSelect materialGroupMultiSelect = (CEntityMultiSelect) new CMaterialGroupMultiSelectImpl();
        // The path binding writes the selected material groups to scopeMaterialGroups; the
        // organization select below does the same with scopeOrganizations.
        materialGroupMultiSelect.bindToDomainObject("scopeMaterialGroups");

        materialGroupsChapter.addControl(materialGroupMultiSelect);

        criteriaScopeContainer.addControl((CMControl) new CSeparatorImpl());

        final CMChapter<CMControl> organizationsChapter = (CMChapter) new CChapterImpl();
        criteriaScopeContainer.addControl(organizationsChapter);

        final CEntityMultiSelect organizationMultiSelect = (CEntityMultiSelect) new COrganizationMultiSelectImpl();
        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        organizationsChapter.addControl(organizationMultiSelect);

        // Added last, so the presentation scope section appears below criteria scope.
        createPresentationScore(mainContainer);

    }

    /**
     * Builds the score bounds, decimal count, rounding and percentage controls, bound directly to
     * the criteria set properties.
     */
    private void createPresentationScore(CMAutoControlsContainer<CMControl> controlsContainer) {

        // The transparent layout wraps the two-column section and only adds the shared label key
        // around it.
        final CTransparentLayoutImpl<CMControl> presentationContainer = new CTransparentLayoutImpl();
        presentationContainer.setLabelKey(SUBTAB_CRITERIASET_MD_PRESENTATIONSCOPE);
        // A null container leaves the section built but unattached, so it is not displayed.
        if (controlsContainer != null) {
            controlsContainer.addControl(presentationContainer);
        }
        // The local name repeats the one used in initControlContainer, but this is a separate
        // presentation layout, not the criteria-scope section.
        final CMAutoControlsContainer< CMControl> criteriaScopeContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        criteriaScopeContainer.setLabelKey(SUBTAB_CRITERIASET_MD_PRESENTATIONSCOPE);
        presentationContainer.addControl(criteriaScopeContainer);

        final CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
        criteriaScopeContainer.addControl(leftChapter);

        // Minimum and maximum are both required, but nothing here checks that the minimum is below
        // the maximum.
        final CNumberField<Integer> minScore = new CNumberFieldImpl();
        // The bounds go in the left column. Both use raw property models on the criteria set
        // captured at build time.
        minScore.setModel(new PropertyModel(getObject(), "minPresentationScore"));
        minScore.setLabelKey("subtab.criteriaSet.masterData.presentationScope.minPresentationScore");
        leftChapter.addControl(minScore);
        minScore.setRequired(true);

        final CNumberField<Integer> maxScore = new CNumberFieldImpl();
        maxScore.setModel(new PropertyModel(getObject(), "maxPresentationScore"));
        maxScore.setLabelKey("subtab.criteriaSet.masterData.presentationScope.maxPresentationScore");
        leftChapter.addControl((maxScore));
        // Each field is added to its chapter first and marked required after that; the same order
        // is kept for the decimal field.
        maxScore.setRequired(true);

        // An empty label that balances the left column's height against the right column.
        final CLabel label = new CLabelImpl();
        leftChapter.addControl((CMControl) label);

        // The separator divides the left bounds column from the right display-options column.
        criteriaScopeContainer.addControl((CMControl) new CSeparatorImpl());

        final CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();
        criteriaScopeContainer.addControl(rightChapter);

        // The right column holds the decimal count, the rounding checkbox and the percentage
        // checkbox, in that order.
        final CNumberField<Integer> numberDecimal = new CNumberFieldImpl();
        numberDecimal.setModel(new PropertyModel(getObject(), "numberDecimals"));
        numberDecimal.setLabelKey("subtab.criteriaSet.masterData.presentationScope.number.decimal");
        // Decimal places are limited to the inclusive range 0 to 12.
        numberDecimal.addValidators(new IValidator[]{new RangeValidator(new Integer(0), new Integer(12))});
        rightChapter.addControl(numberDecimal);
        // Because the field is required, an empty decimal count is rejected, so the 0 to 12 range
        // check always has a number to test.
        numberDecimal.setRequired(true);

        final CCheckBox useRounding = new CCheckBoxImpl();
        useRounding.setModel(new PropertyModel(getObject(), "useRounding"));
        useRounding.setLabelKey("subtab.criteriaSet.masterData.presentationScope.userRounding");
        // The property model already reflects the stored value; this writes true back only when
        // rounding is already on, and never clears it.
        if (getObject().isUseRounding()) {

            useRounding.setObjectToModel(true);
        }
        // Rounding and percentage changes use the same LATER processing as the presentment
        // dropdown.
        useRounding.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl((CMControl) useRounding);

        final CCheckBox showPercentage = new CCheckBoxImpl();
        // Show percentage binds only through its property model, with no initial write-back as
        // rounding has.
        showPercentage.setModel(new PropertyModel(getObject(), "showPercentage"));
        showPercentage.setLabelKey("subtab.criteriaSet.masterData.presentationScope.showPercentage");
        showPercentage.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl((CMControl) showPercentage);

    }

    /**
     * The base class calls this from onAfterOpen to initialize master data, so one injected loader
     * serves opening and, through onAfterCopy, copying.
     */
    @Override
    protected ScorecardLoaderImpl getLoader() {
        // The cast narrows the injected Loader to the type the base class expects; any other
        // implementation fails here with a ClassCastException.
        return (ScorecardLoaderImpl) criteriaSetLoader;
    }

}
