/*
 * Builds the master data form for a classification template: a single-column container holding a
 * general info section, a scope section and a process control section, all bound to the template
 * returned by getObject. initControlContainer lays out the sections and then calls
 * reinitScopeControls. The type dropdown's change action calls reinitScopeControls again, so the
 * scope selection controls follow the scope configuration of the currently selected type. The
 * shared stateEvaluator reads isUsedInClassification, which updateControlsMode refreshes for saved
 * templates before the base class re-evaluates control states. In edit mode the template is passed
 * to the template validator before the base save hook runs.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaCategoryScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaOrganizationScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.IScopeFitter;
import com.dradenor.suite.modules.cla.services.impl.ClaClassificationServiceImpl;
import com.dradenor.suite.modules.cla.services.impl.ClaScopeFitter;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaScorecardLoader;
import com.dradenor.suite.modules.cla.services.validators.ClaTemplateValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ClaTemplateMasterDataSubTab extends AbstractDomainObjectSubTab<ClaTemplate>
{
    /**
     * Consulted only while building the type dropdown, to decide whether active types are loaded
     * into it.
     */
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    /**
     * Supplies the active types offered in the type dropdown.
     */
    @Autowired
    private ClaTypeServiceImpl typeService;


    /**
     * Cast to ClaScorecardLoader to list released scorecards and to HistorizableLoader to resolve
     * a selection to its last released version, so the injected operator must be both or the casts
     * throw ClassCastException.
     */
    @Operator(ClaScorecard.class)
    Loader scorecardLoader;

    /**
     * Queried in updateControlsMode to refresh isUsedInClassification for templates that are not
     * new.
     */
    @Autowired
    private ClaClassificationServiceImpl claClassificationService;
    /**
     * Used only by onBeforeSave, and only in edit mode.
     */
    @Autowired
    private ClaTemplateValidator templateValidator;

    /**
     * Trims the template's category and organization collections in fitScopes.
     */
    private IScopeFitter scopeFitter = new ClaScopeFitter();
    /**
     * Holds the scope, category and organization visibility and single-selection flags; both
     * reinitScopeControls and the scope chapter's setState override read it, and it is
     * re-initialised from the template before each rebuild.
     */
    private ClaScopeViewModel scopeViewModel = new ClaScopeViewModel();

    /**
     * Kept as a field so reinitScopeControls can switch the scope chapter between ACTIVE and
     * INVISIBLE after the form is built.
     */
    private CMAutoControlsContainer<CMControl> scopeContainer;
    /**
     * The two virtual layouts are the only parts of the scope chapter that change; the category
     * one sits in the left column and the organization one in the right.
     */
    private CMVirtualLayout<CMControl> categoryScopeLayout;
    private CMVirtualLayout<CMControl> organizationScopeLayout;
    /**
     * Each builder creates one selection control and is told by the view model whether only a
     * single value may be chosen.
     */
    private ClaScopeBuilder catControlBuilder = new ClaCategoryScopeBuilder();
    private ClaScopeBuilder orgControlBuilder = new ClaOrganizationScopeBuilder();

    /**
     * Starts false, so a new template's type, scorecard and auto release controls follow the box
     * mode; only updateControlsMode changes it.
     */
    private boolean isUsedInClassification = false;

    /**
     * Shared by the type, scorecard and auto release controls: once the template is used in a
     * classification they are forced read only whatever the box mode.
     */
    private MappingStateEvaluator stateEvaluator = new MappingStateEvaluator()
    {

        // With the flag set the result is READONLY in every mode, including EDIT; otherwise the
        // mapping of the base evaluator decides.
        @Override
        public CControl.ControlState evaluate(final BoxMode mode)
        {
            if (isUsedInClassification)
            {
                return CControl.ControlState.READONLY;
            }
            else
            {
                return super.evaluate(mode);
            }

        }
    };

    /**
     * Creates the single-column root container, registers it, then adds the general info, scope
     * and process control sections in that order.
     */
    protected void initControlContainer()
    {
        // The view model must be primed before the scope chapter is built, because the chapter's
        // overridden setState asks it for visibility.
        scopeViewModel.initModel((IScopeSupports) getObject());
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        initGeneralInfo(controlsContainer);
        initScopeInfo(controlsContainer);
        initProcessControlInfo(controlsContainer);
        // Runs last because it fills the category and organization layouts created in
        // initScopeInfo.
        reinitScopeControls();
    }

    /**
     * Two-column section: the left chapter gets code, title, type, scorecard and the active flag,
     * then a separator, then the right chapter with only the description.
     */
    private void initGeneralInfo(final CMAutoControlsContainer controlsContainer)
    {
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.claTemplate.masterData.generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        installCodeContorol(leftGeneralInfoChapter);
        installTitleControl(leftGeneralInfoChapter);
        installTypeControl(leftGeneralInfoChapter);
        installScorecardControl(leftGeneralInfoChapter);
        installIsActiveControl(leftGeneralInfoChapter);

        generalInfoContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();

        generalInfoContainer.addControl(rightGeneralInfoChapter);
        installDescriptionField(rightGeneralInfoChapter);

    }

    /**
     * Code field bound to the template's code property.
     */
    private void installCodeContorol(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        codeField.setLabelKey("formPanel.claTemplate.code");
        // Codes are limited to 256 characters and must be filled in.
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));

        leftGeneralInfoChapter.addControl(codeField);
        codeField.setRequired(true);
    }

    private void installTitleControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        // title
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(ClaMultilanguageString.class);

        // Multi-language field whose values are ClaMultilanguageString instances, bound to the
        // template's title.
        titleField.bindToDomainObject("title");
        titleField.setLabelKey("formPanel.claTemplate.title");
        // Titles are limited to 1000 characters and must be filled in.
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);

    }

    private void installTypeControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        // Declared as CInfoDropDownImpl but built as a CEntityDropDownImpl; the related object
        // holder and the property model both point at the template's type property, so selection
        // and stored value stay the same object.
        final CInfoDropDownImpl<ClaType> typeControl = new CEntityDropDownImpl<ClaType>();
        typeControl.setSelectableObjectType(ClaType.class);
        typeControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "type"));
        typeControl.setModel(new PropertyModel(getObject(), "type"));

        // Without permission to view types the dropdown gets no available values and no prefill,
        // but it is still shown, bound and required.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, ClaType.class))
        {
            // Types are copied into a new list before sorting, so the collection returned by the
            // service is not reordered.
            List<ClaType> types = new ArrayList<ClaType>();
            types.addAll(typeService.findAllActiveTypes());
            Collections.sort(types, new StringRepresentableAscComparator());
            typeControl.setAvailableValues(types);
            // Only an empty type is prefilled, so an existing template never has its type
            // replaced.
            if (typeControl.getModel().getObject() == null)
            {
                ControlsHelper.prefillIfSingle(typeControl);
            }
        }
        // Displays each type by its translated name; localisation of the displayed text is
        // switched off so that translation is shown as it is.
        typeControl.setValueRenderer(new DefaultOptionRenderer<ClaType>()
        {
            @Override
            protected String representForDisplaying(final ClaType type)
            {
                return StringsUtil.representString(type.getName().getTranslation());
            }
        }.setLocalizeDisplayingRepresentation(false));
        // Makes the type read only once the template is used in a classification, which also stops
        // the change action from rebuilding the scope.
        typeControl.setStateEvaluator(stateEvaluator);
        typeControl.setLabelKey("formPanel.claTemplate.type");
        leftGeneralInfoChapter.addControl(typeControl);
        typeControl.setRequired(true);

        // Processed immediately so that changing the type redraws the scope chapter straight away;
        // the whole box is refreshed on success.
        typeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeControl.setOnValueChangedAction(
                new Action(new ICommand()
                {
                    @Override
                    public void execute()
                    {
                        // The type carries the scope configuration, so the scope controls depend
                        // on the selected type.
                        reinitScopeControls();
                    }
                })
                        .setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));
    }

    /**
     * Trims each selected collection according to the matching scope of the template's
     * configurator; the caller checks that the configurator is not null.
     */
    private void fitScopes(final ClaTemplate temp)
    {
        scopeFitter.fitScopeCollectionAccordingToScope(temp.getCategories(), temp.getScopeConfigurator().getCategoryScope());
        scopeFitter.fitScopeCollectionAccordingToScope(temp.getOrganizations(), temp.getScopeConfigurator().getOrganizationScope());
    }

    private void installScorecardControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        // Unlike the type dropdown, this one is not marked required and has no related object
        // holder; its model never keeps a value of its own.
        CEntityDropDownImpl<ClaScorecard> scorecardDropDown = new CEntityDropDownImpl<ClaScorecard>();

        List<ClaScorecard> scorecards = new ArrayList<ClaScorecard>();
        // Only released scorecards are offered, sorted by their string representation.
        scorecards.addAll(((ClaScorecardLoader) scorecardLoader).loadAllReleased());

        Collections.sort(scorecards, new StringRepresentableAscComparator());

        scorecardDropDown.setSelectableObjectType(ClaScorecard.class);
        scorecardDropDown.setModel(new Model<ClaScorecard>()
        {
            // return current scorecard without resetting to last released one
            public ClaScorecard getCurrentScorecard()
            {
                // Reads straight from the template on every call, so the dropdown always reflects
                // the template's current scorecard rather than a cached model value.
                return ClaTemplateMasterDataSubTab.this.getObject().getScorecard();
            }

            // A chosen scorecard is not stored as picked: its id is used to load the last released
            // version, and that instance is set on the template; choosing nothing sets the
            // scorecard to null.
            @Override
            public void setObject(final ClaScorecard object)
            {
                ClaTemplateMasterDataSubTab.this.getObject()
                        .setScorecard(object != null ? ((HistorizableLoader<ClaScorecard>) scorecardLoader).loadLastReleased(object.getId()) : null);
            }

            // Delegates to getCurrentScorecard, so any change made to the template elsewhere is
            // shown on the next read.
            @Override
            public ClaScorecard getObject()
            {
                return getCurrentScorecard();
            }
        });
        // The released scorecards are loaded once when this control is built; reinitScopeControls
        // does not refresh them.
        scorecardDropDown.setAvailableValues(scorecards);
        scorecardDropDown.setLabel(new TranslatableLabel("formPanel.claTemplate.scorecard"));
        // Shares the evaluator with the type control, so the scorecard is locked once the template
        // is used in a classification.
        scorecardDropDown.setStateEvaluator(stateEvaluator);
        scorecardDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        leftGeneralInfoChapter.addControl(scorecardDropDown);

    }

    private void installIsActiveControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        // Bound to the template's active flag; it has no label key and no state evaluator, so
        // usage in a classification does not lock it.
        CCheckBox typeStatusCheckBox = new CCheckBoxImpl();
        typeStatusCheckBox.bindToDomainObject("active");

        leftGeneralInfoChapter.addControl(typeStatusCheckBox);
    }

    private void installDescriptionField(final CMChapter<CMControl> rightGeneralInfoChapter)
    {
        // description
        final CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        // Same 1000 character limit as the title, but the description is not required.
        descriptionField.bindToDomainObject("description");
        descriptionField
                .addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        rightGeneralInfoChapter.addControl(descriptionField);
        descriptionField.setLabelKey("formPanel.claTemplate.description");
    }

    /**
     * Builds the empty scope chapter: a left column holding the category layout, a separator, and
     * a right column holding the organization layout; reinitScopeControls fills the layouts later.
     */
    private void initScopeInfo(final CMAutoControlsContainer<CMControl> controlsContainer)
    {
        // Uses the subclass whose setState consults the view model, so the chapter cannot be made
        // visible while no scope is visible.
        scopeContainer = getDoubleColumnsLayoutForScopeChapter();
        scopeContainer.setLabelKey("subtab.claTemplate.masterData.Scope");
        controlsContainer.addControl(scopeContainer);

        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        scopeContainer.addControl(leftColumn);

        categoryScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl(categoryScopeLayout);

        scopeContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        scopeContainer.addControl(rightColumn);

        organizationScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl(organizationScopeLayout);

        // Starts hidden; reinitScopeControls shows it when the view model reports a visible scope.
        scopeContainer.setState(CControl.ControlState.INVISIBLE);
    }

    /**
     * Rebuilds the scope controls from the current template: refreshes the view model, trims the
     * selected categories and organizations to the configured scope, then recreates the selection
     * controls.
     */
    private void reinitScopeControls()
    {
        // The template is read fresh on each call, so a type just chosen in the dropdown is
        // already on it.
        ClaTemplate temp = getObject();
        scopeViewModel.initModel(temp);
        // Without a scope configurator there is nothing to fit against, so the existing selections
        // are left as they are.
        if (temp.getScopeConfigurator() != null)
        {
            fitScopes(temp);
        }

        // Both layouts are cleared every time so that repeated type changes never stack duplicate
        // controls.
        organizationScopeLayout.removeAllControls();
        categoryScopeLayout.removeAllControls();
        if (scopeViewModel.isScopeVisible())
        {
            // ACTIVE passes the setState override here because isScopeVisible has just returned
            // true from the same view model.
            scopeContainer.setState(CControl.ControlState.ACTIVE);
            // Organization and category controls are built independently; each may be visible
            // alone, and each lands in its own layout whatever order they are built in.
            if (scopeViewModel.isOrganizationVisible())
            {
                // The builder gets the template and the single-selection flag; for example, a
                // false flag from the view model asks for a control that allows several
                // organizations.
                CEditable organizationControl = orgControlBuilder
                        .buildSelectControl((IScopeSupports) getObject(), scopeViewModel.isOrganizationSingle());
                organizationControl.setLabelKey("formPanel.claTemplate.organizations");
                organizationScopeLayout.addControl((CMControl) organizationControl);
            }

            if (scopeViewModel.isCategoryVisible())
            {
                CEditable categoryControl = catControlBuilder
                        .buildSelectControl((IScopeSupports) getObject(), scopeViewModel.isCategorySingle());
                categoryControl.setLabelKey("formPanel.claTemplate.categories");
                categoryScopeLayout.addControl((CMControl) categoryControl);
            }
        }
        else
        {
            // Hiding the chapter leaves the layouts empty, since both were cleared above.
            scopeContainer.setState(CControl.ControlState.INVISIBLE);
        }

    }

    /**
     * Two-column process control section: the auto start checkbox in the left chapter, then a
     * separator, then a right chapter that receives no controls in this method.
     */
    private void initProcessControlInfo(final CMAutoControlsContainer controlsContainer)
    {
        final CMAutoControlsContainer<CMControl> processControlContainer = new CDoubleColumnsLayoutImpl();
        processControlContainer.setLabelKey("subtab.claTemplate.masterData.processControl");
        controlsContainer.addControl(processControlContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        processControlContainer.addControl(leftGeneralInfoChapter);

        installIsAutoStartControl(leftGeneralInfoChapter);

        processControlContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();

        processControlContainer.addControl(rightGeneralInfoChapter);

    }

    private void installIsAutoStartControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        // Bound to the template's autoStart flag; it has no label key and is not tied to
        // stateEvaluator.
        CCheckBox autostartCheckBox = new CCheckBoxImpl();
        autostartCheckBox.bindToDomainObject("autoStart");
        leftGeneralInfoChapter.addControl(autostartCheckBox);
    }

    /**
     * Checkbox bound to the template's autoRelease flag and locked through stateEvaluator, like
     * the type and scorecard controls.
     */
    private void installIsAutoReleaseControl(final CMChapter<CMControl> leftGeneralInfoChapter)
    {
        CCheckBox autoReleaseCheckBox = new CCheckBoxImpl();
        autoReleaseCheckBox.bindToDomainObject("autoRelease");
        autoReleaseCheckBox.setStateEvaluator(stateEvaluator);
        leftGeneralInfoChapter.addControl(autoReleaseCheckBox);
    }

    /**
     * Date box bound to the template's releaseWithin property, with a related object holder on the
     * same property.
     */
    private void installReleaseWithinControl(final CMChapter<CMControl> rightGeneralInfoChapter)
    {
        CDateBox releaseWithin = new CDateBoxImpl();
        releaseWithin.setLabelKey("formPanel.claTemplate.releaseWithin");
        releaseWithin.bindToDomainObject("releaseWithin");
        releaseWithin.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "releaseWithin"));
        rightGeneralInfoChapter.addControl((CMControl) releaseWithin);
    }

    /**
     * Returns an anonymous two-column layout whose setState replaces any requested state with
     * INVISIBLE while the view model reports no visible scope.
     */
    private CDoubleColumnsLayoutImpl getDoubleColumnsLayoutForScopeChapter()
    {
        return new CDoubleColumnsLayoutImpl()
        {
            @Override
            public CControl<List<CMControl>> setState(final ControlState state)
            {
                // Overrides every state change, including the ACTIVE set by the update cycle, so
                // the scope chapter stays hidden while the view model says the scope is not
                // visible.
                if (!scopeViewModel.isScopeVisible())
                {
                    super.setState(CControl.ControlState.INVISIBLE);
                }
                else
                {
                    super.setState(state);
                }
                // Returns the layout itself, as the CControl setState signature expects, whichever
                // state was applied.
                return this;
            }
        };
    }

    @Override
    protected void updateControlsMode()
    {
        // A new template is not looked up, since it cannot yet be referenced by a classification
        // on the service side.
        if (!getObject().isNew())
        {
            // New templates are never checked, so the flag keeps its last value (initially false)
            // until the template has been saved once.
            isUsedInClassification = claClassificationService.isUsedInClassification(getObject());
        }
        // The flag must be set before the base class re-evaluates control states, otherwise the
        // evaluator would see a stale value.
        super.updateControlsMode();
    }

    @Override
    public void onBeforeSave()
    {
        // Template validation runs only in edit mode and before the base class save hook.
        if (this.getBoxMode().equals(BoxMode.EDIT))
        {
            templateValidator.validate(getObject());
        }
        super.onBeforeSave();
    }

}
