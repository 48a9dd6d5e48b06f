/*
 * Builds the editable master-data form for a spontaneous registration template. The form has a
 * general-information block, a scope chapter, a time-frame chapter and an auto-release chapter,
 * all bound to the template returned by getObject(). The selected type's workflow drives most of
 * the behaviour. State evaluators show, hide or lock the registration URL and the period controls
 * from that workflow. The type-change action reloads the type, resets participant roles, trims
 * scope selections to the type's multiplicities and rebuilds the scope. Opening the form prepares
 * the questionnaire, and saving rejects questionnaires that lack supplier questions when the
 * workflow needs them.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.enums.UserLoginGenerationType;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.exceptions.WorkflowObjectConfigurationException;
import com.dradenor.suite.modules.qlf.services.impl.QLFInquiryTypeServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QLFInquiryTypeLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QLFQuestionnaireLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.QuestionnaireUtil;
import com.dradenor.suite.modules.qlf.services.validators.QLFQuestionnairePagingValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.url.UrlGenerator;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.TimePeriodMinimumValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The fields below are shared between the chapter builders and the callbacks they register. The
 * callbacks run later, when the user interacts with the form, so they read the state these fields
 * hold at that moment rather than at build time.
 */
public class SpontaneousRegistrationTemplateMasterDataSubTab extends InquiryMasterDataSubTab<SpontaneousRegistrationTemplate> implements AdditionalInitializationAware {

    /**
     * Translation key of the scope chapter label.
     */
    public static final String REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL = "qlf.registration.spontaneousTemplate.scope.chapter";
    
    /**
     * Holds the currently selected questionnaire and backs the questionnaire dropdown's model. It
     * starts as the template's own questionnaire when one is set. The change command reads it to
     * load the dated version.
     */
    protected QLFQuestionnaire questionnaire;
    /**
     * Stays null until initGeneralInfo runs. The period state evaluators read its selected type
     * through isTypeDropDownAvailable.
     */
    protected CInfoDropDownImpl<QLFInquiryType> typeDropDown;
    protected CInfoDropDownImpl<QLFQuestionnaire> questionnaireDropDown;
    /**
     * Is assigned only after the type-change action is defined, which is why that action checks it
     * for null before changing its state.
     */
    protected CTextField<String> urlField;

    /**
     * Supplies the inquiry types offered in the type dropdown.
     */
    @Autowired
    private QLFInquiryTypeServiceImpl typeService;

    /**
     * These three period controls are kept as fields so that initControlContainer can register
     * them as components to refresh after a type change.
     */
    private CTimePeriodImpl initiatePeriodControl;
    private CTimePeriodImpl respondPeriodControl;
    private CTimePeriodImpl respondInternalControl;
    /**
     * Is assigned while the type dropdown is built inside initGeneralInfo, and
     * initControlContainer later attaches the period controls to it. Because of this,
     * initGeneralInfo must run before that attachment, or the action is still null.
     */
    private Action typeChangeAction;
    
    /**
     * Is used on open to set up the template's questionnaire with its last released version.
     */
    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;
    
    /**
     * Is used to detect questionnaires that contain selects for external users, which triggers a
     * warning.
     */
    @Autowired
    private QuestionnaireUtil questionnaireUtil;
    
    public SpontaneousRegistrationTemplateMasterDataSubTab() {
        // The sub-tab title is a translation key resolved by TranslatableLabel.
        super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
    }

//==============================================================================
//  OVERRIDDEN METHODS
//==============================================================================
    /**
     * Initialize content for subtab - add all the controls and chapters.
     */
    @Override
    protected void initControlContainer() {
        // A single-column layout holds every chapter, and they appear in the order the init
        // methods add them.
        final CMAutoControlsContainer controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // General info must come first because it creates typeDropDown and typeChangeAction, which
        // the time-frame evaluators and the following step depend on.
        initGeneralInfo(controlsContainer);
        initScope(controlsContainer,REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);
        initTimeFrameChapter(controlsContainer);
        // After a successful type change, the three period controls are refreshed so that their
        // state evaluators re-run against the new workflow. Without this, a control hidden for the
        // old workflow would stay hidden.
        typeChangeAction.setRelatedComponentsOnSuccess(new IViewComponentReference[]{
            new ControlReference(initiatePeriodControl),
            new ControlReference(respondPeriodControl),
            new ControlReference(respondInternalControl),
        });
        // The auto-release chapter is added last, below the time frame.
        installAutoReleaseSettings(controlsContainer);
    }

    /**
     * Adds controls with reference to entity properties like title, type,
     * questionnaire etc.
     * 
     * @param controlsContainer Container to which controls should be added
     */
    protected void initGeneralInfo(final CMAutoControlsContainer<CMControl> controlsContainer) {
        // Main chapter for general information
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CTransparentLayoutImpl();
        // The transparent container is attached before it is filled. Each later sub-layout is
        // added to it in the order the sections appear on screen.
        controlsContainer.addControl(generalInfoContainer);
        // The chapter title is formatted for the entity through getEntityFormattedLabel rather
        // than used as a plain key.
        generalInfoContainer.setLabelKey(getEntityFormattedLabel("qlfAssessment.subtab.generalInfo.chapterTitle"));

        // Container for code and title
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
        generalInfoContainer.addControl(doubleColumnsContainer);

        // Code for entity instance
        installCodeField(doubleColumnsContainer, "qlfSpontaneousRegistration.subtab.generalInfo.code");
        // Multilanguage title field
        installMultilanguageTitleField(doubleColumnsContainer, "qlfSpontaneousRegistration.subtab.generalInfo.title");

        // Container for questionnaire
        final CMAutoControlsContainer<CMControl> doubleColumnsQuestionnaireLayout = new CDoubleColumnsChapterImpl();
        
        // The anonymous subclass makes INACTIVE a terminal state. Once the dropdown is INACTIVE,
        // every later setState call returns without effect, so setting READONLY or ACTIVE
        // afterwards does not reactivate it. From any other state, changes are applied normally.
        questionnaireDropDown = new CEntityDropDownImpl<QLFQuestionnaire>() {
            @Override
            public CControl<QLFQuestionnaire> setState(final ControlState state) {
                final boolean readOnlyState = getState().equals(ControlState.INACTIVE);// Once inactive, the state is kept
                if (readOnlyState) {
                    return this;
                } else {
                    return super.setState(state);
                }
            }
        };
        // Tells the entity dropdown which entity class its options belong to.
        questionnaireDropDown.setSelectableObjectType(QLFQuestionnaire.class);

        // Container for type
        final CMAutoControlsContainer<CMControl> doubleColumnsTypeLayout = new CDoubleColumnsChapterImpl();
        
        // Type dropdown
        typeDropDown = new CEntityDropDownImpl<QLFInquiryType>();
        typeDropDown.setSelectableObjectType(QLFInquiryType.class);
        // The selection is written straight to the template's "type" property, so the change
        // action reads the new type from getObject().
        typeDropDown.setModel(new PropertyModel<QLFInquiryType>(getObject(), "type"));
        // IMMEDIATELY makes the action run as soon as the user picks a type, not on form submit.
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);//required to do things straight after selection
        // The action is stored in typeChangeAction within the same expression, so the field is set
        // the moment the dropdown gets its action.
        typeDropDown.setOnValueChangedAction(typeChangeAction = new Action(new ICommand() {
            // Reaction on type change
            @Override
            public void execute() {
                // Re-shaping participants table:
                refreshParticipantRoles();

                // The selected type is replaced by the instance the loader returns for its id.
                // Later reads of workflow and multiplicities then use that loaded instance.
                if (getObject().getType() != null) {
                    final QLFInquiryTypeLoader loader = (QLFInquiryTypeLoader) getFormPanel().getNServiceRegister().getService(QLFInquiryType.class, Loader.class);
                    getObject().setType(loader.load(getObject().getType().getId()));
                }

                // Hide or show registration page
                if (null != urlField) {
                    // The registration URL is shown read-only for both spontaneous workflows and
                    // hidden for every other workflow, or when no type is selected. This mirrors
                    // urlField's own state evaluator.
                    if (getObject().getType() != null && (WorkflowValue.Spontaneous_Registration.equals(getObject().getType().getWorkflow())
                            || WorkflowValue.Third_Party_Spontaneous_Registration.equals(getObject().getType().getWorkflow()))) {
                        urlField.setState(ControlState.READONLY);
                    } else {
                        urlField.setState(ControlState.INVISIBLE);
                    }
                }

                // Refreshing of scope content
                if (getObject().getType() != null) {

                    // If the type allows no categories, every selected material group is removed.
                    if (getObject().getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
                        getObject().getScopeMaterialGroups().clear();
                    }
                    // For ONE or ONE_MANDATORY, a scope holding more than one group is emptied
                    // entirely rather than cut down to one. For example, three groups become zero,
                    // while a single group is kept.
                    if ((getObject().getType().getCategoryMultiplicity().equals(Multiplicity.ONE)
                            || getObject().getType().getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                            && getObject().getScopeMaterialGroups().size() > 1) {
                        getObject().getScopeMaterialGroups().clear();
                    }

                    // Organizations follow the same rules as material groups, based on the type's
                    // organization multiplicity.
                    if (getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                        getObject().getScopeOrganizations().clear();
                    }
                    if ((getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE)
                            || getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                            && getObject().getScopeOrganizations().size() > 1) {
                        getObject().getScopeOrganizations().clear();
                    }
                }

                // The scope chapter is rebuilt so it reflects the new type and the trimmed
                // collections. controlsContainer is the root container captured from
                // initControlContainer.
                initScope(controlsContainer, REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);
            }
        }));
        
        generalInfoContainer.addControl(doubleColumnsTypeLayout);

        doubleColumnsTypeLayout.addControl(typeDropDown);
        doubleColumnsTypeLayout.addControl(new CSeparatorImpl());
        // The type is mandatory, so the form cannot be saved without one.
        typeDropDown.setRequired(true);
        typeDropDown.setLabel(new TranslatableLabel("qlfSpontaneousRegustration.subtab.generalInfo.type"));
        // The returned list is sorted in place by string representation before it becomes the
        // dropdown's options.
        final List<QLFInquiryType> inquiryTypes = typeService.getTypesForSpontaneousRegistrationTemplate();
        Collections.sort(inquiryTypes, new StringRepresentableAscComparator());
        typeDropDown.setAvailableValues(inquiryTypes);

        // Prefilling the type if it is the sole allowed one
        if (inquiryTypes != null && inquiryTypes.size() == 1 && getObject().isNew()) {
            final Loader<QLFInquiryType> loader = getFormPanel().getNServiceRegister().getService(QLFInquiryType.class, Loader.class);
            final QLFInquiryType selected = loader.load(inquiryTypes.get(0).getId());
            ControlsHelper.prefill(typeDropDown, selected);
            typeDropDown.setState(ControlState.READONLY);//to allow only this value as sole allowed
        }

        // Shows each type by its translated name. Localization of the displayed text is switched
        // off because getTranslation already returns translated text.
        typeDropDown.setValueRenderer(new DefaultOptionRenderer<QLFInquiryType>() {
            @Override
            protected String representForDisplaying(final QLFInquiryType value) {
                return value.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));

        // Type is editable only for new templates with several available types
        typeDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode boxMode) {
                // The default mapping applies only to new templates with zero or several types. A
                // saved template, or a single-type list, is always READONLY.
                if (getObject().isNew() && inquiryTypes.size() != 1) {
                    return super.evaluate(boxMode);
                } else {
                    return ControlState.READONLY;
                }
            }
        });

        // The field starts with the template's existing questionnaire, cast to QLFQuestionnaire,
        // so the dropdown opens showing it.
        if (getObject().getQuestionnaire() != null) {
            this.questionnaire = (QLFQuestionnaire) getObject().getQuestionnaire();
        }

        // The model reads from and writes to the questionnaire field instead of the template. A
        // selection therefore changes the template only through the change command below.
        questionnaireDropDown.setModel(new Model<QLFQuestionnaire>() {

            @Override
            public QLFQuestionnaire getObject() {
                return questionnaire;
            }

            @Override
            public void setObject(final QLFQuestionnaire object) {
                questionnaire = object;
                super.setObject(object);
            }
        });

        // Starts READONLY. The state evaluator decides the effective state from the template's
        // newness and the box mode.
        questionnaireDropDown.setState(ControlState.READONLY);
        questionnaireDropDown.setRequired(true);
        questionnaireDropDown.setLabel(new TranslatableLabel("qlfAssessment.subtab.generalInfo.questionnaire"));

        //Adding questionnaire
        generalInfoContainer.addControl(doubleColumnsQuestionnaireLayout);
        doubleColumnsQuestionnaireLayout.addControl(questionnaireDropDown);
        doubleColumnsQuestionnaireLayout.addControl(new CSeparatorImpl());

        // Defining renderer
        questionnaireDropDown.setValueRenderer(new DefaultOptionRenderer<QLFQuestionnaire>() {
            @Override
            protected String representForDisplaying(final QLFQuestionnaire value) {
                return value.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));

        questionnaireDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode boxMode) {
                // An already saved template keeps its questionnaire read-only, while a new one
                // uses the default mapping.
                if (!getObject().isNew()) {
                    return ControlState.READONLY;
                } else {
                    return super.evaluate(boxMode);
                }
            }
        });

        // IMMEDIATELY lets the command run right after the selection, so the template gets the
        // dated questionnaire before anything else reads it.
        questionnaireDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        questionnaireDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            @Transactional
            public void execute() {
                // Loads the selected questionnaire in the version valid on the template's creation date
                final HistorizableLoader loader = (HistorizableLoader) getFormPanel().getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class);
                // A null selection leaves the template's current questionnaire unchanged.
                // Otherwise, the version valid on the template's creation date replaces it.
                if (questionnaire != null) {
                    getObject().setQuestionnaire((QLFQuestionnaire) loader.loadOnDate(questionnaire.getId(), getObject().getCreatedDate()));
                }
            }
        });

        // Released questionnaires are offered only for new templates, sorted by string
        // representation. A single option is preselected by prefillIfSingle. Saved templates get
        // no option list, since the dropdown is read-only for them.
        if (getObject().isNew()) {
            final List<QLFQuestionnaire> questionnaires = getAvailableQuestionnaires();
            Collections.sort(questionnaires, new StringRepresentableAscComparator());
            questionnaireDropDown.setAvailableValues(questionnaires);
            ControlsHelper.prefillIfSingle(questionnaireDropDown);
        }
        
        //EOF questionnaire dropdown

        // Active toggle
        final CMAutoControlsContainer<CMControl> doubleColumnsActiveContainer = new CDoubleColumnsChapterImpl();
        final CCheckBox active = new CCheckBoxImpl();
        // The checkbox is bound to the template's "active" property.
        active.bindToDomainObject("active");
        generalInfoContainer.addControl(doubleColumnsActiveContainer);
        doubleColumnsActiveContainer.addControl(active);
        doubleColumnsActiveContainer.addControl(new CSeparatorImpl());


        //Registration page
        urlField = new CTextFieldImpl();
        urlField.setLabel(new TranslatableLabel("qlfSpontaneousRegistration.subtab.generalInfo.url"));
        urlField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode boxMode) {
                if (getObject().getType() != null && (WorkflowValue.Spontaneous_Registration.equals(getObject().getType().getWorkflow())
                        || WorkflowValue.Third_Party_Spontaneous_Registration.equals(getObject().getType().getWorkflow()))) {
                    // Each evaluation also writes a fresh URL, generated from the template code,
                    // into the field as a side effect. The shown URL therefore follows the current
                    // code whenever the state is evaluated.
                    urlField.setValue(new UrlGenerator().generateRegisterSupplierUrlByTemplateCode(getObject().getCode()));
                    return ControlState.READONLY;
                } else {
                    return ControlState.INVISIBLE;
                }

            }
        });
        // The URL field sits in the type layout, directly after the type dropdown and its
        // separator.
        doubleColumnsTypeLayout.addControl(urlField);

        // Checkbox forcing a user account
        CCheckBoxImpl forceUseAccountCheckBox = new CCheckBoxImpl();
        // The checkbox writes the template's "forceUserAccount" flag.
        forceUseAccountCheckBox.setModel(new PropertyModel<Boolean>(getObject(), "forceUserAccount"));
        forceUseAccountCheckBox.setLabel(new TranslatableLabel("registration.template.forceuseraccount"));
        doubleColumnsQuestionnaireLayout.addControl(forceUseAccountCheckBox);

        // Dropdown for the login generation type
        CDropDownImpl<UserLoginGenerationType> loginGenerationType = new CDropDownImpl();
        loginGenerationType.setModel(new PropertyModel<UserLoginGenerationType>(getObject(), "loginGenerationType"));
        // Null selection is disallowed, and every UserLoginGenerationType constant is offered. A
        // login generation type must therefore be chosen.
        loginGenerationType.setAllowedNullSelection(false);
        loginGenerationType.setAvailableValues(Arrays.asList(UserLoginGenerationType.values()));
        loginGenerationType.setLabel(new TranslatableLabel("registration.template.loginGenerationType"));
        doubleColumnsActiveContainer.addControl(loginGenerationType);
    }

    /**
     * Adds a two-column chapter whose left column holds four required period controls. The first
     * three are stored in fields so type changes can refresh them.
     */
    private void initTimeFrameChapter(final CMAutoControlsContainer<CMControl> container) {
        // Container for time settings
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.periodicTemplate.timeFrame.chapter"));
        container.addControl(doubleColumnsContainer);

        final CMChapter leftChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(leftChapter);

        // Overriding getAvailableDimentions limits the period units to day, week, month and year.
        // The same override is repeated for every period control below.
        this.initiatePeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(
                        TimeScaleDimension.DAY,
                        TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH,
                        TimeScaleDimension.YEAR);
            }
        };
        initiatePeriodControl.bindToDomainObject("initiatePeriod");
        initiatePeriodControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public ControlState evaluate(final IValueHolder<BoxMode> boxMode) {
                // Hidden for both spontaneous workflows. Otherwise it is ACTIVE in EDIT mode and
                // READONLY in any other mode. isTypeDropDownAvailable comes first so getWorkflow
                // is never called when no type is selected.
                if (isTypeDropDownAvailable() && (typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
                        || typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration))) {
                    return ControlState.INVISIBLE;
                }
                return boxMode.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
            }
        });
        // Minimal size validator
        final TimePeriodMinimumValidator minimalPeriodValidator = new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND));
        initiatePeriodControl.addValidators(
                minimalPeriodValidator);
        leftChapter.addControl(initiatePeriodControl);
        initiatePeriodControl.setLabel(new TranslatableLabel("qlf.registration.template.initiateWithin"));
        initiatePeriodControl.setRequired(true);

        this.respondPeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(
                        TimeScaleDimension.DAY,
                        TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH,
                        TimeScaleDimension.YEAR);
            }
        };
        respondPeriodControl.bindToDomainObject("respondPeriod");
        respondPeriodControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public ControlState evaluate(final IValueHolder<BoxMode> boxMode) {
                // Inverse rule: the answer period is shown only for the two invited workflows,
                // editable in EDIT mode. It is hidden for all others and when no type is selected.
                if (isTypeDropDownAvailable() && (typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Invited_Registration)
                        || typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Third_Party_Invited_Registration))) {
                    return boxMode.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
                }
                return ControlState.INVISIBLE;
            }
        });
        //Minimal size validator
        final TimePeriodMinimumValidator minimalPeriodValidator2 = new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND));
        respondPeriodControl.addValidators(
                minimalPeriodValidator2);
        leftChapter.addControl(respondPeriodControl);
        respondPeriodControl.setLabel(new TranslatableLabel("qlf.registration.template.answerInvitedWithin"));
        respondPeriodControl.setRequired(true);

        this.respondInternalControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(
                        TimeScaleDimension.DAY,
                        TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH,
                        TimeScaleDimension.YEAR);
            }
        };
        respondInternalControl.bindToDomainObject("respondInternalPeriod");
        respondInternalControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public ControlState evaluate(final IValueHolder<BoxMode> boxMode) {
                // Only Quick_Registration is checked here to hide the internal answer period.
                // Every other workflow, and no type, shows it with the usual EDIT/READONLY
                // mapping.
                if (isTypeDropDownAvailable() && typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
                    return ControlState.INVISIBLE;
                }
                return boxMode.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
            }
        });

        //Minimal size validator
        final TimePeriodMinimumValidator minimalPeriodValidator3 = new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND));
        respondInternalControl.addValidators(
                minimalPeriodValidator3);
        leftChapter.addControl(respondInternalControl);
        respondInternalControl.setLabel(new TranslatableLabel("qlf.registration.template.internalAnswerWithin"));
        respondInternalControl.setRequired(true);

        
        // Enough time till the application may be released
        final CTimePeriodImpl clearingPeriod = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(
                        TimeScaleDimension.DAY,
                        TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH,
                        TimeScaleDimension.YEAR);
            }
        };
        // The release period has no state evaluator and is not a related component of the
        // type-change action. Its state therefore does not depend on the workflow.
        clearingPeriod.bindToDomainObject("releasePeriod");
        // Minimal size validator
        final TimePeriodMinimumValidator minimalPeriodValidator4 = new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND));
        clearingPeriod.addValidators(
                minimalPeriodValidator4);
        leftChapter.addControl(clearingPeriod);
        clearingPeriod.setLabel(new TranslatableLabel("qlf.registration.template.clearingWithin"));
        // All four period controls are required.
        clearingPeriod.setRequired(true);

        // Separator
        doubleColumnsContainer.addControl(new CSeparatorImpl());

    }

    private boolean isTypeDropDownAvailable() {
        // True only when the type dropdown exists and has a selected type. The period evaluators
        // rely on this before calling getWorkflow.
        if (typeDropDown != null && typeDropDown.getObjectFromModel() != null) {
            return true;
        }
        return false;
    }

    /**
     * Scope is never mandatory in spontaneous registration template.
     *
     * @param categoryMultiplicity multiplicity of the scope
     * @return always false
     */
    @Override
    protected boolean isScopeMandatory(final Multiplicity categoryMultiplicity) {
        return false;
    }

    protected List<QLFQuestionnaire> getAvailableQuestionnaires() {
        // Casts the generic loader registered for QLFQuestionnaire to its concrete loader to get
        // every released questionnaire.
        return ((QLFQuestionnaireLoader) getFormPanel().getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class)).loadAllReleased();
    }

    /**
     * Auto-release will be added to master data
     *
     * @param container container to which the auto-release chapter is added
     */
    private void installAutoReleaseSettings(final CMAutoControlsContainer<CMControl> container) {
        // Builds the auto-release chapter, where a checkbox gates the minimum and maximum score
        // fields.
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.registrationTemplate.autorelease.chapter"));
        container.addControl(doubleColumnsContainer);

        final CNumberField minScore = new CNumberFieldImpl();
        minScore.bindToDomainObject("autoReleaseMinScore");
        minScore.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode boxMode) {
                // While auto-release is off, the score fields are INACTIVE. When it is on, they
                // are ACTIVE in EDIT mode and use the default mapping otherwise.
                if (!getObject().isUseAutoRelease()) {
                    return ControlState.INACTIVE;
                } else if (boxMode.equals(BoxMode.EDIT)) {
                    return ControlState.ACTIVE;
                }
                return super.evaluate(boxMode);
            }
        });

        final CNumberField maxScore = new CNumberFieldImpl();
        maxScore.bindToDomainObject("autoReleaseMaxScore");
        maxScore.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode boxMode) {
                if (!getObject().isUseAutoRelease()) {
                    return ControlState.INACTIVE;
                } else if (boxMode.equals(BoxMode.EDIT)) {
                    return ControlState.ACTIVE;
                }
                return super.evaluate(boxMode);
            }
        });

        final CCheckBox useAutoReleaseField = new CCheckBoxImpl();
        useAutoReleaseField.bindToDomainObject("useAutoRelease");
        useAutoReleaseField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        useAutoReleaseField.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Turning auto-release on activates both score fields. Turning it off first writes
                // null to both bound scores and then makes them read-only, so no thresholds remain
                // on the template while auto-release is off.
                if (getObject().isUseAutoRelease()) {
                    minScore.setState(ControlState.ACTIVE);
                    maxScore.setState(ControlState.ACTIVE);
                } else {
                    minScore.setObjectToModel(null);
                    maxScore.setObjectToModel(null);
                    minScore.setState(ControlState.READONLY);
                    maxScore.setState(ControlState.READONLY);
                }
            }
        });

        // The checkbox and a separator come before the two score fields in the chapter.
        doubleColumnsContainer.addControl(useAutoReleaseField);
        doubleColumnsContainer.addControl(new CSeparatorImpl());
        doubleColumnsContainer.addControl(minScore);
        doubleColumnsContainer.addControl(maxScore);

        // Each score must lie between 0 and Integer.MAX_VALUE. For example, -1 fails the minimum
        // check.
        minScore.addValidators(NumberValidator.minimum(0L));
        minScore.addValidators(NumberValidator.maximum(Integer.MAX_VALUE));
        maxScore.addValidators(NumberValidator.minimum(0L));
        maxScore.addValidators(NumberValidator.maximum(Integer.MAX_VALUE));
    }

    @Override
    public void onAfterOpen() {
        // The questionnaire is prepared before the superclass's open handling runs.
        checkQuestionnaire();
        super.onAfterOpen();
    }
    
    @Transactional
    private void checkQuestionnaire() {
        // The template's questionnaire is first initialized with its last released version. The
        // external-select warning is checked only when a type is set, because isCheckableWorkflow
        // reads the type's workflow.
        questionnaireInitializer.initializeQuestionnaireWithLastReleased(getObject().getQuestionnaire());
        if (getObject().getType() != null) {
            checkQuestionnaireOnQuestionsInactiveForExternalUsers();
        }
    }
    
    @Override
    public void onBeforeSave() {
        // The superclass's pre-save checks run first, and each check after that can stop the save.
        super.onBeforeSave();
        
        final WorkflowValue workflowValue = getObject().getType().getWorkflow();
        
        // Unless the workflow is one of the two quick-registration variants, a questionnaire
        // without supplier questions aborts the save with a WorkflowObjectConfigurationException.
        // For example, Spontaneous_Registration with no supplier questions throws.
        if (!workflowValue.equals(WorkflowValue.Quick_Registration)
            && !workflowValue.equals(WorkflowValue.Third_Party_Quick_Registration)
            && !getObject().getQuestionnaire().hasSupplierQuestions()) {
            throw new WorkflowObjectConfigurationException(new TranslatableLabel("message.exception.qlf.no.external.questions.for.registration"));
        }
        
        // This check only reports a warning and does not block saving.
        checkQuestionnaireOnQuestionsInactiveForExternalUsers();
        
        QLFQuestionnairePagingValidator pagingValidator = new QLFQuestionnairePagingValidator();
        // Finally, the questionnaire paging is validated against the template's workflow type.
        pagingValidator.validateWorkflowType(getObject());
    }
    
    private void checkQuestionnaireOnQuestionsInactiveForExternalUsers() {
        // A warning is raised only for the four workflows accepted by isCheckableWorkflow, and
        // only when the questionnaire contains selects for external users.
        if (isCheckableWorkflow() && questionnaireUtil.isQuestionnaireContainsExternalSelects((QLFQuestionnaire) getObject().getQuestionnaire())) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("formPanel.registration.template.warning.entity.questions.for.external"));
        }
    }
    
//==============================================================================
//  Work with PRIVATE METHODS
//==============================================================================

    private boolean isCheckableWorkflow() {
        // Only the invited and spontaneous workflows, with their third-party variants, are
        // checkable. Both quick-registration workflows return false.
        final WorkflowValue workflowValue = getObject().getType().getWorkflow();
        final List<WorkflowValue> acceptedWorkflows = Lists.newArrayList(
                WorkflowValue.Invited_Registration,
                WorkflowValue.Spontaneous_Registration,
                WorkflowValue.Third_Party_Invited_Registration,
                WorkflowValue.Third_Party_Spontaneous_Registration);

        return acceptedWorkflows.contains(workflowValue);
    }
    
    private void refreshParticipantRoles() {
        // Looks for the first participants sub-tab, reinitializes its participant store from the
        // template and reactivates it so the roles match the new type. break stops the search
        // after that first match, and nothing happens if no such sub-tab exists.
        for (final IMSubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                ((NewParticipantsBoxDecomposed) subTab).getParticipantStoreService().reInitialize(getObject());
                ((NewParticipantsBoxDecomposed) subTab).onActivate();
                break;
            }
        }
    }
}
