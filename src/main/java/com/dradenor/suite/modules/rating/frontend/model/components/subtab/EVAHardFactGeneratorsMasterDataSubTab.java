/*
 * Builds and drives the master-data form of an EVA hard fact generator: a key data section, a
 * settings section with the evaluation template drop-down, a value section choosing what the
 * generator depends on, and a hard fact section with the hard fact type drop-down. The template
 * and hard fact type drop-downs narrow each other's options through the generation service.
 * Changing the type refilters the templates. Changing the template reloads it, rebuilds the
 * chapter and criterion lists from its scorecard and refilters the types by the template's rating
 * type. Opening, copying and template changes all initialize the generator's scorecard through the
 * loader first.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGeneratorValue;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.IEVAHardFactGenerationService;
import com.dradenor.suite.modules.rating.services.impl.operator.EVAHardFactGeneratorLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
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
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

public class EVAHardFactGeneratorsMasterDataSubTab extends AbstractBasicEntitySubTab<EVAHardFactGenerator> {

    /**
     * Injected through the required setter below and exposed through its getter.
     */
    private EvaTemplateService evaTemplateService;

	/**
	 * Set to true in onEvaluationTemplateChanged whenever a non-null template has been reloaded;
	 * nothing in this class sets it back to false.
	 */
	private boolean abstractScorecardChanged;

    /**
     * Resolved by the Operator annotation for the generator type and cast to
     * EVAHardFactGeneratorLoaderImpl wherever a scorecard is initialized, so any other Loader
     * implementation fails there with a ClassCastException.
     */
    @Operator(EVAHardFactGenerator.class)
    private Loader<EVAHardFactGenerator> evaHardFactGeneratorLoader;

    /**
     * Kept as fields because value-changed actions of other controls clear, refill or toggle these
     * drop-downs after the form is built.
     */
    private CEntityDropDownImpl<IAbstractQuestion> criterionDropDown;
    private CEntityDropDownImpl<IChapter> chapterDropDown;
    private CEntityDropDownImpl<HardFactType> hfTypeDropDown;
    private CEntityDropDownImpl<EvaluationTemplate> templateDropDown;

    /**
     * Held as fields so the ControlReference factories below can hand them out as refresh targets
     * of value-changed actions.
     */
    private CChapterImpl rightValueChapter;
    private CChapterImpl leftHardfactChapter;
    private CChapterImpl leftSettingsChapter;

    private IEVAHardFactGenerationService evaHardFactGenerationService;

    /**
     * Lays out four labelled sections in one column: key data, settings, value and hard fact. The
     * template drop-down is built before the chapter, criterion and hard fact type drop-downs, so
     * its change action depends on those fields being set by the time a user triggers it. The hard
     * fact type options are computed once from the rating type of the template already on the
     * object.
     */
    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> keyDataChapter = new CDoubleColumnsLayoutImpl();
        keyDataChapter.setLabelKey("formPanel.hfGenerator.masterdata.keydata.label");
        controlsContainer.addControl(keyDataChapter);

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(leftGeneralInfoChapter);

        CTextField<String> codeTextField = new CTextFieldImpl();
        codeTextField.bindToDomainObject("code");
        // Code and title accept at most 256 characters; the description below accepts at most
        // 2000.
        codeTextField.addValidators(StringValidator.maximumLength(256));
        leftGeneralInfoChapter.addControl(codeTextField);

        CTextField<String> titleTextField = new CTextFieldImpl();
        titleTextField.bindToDomainObject("title");
        titleTextField.addValidators(StringValidator.maximumLength(256));
        leftGeneralInfoChapter.addControl(titleTextField);

        CCheckBox active = new CCheckBoxImpl();
        active.bindToDomainObject("active");
        leftGeneralInfoChapter.addControl(active);

        keyDataChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        keyDataChapter.addControl(rightGeneralInfoChapter);

        CTextAreaImpl<String> descriptionTextField = new CTextAreaImpl<String>();
        descriptionTextField.bindToDomainObject("description");
        descriptionTextField.addValidators(StringValidator.maximumLength(2000));
        rightGeneralInfoChapter.addControl(descriptionTextField);

        CMAutoControlsContainer<CMControl> settingsChapter = new CDoubleColumnsLayoutImpl();
        settingsChapter.setLabelKey("formPanel.hfGenerator.masterdata.settings.label");
        controlsContainer.addControl(settingsChapter);

        leftSettingsChapter = new CChapterImpl();
        settingsChapter.addControl(leftSettingsChapter);


        // createTemplateDropDown already assigns the field, so this assignment stores the same
        // instance again.
        templateDropDown = createTemplateDropDown(leftSettingsChapter);
        templateDropDown.setState(CControl.ControlState.ACTIVE);

        CMAutoControlsContainer<CMControl> valueChapter = new CDoubleColumnsLayoutImpl();
        valueChapter.setLabelKey("formPanel.hfGenerator.masterdata.value.label");
        controlsContainer.addControl(valueChapter);

        CMChapter<CMControl> leftValueChapter = new CChapterImpl();
        valueChapter.addControl(leftValueChapter);

        final CDropDown<EVAHardFactGeneratorValue> valueDropDown = new CDropDownImpl<EVAHardFactGeneratorValue>();
        // Every enum constant is offered and null selection is disallowed, though the bound
        // dependency value may still start out null.
        valueDropDown.setAvailableValues(Arrays.asList(EVAHardFactGeneratorValue.values()));
        valueDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        valueDropDown.setAllowedNullSelection(false);
        valueDropDown.bindToDomainObject("hardFactGeneratorDependency.value");
        valueDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Maps the chosen value to visibility: null or RESULT hides both drop-downs, CHAPTER shows
        // only the chapter drop-down, and CRITERION shows only the criterion drop-down. The
        // conditions are disjoint, so at most one branch applies. Only the right value chapter is
        // re-rendered, because it holds both drop-downs.
        valueDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (getObject().getHardFactGeneratorDependency().getValue() == null ||
                        getObject().getHardFactGeneratorDependency().getValue().equals(EVAHardFactGeneratorValue.RESULT)) {
                    criterionDropDown.setState(CControl.ControlState.INVISIBLE);
                    chapterDropDown.setState(CControl.ControlState.INVISIBLE);
                }
                if (getObject().getHardFactGeneratorDependency().getValue() != null &&
                        getObject().getHardFactGeneratorDependency().getValue().equals(EVAHardFactGeneratorValue.CHAPTER)) {
                    chapterDropDown.setState(CControl.ControlState.ACTIVE);
                    criterionDropDown.setState(CControl.ControlState.INVISIBLE);
                }
                if (getObject().getHardFactGeneratorDependency().getValue() != null &&
                        getObject().getHardFactGeneratorDependency().getValue().equals(EVAHardFactGeneratorValue.CRITERION)) {
                    criterionDropDown.setState(CControl.ControlState.ACTIVE);
                    chapterDropDown.setState(CControl.ControlState.INVISIBLE);
                }
            }
        }).setRelatedComponentsOnSuccess(getRightValueChapterControlReference()));

        leftValueChapter.addControl(valueDropDown);

        valueChapter.addControl(new CSeparatorImpl());

        rightValueChapter = new CChapterImpl();
        valueChapter.addControl(rightValueChapter);

        chapterDropDown = new CEntityDropDownImpl<IChapter>();
        chapterDropDown.setSelectableObjectType(CriteriaChapter.class);
        chapterDropDown.bindToDomainObject("hardFactGeneratorDependency.chapter");
        chapterDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Filled from the template already on the object; onEvaluationTemplateChanged rebuilds the
        // list whenever the template changes.
        chapterDropDown.setAvailableValues(getChapterList());
        // Recomputes visibility from the bound value each time the evaluator runs. With CHAPTER
        // selected, the mode-based mapping of the superclass decides the state. Otherwise the
        // drop-down stays INVISIBLE, matching what the value action sets.
        chapterDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (getObject().getHardFactGeneratorDependency().getValue() != null &&
                        getObject().getHardFactGeneratorDependency().getValue().equals(EVAHardFactGeneratorValue.CHAPTER)) {
                    return super.evaluate(mode);
                }
                return CControl.ControlState.INVISIBLE;
            }
        });
        rightValueChapter.addControl(chapterDropDown);
        chapterDropDown.setRequired(true);


        criterionDropDown = new CEntityDropDownImpl<IAbstractQuestion>();
        criterionDropDown.setSelectableObjectType(CriteriaChapter.class);
        criterionDropDown.bindToDomainObject("hardFactGeneratorDependency.criterion");
        criterionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        criterionDropDown.setAvailableValues(getCriterionList());
        // Starts invisible; the evaluator below grants the mode-based state only while the value
        // is CRITERION.
        criterionDropDown.setState(CControl.ControlState.INVISIBLE);
        // A related-object holder is attached only when the dependency already points at a
        // question, e.g. when an existing generator is opened.
        if (getObject().getHardFactGeneratorDependency().getQuestionPointer() != null) {
            criterionDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                    getObject().getHardFactGeneratorDependency().getQuestionPointer().getQuestion(), "name"));
        }
        criterionDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (getObject().getHardFactGeneratorDependency().getValue() != null &&
                        getObject().getHardFactGeneratorDependency().getValue().equals(EVAHardFactGeneratorValue.CRITERION)) {
                    return super.evaluate(mode);
                }
                return CControl.ControlState.INVISIBLE;
            }
        });
        rightValueChapter.addControl(criterionDropDown);
        criterionDropDown.setRequired(true);


        CMAutoControlsContainer<CMControl> hardfactChapter = new CDoubleColumnsLayoutImpl();
        hardfactChapter.setLabelKey("formPanel.hfGenerator.masterdata.hardfact.label");
        controlsContainer.addControl(hardfactChapter);

        leftHardfactChapter = new CChapterImpl();
        hardfactChapter.addControl(leftHardfactChapter);

        hfTypeDropDown = new CEntityDropDownImpl<HardFactType>();
        hfTypeDropDown.setSelectableObjectType(HardFactType.class);
        // getRatingType returns null when no template is set yet, so in that case the service is
        // asked with a null rating type.
        hfTypeDropDown.setAvailableValues(evaHardFactGenerationService.getHardFactTypeByRatingTypeMultiplicity(getRatingType()));
        hfTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        hfTypeDropDown.bindToDomainObject("hardFactType");
        hfTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // A new hard fact type narrows the template options. Only the left settings chapter is
        // re-rendered, since it holds the template drop-down.
        hfTypeDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onHardFactTypeChanged();
            }
        }).setRelatedComponentsOnSuccess(getLeftSettingsChapterControlReference()));


        leftHardfactChapter.addControl(hfTypeDropDown);
        hfTypeDropDown.setRequired(true);
    }

    /**
     * Replaces the template options with those the service returns for the selected hard fact
     * type. The current template is cleared when it is not among them. For example, if the new
     * type offers templates A and B while the object holds C, the template becomes null. The check
     * relies on EvaluationTemplate equality.
     */
    protected void onHardFactTypeChanged() {
        List<EvaluationTemplate> evaluationTemplates = evaHardFactGenerationService.getEvaluationTemplateByHardFactTypeMultiplicity(getObject().getHardFactType());
        templateDropDown.setAvailableValues(evaluationTemplates);
        if (!evaluationTemplates.contains(getEvaluationTemplate())) {
            templateDropDown.setObjectToModel(null);
        }
    }


    /**
     * Initializes the scorecard of the panel's object before the superclass after-open handling
     * runs, so that processing sees the initialized scorecard.
     */
    @Override
    public void onAfterOpen() {
        ((EVAHardFactGeneratorLoaderImpl) evaHardFactGeneratorLoader).initializeScorecard(getFormPanel().getObject());
        super.onAfterOpen();
    }

    /**
     * A copied generator gets the same scorecard initialization as an opened one before the
     * superclass handling runs.
     */
    @Override
    public void onAfterCopy() {
        ((EVAHardFactGeneratorLoaderImpl) evaHardFactGeneratorLoader).initializeScorecard(getFormPanel().getObject());
        super.onAfterCopy();
    }

    /**
     * Returns an empty list when no template is set. Otherwise the template's questionnaire is
     * cast to AbstractScorecard. A simple scorecard supplies its own question references. Any
     * other scorecard is cast to ScorecardTemplate, and the references of the questionnaire it is
     * based on are used. The order follows the iteration order of the returned Set. The dependency
     * itself must not be null.
     */
    private List<IAbstractQuestion> getCriterionList() {
        List<IAbstractQuestion> criterionlist = new ArrayList<IAbstractQuestion>();
        if (getObject().getHardFactGeneratorDependency().getEvaluationTemplate() != null) {
            AbstractScorecard abstractScorecard = (AbstractScorecard) getObject().getHardFactGeneratorDependency().getEvaluationTemplate().getQuestionnaire();
            Set<IQuestionReference> criterions;
            if (abstractScorecard.isSimpleScorecard()) {
                criterions = abstractScorecard.getQuestionReferences();
            } else {
                criterions = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire().getQuestionReferences();
            }
            for (IQuestionReference criterionReference : criterions) {
                criterionlist.add(criterionReference.getQuestion());
            }
            return criterionlist;
        }
        return criterionlist;
    }

    /**
     * Mirrors getCriterionList for chapters: an empty list without a template, the scorecard's own
     * chapter references for a simple scorecard, otherwise those of the questionnaire the
     * ScorecardTemplate is based on.
     */
    private List<IChapter> getChapterList() {
        List<IChapter> chapterlist = new ArrayList<IChapter>();
        if (getObject().getHardFactGeneratorDependency().getEvaluationTemplate() != null) {
            AbstractScorecard abstractScorecard = (AbstractScorecard) getObject().getHardFactGeneratorDependency().getEvaluationTemplate().getQuestionnaire();
            Set<IChapterReference> chapters;
            if (abstractScorecard.isSimpleScorecard()) {
                chapters = abstractScorecard.getChapters();
            } else {
                chapters = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire().getChapters();
            }
            for (IChapterReference chapterReference : chapters) {
                chapterlist.add(chapterReference.getChapter());
            }
            return chapterlist;
        }
        return chapterlist;
    }


    /**
     * Each call returns a new reference that reads the field lazily, so it resolves to whatever
     * chapter the field holds when the framework asks.
     */
    private ControlReference getRightValueChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return rightValueChapter;
            }
        };
    }

    /**
     * Lazy reference to the hard fact chapter, refreshed after a template change because the hard
     * fact type options depend on the template.
     */
    private ControlReference getLeftHardfactChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return leftHardfactChapter;
            }
        };
    }

    /**
     * Lazy reference to the settings chapter, refreshed after a hard fact type change because it
     * holds the template drop-down.
     */
    private ControlReference getLeftSettingsChapterControlReference() {
        return new ControlReference() {
            @Override
            public CControl getControl() {
                return leftSettingsChapter;
            }
        };
    }


    /**
     * Yields null when the object, its dependency or its template is missing; otherwise yields the
     * template's type, which filters the hard fact types.
     */
    protected RatingType getRatingType() {
        if (getObject() == null) {
            return null;
        }
        RatingType result = null;
        if (getObject() != null && getObject().getHardFactGeneratorDependency() != null
                && getObject().getHardFactGeneratorDependency().getEvaluationTemplate() != null) {
            result = getObject().getHardFactGeneratorDependency().getEvaluationTemplate().getType();
        }

        return result;
    }

    /**
     * Same null handling as getRatingType, returning the template itself; used to decide whether a
     * template selection survives a hard fact type change.
     */
    private EvaluationTemplate getEvaluationTemplate() {
        if (getObject() == null) {
            return null;
        }

        EvaluationTemplate result = null;

        if (getObject() != null && getObject().getHardFactGeneratorDependency() != null
                && getObject().getHardFactGeneratorDependency().getEvaluationTemplate() != null) {
            result = getObject().getHardFactGeneratorDependency().getEvaluationTemplate();
        }
        return result;
    }

    /**
     * Assigns the field and returns the same instance. The options come from the service for the
     * object's current hard fact type and are sorted in place, ascending by string representation,
     * so the service must return a modifiable list. prefillIfSingle's result decides whether
     * fillNull is applied.
     */
    protected CEntityDropDownImpl<EvaluationTemplate> createTemplateDropDown(CMChapter<CMControl> container) {
        templateDropDown = new CEntityDropDownImpl<EvaluationTemplate>();
        templateDropDown.bindToDomainObject("hardFactGeneratorDependency.evaluationTemplate");
        templateDropDown.setSelectableObjectType(EvaluationTemplate.class);
        final List<EvaluationTemplate> list = evaHardFactGenerationService.getEvaluationTemplateByHardFactTypeMultiplicity(getObject().getHardFactType());
        Collections.sort(list, new StringRepresentableAscComparator());
        templateDropDown.setAvailableValues(list);

        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);


        if (!ControlsHelper.prefillIfSingle(templateDropDown)) {
            ControlsHelper.fillNull(templateDropDown);
        }
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // A template change alters both the chapter and criterion options and the hard fact type
        // options, so both the right value chapter and the hard fact chapter are re-rendered.
        templateDropDown.setOnValueChangedAction(
                new Action(new ICommand() {
                    @Override
                    public void execute() {
                        onEvaluationTemplateChanged();
                    }
                }).setRelatedComponentsOnSuccess(getRightValueChapterControlReference(), getLeftHardfactChapterControlReference())
        );
        container.addControl(templateDropDown);

        // Required, like the chapter, criterion and hard fact type drop-downs.
        templateDropDown.setRequired(true);
        return templateDropDown;
    }

    /**
     * Initializes the scorecard first, so the chapter and criterion lists are built from an
     * initialized scorecard. Old chapter and criterion selections are cleared before the lists are
     * refilled, because they belong to the previous template. A non-null template is then reloaded
     * by id and replaces the instance on the dependency. Next, the hard fact types are refiltered
     * by the template's rating type, and the current type is cleared when it is no longer offered.
     * Finally, the current box mode is applied again.
     */
    protected void onEvaluationTemplateChanged() {
        ((EVAHardFactGeneratorLoaderImpl) evaHardFactGeneratorLoader).initializeScorecard(getFormPanel().getObject());

        criterionDropDown.setObjectToModel(null);
        criterionDropDown.setAvailableValues(getCriterionList());

        chapterDropDown.setObjectToModel(null);
        chapterDropDown.setAvailableValues(getChapterList());


        if (getObject().getHardFactGeneratorDependency().getEvaluationTemplate() != null) {
            // The loader registered for EvaluationTemplate is cast to EvaTemplateLoaderImpl, so
            // another registered implementation fails here with a ClassCastException.
            final EvaTemplateLoaderImpl evaTemplateLoader = (EvaTemplateLoaderImpl) getFormPanel().getNServiceRegister().getService(EvaluationTemplate.class, Loader.class);
            final EvaluationTemplate evaluationTemplate = evaTemplateLoader.load(getObject().getHardFactGeneratorDependency().getEvaluationTemplate().getId());
            getObject().getHardFactGeneratorDependency().setEvaluationTemplate(evaluationTemplate);
            // Signals through the public accessor that the questionnaire behind the generator has
            // changed.
            setAbstractScorecardChanged(true);

        } else {
            // Without a template, the model value is explicitly written as null.
            templateDropDown.setObjectToModel(null);
        }

        // Runs after the reload, so the rating type comes from the freshly loaded template, or is
        // null when none is selected.
        List<HardFactType> hardFactTypes = evaHardFactGenerationService.getHardFactTypeByRatingTypeMultiplicity(getRatingType());
        hfTypeDropDown.setAvailableValues(hardFactTypes);
        // For example, if the new rating type offers types X and Y while the object holds Z, the
        // hard fact type becomes null.
        if (!hardFactTypes.contains(getObject().getHardFactType())) {
            hfTypeDropDown.setObjectToModel(null);
        }
        // Re-applies the current box mode to the sub-tab after the options and selections have
        // changed.
        setBoxMode(getBoxMode());
    }

    /**
     * Required by Spring configuration; the service is kept only for the getter below.
     */
    @Required
    public void setEvaTemplateService(EvaTemplateService evaTemplateService) {
        this.evaTemplateService = evaTemplateService;
    }

	public EvaTemplateService getEvaTemplateService() {
		return evaTemplateService;
	}

	/**
	 * Flag if setting questionnaire was changed
	 * 
	 * @return true if flag is set
	 */
	public boolean isAbstractScorecardChanged() {
		return abstractScorecardChanged;
	}

	/**
	 * Set flag if setting questionnaire was changed
	 * 
	 * @param abstractScorecardChanged
	 *            boolean value
	 */
	public void setAbstractScorecardChanged(final boolean abstractScorecardChanged) {
		this.abstractScorecardChanged = abstractScorecardChanged;
	}

    /**
     * Required by Spring configuration. The service supplies both filtered lists, hard fact types
     * by rating type and templates by hard fact type, and is already used while
     * initControlContainer runs.
     */
    @Required
    public void setEvaHardFactGenerationService(IEVAHardFactGenerationService evaHardFactGenerationService) {
        this.evaHardFactGenerationService = evaHardFactGenerationService;
    }
}
