/*
 * Builds the template editing form in three chapters: key data, scope, and process control with
 * auto-start, auto-release and the release-within period. initControlContainer first wires the
 * injected TemplateViewModel and ScopeViewModel to the template, because the controls then ask
 * viewModel for the available types and scorecards and for whether the template is already used,
 * which makes type, scorecard and auto-release read-only. Changing the type recomputes the scope
 * configuration and rebuilds the scope chapter; changing auto-release updates the view model and
 * re-activates the participants box. On save, the base class runs its onBeforeSave before the view
 * model's.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeChapter;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeViewModel;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.period.CTimePeriod;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.wicket.utils.validators.TimePeriodMaximumValidator;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * Class which was responsible for draw all the controls for manipulation with
 * data of {@link Template}.
 * 
 */
public class TemplateMasterDataSubTab extends AbstractBasicEntitySubTab<Template> {

    private ScopeViewModel scopeViewModel;
    private TemplateViewModel viewModel;

    private ScopeChapter scopeChapter = new ScopeChapter();

    @Override
    protected void initControlContainer() {
        // Must run before any chapter is installed, since the install methods read available
        // values and the used flag from viewModel.
        initViewModels();

        CMAutoControlsContainer<CMControl> container = UIUtil.initMainContainer(this);
        installKeyDataChapter(container);
        installScopeChapter(container);
        installProcessControlChapter(container);
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // The base class hook runs first, then the view model gets its own chance to prepare the
        // template.
        viewModel.onBeforeSave();
    }

    /**
     * Method responsible for init correctly all Models and pass to them, the
     * required data e.g. Participants Service...
     */
    private void initViewModels() {
        // The participant service and the template are handed over before init is called, so init
        // can use both.
        viewModel.setParticipantService(UIUtil.findParticipantService(getSubTabContainer()));
        viewModel.setTemplate(getObject());
        viewModel.init();

        // The template itself serves as the scope container, and its current type selects the
        // scope configuration; onTypeChange repeats this when the type changes.
        scopeViewModel.setScopeContainer((ScopeContainer) getObject());
        scopeViewModel.setScopeConfiguration(getObject().getType());
        scopeViewModel.setOuterSupplierMode(true);
        scopeChapter.setViewModel(scopeViewModel);
    }

    /**
     * Method responsible for installing all the controls to Key data chapter.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    private void installKeyDataChapter(final CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> chapter = UIUtil.initChapter(container, "subtab.ris.template.keyData");
        UIUtil.installCodeField(chapter, "code");
        UIUtil.installMlTitleField(chapter, "title");
        installTypeDropDown(chapter);
        installScorecardDropDown(chapter);
        UIUtil.installCheckBox(chapter, "active");
        UIUtil.newColumn(chapter);
        UIUtil.installMLDescriptionArea(chapter, "description");
    }

    /**
     * Method responsible for installing of all controls to Scope chapter.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    private void installScopeChapter(final CMAutoControlsContainer<CMControl> container) {
        // Mandatory controls are disallowed before the chapter is added, and it is rebuilt only
        // after being added, when its view model is already set by initViewModels.
        scopeChapter.disallowMandatoryControls();
        scopeChapter.setLabelKey("subtab.ris.template.scope");
        container.addControl(scopeChapter);
        // we must rebuild scope chapter
        scopeChapter.rebuildScopeChapter();
    }

    /**
     * Method responsible for installing of all controls to Process control
     * chapter.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    private void installProcessControlChapter(final CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> chapter = UIUtil.initChapter(container, "subtab.ris.template.processControl");
        UIUtil.installCheckBox(chapter, "autoStart");
        installAutoReleaseCheckBox(chapter);
        UIUtil.newColumn(chapter);
        UIUtil.emptySpace(chapter);
        installReleaseWithinField(chapter);
    }

    /**
     * Method responsible for installing scorecard drop down.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    @SuppressWarnings("unchecked")
    private void installScorecardDropDown(final CMAutoControlsContainer<CMControl> container) {
        CEntityDropDownImpl<Scorecard> dropDown = new CEntityDropDownImpl<>();
        // The displayed scorecard names are not localized. The value goes through
        // getScorecardModel instead of a direct binding, so a selection is written through the
        // view model, while the holder path scorecardPointer.scorecard names the property the
        // control relates to.
        dropDown.setAvailableValues(viewModel.getAvailableScorecards());
        dropDown.setSelectableObjectType(Scorecard.class);
        dropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        dropDown.setModel(getScorecardModel());
        dropDown.setLabelKey("formPanel.risTemplate.scorecard");
        dropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<Template>(getObject(), "scorecardPointer.scorecard"));
        container.addControl(dropDown);

        // The drop-down turns read-only once the view model reports the template as used, but
        // stays required in every case.
        UIUtil.setReadOnlyIfTrue(dropDown, viewModel.isTemplateUsed());
        dropDown.setRequired(true);
    }

    /**
     * Representing the Scorecard, which is used for this model!
     * 
     * @return {@link Model} - that is representing the Scorecard!
     */
    private Model<Scorecard> getScorecardModel() {
        // Reads the scorecard from the template on every call and sends writes to
        // viewModel.setScorecardToTemplate, so the Model's own stored object is never used.
        return new Model<Scorecard>() {
            @Override
            public Scorecard getObject() {
                return TemplateMasterDataSubTab.this.getObject().getScorecard();
            }

            @Override
            public void setObject(final Scorecard scorecard) {
                viewModel.setScorecardToTemplate(scorecard);
            }
        };
    }

    /**
     * Method responsible for installing type drop down.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    @SuppressWarnings("unchecked")
    private void installTypeDropDown(final CMAutoControlsContainer<CMControl> container) {
        CEntityDropDownImpl<Type> typeDropDown = new CEntityDropDownImpl<>();
        typeDropDown.setAvailableValues(viewModel.getAvailableTypes());
        typeDropDown.setSelectableObjectType(Type.class);
        // Bound straight to the template's type; with IMMEDIATELY processing the change command
        // runs as soon as the user picks a value, so the scope chapter is rebuilt right away.
        typeDropDown.bindToDomainObject("type");
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                onTypeChange();

            }
        });
        container.addControl(typeDropDown);

        UIUtil.setReadOnlyIfTrue(typeDropDown, viewModel.isTemplateUsed());
        typeDropDown.setRequired(true);
    }

    /**
     * Method responsible for correct scope according to selected type.
     */
    private void onTypeChange() {
        // Reads the type back from the template, so it relies on the binding having written the
        // new value before this command runs.
        scopeViewModel.setScopeConfiguration(getObject().getType());
        scopeViewModel.updateScope();
        scopeChapter.rebuildScopeChapter();
    }

    /**
     * Method responsible for installing checkBox "Auto-release".
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    private void installAutoReleaseCheckBox(final CMAutoControlsContainer<CMControl> container) {
        CCheckBox autoReleaseCheckBox = UIUtil.installCheckBox(container, "autoRelease");
        // With LATER processing the command runs after the value is taken; it updates the view
        // model and then calls onActivate on the participants box found in the same sub-tab
        // container.
        autoReleaseCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        UIUtil.setReadOnlyIfTrue((CMControl) autoReleaseCheckBox, viewModel.isTemplateUsed());
        autoReleaseCheckBox.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                viewModel.onAutoReleaseChange();
                UIUtil.findParticipantsBox(getSubTabContainer()).onActivate();
            }
        });
    }

    /**
     * Method responsible for installing time period field.
     * 
     * @param container
     *            -
     *            {@link CMAutoControlsContainer<CMControl>}
     */
    private void installReleaseWithinField(final CMAutoControlsContainer<CMControl> container) {
        CTimePeriod releaseWithinField = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                // Limits the unit choices to day, week, month and year; any other
                // TimeScaleDimension is not offered.
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        releaseWithinField.bindToDomainObject("releaseWithin");
        // The period may not exceed one year, so a value of 2 years fails validation.
        releaseWithinField.addValidators(new IValidator[] { new TimePeriodMaximumValidator(new TimePeriod(1, TimeScaleDimension.YEAR)) });
        container.addControl((CMControl) releaseWithinField);
    }

    /**
     * Required setter; the scope view model is used in initViewModels and onTypeChange.
     */
    @Required
    public void setScopeViewModel(final ScopeViewModel scopeViewModel) {
        this.scopeViewModel = scopeViewModel;
    }

    /**
     * Required setter; nearly every control here reads from or writes through this view model.
     */
    @Required
    public void setViewModel(final TemplateViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
