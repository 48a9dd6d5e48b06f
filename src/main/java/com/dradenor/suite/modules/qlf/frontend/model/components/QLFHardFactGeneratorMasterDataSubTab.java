/*
 * Builds the master-data form for a hard fact generator as one column of four labelled two-column
 * sections: key data, template settings, value and hard fact type. The template and hard fact type
 * dropdowns filter each other through HardFactGeneratorService, so picking one refills the other's
 * options. A question dropdown is offered only when both are set. Each change action refreshes the
 * chapters it touches through ControlReference objects. Those references resolve the chapter
 * fields lazily, so they can be created before the chapters exist. The service and the shared
 * comparator must be injected before initControlContainer runs, because building the sections
 * already calls the service and sorts its results.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGeneratorValue;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.hardfact.generator.HardFactGeneratorService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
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
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * Master data sub tab of the QLF hard fact generator.
 */
public class QLFHardFactGeneratorMasterDataSubTab extends AbstractBasicEntitySubTab<HardFactGenerator> {

    private HardFactGeneratorService hardFactGeneratorService;

    /**
     * Shared sorter for every option list. Its account is set by prefillTemplate and
     * prefillHardfactTypes, and getQuestionList sorts with whatever account was set last.
     */
    private DomainObjectKeyAttributesComparator keyAttributesComparator;

    /**
     * These chapters are kept as fields so the ControlReference getters can hand them out for
     * refreshing after a value change.
     */
    private CChapterImpl templateSettingChapter, rightValueChapter, leftHardfactChapter;

    private CEntityDropDownImpl<BaseSpontaneousTemplate> templateDropDown;

    private CEntityDropDownImpl<HardFactType> hfTypeDropDown;

    private CEntityDropDownImpl<IAbstractQuestion> questionDropDown;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initControlContainer() {
        // The sections are built in a fixed order. createSettingData calls prefillTemplate, which
        // sets the comparator's account before createValueChapter sorts the first question list.
        final CMAutoControlsContainer<CMControl> controlContainer = new CSingleColumnLayoutImpl();

        setControlContainer(controlContainer);

        createKeyData(controlContainer);
        createSettingData(controlContainer);
        createValueChapter(controlContainer);
        createHardfactChapter(controlContainer);
    }

    private void createKeyData(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final CMAutoControlsContainer<CMControl> keyDataChapter = new CDoubleColumnsLayoutImpl();
        keyDataChapter.setLabelKey("formPanel.qlfHardFactGenerator.masterdata.keydata.label");
        controlsContainer.addControl(keyDataChapter);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(leftGeneralInfoChapter);

        final CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.bindToDomainObject("code");
        // Code and title are limited to 256 characters, and the description below to 2000.
        codeTextField.addValidators(StringValidator.maximumLength(256));
        leftGeneralInfoChapter.addControl(codeTextField);
        codeTextField.setRequired(true);

        final CTextField<String> titleTextField = new CTextFieldImpl();
        titleTextField.bindToDomainObject("title");
        titleTextField.addValidators(StringValidator.maximumLength(256));
        leftGeneralInfoChapter.addControl(titleTextField);

        final CCheckBox active = new CCheckBoxImpl();
        active.bindToDomainObject("active");
        leftGeneralInfoChapter.addControl(active);

        keyDataChapter.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(rightGeneralInfoChapter);

        final CTextAreaImpl<String> descriptionTextField = new CTextAreaImpl();
        descriptionTextField.bindToDomainObject("description");
        descriptionTextField.addValidators(StringValidator.maximumLength(2000));
        rightGeneralInfoChapter.addControl(descriptionTextField);
    }

    @SuppressWarnings("serial")
    private void createSettingData(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final CMAutoControlsContainer<CMControl> settingsChapter = new CDoubleColumnsLayoutImpl();
        settingsChapter.setLabelKey("formPanel.qlfHardFactGenerator.masterdata.settings.label");
        controlsContainer.addControl(settingsChapter);

        templateSettingChapter = new CChapterImpl();
        settingsChapter.addControl(templateSettingChapter);

        templateDropDown = new CEntityDropDownImpl<BaseSpontaneousTemplate>() {

            @Override
            public Class getSelectableObjectType() {
                // Whatever the model holds, the selectable type reported is always
                // BaseSpontaneousTemplate.
                if (getObjectFromModel() != null) {
                    BaseSpontaneousTemplate baseSpontaneousTemplate = getObjectFromModel();
                    baseSpontaneousTemplate.getClass();
                }
                return BaseSpontaneousTemplate.class;
            }
        };

        // Options are loaded before binding, filtered by the generator's current hard fact type.
        prefillTemplate();

        templateDropDown.setValueRenderer(new DefaultOptionRenderer<BaseSpontaneousTemplate>() {

            @Override
            protected String representForDisplaying(BaseSpontaneousTemplate template) {
                return template.getName().getTranslation();
            }
        });

        templateDropDown.bindToDomainObject("hardFactGeneratorDependency.template");
        // A template change rebuilds the question list and the hard fact type options. Afterwards
        // the value chapter and the hard fact chapter are refreshed so both show the new lists.
        // The value chapter reference is built here, before rightValueChapter is assigned in
        // createValueChapter. This works only because the reference reads the field when the
        // refresh happens, not now.
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                onTemplateChange();
            }
        }).setRelatedComponentsOnSuccess(getRightValueChapterControlReference(), getHardfactTypeChapterControlReference()));
        templateSettingChapter.addControl(templateDropDown);
        templateDropDown.setRequired(true);

        settingsChapter.addControl(new CSeparatorImpl());

        final CChapterImpl rightSettingsChapter = new CChapterImpl();
        settingsChapter.addControl(rightSettingsChapter);

    }

    private void createValueChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final CMAutoControlsContainer<CMControl> valueChapter = new CDoubleColumnsLayoutImpl();
        valueChapter.setLabelKey("formPanel.qlfHardFactGenerator.masterdata.value.label");
        controlsContainer.addControl(valueChapter);

        final CMChapter<CMControl> leftValueChapter = new CChapterImpl();
        valueChapter.addControl(leftValueChapter);
        final CDropDown<HardFactGeneratorValue> valueDropDown = new CDropDownImpl<>();
        // Offers every HardFactGeneratorValue constant, and no empty choice is allowed.
        valueDropDown.setAvailableValues(Arrays.asList(HardFactGeneratorValue.values()));
        valueDropDown.setAllowedNullSelection(false);
        valueDropDown.bindToDomainObject("hardFactGeneratorDependency.hardFactGeneratorValue");
        // immediate event syncronization
        valueDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The command does nothing. The action exists so that, after a change, the right value
        // chapter is refreshed and the question dropdown's state evaluator runs again.
        valueDropDown.setOnValueChangedAction(new Action(new EmptyCommand() {
        }).setRelatedComponentsOnSuccess(getRightValueChapterControlReference()));
        leftValueChapter.addControl(valueDropDown);

        valueChapter.addControl(new CSeparatorImpl());

        rightValueChapter = new CChapterImpl();
        valueChapter.addControl(rightValueChapter);
        // Must come after rightValueChapter is assigned, because createQuestionChapter adds its
        // dropdown to that chapter.
        createQuestionChapter();

        // A new generator with no value is given ANY_QUESTION as its default, so the question
        // dropdown starts visible. This is set after the controls are bound.
        if (getObject().getHardFactGeneratorDependency().getHardFactGeneratorValue() == null) {
            getObject().getHardFactGeneratorDependency().setHardFactGeneratorValue(HardFactGeneratorValue.ANY_QUESTION);
        }

    }

    @SuppressWarnings("serial")
    private void createQuestionChapter() {

        questionDropDown = new CEntityDropDownImpl<>();
        questionDropDown.setSelectableObjectType(QLFQuestion.class);
        questionDropDown.bindToDomainObject("hardFactGeneratorDependency.question");
        questionDropDown.setValueRenderer((new DefaultOptionRenderer<IAbstractQuestion>() {

            @Override
            protected String representForDisplaying(IAbstractQuestion value) {
                return value.getName().getTranslation();
            }
        }).setLocalizeDisplayingRepresentation(false));

        // At build time the list may be null rather than empty, because getQuestionList returns
        // null unless both template and hard fact type are set.
        questionDropDown.setAvailableValues(getQuestionList());

        // Only when the dependency already points at a question is the dropdown given a holder
        // made from that question and its "title" attribute.
        if (getObject().getHardFactGeneratorDependency().getQuestionPointer() != null) {
            questionDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getHardFactGeneratorDependency().getQuestionPointer().getQuestion(), "title"));
        }
        // The question dropdown is shown only while the value is ANY_QUESTION. For example, after
        // the value dropdown switches to any other constant, the next refresh of rightValueChapter
        // makes it INVISIBLE. Otherwise the default evaluation for the current box mode applies.
        questionDropDown.setStateEvaluator(new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if ((getObject().getHardFactGeneratorDependency()
                        .getHardFactGeneratorValue() != null) && getObject().getHardFactGeneratorDependency()
                        .getHardFactGeneratorValue()
                        .equals(HardFactGeneratorValue.ANY_QUESTION)) {
                    return super.evaluate(boxModeHolder);
                }
                return CControl.ControlState.INVISIBLE;
            }
        });
        rightValueChapter.addControl(questionDropDown);
        // The dropdown is marked required, but when the evaluator hides it, it is not on screen
        // for the user to fill.
        questionDropDown.setRequired(true);
    }

    private void createHardfactChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final CMAutoControlsContainer<CMControl> hardfactChapter = new CDoubleColumnsLayoutImpl();
        hardfactChapter.setLabelKey("formPanel.qlfHardFactGenerator.masterdata.hardfact.label");
        controlsContainer.addControl(hardfactChapter);

        leftHardfactChapter = new CChapterImpl();
        hardfactChapter.addControl(leftHardfactChapter);

        hfTypeDropDown = new CEntityDropDownImpl<>();
        hfTypeDropDown.setSelectableObjectType(HardFactType.class);

        // Options are loaded before binding, filtered by the currently selected template.
        prefillHardfactTypes();

        hfTypeDropDown.setValueRenderer(new DefaultOptionRenderer<HardFactType>() {

            @Override
            protected String representForDisplaying(HardFactType value) {
                return value.getTitle();
            }
        });

        hfTypeDropDown.bindToDomainObject("hardFactType");
        // A hard fact type change resets the questions and refilters the templates. Afterwards the
        // template chapter and value chapter are refreshed to show the new lists.
        hfTypeDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                onHardfactTypeChange();
            }
        }).setRelatedComponentsOnSuccess(getLeftSettingsChapterControlReference(), getRightValueChapterControlReference()));
        leftHardfactChapter.addControl(hfTypeDropDown);
        hfTypeDropDown.setRequired(true);
    }

    @SuppressWarnings("serial")
    private ControlReference getRightValueChapterControlReference() {
        // Each call returns a new reference that reads rightValueChapter when getControl is
        // invoked, not when the reference is created.
        return new ControlReference() {

            @Override
            public CControl getControl() {
                return rightValueChapter;
            }
        };
    }

    @SuppressWarnings("serial")
    private ControlReference getHardfactTypeChapterControlReference() {
        return new ControlReference() {

            @Override
            public CControl getControl() {
                return leftHardfactChapter;
            }
        };
    }

    @SuppressWarnings("serial")
    private ControlReference getLeftSettingsChapterControlReference() {
        return new ControlReference() {

            @Override
            public CControl getControl() {
                return templateSettingChapter;
            }
        };
    }

    /**
     * The template is first reloaded through its loader, so that the question and type lookups
     * work on the loaded entity instead of the one the dropdown bound. Questions are then cleared
     * and refilled, and hard fact types are refiltered by the new template.
     */
    private void onTemplateChange() {
        setInitializedTemplate();
        BaseTemplate template = getObject().getHardFactGeneratorDependency().getTemplate();
        fillQuestionControl(template != null);
        prefillHardfactTypes();
    }

    /**
     * Clears and refills questions for the new type, or empties them if the type was cleared, then
     * refilters the templates that match it.
     */
    private void onHardfactTypeChange() {
        HardFactType type = getObject().getHardFactType();
        fillQuestionControl(type != null);
        prefillTemplate();
    }

    /**
     * Finds a Loader for the template's runtime class in the form panel's service register. It
     * then reloads the template by id and stores the result back on the dependency. A null
     * template is left unchanged.
     */
    private void setInitializedTemplate() {
        BaseSpontaneousTemplate template = getObject().getHardFactGeneratorDependency().getTemplate();
        if (template != null) {
            Loader<BaseSpontaneousTemplate> templateLoader = getFormPanel().getNServiceRegister().getService(template.getClass(), Loader.class);
            BaseSpontaneousTemplate initializedTemplate = templateLoader.load(template.getId());
            getObject().getHardFactGeneratorDependency().setTemplate(initializedTemplate);
        }
    }

    /**
     * The current question selection is always cleared first, so a question from the old template
     * or type cannot stay selected. With valueChosen false the list becomes empty rather than
     * null.
     */
    private void fillQuestionControl(boolean valueChosen) {
        questionDropDown.setObjectToModel(null);
        if (valueChosen) {
            questionDropDown.setAvailableValues(getQuestionList());
        } else {
            questionDropDown.setAvailableValues(new ArrayList<IAbstractQuestion>());
        }
    }

    /**
     * Asks the service for the questions matching the template and the generator's hard fact type,
     * then sorts them with the shared comparator. If either is missing it returns null, not an
     * empty list.
     */
    private List<IAbstractQuestion> getQuestionList() {
        BaseSpontaneousTemplate template = getObject().getHardFactGeneratorDependency().getTemplate();
        HardFactType hfType = getObject().getHardFactGeneratorDependency().getHardFactGenerator().getHardFactType();
        List<IAbstractQuestion> qlfQuestions = null;
        if ((template != null) && (hfType != null)) {
            qlfQuestions = hardFactGeneratorService.getQuestionsForHardFactType(template, hfType);
            Collections.sort(qlfQuestions, keyAttributesComparator);
        }
        return qlfQuestions;
    }

    /**
     * The template may be null here; which types the service returns for null is up to the
     * service. The list is sorted in place, so the service must return a modifiable list.
     */
    private void prefillHardfactTypes() {
        List<HardFactType> hfTypes = hardFactGeneratorService.getHardFactTypesAccordingSelectedInquiryTemplate(getObject().getHardFactGeneratorDependency()
                .getTemplate());
        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(hfTypes, keyAttributesComparator);
        hfTypeDropDown.setAvailableValues(hfTypes);
    }

    /**
     * Same pattern as prefillHardfactTypes, but it filters templates by the generator's hard fact
     * type and fills the template dropdown.
     */
    private void prefillTemplate() {
        List<BaseSpontaneousTemplate> templates = hardFactGeneratorService.getInquiryTemplatesAccordingSelectedHardFactType(getObject().getHardFactType());
        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(templates, keyAttributesComparator);
        templateDropDown.setAvailableValues(templates);
    }

    @Required
    public void setHardFactGeneratorService(final HardFactGeneratorService hardFactGeneratorService) {
        this.hardFactGeneratorService = hardFactGeneratorService;
    }

    @Required
    public void setKeyAttributesComparator(DomainObjectKeyAttributesComparator keyAttributesComparator) {
        this.keyAttributesComparator = keyAttributesComparator;
    }
}
