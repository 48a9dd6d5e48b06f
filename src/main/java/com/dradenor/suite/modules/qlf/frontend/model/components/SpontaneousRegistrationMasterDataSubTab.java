/*
 * Builds the master data sub-tab for a spontaneous registration template as one single-column
 * layout with four chapters in this order: general info, scope, time frame and auto-release. Every
 * control reads and writes the template returned by getObject(), either through property models or
 * domain bindings. The selected type's workflow drives much of the tab: changing the type reloads
 * it, refreshes the participants sub-tab, trims the scope lists and rebuilds the scope chapter,
 * while the state evaluators show or hide the URL and period fields for that workflow. The
 * questionnaire selection is held in a field and copied to the template as a historized version,
 * and onBeforeSave checks the workflow against the questionnaire's supplier questions.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Invited_Registration;
import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Quick_Registration;
import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Spontaneous_Registration;
import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Third_Party_Invited_Registration;
import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Third_Party_Quick_Registration;
import static com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue.Third_Party_Spontaneous_Registration;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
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
 * The generic parameter makes getObject() a SpontaneousRegistrationTemplate, so the bindings,
 * commands and evaluators below call its typed accessors directly.
 */
public class SpontaneousRegistrationMasterDataSubTab extends InquiryMasterDataSubTab<SpontaneousRegistrationTemplate> implements
        AdditionalInitializationAware {

    /**
     * Label key passed to initScope both when the tab is built and on every type change, so the
     * rebuilt scope chapter keeps the same title.
     */
    public static final String REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL = "qlf.registration.spontaneousTemplate.scope.chapter";

    /**
     * Current questionnaire dropdown selection, kept apart from the template's questionnaire. It
     * is seeded from the template when one is set, and the dropdown's model reads and writes only
     * this field.
     */
    protected QLFQuestionnaire questionnaire;

    /**
     * Read by the time frame evaluators through isTypeDropDownAvailable, so it has to be created
     * before those evaluators run.
     */
    protected CInfoDropDownImpl<QLFInquiryType> typeDropDown;

    protected CInfoDropDownImpl<QLFQuestionnaire> questionnaireDropDown;

    /**
     * Stays null until initGeneralInfo creates it, which is why the type change command checks it
     * before setting its state.
     */
    protected CTextField<String> urlField;

    /**
     * Injected service that supplies the candidate types. initGeneralInfo calls it without a null
     * check, so injection must be done before the controls are built.
     */
    @Autowired
    QLFInquiryTypeServiceImpl typeService;

    /**
     * The three workflow-dependent period controls are fields so that initTimeFrameChapter can
     * list them as related components of typeChangeAction.
     */
    private CTimePeriodImpl initiatePeriodControl;

    private CTimePeriodImpl respondPeriodControl;

    private CTimePeriodImpl respondInternalControl;

    /**
     * Assigned inside initGeneralInfo when the type dropdown gets its action. initTimeFrameChapter
     * attaches the period controls to it only if it is set, so general info has to be built first.
     */
    private Action typeChangeAction;

    public SpontaneousRegistrationMasterDataSubTab() {

        // The sub-tab's own title key. The chapter labels are set separately by each init method.
        super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));

    }

    /**
     * Chapter order matters here and not only for layout: initGeneralInfo creates typeDropDown and
     * typeChangeAction, and initTimeFrameChapter then reads both of them.
     */
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // The root container is registered before it is filled, so each chapter added below lands
        // in the registered container in display order.
        setControlContainer(controlsContainer);

        initGeneralInfo(controlsContainer);

        // Builds the scope chapter from the type the template holds when the tab opens. The type
        // change command calls this again with the same arguments.
        initScope(controlsContainer, REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);

        initTimeFrameChapter(controlsContainer);

        // Auto-release settings are appended last, below the time frame chapter.
        installAutoReleaseSettings(controlsContainer);
    }

    /**
     * Creates the general info chapter with four rows in this order: code and title, type with
     * URL, questionnaire with force-user-account, and active with login generation type. Each
     * dropdown gets a model, renderer, state evaluator and change handling.
     */
    protected void initGeneralInfo(CMAutoControlsContainer<CMControl> controlsContainer) {

        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CTransparentLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);
        generalInfoContainer.setLabelKey(getEntityFormattedLabel("qlfAssessment.subtab.generalInfo.chapterTitle"));

        CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
        generalInfoContainer.addControl(doubleColumnsContainer);

        installCodeField(doubleColumnsContainer, "qlfSpontaneousRegistration.subtab.generalInfo.code");

        installMultilanguageTitleField(doubleColumnsContainer, "qlfSpontaneousRegistration.subtab.generalInfo.title");

        CMAutoControlsContainer<CMControl> doubleColumnsQuestionnaireLayout = new CDoubleColumnsChapterImpl();

        questionnaireDropDown = new CEntityDropDownImpl<QLFQuestionnaire>() {

            @Override
            public CControl<QLFQuestionnaire> setState(ControlState state) {
                // Once this dropdown is INACTIVE, every later state change is ignored, so it can
                // never leave that state again.
                if (getState().equals(ControlState.INACTIVE)) {
                    return this;
                } else {
                    return super.setState(state);
                }
            };

        };
        // Tells the entity dropdown which domain class its options belong to.
        questionnaireDropDown.setSelectableObjectType(QLFQuestionnaire.class);
        CMAutoControlsContainer<CMControl> doubleColumnsTypeLayout = new CDoubleColumnsChapterImpl();
        // Built as a raw type, unlike the questionnaire dropdown. The next lines set its option
        // class and model.
        typeDropDown = new CEntityDropDownImpl();
        typeDropDown.setSelectableObjectType(QLFInquiryType.class);
        // The property model writes the chosen type straight into the template's type property, so
        // getObject().getType() in the command below already sees the new selection.
        typeDropDown.setModel(new PropertyModel<QLFInquiryType>(getObject(), "type"));
        // Value changes are processed at once, and the action below runs against the freshly
        // selected type.
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The action is stored in typeChangeAction in the same expression, and
        // initTimeFrameChapter later attaches the period controls to it.
        typeDropDown.setOnValueChangedAction(typeChangeAction = new Action(new ICommand() {

            @Override
            public void execute() {
                // Participant roles are refreshed first, before the type is reloaded, so they are
                // re-initialized against the type object as the dropdown left it.
                refreshParticipantRoles();

                if (getObject().getType() != null) {
                    // The selected value is reloaded by id, so the template holds a fully loaded
                    // type and the workflow and multiplicity reads below work on it.
                    QLFInquiryTypeLoader loader = (QLFInquiryTypeLoader) ((IDomainObjectFormPanel) getFormPanel()).getNServiceRegister()
                            .getService(QLFInquiryType.class, Loader.class);
                    getObject().setType(loader.load(getObject().getType().getId()));
                }

                // This repeats the evaluator's visibility rule so the URL field reacts immediately
                // to the new type.
                if (urlField != null) {
                    if (getObject().getType() != null
                            && (Spontaneous_Registration.equals(getObject().getType().getWorkflow()) || Third_Party_Spontaneous_Registration
                                    .equals(getObject().getType().getWorkflow()))) {
                        urlField.setState(CControl.ControlState.READONLY);
                    } else {
                        urlField.setState(CControl.ControlState.INVISIBLE);
                    }
                }

                if (getObject().getType() != null) {
                    // A type that allows no categories drops any already chosen. A single-choice
                    // type drops all of them when more than one is set, rather than keeping one.
                    // For example, three groups under ONE become an empty list.
                    if (getObject().getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
                        getObject().getScopeMaterialGroups().clear();
                    }
                    if ((getObject().getType().getCategoryMultiplicity().equals(Multiplicity.ONE) || getObject().getType()
                            .getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                            && getObject().getScopeMaterialGroups().size() > 1) {
                        getObject().getScopeMaterialGroups().clear();
                    }
                    // The same trimming rules apply to organizations, using the organization
                    // multiplicity.
                    if (getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                        getObject().getScopeOrganizations().clear();
                    }
                    if ((getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE) || getObject().getType()
                            .getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                            && getObject().getScopeOrganizations().size() > 1) {
                        getObject().getScopeOrganizations().clear();
                    }
                }
                // Rebuilds the scope chapter so it reflects the new type's multiplicities, after
                // the scope lists have been trimmed above.
                initScope(controlsContainer, REGISTRATION_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);
            }

        }));
        // The type row is added to the chapter before the questionnaire row, so it is shown above
        // it, even though the questionnaire dropdown was created first.
        generalInfoContainer.addControl(doubleColumnsTypeLayout);
        doubleColumnsTypeLayout.addControl(typeDropDown);
        // The separator takes the second column of the row. urlField is appended to this same row
        // further down.
        doubleColumnsTypeLayout.addControl(new CSeparatorImpl());
        typeDropDown.setRequired(true);
        typeDropDown.setLabel(new TranslatableLabel("qlfSpontaneousRegustration.subtab.generalInfo.type"));
        // These are the candidate types for the dropdown. The size of this list decides below
        // whether the type is prefilled and locked.
        List<QLFInquiryType> inquiryTypes = typeService.getTypesForSpontaneousRegistrationTemplate();
        // Sorting happens before the null check below, so a null list from the service fails here
        // rather than being skipped.
        Collections.sort(inquiryTypes, new StringRepresentableAscComparator());
        // The sorted list becomes the option list. The evaluator below captures the same list and
        // uses its size on every evaluation.
        typeDropDown.setAvailableValues(inquiryTypes);
        // With exactly one candidate type on a new template, that type is prefilled (loaded by id)
        // and locked. The state evaluator below keeps it READONLY by the same rule, including
        // after save.
        if (inquiryTypes != null && inquiryTypes.size() == 1 && getObject().isNew()) {
            ControlsHelper.prefill(typeDropDown, ((Loader<QLFInquiryType>) getFormPanel().getNServiceRegister().getService(
                    QLFInquiryType.class, Loader.class)).load(inquiryTypes.get(0).getId()));
            typeDropDown.setState(ControlState.READONLY);
        }
        // Shows each type by its translated name. Localization of the rendered text is turned off
        // because getTranslation() already returns translated text.
        typeDropDown.setValueRenderer(new DefaultOptionRenderer<QLFInquiryType>() {

            @Override
            protected String representForDisplaying(QLFInquiryType value) {
                return value.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        // For example, a new template with three candidate types gets the default mapping for the
        // box mode, while a new template with one type, or any saved one, stays READONLY.
        typeDropDown.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(BoxMode mode) {
                // The type can only be changed on a new template with a real choice; an existing
                // template always shows it read-only.
                if (getObject().isNew() && inquiryTypes.size() != 1) {
                    return super.evaluate(mode);
                } else {
                    return ControlState.READONLY;
                }
            }
        });

        // The questionnaire dropdown reads and writes this field, not the template. The template
        // only receives the value in the change command below.
        if (getObject().getQuestionnaire() != null) {
            // The cast narrows the template's questionnaire to QLFQuestionnaire for the dropdown's
            // typed model.
            questionnaire = (QLFQuestionnaire) getObject().getQuestionnaire();
        }

        // Reads and writes go through the questionnaire field, which the change command below then
        // turns into a historized template value.
        questionnaireDropDown.setModel(new Model<QLFQuestionnaire>() {

            @Override
            public QLFQuestionnaire getObject() {
                return SpontaneousRegistrationMasterDataSubTab.this.questionnaire;
            }

            @Override
            public void setObject(QLFQuestionnaire object) {
                SpontaneousRegistrationMasterDataSubTab.this.questionnaire = object;
                // The base Model is updated as well, so its stored object matches the field.
                super.setObject(object);
            }
        });

        // This starts read-only. The state evaluator below makes it editable only for new
        // templates.
        questionnaireDropDown.setState(ControlState.READONLY);
        // Required, so a new template cannot pass validation without a questionnaire. onBeforeSave
        // also dereferences it.
        questionnaireDropDown.setRequired(true);
        questionnaireDropDown.setLabel(new TranslatableLabel("qlfAssessment.subtab.generalInfo.questionnaire"));
        generalInfoContainer.addControl(doubleColumnsQuestionnaireLayout);
        doubleColumnsQuestionnaireLayout.addControl(questionnaireDropDown);
        doubleColumnsQuestionnaireLayout.addControl(new CSeparatorImpl());
        // Shows each questionnaire by its translated title. As with the type dropdown, the text is
        // already translated and is not localized again.
        questionnaireDropDown.setValueRenderer(new DefaultOptionRenderer<QLFQuestionnaire>() {

            @Override
            protected String representForDisplaying(QLFQuestionnaire value) {
                return value.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));

        // Same lock as the type dropdown, without the single-candidate case: new templates get the
        // default mapping and saved ones are READONLY.
        questionnaireDropDown.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(BoxMode mode) {
                if (getObject().isNew()) {
                    return super.evaluate(mode);
                } else {
                    return ControlState.READONLY;
                }
            }
        });

        // Processed at once, so the template picks up the questionnaire as soon as it is chosen
        // and does not wait for the form to be submitted.
        questionnaireDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        questionnaireDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            @Transactional
            public void execute() {

                // The loader registered for QLFQuestionnaire is cast to a historizable loader,
                // because loadOnDate below needs a date-aware load.
                HistorizableLoader<QLFQuestionnaire> loader = (HistorizableLoader<QLFQuestionnaire>) ((IDomainObjectFormPanel) getFormPanel())
                        .getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class);
                // The questionnaire is loaded as it was on the template's creation date, so the
                // template refers to that historized version. Clearing the selection leaves the
                // template's previous questionnaire unchanged.
                if (questionnaire != null) {
                    getObject().setQuestionnaire(loader.loadOnDate(questionnaire.getId(), getObject().getCreatedDate()));
                }
            }

        });

        // Only new templates get the list of released questionnaires. On existing ones the
        // dropdown shows just the current value.
        if (getObject().isNew()) {
            // Goes through the overridable getAvailableQuestionnaires, so a subclass can change
            // the candidate list without touching this method.
            List<QLFQuestionnaire> questionnaires = getAvailableQuestionnaires();
            // Sorted in ascending order with the same comparator as the types, which gives both
            // dropdowns a consistent ordering.
            Collections.sort(questionnaires, new StringRepresentableAscComparator());
            questionnaireDropDown.setAvailableValues(questionnaires);
            // When the sorted list has exactly one questionnaire, that one is preselected.
            ControlsHelper.prefillIfSingle(questionnaireDropDown);
        }

        CMAutoControlsContainer<CMControl> doubleColumnsActiveContainer = new CDoubleColumnsChapterImpl();
        CCheckBox active = new CCheckBoxImpl();
        // Bound by domain property name rather than through an explicit model, like the period and
        // score controls further down.
        active.bindToDomainObject("active");
        generalInfoContainer.addControl(doubleColumnsActiveContainer);
        doubleColumnsActiveContainer.addControl(active);
        doubleColumnsActiveContainer.addControl(new CSeparatorImpl());

        // Visible only for spontaneous registration templates.
        urlField = new CTextFieldImpl();
        // The text is not typed by the user. The evaluator below writes the value each time it
        // runs.
        urlField.setLabel(new TranslatableLabel("qlfSpontaneousRegistration.subtab.generalInfo.url"));
        urlField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(BoxMode mode) {
                if (getObject().getType() != null
                        && (Spontaneous_Registration.equals(getObject().getType().getWorkflow()) || Third_Party_Spontaneous_Registration
                                .equals(getObject().getType().getWorkflow()))) {
                    // Evaluating the state also regenerates the URL from the current code, so the
                    // value follows code edits each time the state is evaluated. The URL field is
                    // shown only for the two spontaneous workflows.
                    urlField.setValue(new UrlGenerator().generateRegisterSupplierUrlByTemplateCode(getObject().getCode()));
                    return ControlState.READONLY;
                } else {
                    return ControlState.INVISIBLE;
                }
            }
        });
        // Placed in the type row beside the type dropdown, so the URL appears next to the workflow
        // choice it depends on.
        doubleColumnsTypeLayout.addControl(urlField);

        // Force user account control.
        CCheckBoxImpl forceUseAccountCheckBox = new CCheckBoxImpl();
        // The property model writes the checkbox value directly into the template's
        // forceUserAccount flag.
        forceUseAccountCheckBox.setModel(new PropertyModel<Boolean>(getObject(), "forceUserAccount"));
        forceUseAccountCheckBox.setLabel(new TranslatableLabel("registration.template.forceuseraccount"));
        // Appended to the questionnaire row, after the dropdown and separator.
        doubleColumnsQuestionnaireLayout.addControl(forceUseAccountCheckBox);

        // Log-in generation type control.
        CDropDownImpl loginGenerationType = new CDropDownImpl();
        loginGenerationType.setModel(new PropertyModel<UserLoginGenerationType>(getObject(), "loginGenerationType"));
        // A null choice is not allowed, so the template always has a login generation type once
        // this control has set one.
        loginGenerationType.setAllowedNullSelection(false);
        // Offers every UserLoginGenerationType constant, in enum declaration order.
        loginGenerationType.setAvailableValues(Arrays.asList(UserLoginGenerationType.values()));
        loginGenerationType.setLabel(new TranslatableLabel("registration.template.loginGenerationType"));
        // Shares the row with the active checkbox.
        doubleColumnsActiveContainer.addControl(loginGenerationType);
    }

    /**
     * Builds the time frame chapter. All four periods go into a left chapter and a separator fills
     * the right column. Each period offers day to year units, must not be negative and is
     * required; three of them change visibility with the selected workflow.
     */
    private void initTimeFrameChapter(CMAutoControlsContainer<CMControl> container) {
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.periodicTemplate.timeFrame.chapter"));
        container.addControl(doubleColumnsContainer);

        CMChapter<CMControl> leftChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(leftChapter);

        // Initiate within.
        initiatePeriodControl = new CTimePeriodImpl() {

            // Limits the unit choice to DAY, WEEK, MONTH and YEAR. The same list is repeated for
            // each of the four period controls.
            protected List getAvailableDimentions() {
                return Arrays.asList(new TimeScaleDimension[] { TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR });
            };
        };
        // Bound to the template's initiatePeriod property by name.
        initiatePeriodControl.bindToDomainObject("initiatePeriod");
        initiatePeriodControl.setStateEvaluator(new IStateEvaluatorNew() {

            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Initiate-within is hidden for spontaneous workflows. With no type selected yet,
                // it is shown.
                if (isTypeDropDownAvailable()
                        && (typeDropDown.getObjectFromModel().getWorkflow().equals(Spontaneous_Registration) || typeDropDown
                                .getObjectFromModel().getWorkflow().equals(Third_Party_Spontaneous_Registration))) {
                    return ControlState.INVISIBLE;
                } else {
                    // When visible, the field is editable only in EDIT mode and is READONLY in
                    // every other box mode.
                    return boxModeHolder.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
                }
            }
        });
        // A zero-length minimum rejects negative periods and allows zero.
        initiatePeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        leftChapter.addControl(initiatePeriodControl);
        initiatePeriodControl.setLabel(new TranslatableLabel("qlf.registration.template.initiateWithin"));
        // Marked required even though the evaluator can hide it for spontaneous workflows.
        initiatePeriodControl.setRequired(true);

        // Answer Invited Within.
        respondPeriodControl = new CTimePeriodImpl() {

            protected List getAvailableDimentions() {
                return Arrays.asList(new TimeScaleDimension[] { TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR });
            };
        };
        // Bound to respondPeriod. This is the only period that is hidden while no type is
        // selected.
        respondPeriodControl.bindToDomainObject("respondPeriod");
        respondPeriodControl.setStateEvaluator(new IStateEvaluatorNew() {

            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Answer-invited-within appears only for the invited workflows and stays hidden
                // while no type is selected.
                if (isTypeDropDownAvailable()
                        && (typeDropDown.getObjectFromModel().getWorkflow().equals(Invited_Registration) || typeDropDown
                                .getObjectFromModel().getWorkflow().equals(Third_Party_Invited_Registration))) {
                    // As above, ACTIVE in EDIT mode and READONLY otherwise.
                    return boxModeHolder.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
                } else {
                    return ControlState.INVISIBLE;
                }
            }
        });
        // The same zero-length minimum as the initiate period, so zero is accepted and negative
        // periods are rejected.
        respondPeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        leftChapter.addControl(respondPeriodControl);
        respondPeriodControl.setLabel(new TranslatableLabel("qlf.registration.template.answerInvitedWithin"));
        respondPeriodControl.setRequired(true);

        // Answer within internal.
        respondInternalControl = new CTimePeriodImpl() {

            protected List getAvailableDimentions() {
                return Arrays.asList(new TimeScaleDimension[] { TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR });
            };
        };
        // Bound to respondInternalPeriod.
        respondInternalControl.bindToDomainObject("respondInternalPeriod");
        respondInternalControl.setStateEvaluator(new IStateEvaluatorNew() {

            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // The internal answer period is hidden only for plain Quick_Registration; the
                // third-party quick workflow still shows it.
                if (isTypeDropDownAvailable()
                        && typeDropDown.getObjectFromModel().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
                    return ControlState.INVISIBLE;
                } else {
                    return boxModeHolder.getValue().equals(BoxMode.EDIT) ? ControlState.ACTIVE : ControlState.READONLY;
                }
            }
        });
        // The same non-negative rule applies to the internal answer period.
        respondInternalControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        leftChapter.addControl(respondInternalControl);
        respondInternalControl.setLabel(new TranslatableLabel("qlf.registration.template.internalAnswerWithin"));
        respondInternalControl.setRequired(true);

        // Null only if general info was not built first. When it is set, the three
        // workflow-dependent periods become related components of the type change action on
        // success, because their evaluators depend on the selected type.
        if (typeChangeAction != null) {
            typeChangeAction.setRelatedComponentsOnSuccess(new ControlReference(initiatePeriodControl), new ControlReference(
                    respondPeriodControl), new ControlReference(respondInternalControl));
        }

        // Clearing within.
        CTimePeriodImpl clearingPeriod = new CTimePeriodImpl() {

            protected List getAvailableDimentions() {
                return Arrays.asList(new TimeScaleDimension[] { TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR });
            };
        };
        // The clearing period has no state evaluator, so it is shown for every workflow and is
        // always required.
        clearingPeriod.bindToDomainObject("releasePeriod");
        // Non-negative like the others, for example zero days is accepted and a negative value is
        // rejected.
        clearingPeriod.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        leftChapter.addControl(clearingPeriod);
        clearingPeriod.setLabel(new TranslatableLabel("qlf.registration.template.clearingWithin"));
        clearingPeriod.setRequired(true);

        // The separator occupies the right column next to the left chapter holding the periods.
        doubleColumnsContainer.addControl(new CSeparatorImpl());

    }

    /**
     * This is true only when the dropdown exists and holds a type, which guards the workflow reads
     * in the evaluators.
     */
    private boolean isTypeDropDownAvailable() {
        // Both checks are needed: the dropdown field is null before initGeneralInfo runs, and its
        // model is null while no type is chosen. Either case returns false.
        if (typeDropDown != null && typeDropDown.getObjectFromModel() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returning false for every multiplicity means scope is never required on this template, even
     * when the type's multiplicity is ONE_MANDATORY.
     */
    @Override
    protected boolean isScopeMandatory(Multiplicity multiplicity) {
        return false;
    }

    /**
     * Finds the participants sub-tab among the form panel's sub-tabs, re-initializes its
     * participant store from the template cast to IParticipantsSupport, and then calls onActivate
     * on it. When no such sub-tab exists, nothing happens.
     */
    private void refreshParticipantRoles() {
        for (IMSubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                ((NewParticipantsBoxDecomposed) subTab).getParticipantStoreService().reInitialize(
                        (IParticipantsSupport) getObject());
                ((NewParticipantsBoxDecomposed) subTab).onActivate();
                // Only the first participants sub-tab found is re-initialized.
                break;
            }
        }
    }

    /**
     * Returns every released questionnaire from the loader registered for QLFQuestionnaire. It is
     * protected so a subclass can supply a different list, which initGeneralInfo then sorts.
     */
    protected List<QLFQuestionnaire> getAvailableQuestionnaires() {
        return ((QLFQuestionnaireLoader) getFormPanel().getNServiceRegister().getService(QLFQuestionnaire.class, Loader.class))
                .loadAllReleased();
    }

    /**
     * Builds the auto-release chapter: the on/off checkbox and a separator, then the minimum and
     * maximum score fields. Both score fields follow the checkbox through their evaluators and
     * through the checkbox's change command.
     */
    private void installAutoReleaseSettings(CMAutoControlsContainer<CMControl> container) {
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.registrationTemplate.autorelease.chapter"));
        container.addControl(doubleColumnsContainer);

        // Bound to autoReleaseMinScore. It is final because the checkbox command below changes its
        // state and value.
        final CNumberField<Integer> minScore = new CNumberFieldImpl();
        minScore.bindToDomainObject("autoReleaseMinScore");
        minScore.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(BoxMode mode) {
                // While auto-release is off, the score field is INACTIVE. Outside edit mode it
                // falls back to the default mapping.
                if (!getObject().isUseAutoRelease()) {
                    return ControlState.INACTIVE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        return ControlState.ACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            }
        });

        final CNumberField<Integer> maxScore = new CNumberFieldImpl();
        // Bound to autoReleaseMaxScore. It uses the same evaluator rule as the minimum score.
        maxScore.bindToDomainObject("autoReleaseMaxScore");
        maxScore.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public ControlState evaluate(BoxMode mode) {
                if (!getObject().isUseAutoRelease()) {
                    return ControlState.INACTIVE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        return ControlState.ACTIVE;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            }
        });

        CCheckBox useAutoReleaseField = new CCheckBoxImpl();
        useAutoReleaseField.bindToDomainObject("useAutoRelease");
        // Processed at once, so the score fields are enabled or cleared as soon as the box is
        // toggled.
        useAutoReleaseField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        useAutoReleaseField.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                if (getObject().isUseAutoRelease()) {
                    // Turning auto-release on makes both score fields editable right away, without
                    // waiting for the evaluators.
                    minScore.setState(ControlState.ACTIVE);
                    maxScore.setState(ControlState.ACTIVE);
                } else {
                    // Turning auto-release off clears both scores, so stale thresholds are not
                    // saved. READONLY set here is later replaced by INACTIVE when the evaluator
                    // runs.
                    minScore.setObjectToModel(null);
                    maxScore.setObjectToModel(null);
                    minScore.setState(ControlState.READONLY);
                    maxScore.setState(ControlState.READONLY);
                }
            }
        });
        doubleColumnsContainer.addControl(useAutoReleaseField);
        doubleColumnsContainer.addControl(new CSeparatorImpl());
        doubleColumnsContainer.addControl(minScore);
        doubleColumnsContainer.addControl(maxScore);

        // Add validators for min and max values for fields.
        minScore.addValidators(NumberValidator.minimum(0l));
        minScore.addValidators(NumberValidator.maximum((long) Integer.MAX_VALUE));
        maxScore.addValidators(NumberValidator.minimum(0l));
        maxScore.addValidators(NumberValidator.maximum((long) Integer.MAX_VALUE));
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();

        // Only Quick_Registration and Third_Party_Quick_Registration may be saved with a
        // questionnaire that has no supplier questions; every other workflow throws here and the
        // save stops. The type and questionnaire are dereferenced without null checks, so both
        // must be set before this runs.
        WorkflowValue workflowValue = getObject().getType().getWorkflow();
        // For example, Invited_Registration with a questionnaire that has no supplier questions
        // throws, while Quick_Registration with the same questionnaire passes.
        if (!workflowValue.equals(Quick_Registration) && !workflowValue.equals(Third_Party_Quick_Registration)
                && !getObject().getQuestionnaire().hasSupplierQuestions()) {
            throw new WorkflowObjectConfigurationException(
                    new TranslatableLabel("message.exception.qlf.no.external.questions.for.registration"));
        }
    }
}
