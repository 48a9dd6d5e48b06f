/*
 * Builds the editing form for a criteria chapter, with sections for general info, chapter scope
 * and presentation scope. The general info section holds the code, headline, description, a
 * read-only status, and a parent-chapter selector. The chapter scope section holds material groups
 * and organizations, and the presentation scope section holds the score settings.
 * initControlContainer creates the root layout and fills it in a fixed order, partly by calling
 * the private helpers. Every control reads and writes the current chapter from getObject(), either
 * through a bound property path or a PropertyModel. After an open or a copy, the chapter service
 * initializes the chapter's master data before the base class's handler runs.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CEVChapterSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel.CriteriaChapterFormPanel;
import com.dradenor.suite.modules.rating.hibernate.datasource.CriteriaChapterRestrictionsExcludeObjectAndPointer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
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

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Chapter Master Data tab.
 *
 */
public class EVAChapterMasterDataSubTab extends BaseHistorizableObjectBox<CriteriaChapter> {

    public static final String SUBTAB_CHAPTER_MD = "subtab.chapter.masterData";
    /**
     * Shared restriction for the parent-chapter selector; formRightChapter overwrites its exclude
     * id each time the controls are built, so it holds the id from the most recent build.
     */
    @Resource(name = "criteriaChapterRestrictionsExcludeObjectAndPointer")
    private CriteriaChapterRestrictionsExcludeObjectAndPointer criteriaExcludeObjectAndChilds;

    /**
     * Initializes the chapter master data after the object was opened.
     */
    @Override
    public void onAfterOpen() {
        // let the chapter service initialize the master data
        CriteriaChapterFormPanel panel = (CriteriaChapterFormPanel) getFormPanel();
        // The cast assumes the hosting form panel is a CriteriaChapterFormPanel; any other panel
        // throws ClassCastException. Initialization runs before the base class's onAfterOpen.
        panel.getChapterService().
                initializeChapterMasterData(getObject());

        super.onAfterOpen();
    }

    /**
     * Initializes the chapter master data after the object was copied.
     */
    @Override
    public void onAfterCopy() {
        // let the chapter service initialize the master data
        ((CriteriaChapterFormPanel) getFormPanel()).getChapterService().
                initializeChapterMasterData(getObject());
        // Same order as onAfterOpen: the copied chapter is initialized first, then the base class
        // handles the copy.
        super.onAfterCopy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initControlContainer() {
        // Root layout; the general info, chapter scope and presentation scope sections are
        // appended to it in that order.
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        /*
         Sequentially add chapters with controls to the main container.
         */
        CMAutoControlsContainer<CMControl> generalInfoContainer = formLeftChapterMasterData(controlsContainer);

        // Each two-column container follows the same pattern of left chapter, separator, right
        // chapter; the left chapter was already added by formLeftChapterMasterData.
        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);
        // The chapter is attached first and filled afterwards; formRightChapter needs the current
        // object to set the selector's exclude id.
        formRightChapter(rightGeneralInfoChapter);

        // chapterScopeContainer
        final CMAutoControlsContainer<CMControl> chapterScopeContainer = new CDoubleColumnsLayoutImpl();
        chapterScopeContainer.setLabelKey("subtab.chapter.masterData.chapterScope");
        controlsContainer.addControl(chapterScopeContainer);

        // left container - material group
        final CMChapter<CMControl> materialGroupsChapter = new CChapterImpl();
        chapterScopeContainer.addControl(materialGroupsChapter);

        CEntityMultiSelect materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl();
        // Binds by property path, so selections are written to the chapter's scopeMaterialGroups
        // property.
        materialGroupMultiSelect.bindToDomainObject("scopeMaterialGroups");
        materialGroupsChapter.addControl(materialGroupMultiSelect);

        chapterScopeContainer.addControl(new CSeparatorImpl());

        // right container - organization
        final CMChapter<CMControl> organizationsChapter = new CChapterImpl();
        chapterScopeContainer.addControl(organizationsChapter);

        CEntityMultiSelect organizationMultiSelect = new COrganizationMultiSelectImpl();
        // Same binding pattern as the material groups, targeting scopeOrganizations.
        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        organizationsChapter.addControl(organizationMultiSelect);

        // criteria scope presentation
        createPresentationScore(controlsContainer);

    }

    /**
     * Create General Infos
     *
     * @param controlsContainer main control container
     * @return General Info Container
     */
    private CMAutoControlsContainer<CMControl> formLeftChapterMasterData(CMAutoControlsContainer<CMControl> controlsContainer) {

        // Only the left column is filled here; the caller adds the separator and right chapter to
        // this same container.
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.chapter.masterData.generalInfo");
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // code
        CTextField<String> codeField = new CTextFieldImpl();
        // The code is stored on the historizable object pointer reached through
        // historyDescription, not on the chapter itself, so both links in the path must be present
        // for binding.
        codeField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        // Two checks apply: a 256-character limit and a HistorizableCodeValidator built for the
        // current object. The cast requires the chapter to implement IHistorizable at runtime.
        codeField.addValidators(StringValidator.maximumLength(256),
                new HistorizableCodeValidator((IHistorizable) getObject()));
        leftGeneralInfoChapter.addControl(codeField);
        // Unlike the code and headline, the description field is never made required, so it may be
        // left empty.
        codeField.setRequired(true);

        // headline
        CSmartMultiLanguageField headlineField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
        headlineField.bindToDomainObject("headline");
        // Headline entries are limited by a multi-language maximum length of 1000; the description
        // below uses 2000.
        headlineField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        headlineField.setLabelKey("subtab.chapter.masterData.generalInfoContainer.title");
        leftGeneralInfoChapter.addControl(headlineField);
        headlineField.setRequired(true);

        // description
        CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        leftGeneralInfoChapter.addControl(descriptionField);
        descriptionField.setLabelKey("subtab.question.masterData.generalInfoContainer.description");

        // status
        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        // The entity-specific label key is produced by getEntityFormattedLabel from the pattern,
        // which has one %s placeholder.
        statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
        // The anonymous model overrides only getObject, so the status is read fresh from the
        // chapter's history description on every access rather than stored in the model.
        statusField.setModel(new Model<HistorizableObjectStatus>() {
            private HistorizableObjectStatus getHistoryStatus() {
                // The qualified this is required because an unqualified getObject() inside this
                // anonymous Model resolves to the Model's own getObject, which calls
                // getHistoryStatus again and recurses without end.
                return (EVAChapterMasterDataSubTab.this.getObject()).getHistoryDescription().
                        getStatus();
            }

            @Override
            public HistorizableObjectStatus getObject() {
                return getHistoryStatus();
            }
        });
        statusField.setValueRenderer(EnumValueRenderer.get());
        // Read-only because the status comes only from the history description and the model has
        // no setter override to write it back.
        statusField.setState(CControl.ControlState.READONLY);
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                getObject(), "description"));
        leftGeneralInfoChapter.addControl(statusField);

        // The container is returned so initControlContainer can add the separator and right
        // chapter next to the left one.
        return generalInfoContainer;
    }

    /**
     * Form right chapter
     *
     * @param rightGeneralInfoChapter right general info chapter
     */
    private void formRightChapter(final CMChapter<CMControl> rightGeneralInfoChapter) {
        CEVChapterSingleSelectImpl chapterSingleSelect = new CEVChapterSingleSelectImpl();
        chapterSingleSelect.setLabelKey("subtab.chapter.masterData.parentChapter");
        // The raw PropertyModel binds the selection directly to the chapter's parentChapter
        // property.
        chapterSingleSelect.setModel(new PropertyModel(getObject(), "parentChapter"));
        // The exclude id is the pointer id of the chapter being edited, taken through
        // historyDescription, so both historyDescription and its pointer must be non-null here.
        // The id must be set before the restriction is attached to the selector.
        criteriaExcludeObjectAndChilds.setObjectToExcludeId(getObject().
                getHistoryDescription().getHistorizableObjectPointer().getId());
        chapterSingleSelect.addRestrictionsCriteria(criteriaExcludeObjectAndChilds);
        rightGeneralInfoChapter.addControl(chapterSingleSelect);
    }

    /**
     * Create chapter score
     *
     * @param controlsContainer main controls container
     */
    private void createPresentationScore(CMAutoControlsContainer<CMControl> controlsContainer) {
        // criteria presentation scope
        final CTransparentLayoutImpl<CMControl> presentationContainer = new CTransparentLayoutImpl();
        presentationContainer.setLabelKey("subtab.chapter.masterData.presentationScope");
        // With a null container, the presentation section is still built but never attached, so it
        // is not displayed.
        if (controlsContainer != null) {
            controlsContainer.addControl(presentationContainer);
        }

        // score
        final CMAutoControlsContainer<CMControl> criteriaScopeContainer = new CDoubleColumnsLayoutImpl();
        criteriaScopeContainer.setLabelKey("subtab.chapter.masterData.presentationScope");
        presentationContainer.addControl(criteriaScopeContainer);

        final CMChapter<CMControl> leftChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(leftChapter);

        // min presentation score
        CNumberField<Integer> minScore = new CNumberFieldImpl();
        // Min and max scores are each required, but nothing here checks how they relate to each
        // other.
        minScore.setModel(new PropertyModel(getObject(), "minPresentationScore"));
        minScore.setLabelKey("subtab.chapter.masterData.presentationScope.minPresentationScore");
        leftChapter.addControl(minScore);
        minScore.setRequired(true);

        // max presentation score
        CNumberField<Integer> maxScore = new CNumberFieldImpl();
        maxScore.setModel(new PropertyModel(getObject(), "maxPresentationScore"));
        maxScore.setLabelKey("subtab.chapter.masterData.presentationScope.maxPresentationScore");
        leftChapter.addControl(maxScore);
        maxScore.setRequired(true);

        CLabel label = new CLabelImpl();
        leftChapter.addControl(label);

        // separator
        criteriaScopeContainer.addControl(new CSeparatorImpl());

        // right chapter
        final CMChapter<CMControl> rightChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(rightChapter);

        // number decimal
        CNumberField<Integer> numberDecimal = new CNumberFieldImpl();
        numberDecimal.setModel(new PropertyModel(getObject(), "numberDecimals"));
        numberDecimal.setLabelKey("subtab.chapter.masterData.presentationScope.number.decimal");
        // RangeValidator bounds are inclusive: 0 and 12 pass, while 13 or -1 is rejected.
        numberDecimal.addValidators(new RangeValidator(new Integer(0), new Integer(12)));
        rightChapter.addControl(numberDecimal);
        numberDecimal.setRequired(true);

        // use rounding
        CCheckBox useRounding = new CCheckBoxImpl();
        useRounding.setModel(new PropertyModel(getObject(), "useRounding"));
        useRounding.setLabelKey("subtab.chapter.masterData.presentationScope.userRounding");
        // When the chapter already has rounding enabled, true is also pushed through the control
        // into the model. When it is false, the model is left as the PropertyModel reads it.
        if (getObject().isUseRounding()) {
            useRounding.setObjectToModel(true);
        }
        // Value changes on both check boxes are processed at the LATER moment.
        useRounding.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl(useRounding);
        // show percentage
        CCheckBox showPercentage = new CCheckBoxImpl();
        // Unlike useRounding, showPercentage has no explicit push of its current value into the
        // model.
        showPercentage.setModel(new PropertyModel(getObject(), "showPercentage"));
        showPercentage.setLabelKey("subtab.chapter.masterData.presentationScope.showPercentage");
        showPercentage.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl(showPercentage);
    }

}
