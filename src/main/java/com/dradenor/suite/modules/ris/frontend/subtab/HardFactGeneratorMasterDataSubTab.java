/*
 * Builds the master-data form of a hard fact generator as four labelled two-column sections: key
 * data, template settings, generator value with an optional indicator, and hard fact type. The
 * template and hard fact type dropdowns narrow each other's options through the service. Picking a
 * hard fact type reloads the template options. Picking a template reloads that template, copies
 * its process type, clears the indicator, and refills the indicator and hard fact type options.
 * The value dropdown shows the indicator dropdown only for INDICATOR, and each change action
 * redraws the chapters held in fields through control references.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.ris.business.hardfact.IRiskHardFactGeneratorService;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGeneratorValue;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

public class HardFactGeneratorMasterDataSubTab extends AbstractBasicEntitySubTab<HardFactGenerator> {

    /**
     * Used only by setInitializedTemplate, to load the selected template again by its id.
     */
    @Operator(Template.class)
    private Loader<Template> templateLoader;

    /**
     * Supplies the template options for a hard fact type and the hard fact type options for a
     * process type.
     */
    private IRiskHardFactGeneratorService hardFactGeneratorService;

    /**
     * Shared comparator, so its account is set to the current user before every sort.
     */
    private DomainObjectKeyAttributesComparator keyAttributesComparator;

    /**
     * The chapters are kept as fields because the control references return them as components to
     * redraw after a change action succeeds.
     */
    private CChapterImpl templateSettingChapter;
    private CChapterImpl rightValueChapter;
    private CChapterImpl leftHardfactChapter;

    /**
     * The dropdowns are kept as fields because the change handlers refill their options or change
     * their state after the form is built.
     */
    private CEntityDropDownImpl<Template> templateDropDown;
    private CEntityDropDownImpl<HardFactType> hfTypeDropDown;
    private CEntityDropDownImpl<Indicator> indicatorDropDown;

    /**
     * Sections appear in call order. Each helper creates the dropdown it prefills, and the change
     * actions only reach indicatorDropDown and hfTypeDropDown when they fire, after all four
     * sections exist.
     */
    @Override
    protected void initControlContainer() {
        // init main container
        final CMAutoControlsContainer<CMControl> container = UIUtil.initMainContainer(this);

        // key data
        createKeyData(container);

        // settings
        createSettingData(container);

        // hard fact value
        createValueChapter(container);

        // hard fact
        createHardfactChapter(container);
    }

    private void createKeyData(final CMAutoControlsContainer<CMControl> controlsContainer) {
        // Row with double columns
        final CMAutoControlsContainer<CMControl> keyDataChapter = new CDoubleColumnsLayoutImpl();
        keyDataChapter.setLabelKey("formPanel.risHardFactGenerator.masterdata.keydata.label");
        controlsContainer.addControl((CMControl) keyDataChapter);

        // left chapter
        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(leftGeneralInfoChapter);

        // code
        CTextField<String> codeField = UIUtil.installCodeField((CMAutoControlsContainer<CMControl>) leftGeneralInfoChapter, "code");
        // Both installed fields are made optional right after installation, so the form does not
        // demand a code or a title.
        codeField.setRequired(false);

        // title
        CTextField<String> titleField = UIUtil.installTitleField((CMAutoControlsContainer<CMControl>) leftGeneralInfoChapter, "title");
        titleField.setRequired(false);

        // active
        UIUtil.installCheckBox((CMAutoControlsContainer<CMControl>) leftGeneralInfoChapter, "active");

        // Move to the next column
        UIUtil.newColumn(keyDataChapter);

        // right chapter
        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(rightGeneralInfoChapter);

        // create text area
        CTextAreaImpl<String> descriptionTextField = new CTextAreaImpl<String>();
        descriptionTextField.bindToDomainObject("description");
        // Wicket's StringValidator rejects descriptions longer than 2000 characters, so longer
        // input fails validation and is not written to the object.
        descriptionTextField.addValidators(new IValidator[]{StringValidator.maximumLength(2000)});
        rightGeneralInfoChapter.addControl(descriptionTextField);
    }

    private void createSettingData(final CMAutoControlsContainer<CMControl> controlsContainer) {
        // Row with double columns
        final CMAutoControlsContainer<CMControl> settingsChapter = new CDoubleColumnsLayoutImpl();
        settingsChapter.setLabelKey("formPanel.risHardFactGenerator.masterdata.settings.label");
        controlsContainer.addControl((CMControl) settingsChapter);

        // left chapter
        templateSettingChapter = new CChapterImpl();
        settingsChapter.addControl((CMControl) templateSettingChapter);

        // template dropdown
        templateDropDown = new CEntityDropDownImpl<Template>();
        templateDropDown.setSelectableObjectType(Template.class);
        // Options are filled from the generator's current hard fact type before binding, so an
        // existing generator opens with templates that match its type.
        prefillTemplate();
        templateDropDown.bindToDomainObject("hardFactGeneratorDependency.template");
        // On a template change, the template is reloaded and dependent lists are refilled, and
        // then both the value's right chapter and the hard fact type chapter are redrawn to show
        // the new options.
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                onTemplateChange();
            }

        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{getRightValueChapterControlReference(), getHardfactTypeChapterControlReference()}));
        templateSettingChapter.addControl(templateDropDown);
        // Required, because the indicator and hard fact type options are derived from the chosen
        // template.
        templateDropDown.setRequired(true);

        // Move to the next column
        UIUtil.newColumn(settingsChapter);

        // right chapter
        final CChapterImpl rightSettingsChapter = new CChapterImpl();
        // The right column stays empty and only keeps the two-column layout of the row.
        settingsChapter.addControl((CMControl) rightSettingsChapter);
    }

    private void createValueChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        // Row with double columns
        final CMAutoControlsContainer<CMControl> valueChapter = new CDoubleColumnsLayoutImpl();
        valueChapter.setLabelKey("formPanel.risHardFactGenerator.masterdata.value.label");
        controlsContainer.addControl((CMControl) valueChapter);

        // left chapter
        final CMChapter<CMControl> leftValueChapter = new CChapterImpl();
        valueChapter.addControl(leftValueChapter);

        // value dropdown
        CDropDown<HardFactGeneratorValue> valueDropDown = new CDropDownImpl<HardFactGeneratorValue>();
        // Every enum constant is offered and an empty choice is refused, so the bound value can
        // only be changed to a real constant through this control.
        valueDropDown.setAvailableValues(Arrays.asList(HardFactGeneratorValue.values()));
        valueDropDown.setAllowedNullSelection(false);
        valueDropDown.bindToDomainObject("hardFactGeneratorDependency.hardFactGeneratorValue");
        valueDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        valueDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // Switches the indicator dropdown between ACTIVE for INDICATOR and INVISIBLE for
                // any other or missing value, then redraws the right chapter. Switching away from
                // INDICATOR hides the dropdown but leaves any chosen indicator on the object.
                if (getObject().getHardFactGeneratorDependency().getHardFactGeneratorValue() != null
                        && getObject().getHardFactGeneratorDependency().getHardFactGeneratorValue().equals(HardFactGeneratorValue.INDICATOR)) {
                    indicatorDropDown.setState(CControl.ControlState.ACTIVE);
                }
                else {
                    indicatorDropDown.setState(CControl.ControlState.INVISIBLE);
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{getRightValueChapterControlReference()}));

        leftValueChapter.addControl(valueDropDown);

        // Move to the next column
        UIUtil.newColumn(valueChapter);

        // right chapter
        rightValueChapter = new CChapterImpl();
        valueChapter.addControl((CMControl) rightValueChapter);

        // Must run after rightValueChapter is assigned, because the indicator dropdown is added to
        // that chapter.
        createIndicatorChapter();
    }

    private void createIndicatorChapter() {
        // indicator dropdown
        indicatorDropDown = new CEntityDropDownImpl<Indicator>();
        indicatorDropDown.setSelectableObjectType(Indicator.class);
        indicatorDropDown.bindToDomainObject("hardFactGeneratorDependency.indicator");
        indicatorDropDown.setValueRenderer(
                (DefaultOptionRenderer<Indicator>) new DefaultOptionRenderer<Indicator>() {

                    @Override
                    protected String representForDisplaying(Indicator value) {
                        // Shows the indicator's translated title, and localization is switched off
                        // below so this text is displayed as returned.
                        return value.getTitle().getTranslation();
                    }

                }.setLocalizeDisplayingRepresentation(false));
        // Initial options come from the bound template's scorecard, and the list is empty when no
        // template is set yet.
        indicatorDropDown.setAvailableValues(getIndicatorList());
        indicatorDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getHardFactGeneratorDependency().getIndicator(), "title"));
        // Repeats the value check on every state evaluation. The default mapping decides the state
        // only for INDICATOR, and the dropdown is invisible in every box mode otherwise.
        indicatorDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (getObject().getHardFactGeneratorDependency().getHardFactGeneratorValue() != null
                        && getObject().getHardFactGeneratorDependency().getHardFactGeneratorValue().equals(HardFactGeneratorValue.INDICATOR)) {
                    return super.evaluate(mode);
                }
                return CControl.ControlState.INVISIBLE;
            }
        });
        rightValueChapter.addControl(indicatorDropDown);
        indicatorDropDown.setRequired(true);
    }

    private void createHardfactChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        // Row with double columns
        final CMAutoControlsContainer<CMControl> hardfactChapter = new CDoubleColumnsLayoutImpl();
        hardfactChapter.setLabelKey("formPanel.risHardFactGenerator.masterdata.hardfact.label");
        controlsContainer.addControl((CMControl) hardfactChapter);

        // left chapter
        leftHardfactChapter = new CChapterImpl();
        hardfactChapter.addControl((CMControl) leftHardfactChapter);

        // hard fact type dropdown
        hfTypeDropDown = new CEntityDropDownImpl<HardFactType>();
        hfTypeDropDown.setSelectableObjectType(HardFactType.class);
        // Options are filled from the dependency's process type, which is copied from the template
        // whenever a template is chosen.
        prefillHardfactTypes();
        hfTypeDropDown.setValueRenderer(
                (DefaultOptionRenderer<HardFactType>) new DefaultOptionRenderer<HardFactType>() {

                    @Override
                    protected String representForDisplaying(HardFactType value) {
                        return value.getTitle();
                    }

                });
        hfTypeDropDown.bindToDomainObject("hardFactType");
        hfTypeDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // Reloads the template options for the new hard fact type, and the template
                // settings chapter is redrawn to show them.
                onHardfactTypeChange();
            }

        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{getLeftSettingsChapterControlReference()}));
        leftHardfactChapter.addControl(hfTypeDropDown);
        hfTypeDropDown.setRequired(true);
    }

    /**
     * Each reference reads its field only when getControl is called, so it returns whatever
     * chapter the field holds at redraw time.
     */
    private ControlReference getRightValueChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return (CControl) rightValueChapter;
            }
        };
    }

    private ControlReference getHardfactTypeChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return (CControl)leftHardfactChapter;
            }
        };
    }

    private ControlReference getLeftSettingsChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return (CControl)templateSettingChapter;
            }
        };
    }

    /**
     * Example: picking a template reloads it, sets the type from it, clears the indicator, lists
     * its scorecard's indicators and lists hard fact types for that type. Clearing the template
     * leaves an empty indicator list, sets the type to null and asks the service for hard fact
     * types of a null type.
     */
    private void onTemplateChange() {
        // replace the selected template with a freshly loaded one
        setInitializedTemplate();

        final Template template = getObject().getHardFactGeneratorDependency().getTemplate();

        // fill the indicator list
        indicatorDropDown.setObjectToModel(null);
        if (template != null) {
            indicatorDropDown.setAvailableValues(getIndicatorList());
        }
        else {
            indicatorDropDown.setAvailableValues(new ArrayList<Indicator>());
            // With no template there is no process type, so it is reset before the hard fact type
            // options are refilled.
            getObject().getHardFactGeneratorDependency().setType(null);
        }

        // fill the hardfact list
        prefillHardfactTypes();
    }

    private void setInitializedTemplate() {
        // Replaces the bound template with the instance loaded by its id and copies that
        // instance's type onto the dependency. Nothing changes when no template is selected.
        final Template template = getObject().getHardFactGeneratorDependency().getTemplate();
        if (template != null) {
            // set initialized template
            Template initializedTemplate = templateLoader.load(template.getId());
            getObject().getHardFactGeneratorDependency().setTemplate(initializedTemplate);
            getObject().getHardFactGeneratorDependency().setType(initializedTemplate.getType());
        }
    }

    private void onHardfactTypeChange() {
        prefillTemplate();
    }

    /**
     * Collects the indicator of each reference in the template's scorecard, in the set's iteration
     * order, and keeps repeats when two references point to the same indicator. Without a template
     * the returned list is empty.
     */
    private List<Indicator> getIndicatorList() {
        final Template template = getObject().getHardFactGeneratorDependency().getTemplate();
        final List<Indicator> indicatorList = new ArrayList<Indicator>();
        if (template != null) {
            final Set<IndicatorReference> references = template.getScorecard().getIndicatorReferences();
            for (IndicatorReference reference : references) {
               indicatorList.add(reference.getIndicator());
            }
            return indicatorList;
        }
        return indicatorList;
    }

    private void prefillHardfactTypes() {
        final Type type = getObject().getHardFactGeneratorDependency().getType();
        final List<HardFactType> hfTypes = hardFactGeneratorService.findHFTypesForType(type);
        // The account is set before sorting because the comparator is shared and user-dependent.
        // The list returned by the service is sorted in place and then used as the option list.
        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(hfTypes, keyAttributesComparator);
        hfTypeDropDown.setAvailableValues(hfTypes);
    }

    private void prefillTemplate() {
        // Uses the generator's own hard fact type, which is null until one is chosen, and the
        // resulting list is sorted the same way as the hard fact types.
        final List<Template> templates = hardFactGeneratorService.findTemplatesForHFType(getObject().getHardFactType());
        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(templates, keyAttributesComparator);
        templateDropDown.setAvailableValues(templates);
    }

    /**
     * @param hardFactGeneratorService the hardFactGeneratorService to set
     */
    @Required
    public void setHardFactGeneratorService(IRiskHardFactGeneratorService hardFactGeneratorService) {
        // Marked @Required, so Spring's required check can report a missing injection at startup
        // instead of failing later in prefillTemplate or prefillHardfactTypes.
        this.hardFactGeneratorService = hardFactGeneratorService;
    }

    /**
     * @param keyAttributesComparator the keyAttributesComparator to set
     */
    @Required
    public void setKeyAttributesComparator(DomainObjectKeyAttributesComparator keyAttributesComparator) {
        // Needed by both prefill methods, which set its account before each sort.
        this.keyAttributesComparator = keyAttributesComparator;
    }
}
