package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.group.CInternalAccountGroupSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel.InternalMultiEmailAccountDialog;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ExpectedRollbackException;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CExternalUserMultiSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEVACriterionsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button.CEVAButtonsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button.CMEVAButtonsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.ContributionToolbarBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.ContributionToolbarBuilderFactoryImpl;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.ContributorToolbarBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.IEditContributorCommand;
import com.dradenor.suite.modules.rating.frontend.util.validators.RequiredValidator;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.QuestionnaireListWrapper;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionEntry;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.select.representer.UserKeyAttributeValueRepresenter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.ToolbarImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.wicket.models.CollectionModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds mutable UI state for one rating, and that state is built up across calls, so the order of
 * calls matters. buildControl must run first, because questionnaire, evaluationProcessor and the
 * two single-selection flags are only assigned there. The lazy labels, rebuildControls and every
 * inner command read those fields. Coordinator visibility and the edit restriction are read while
 * buttons and selects are created, so setShowCoordinator and setEvaluatorsCannotBeEditedOrRemoved
 * take effect only for controls built after they are called.
 */
public class EVAContributionAssigntEvaluatorControlBuilder {

    /**
     * Source of every service used here. The protected getters near the end of the class delegate
     * to it, so a subclass can override a getter to substitute a single service.
     */
    private EVABuilderConfigurer builderConfigurer;

    /**
     * Separator placed between the coordinator part and the evaluator part of the count labels,
     * and between role names when roles are joined into one string.
     */
    private static final String COMMA_AND_SPACE = ", ";
    /**
     * Serves as the label key of each evaluator's weight layout and also as the marker that
     * repaintEvaWeight searches for to find an existing weight layout, so the two uses must keep
     * the same key.
     */
    private static final String CHAPTER_WEIGHT_LABEL = "modalPanel.chapter.weightabs";
    protected IDomainObjectFormPanel formPanel;
    /**
     * The central shared state. It maps each built reference to its CEVACriterionNode, which holds
     * the criterion control, the evaluator and coordinator wrappers, the container and the N/A
     * flag. The scorecard row sits under the null key. The constructor hands this same instance to
     * the toolbar factory and to both EVACommandRelatedComponents, so the field must be refilled,
     * never replaced. initCriterionNode overwrites entries, and nothing in this class clears the
     * map.
     */
    private HashMap<IAbstractReference, CEVACriterionNode> referenceWrapperMap;
    /**
     * Assigned only in buildControl. The scorecard label, the scorecard-wide repaint paths, the
     * N/A checkbox state and rebuildControls read it later, so it stays null until a build runs on
     * a rating that has an evaluation template.
     */
    protected AbstractScorecard questionnaire;
    /**
     * The processor that records the assignments. Saved contributions are read from it, and every
     * removal or N/A change here calls one of its detract methods so that it stays in step with
     * the wrapper lists.
     */
    protected IEvaluatorProcessor evaluationProcessor;
    /**
     * Set in buildControl when the template's polling method is SINGLE. AddEvaluatorCommand then
     * opens a hidden single select instead of a multi-select.
     */
    private boolean singleEvaluator = false;
    /**
     * Raised by every user edit handled in this class and cleared only by resetModelChange.
     * Besides feeding isChanged(), it switches isVisibleWeightOfEvaluator from the processor's
     * stored evaluator count to the live wrapper list.
     */
    protected boolean isChanged = false;
    protected AbstractRating rating;
    /**
     * Starts false, but the constructor calls setApplyWeightFormula, which sets it to true, and
     * nothing in this class resets it. When it is true, N/A nodes show "0%" and weights come from
     * getRelativeWeightByInitiateRating.
     */
    private boolean applyFormulaWithEmptyNode = false;
    /**
     * Decides whether N/A checkboxes are offered. A question that already has a saved N/A
     * contribution still gets its checkbox when this is false.
     */
    private boolean useNA = true;
    /**
     * Read through isCoordinatorVisible by every coordinator button, coordinator label part,
     * coordinator completeness check and coordinator install. While it is false,
     * checkInVisibleCoordinatorComponent never blocks an install.
     */
    private boolean showCoordinator = false;
    /**
     * Assigned from the same PollingMethod.SINGLE test as singleEvaluator. When true,
     * repaintCoordinatorWrapper removes the existing coordinators before it installs a new one.
     */
    private boolean singleCoordinator = false;

    private IBusinessProcessDefinition businessProcessDefinition;
    /**
     * Each cache answers, per account id, whether that account may do one named workflow task. The
     * task definition is looked up lazily. invalidateUserPermissionsCache drops entries from both
     * caches when selections change.
     */
    private AuthorizedForTaskService evaluateTaskService = new AuthorizedForTaskService("Respond_3");
    private AuthorizedForTaskService coordinateTaskService = new AuthorizedForTaskService("Coordinate");

    /**
     * Passed to every evaluator toolbar builder call. It shares referenceWrapperMap, so it works
     * on the same nodes as this class.
     */
    private EVACommandRelatedComponents evaluatorsCommand;
    /**
     * The coordinator counterpart. createScorecardControl also hands it
     * relatedCoordinatorButtonComponents, the set that addNewToolbarPopupButton keeps filling
     * afterwards.
     */
    private EVACommandRelatedComponents coordinatorCommand;

    /**
     * Optional. Only the five-argument constructor sets it. When it is null,
     * doPermissionCheckInNewTx skips adding participant roles and checks permissions only.
     */
    private IParticipantStoreStatelessService participantStoreStatelessService;

    /**
     * Created once in the constructor with the rating, the live node map, the account presentation
     * utility and the e-mail flag. It supplies every add and remove toolbar builder used below.
     */
    private ContributionToolbarBuilderFactory contributionToolbarBuilderFactory;

    /**
     * When true, selects are read-only, their delete and change commands are not registered, and
     * the toolbars come from the builders that remove only newly added contributors.
     */
    private boolean evaluatorsCannotBeEditedOrRemoved;
    /**
     * Read only by RemoveEvaluatorCommand. When true, a removal targets only questions that hold
     * at least one wrapper still flagged as new.
     */
    private boolean addEvaluatorsManageSubTab;
    /**
     * Caches the hard fact method per reference id. The lookup is done with containsKey, so a
     * reference with no rule is cached as null and is not searched again.
     */
    private Map<Long, HardFactMethod> hardFactMethodMap = new HashMap<>();

    /**
     * Collects every button container that carries coordinator buttons. The same Set instance is
     * handed to coordinatorCommand, so containers added later are visible to it as well.
     */
    private Set<CControl> relatedCoordinatorButtonComponents = new HashSet<CControl>();

    /**
     * Replaced on every buildControl call. isChanged() consults whichever container this field
     * currently holds.
     */
    private CMEVACriterionsContainer criterionsContainer;

    public boolean isEvaluatorsCannotBeEditedOrRemoved() {
        return evaluatorsCannotBeEditedOrRemoved;
    }

    public boolean isAddEvaluatorsManageSubTab() {
        return addEvaluatorsManageSubTab;
    }

    public void setAddEvaluatorsManageSubTab(boolean addEvaluatorsManageSubTab) {
        this.addEvaluatorsManageSubTab = addEvaluatorsManageSubTab;
    }

    public void setEvaluatorsCannotBeEditedOrRemoved(boolean evaluatorsCannotBeEditedOrRemoved) {
        this.evaluatorsCannotBeEditedOrRemoved = evaluatorsCannotBeEditedOrRemoved;
    }

    public boolean isChanged() {
        // The result is true if this builder's own flag or the container's change flag is set.
        // resetModelChange clears only the own flag, so a container that still reports a change
        // keeps this true.
        if (isChanged || (criterionsContainer != null && criterionsContainer.isChanged())) {
            return true;
        } else {
            return false;
        }
    }

    public void resetModelChange() {
        this.isChanged = false;
    }

    public EVAContributionAssigntEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer, IDomainObjectFormPanel formPanel, boolean useNA, IParticipantStoreStatelessService participantStoreStatelessService) {
        // Delegates all setup to the four-argument constructor, then stores the participant
        // service. That service lets the permission check add roles before it asks for
        // authorization.
        this(rating, builderConfigurer, formPanel, useNA);
        this.participantStoreStatelessService = participantStoreStatelessService;
    }

    public EVAContributionAssigntEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer, IDomainObjectFormPanel formPanel, boolean useNA) {
        // The order of these assignments matters. builderConfigurer must be set before the factory
        // is created, because getAccountPresentationUtil and isAllowEvaluationByEmail read it. The
        // map must exist before it is shared with the factory and both command holders.
        this.formPanel = formPanel;
        this.rating = rating;
        this.builderConfigurer = builderConfigurer;
        this.referenceWrapperMap = new HashMap<>();
        this.contributionToolbarBuilderFactory = new ContributionToolbarBuilderFactoryImpl(rating, referenceWrapperMap, getAccountPresentationUtil(),
                this.isAllowEvaluationByEmail());
        this.evaluatorsCommand = new EVACommandRelatedComponents(referenceWrapperMap, "evaluators");
        this.coordinatorCommand = new EVACommandRelatedComponents(referenceWrapperMap, "coordinators");
        // Sets applyFormulaWithEmptyNode to true. useNA is assigned afterwards, but nothing in
        // between reads it.
        setApplyWeightFormula();
        this.useNA = useNA;
    }

    /**
     * Построение колнтрола всех критериев рейтинга
     *
     * @param rating
     * @return
     */
    public CMEVACriterionsContainer buildControl(AbstractRating rating, AbstractScorecard abstractScorecard, IEvaluatorProcessor evaluationProcessor) {
        // The rating parameter is checked and decides, through its evaluation template, whether
        // anything is built at all. Every other method reads the rating given to the constructor.
        // A null argument raises IllegalArgumentException. A rating without a template returns an
        // empty new container and leaves questionnaire and evaluationProcessor unchanged.
        Preconditions.checkArgument(rating != null);

        this.criterionsContainer = new CEVACriterionsContainerImpl();

        if (rating.getEvaluationTemplate() != null) {
            this.evaluationProcessor = evaluationProcessor;

            this.questionnaire = abstractScorecard;
            // Both flags come from the same test. For example, with the SINGLE polling method both
            // evaluators and coordinators are picked one at a time; with any other method both use
            // multi-selects.
            this.singleEvaluator = rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE);
            this.singleCoordinator = rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE);

            List<CMEVACriterion> cevaCriterions = new ArrayList<>();

            // The scorecard row is created first so that it is the first control in the list and
            // its null-key node exists before any chapter or question node.
            createScorecardControl(cevaCriterions);

            // This hook runs after the scorecard row exists but before any question node is
            // created. That lets a subclass prepare lists that instalOldContributions relies on
            // while the question rows are built.
            initializeContributionItems();

            // A null parent marks these as top-level rows. Chapters then recurse and pass
            // themselves as the parent of their children.
            cevaCriterions.addAll(createCEVACriterionCollection(questionnaire.getReferences(), null));

            criterionsContainer.addControls(cevaCriterions);
        }

        return criterionsContainer;
    }

    /**
     * Initialize additional elements and items lists before contributions reinstalling (override for deep initialization)
     */
    protected void initializeContributionItems() {
        // do nothing here
    }

    public void rebuildControls(CMEVACriterionsContainer criterionsContainer) {
        // The container is emptied first so it ends up with only the fresh rows. The node map is
        // not cleared, so entries of references that are not visited again keep their old nodes.
        criterionsContainer.removeAllControls();
        // Rebuilding replaces every node in referenceWrapperMap with a fresh node and builds the
        // scorecard row and all reference rows again, reinstalling saved contributions into them.
        List<CMEVACriterion> newAddedCriterions = new ArrayList<>();
        // rebuildControls reuses questionnaire and evaluationProcessor from the last buildControl
        // call, so buildControl must have run with a rating that had an evaluation template.
        createScorecardControl(newAddedCriterions);
        initializeContributionItems();
        newAddedCriterions.addAll(createCEVACriterionCollection(questionnaire.getReferences(), null));

        criterionsContainer.addControls(newAddedCriterions);
    }

    /**
     * Заполнение списка котролов критериев рейтинга
     *
     * @param references
     * @param parent
     * @return
     */
    protected List<CMEVACriterion> createCEVACriterionCollection(Collection<IAbstractReference> references, CMEVACriterion parent) {
        List<CMEVACriterion> cevaCriterions = new ArrayList<>();
        // References rejected by isNodeVisible get neither a control nor a node. The counting and
        // completeness checks below skip references without a node, so hidden references never
        // count as open.
        for (final IAbstractReference reference : references) {
            // showing only marked as visible elements on a sub-tab
            if (!isNodeVisible(reference)) {
                continue;
            }
            // The node must be registered before the chapter or question controls are built,
            // because both builders fetch it from referenceWrapperMap and capture it in their lazy
            // labels.
            CMEVACriterion cevaCriterion = initCriterionNode(reference);

            cevaCriterion.setParentCMEVACriterion(parent);
            if (reference instanceof IChapterReference) {
                // Chapters start expanded and questions collapsed. The chapter's own controls and
                // its N/A flag are created before its children, so children are built under a
                // parent whose state is already set.
                cevaCriterion.setExpanded(true);

                createChapterReferenceControls(cevaCriterion, (IChapterReference) reference);

                Collection<IAbstractReference> children = reference.getChildren();
                if (children != null) {
                    cevaCriterion.addEVACriterionControls(createCEVACriterionCollection(children, cevaCriterion));
                }
            } else {
                // Any reference that is not a chapter must be a question; anything else raises
                // IllegalArgumentException here.
                Preconditions.checkArgument(reference instanceof IQuestionReference);
                cevaCriterion.setExpanded(false);

                createQuestionReferenceControls(cevaCriterion, (IQuestionReference) reference);

                // A question that is the target of a respond rule on an enhanced scorecard gets a
                // primary-input block from EVAAssignedPrimaryInputEvaluationsBuilder.
                // createQuestionReferenceControls gives such questions no add buttons and no N/A
                // checkbox.
                if (isQuestionsWithDependency((IQuestionReference) reference)) {
                    EVAAssignedPrimaryInputEvaluationsBuilder builder = new EVAAssignedPrimaryInputEvaluationsBuilder(rating, formPanel, builderConfigurer);
                    builder.buildControls(cevaCriterion, (IQuestionReference) reference);
                }

            }

            cevaCriterions.add(cevaCriterion);
        }

        return cevaCriterions;
    }

    /**
     * Checks is node visible (override in sub-classes to exclude current element, like element with dependency)
     *
     * @param reference
     * @return node visibility
     */
    protected boolean isNodeVisible(final IAbstractReference reference) {
        // The default shows everything. An override that hides a reference also hides that
        // reference's whole subtree, because children are only visited through a visible chapter.
        return true;
    }

    protected List<CMEVACriterion> repaintCEVACriterionCollection(Collection<IAbstractReference> references) {
        // Unlike createCEVACriterionCollection, this ignores isNodeVisible, builds bare criterion
        // objects without labels or weights, and only reinstalls saved contributions into the
        // question nodes. For a chapter, the recursive call refreshes the children's nodes, but
        // the returned list holds only the references passed in.
        List<CMEVACriterion> cevaCriterions = new ArrayList<>();
        for (final IAbstractReference reference : references) {
            CMEVACriterion cevaCriterion = initCriterionNode(reference);

            if (reference.isChapter()) {
                Collection<IAbstractReference> children = reference.getChildren();
                if (children != null) {
                    repaintCEVACriterionCollection(children);
                }
            } else {
                instalOldContributions((IQuestionReference) reference);
            }

            cevaCriterions.add(cevaCriterion);
        }

        return cevaCriterions;
    }

    protected CMEVACriterion initCriterionNode(final IAbstractReference reference) {
        // Each call creates a node with empty evaluator and coordinator lists. Putting it into the
        // map replaces any earlier node for the same reference together with that node's wrappers,
        // so contributions must be reinstalled afterwards.
        CMEVACriterion cevaCriterion = new CEVACriterionImpl();

        CEVACriterionNode node = new CEVACriterionNode();
        node.setCevaCriterion(cevaCriterion);
        node.setEvaluatorWrappers(new ArrayList<EvaluatorWrapper>());
        node.setCoordinatorWrappers(new ArrayList<CoordinatorWrapper>());

        referenceWrapperMap.put(reference, node);
        return cevaCriterion;
    }

    protected void createScorecardControl(List<CMEVACriterion> cevaCriterions) {
        // The scorecard row reads questionnaire lazily through anonymous holders, so its title and
        // counts follow the current questionnaire at render time rather than at build time.
        CEVACriterionImpl cevaCriterionScorecardControl = new CEVACriterionImpl();
        cevaCriterionScorecardControl.setType(CEVACriterion.Type.SCORECARD);
        cevaCriterionScorecardControl.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return questionnaire.getTitle().getTranslation();
            }
        }));

        CText weightControl = new CTextImpl();
        weightControl.setIcon(SpecialIcon.SCORECARD);
        weightControl.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.weight"));
        // The whole scorecard always shows a fixed full weight; only chapters and questions show
        // computed relative weights.
        weightControl.setObjectToModel(new TranslatableLabel("100%", false));

        cevaCriterionScorecardControl.setWeightControl(weightControl);

        CLabelImpl evaluatorsLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {
                // Evaluators and coordinators are counted as distinct accounts across every
                // question node of the questionnaire. For example, with coordinators visible,
                // accounts C1 and C2 coordinating and A, B, D evaluating give "2 " plus the plural
                // coordinator text, then ", ", then "3 " plus the plural evaluator text. With no
                // coordinators and no evaluators the label is empty.
                int n = calculateEvaluatorsNumber(questionnaire);

                int coordinatorSize = calculateCoordinatorsNumber(questionnaire);
                StringBuilder stb = new StringBuilder();
                if (isCoordinatorVisible() && coordinatorSize > 0) {
                    if (coordinatorSize == 1) {
                        stb.append(1)
                                .append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenator"));
                    } else {
                        stb.append(coordinatorSize)
                                .append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenators"));
                    }

                    // The separator is added only when evaluators follow, so a row with
                    // coordinators and no evaluators ends without a trailing comma.
                    if (n > 0) {
                        stb.append(COMMA_AND_SPACE);
                    }
                }

                // An evaluator count of one takes the singular key, more than one takes the plural
                // key, and zero adds nothing.
                if (n == 1) {
                    stb.append(1)
                            .append(' ')
                            .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluator"));
                } else {
                    if (n > 1) {
                        stb.append(n).append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluators"));
                    }
                }
                return stb.toString();
            }
        };
        evaluatorsLabel.setLabelKey("");
        cevaCriterionScorecardControl.setSecondaryLabelControl((CMControl) evaluatorsLabel);

        CLabelImpl primaryLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {
                // The row shows OK in black in three cases. The first is when every question with
                // a node has an evaluator, a coordinator, N/A, a dependency or an exemption. The
                // second is when the rating uses an enhanced scorecard and every question of the
                // based-on questionnaire is a respond-rule target. The third is when coordinators
                // are visible and every question that needs a contributor has one. Otherwise the
                // row shows open in red; the colour is set as a side effect of each render.
                if (isAllQuestionsHaveEvaluator(questionnaire) ||
                        (!hasScorecardQuestionsWithoutDependency() ||
                                (isCoordinatorVisible() && isAllQuestionsHaveCoordinatorOrEvaluator(questionnaire)))) {
                    setColor(BasicColor.BLACK);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.ok");
                } else {
                    setColor(BasicColor.RED);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.open");
                }
            }
        };
        primaryLabel.setLabelKey("");

        cevaCriterionScorecardControl.setMainLabelControl(primaryLabel);

        CEVACriterionNode scorecardNode = new CEVACriterionNode();
        // The scorecard row is stored under the null key. Loops over keySet, as in the remove
        // commands, pass over it because null fails every instanceof test.
        referenceWrapperMap.put(null, scorecardNode);
        scorecardNode.setCevaCriterion(cevaCriterionScorecardControl);

        CVirtualLayoutImpl extensibleControlsChapter = scorecardNode.getContainer();
        cevaCriterionScorecardControl.addDataControl(extensibleControlsChapter);

        // A null reference makes addNewToolbarPopupButton build the scorecard-wide add and remove
        // buttons and, when coordinators are visible, a separate coordinator button container.
        addNewToolbarPopupButton(extensibleControlsChapter, null);

        // Only the set instance is handed over. Coordinator containers that chapters and questions
        // register later end up in the same set.
        coordinatorCommand.setRelatedCoordinatorButtonComponents(relatedCoordinatorButtonComponents);

        cevaCriterions.add(cevaCriterionScorecardControl);
    }

    private void createChapterReferenceControls(CMEVACriterion cevaCriterion, final IChapterReference chapterReference) {
        cevaCriterion.setType(CEVACriterion.Type.CHAPTER);

        // The node was registered by initCriterionNode just before this call. The anonymous
        // controls below capture it, so they keep pointing at this node even after a rebuild puts
        // a newer node into the map.
        final CEVACriterionNode wrapper = referenceWrapperMap.get(chapterReference);
        cevaCriterion.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return chapterReference.getChapter().getHeadline().getTranslation();
            }
        }));

        final IMultilanguageString description = chapterReference.getChapter().getDescription();
        // A description row is added only when the description exists, has at least one language
        // entry and yields a translation. Otherwise the chapter shows no description control.
        if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
            CTextImpl descriptionLabel = new CTextImpl();
            descriptionLabel.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.description"));
            descriptionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
                @Override
                public String getTranslation() {
                    return description.getTranslation();
                }
            }));

            cevaCriterion.addDescriptionControl(descriptionLabel);
        }

        CText weightControl = new CTextImpl() {
            @Override
            public IIcon getIcon() {
                SpecialIcon icon = SpecialIcon.CHAPTER;
                if (!wrapper.isNotApplicable() &&
                        (!isChapterNotApplicable(chapterReference) || !applyFormulaWithEmptyNode)) {
                    if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                        icon = SpecialIcon.TEXT;
                    }
                } else {
                    icon = SpecialIcon.ZERO;
                }
                return icon;
            }
        };
        weightControl.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.weight"));
        weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                // A text-only chapter shows no weight. With the formula flag on, a chapter whose
                // direct children are all N/A shows "0%". Any other chapter shows calculateWeight
                // formatted by EvaScorecardUtil.
                if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                    return "";
                }

                if (isChapterNotApplicable(chapterReference) && applyFormulaWithEmptyNode) {
                    return "0%";
                } else {
                    return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(chapterReference));
                }
            }
        }));

        if (wrapper.isNotApplicable()) {
            weightControl.setIcon(SpecialIcon.ZERO);
        } else {
            if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                weightControl.setIcon(SpecialIcon.TEXT);
            } else {
                weightControl.setIcon(SpecialIcon.CHAPTER);
            }
        }

        cevaCriterion.setWeightControl(weightControl);

        CLabelImpl evaluatorsLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {
                // The count is computed before the N/A test, but an N/A chapter always shows an
                // empty label. Otherwise the same coordinator and evaluator wording as the
                // scorecard row applies, counted over all questions of the chapter at any depth.
                int n = calculateEvaluatorsNumber(chapterReference);

                if (wrapper.isNotApplicable()) {
                    return "";
                }

                int coordinatorSize = calculateCoordinatorsNumber(chapterReference);
                StringBuilder stb = new StringBuilder();
                if (isCoordinatorVisible() && coordinatorSize > 0) {
                    if (coordinatorSize == 1) {
                        stb.append(1)
                                .append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenator"));
                    } else {
                        stb.append(coordinatorSize)
                                .append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenators"));
                    }

                    if (n > 0) {
                        stb.append(COMMA_AND_SPACE);
                    }
                }

                if (n == 1) {
                    stb.append(1)
                            .append(' ')
                            .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluator"));
                    return stb.toString();
                } else if (n > 1) {
                    stb.append(n).append(' ')
                            .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluators"));
                    return stb.toString();
                }
                return stb.toString();
            }
        };
        evaluatorsLabel.setLabelKey("");
        cevaCriterion.setSecondaryLabelControl((CMControl) evaluatorsLabel);

        CLabelImpl primaryLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {
                // The chapter is OK when its own node is N/A or when isChapterAssignedContribution
                // finds every relevant question covered.
                if (wrapper.isNotApplicable() || isChapterAssignedContribution(chapterReference)) {
                    setColor(BasicColor.BLACK);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.ok");
                } else {
                    setColor(BasicColor.RED);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.open");
                }
            }
        };
        primaryLabel.setLabelKey("");

        cevaCriterion.setMainLabelControl(primaryLabel);

        CVirtualLayoutImpl extensibleControlsChapter = wrapper.getContainer();
        cevaCriterion.addDataControl(extensibleControlsChapter);
        // The chapter's initial N/A state comes from the processor, and only now, after the
        // controls are built. The N/A checkbox created below is bound to this flag. A chapter with
        // no questions counts as N/A, because checkChapterForNotApplicable finds nothing that is
        // not marked.
        wrapper.setNotApplicable(checkChapterForNotApplicable(chapterReference));

        //dependency
        if (!hasChapterQuestionsWithoutDependency(chapterReference)) {
            return;
        } else if (isQuestionAllowEvaluator(rating.getQuestionnaire(), chapterReference)) {
            addNewToolbarPopupButton(extensibleControlsChapter, chapterReference);
        }

        if (isQuestionRequireEvaluator(rating.getQuestionnaire(), chapterReference) && useNA) {
            final CCheckBox checkBox = addAllowNAControl(cevaCriterion, wrapper);
            checkBox.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // The new value is pushed down through the chapter's whole subtree first.
                    // Ancestors are then updated: unchecking makes every ancestor applicable
                    // again, while checking marks an ancestor N/A only if all its direct children
                    // are now N/A. Children must change first so that the ancestor check sees
                    // their new flags.
                    processSetNotApplicable(chapterReference, checkBox.getObjectFromModel());
                    if (!checkBox.getObjectFromModel()) {
                        if (chapterReference.getParent() != null) {
                            resetParentNAFlag(chapterReference.getParent());
                        }
                    } else {
                        if (chapterReference.getParent() != null) {
                            setParentNotApplicable(chapterReference.getParent());
                        }
                    }
                    isChanged = true;
                }
            });
            checkBox.setCaption(new TranslatableLabel("controlFactory.chapterReference.checkbox.notApplicable.text"));
        }
    }

    private String getWicketTranslation(String key) {
        // Translates a key at render time through the shared WicketUtility instance, so the labels
        // follow the session's language rather than the language at build time.
        return WicketUtility.getInstance().getTranslation(key);
    }

    protected boolean checkChapterForNotApplicable(IChapterReference chapterReference) {
        // The result is true only when the processor reports every question of the chapter, at any
        // depth, as N/A. A single question without an N/A mark makes it false; an empty chapter
        // gives true.
        for (IQuestionReference reference : chapterReference.getAllQuestionReferences()) {
            if (!evaluationProcessor.isQuestionMarkedAsNA(reference)) {
                return false;
            }
        }
        return true;
    }

    private void processSetNotApplicable(IChapterReference chapterReference, boolean dependencyReference) {
        // The chapter is updated before its descendants: first sub-chapters recursively, then its
        // direct questions, all with the same value. Null child collections are skipped.
        setNotApplicable(chapterReference, dependencyReference);

        if (chapterReference.getSubChapters() != null) {
            for (IChapterReference subChapterReference : chapterReference.getSubChapters()) {
                processSetNotApplicable(subChapterReference, dependencyReference);
            }
        }

        if (chapterReference.getQuestionReferences() != null) {
            for (IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
                setNotApplicable(questionReference, dependencyReference);
            }
        }
    }

    private void setNotApplicable(IAbstractReference abstractReference, boolean dependencyReference) {
        // References without a node are ignored. Marking a node N/A makes its container read-only.
        // For a question it also detracts every evaluator, and every coordinator when coordinators
        // are visible, from the processor, removes their controls and marks the question not
        // applicable in the weight wrapper. Unmarking only detracts the N/A contribution and
        // reactivates the container; removed contributors are not restored.
        CEVACriterionNode wrapper = referenceWrapperMap.get(abstractReference);

        if (wrapper == null) {
            return;
        }

        wrapper.setNotApplicable(dependencyReference);
        if (dependencyReference) {
            wrapper.getContainer().setState(CControl.ControlState.READONLY);
            if (abstractReference instanceof IQuestionReference) {

                // The list is iterated to the end and then cleared in one step, rather than having
                // elements removed while it is being iterated.
                List<EvaluatorWrapper> evaluatorWrappers = referenceWrapperMap.get(abstractReference).getEvaluatorWrappers();
                for (EvaluatorWrapper evaluatorWrapper : evaluatorWrappers) {
                    evaluationProcessor.detractEvaluator(evaluatorWrapper.getAccount(), (IQuestionReference) abstractReference);
                    wrapper.getContainer().removeControl(evaluatorWrapper.getContainer());
                }
                evaluatorWrappers.clear();

                if (isCoordinatorVisible()) {
                    List<CoordinatorWrapper> coordinatorWrappers = referenceWrapperMap.get(abstractReference).getCoordinatorWrappers();
                    for (CoordinatorWrapper coordinatorWrapper : coordinatorWrappers) {
                        evaluationProcessor.detractCoordinator(coordinatorWrapper.getAccount(), (IQuestionReference) abstractReference);
                        wrapper.getContainer().removeControl(coordinatorWrapper.getContainer());
                    }
                    coordinatorWrappers.clear();
                }
                // The question is also marked in the wrapper that WeightResultAnalyzer returns for
                // this rating, so that the weights calculateWeight reads through
                // getRelativeWeightByInitiateRating reflect the change.
                QuestionnaireListWrapper questionnaireListWrapper =
                        getWeightResultAnalyzer().getQuestionnaireListWrapperForInitiate(rating);
                questionnaireListWrapper.markQuestionNotApplicable((IQuestionReference) abstractReference, true);
            }
        } else {
            if (abstractReference instanceof IQuestionReference) {
                // Unmarking a question removes its N/A contribution from the processor and clears
                // the mark in the weight wrapper before the container becomes active again.
                evaluationProcessor.detractNA((IQuestionReference) abstractReference);
                QuestionnaireListWrapper questionnaireListWrapper =
                        getWeightResultAnalyzer().getQuestionnaireListWrapperForInitiate(rating);
                questionnaireListWrapper.markQuestionNotApplicable((IQuestionReference) abstractReference, false);
            }
            wrapper.getContainer().setState(CControl.ControlState.ACTIVE);
        }
    }

    private boolean isAllQuestionsHaveEvaluator(IChapterReference chapterReference) {
        // Starts from true and stops at the first question with a node that
        // isQuestionAssignedContribution rejects. Questions without a node are skipped, so a
        // chapter with no built questions counts as fully assigned.
        Collection<IQuestionReference> referenceCollection = chapterReference.getAllQuestionReferences();
        boolean all = true;
        for (IQuestionReference questionReference : referenceCollection) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            all = isQuestionAssignedContribution(wrapper, questionReference);
            if (!all) {
                break;
            }
        }
        return all;
    }

    private boolean isAllQuestionsHaveEvaluator(IAbstractQuestionnaire questionnaire) {
        // The questionnaire-wide version of the chapter check; it walks the questionnaire's
        // question references with the same skip-and-stop rules.
        Collection<IQuestionReference> referenceCollection = questionnaire.getQuestionReferences();
        boolean all = true;
        for (IQuestionReference questionReference : referenceCollection) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            all = isQuestionAssignedContribution(wrapper, questionReference);
            if (!all) {
                break;
            }
        }
        return all;
    }

    private boolean isAllQuestionsHaveCoordinatorOrEvaluator(IAbstractQuestionnaire questionnaire) {
        // Every caller in this class goes through these overloads with onlyCoordinator false, so
        // an evaluator satisfies the check as well as a coordinator.
        return isAllQuestionsHaveCoordinatorOrEvaluator(questionnaire, false);
    }

    private boolean isAllQuestionsHaveCoordinatorOrEvaluator(IAbstractQuestionnaire questionnaire, boolean onlyCoordinator) {
        // Questions without a node, and questions whose hard fact method allows no evaluator, are
        // skipped. Every other question needs a coordinator, or an evaluator when onlyCoordinator
        // is false, or the N/A flag. The loop stops at the first failure.
        Collection<IQuestionReference> referenceCollection = questionnaire.getQuestionReferences();
        boolean all = true;
        for (IQuestionReference questionReference : referenceCollection) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null || isQuestionAllowNoEvaluator(rating.getQuestionnaire(), questionReference)) {
                continue;
            }
            all = !wrapper.getCoordinatorWrappers().isEmpty()
                    || (!onlyCoordinator && !wrapper.getEvaluatorWrappers().isEmpty())
                    || wrapper.isNotApplicable();
            if (!all) {
                break;
            }
        }
        return all;
    }

    private boolean isAllQuestionsHaveCoordinatorOrEvaluator(IChapterReference chapterReference) {
        return isAllQuestionsHaveCoordinatorOrEvaluator(chapterReference, false);
    }

    private boolean isAllQuestionsHaveCoordinatorOrEvaluator(IChapterReference chapterReference, boolean onlyCoordinator) {
        // The chapter variant applies the same test to every question of the chapter at any depth.
        Collection<IQuestionReference> referenceCollection = chapterReference.getAllQuestionReferences();
        boolean all = true;
        for (IQuestionReference questionReference : referenceCollection) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null || isQuestionAllowNoEvaluator(rating.getQuestionnaire(), questionReference)) {
                continue;
            }
            all = !wrapper.getCoordinatorWrappers().isEmpty()
                    || (!onlyCoordinator && !wrapper.getEvaluatorWrappers().isEmpty())
                    || wrapper.isNotApplicable();
            if (!all) {
                break;
            }
        }
        return all;
    }

    private boolean isChapterAssignedContribution(IChapterReference chapterReference) {
        // The result is false only when all three conditions fail: the coordinator route is off or
        // incomplete, some question is not assigned, and the chapter has at least one question
        // without a dependency. Example: an enhanced scorecard whose chapter questions are all
        // respond-rule targets is OK even with nobody assigned.
        boolean coordinator = isCoordinatorVisible() && isAllQuestionsHaveCoordinatorOrEvaluator(chapterReference);
        if (!coordinator && !isAllQuestionsHaveEvaluator(chapterReference) && hasChapterQuestionsWithoutDependency(chapterReference)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isQuestionAssignedContribution(CEVACriterionNode wrapper, IQuestionReference questionReference) {
        // With coordinators visible, a null coordinator list also counts as covered. The question
        // is then assigned if any of these holds: coordinator coverage, a respond-rule dependency,
        // the N/A flag, at least one evaluator, or a hard fact method that allows no evaluator.
        boolean coordinator = isCoordinatorVisible()
                && (wrapper.getCoordinatorWrappers() == null
                    || !wrapper.getCoordinatorWrappers().isEmpty());

        boolean result = coordinator
                || isQuestionsWithDependency(questionReference)
                || wrapper.isNotApplicable()
                || !wrapper.getEvaluatorWrappers().isEmpty()
                || (isQuestionAllowNoEvaluator(rating.getQuestionnaire(), questionReference));
        return result;
    }

    private int calculateEvaluatorsNumber(IChapterReference chapterReference) {
        // Accounts are collected into a HashSet, so someone evaluating several questions counts
        // once. Example: A on Q1 and Q2 and B on Q2 give 2. Questions without a node add nothing.
        Collection<Account> collection = new HashSet<>();
        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            for (EvaluatorWrapper curWrapper : wrapper.getEvaluatorWrappers()) {
                collection.add(curWrapper.getAccount());
            }
        }
        return collection.size();
    }

    private int calculateEvaluatorsNumber(IAbstractQuestionnaire questionnaire) {
        // Same distinct-account count over the questionnaire's question references. It feeds the
        // scorecard row's label.
        Collection<Account> accounts = new HashSet<>();
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            for (EvaluatorWrapper curWrapper : wrapper.getEvaluatorWrappers()) {
                accounts.add(curWrapper.getAccount());
            }
        }
        return accounts.size();
    }


    private int calculateEvaluatorsNumber(IQuestionReference questionReference) {
        // A single question counts its evaluator wrappers by distinct account; a missing node
        // gives 0.
        Collection<Account> accounts = new HashSet<>();

        CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
        if (wrapper != null) {
            for (EvaluatorWrapper curWrapper : wrapper.getEvaluatorWrappers()) {
                accounts.add(curWrapper.getAccount());
            }
        }
        return accounts.size();
    }

    private int calculateCoordinatorsNumber(IAbstractQuestionnaire questionnaire) {
        // Coordinators of the whole questionnaire, counted as distinct accounts, including those
        // whose wrapper lists were reinstalled from saved contributions.
        Collection<Account> accounts = new HashSet<>();
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            for (CoordinatorWrapper curWrapper : wrapper.getCoordinatorWrappers()) {
                accounts.add(curWrapper.getAccount());
            }
        }
        return accounts.size();
    }

    private int calculateCoordinatorsNumber(IChapterReference chapterReference) {
        // Coordinators over all questions of a chapter at any depth. It is counted even when
        // coordinators are hidden, but it is only shown when they are visible.
        Collection<Account> collection = new HashSet<>();
        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
            if (wrapper == null) {
                continue;
            }
            for (CoordinatorWrapper curWrapper : wrapper.getCoordinatorWrappers()) {
                collection.add(curWrapper.getAccount());
            }
        }
        return collection.size();
    }

    private int calculateCoordinatorNumber(IQuestionReference questionReference) {
        // Distinct coordinator accounts on one question; 0 when the question has no node.
        Collection<Account> accounts = new HashSet<>();
        CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
        if (wrapper != null) {
            for (CoordinatorWrapper curWrapper : wrapper.getCoordinatorWrappers()) {
                accounts.add(curWrapper.getAccount());
            }
        }
        return accounts.size();
    }


    private void createQuestionReferenceControls(CMEVACriterion cevaCriterion, final IQuestionReference questionReference) {
        // Question rows follow the chapter pattern: a label, optional description and instruction
        // rows, a lazy weight and icon, a count label and a status label. After that, saved
        // contributions are reinstalled before the buttons and the N/A checkbox are chosen.
        cevaCriterion.setType(CEVACriterion.Type.CRITERION);

        final CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);

        cevaCriterion.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return questionReference.getQuestion().getName().getTranslation();
            }
        }));

        final IMultilanguageString description = questionReference.getQuestion().getDescription();
        if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
            CTextImpl descriptionLabel = new CTextImpl();
            descriptionLabel.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.description"));
            descriptionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
                @Override
                public String getTranslation() {
                    return description.getTranslation();
                }
            }));
            cevaCriterion.addDescriptionControl(descriptionLabel);
        }

        CText weightControl = new CTextImpl() {
            @Override
            public IIcon getIcon() {
                SpecialIcon icon = SpecialIcon.CRITERION;
                // The text icon marks criteria that expect a text answer, and the N/A flag
                // overrides it with ZERO. unwrapAndCast assumes that every question here is a
                // Criterion.
                if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).isExpectedTextAnswer()) {
                    icon = SpecialIcon.TEXT;
                }
                if (wrapper.isNotApplicable()) {
                    icon = SpecialIcon.ZERO;
                }
                return icon;
            }
        };

        weightControl.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.weight"));
        weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                // A text criterion shows no weight. With the formula flag on, an N/A question
                // shows "0%". Otherwise the relative weight is shown, as for chapters.
                if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).isExpectedTextAnswer()){
                    return "";
                }
                if (isQuestionNotApplicable(questionReference) && applyFormulaWithEmptyNode) {
                    return "0%";
                } else {
                    return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(questionReference));
                }
            }
        }));

        cevaCriterion.setWeightControl(weightControl);

        IMultilanguageString instruction = questionReference.getQuestion().getInstruction();
        // A missing instruction is replaced with an empty EVAMultilanguageString so that the size
        // check below needs no separate null test. The final copy exists so the anonymous holder
        // can capture it.
        if (instruction == null) {
            instruction = new EVAMultilanguageString();
        }

        final IMultilanguageString qInstruction = instruction;

        if (instruction.getMultilanguageSet().size() > 0 && instruction.getTranslation() != null) {
            CTextImpl instructionLabel = new CTextImpl();
            instructionLabel.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.instruction"));
            instructionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
                @Override
                public String getTranslation() {
                    return qInstruction.getTranslation();
                }
            }));
            cevaCriterion.addDescriptionControl(instructionLabel);
        }

        CLabelImpl evaluatorsLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {

                // An N/A question shows the N/A text. With coordinators visible and nobody
                // assigned, the label is empty for a dependent question and otherwise shows the
                // "no coordinator and evaluator" text. With coordinators hidden, zero evaluators
                // give the same choice with the other key. Example: 1 coordinator and 2 evaluators
                // give "1 " plus the singular coordinator text, ", ", then "2 " plus the plural
                // evaluator text.
                if (wrapper.isNotApplicable()) {
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.na");
                } else {
                    StringBuffer sbf = new StringBuffer();
                    int size = calculateEvaluatorsNumber(questionReference);
                    if (isCoordinatorVisible()) {
                        int coordinateSize = calculateCoordinatorNumber(questionReference);
                        if (size == 0 && coordinateSize == 0) {
                            return isQuestionsWithDependency(questionReference) ? "" : getWicketTranslation("subtab.evaAssignEvaluation.scorecard.noCoordinatorAndEvaluator");
                        }
                        if (coordinateSize > 0) {
                            if (coordinateSize == 1) {
                                sbf.append(1).append(' ')
                                        .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenator"));
                            } else {
                                sbf.append(coordinateSize).append(' ')
                                        .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.coordenators"));
                            }
                            if (size > 0) {
                                sbf.append(", ");
                            }
                        }
                    } else {
                        if (size == 0) {
                            return isQuestionsWithDependency(questionReference) ? "" : getWicketTranslation("subtab.evaAssignEvaluation.scorecard.noCoordinatorEvaluator");
                        }
                    }

                    if (size == 1) {
                        sbf.append(1).append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluator"));
                    } else if (size > 1) {
                        sbf.append(size).append(' ')
                                .append(getWicketTranslation("subtab.evaAssignEvaluation.scorecard.evaluators"));
                    }
                    return sbf.toString();
                }
            }
        };
        evaluatorsLabel.setLabelKey("");
        cevaCriterion.setSecondaryLabelControl((CMControl) evaluatorsLabel);

        CLabelImpl primaryLabel = new CLabelImpl() {
            @Override
            protected String getTranslatedLabel() {
                // The question status uses the same coverage rule as the chapter and scorecard
                // checks, so the three levels stay consistent.
                if (isQuestionAssignedContribution(wrapper, questionReference)) {
                    setColor(BasicColor.BLACK);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.ok");
                } else {
                    setColor(BasicColor.RED);
                    return getWicketTranslation("subtab.evaAssignEvaluation.scorecard.open");
                }
            }
        };
        primaryLabel.setLabelKey("");

        cevaCriterion.setMainLabelControl(primaryLabel);

        CVirtualLayoutImpl<CMControl> extensibleControlsChapter = wrapper.getContainer();
        cevaCriterion.addDataControl(extensibleControlsChapter);

        // Saved contributions must be reinstalled before the buttons are decided, because the
        // returned flags control whether a toolbar is added here.
        InstalledContributionsWrapper installedContributions =
                instalOldContributions(questionReference);
        // True when a saved N/A contribution was restored although this builder does not offer
        // N/A. The buttons and checkbox are then shown anyway, so that the saved state can be
        // changed.
        boolean showNAForPrevNa = installedContributions.isNaContributionInstalled() && !useNA;

        // Dependent questions stop here without buttons or a checkbox; their input block comes
        // from createCEVACriterionCollection.
        if (isQuestionsWithDependency(questionReference)) {
            return;
        } else if (showNAForPrevNa || (!installedContributions.isHumanContributionInstalled()
                && isQuestionAllowEvaluator(rating.getQuestionnaire(), questionReference))) {
            addNewToolbarPopupButton(extensibleControlsChapter, questionReference);
        }

        // The checkbox appears only when the hard fact method is absent or VISIBLE_WITH_OVERWRITE,
        // and N/A is either offered or was restored from a saved contribution.
        if (isQuestionRequireEvaluator(rating.getQuestionnaire(), questionReference)
                && (useNA || showNAForPrevNa)) {
            final CCheckBox checkBox = addAllowNAControl(cevaCriterion, wrapper);
            checkBox.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // Unlike the chapter checkbox, this updates only the question. Ancestors are
                    // then reset on uncheck, or marked N/A where all their direct children are N/A
                    // on check.
                    setNotApplicable(questionReference, checkBox.getObjectFromModel().booleanValue());
                    if (!checkBox.getObjectFromModel()) {
                        if (questionReference.getParent() != null) {
                            resetParentNAFlag(questionReference.getParent());
                        }
                    } else {
                        if (questionReference.getParent() != null) {
                            setParentNotApplicable(questionReference.getParent());
                        }
                    }
                    isChanged = true;
                }
            });
            checkBox.setCaption(new TranslatableLabel("controlFactory.questionReference.checkbox.notApplicable.text"));
        }
    }

    protected InstalledContributionsWrapper instalOldContributions(final IQuestionReference questionReference) {
        // Each saved contribution entry is replayed. Coordinator entries are used only while
        // coordinators are visible and get the ZERO weight plus roles from the sub-tab processor.
        // Evaluator entries keep their saved weight and roles and are flagged as already saved. An
        // N/A entry only sets the node's flag, and only when the processor reports no evaluator
        // for the question.
        Collection<ContributionEntry> contributions = getElementaryContributions(questionReference);

        boolean naContributionInstalled = false;
        boolean humanContributionInstalled = false;
        for (ContributionEntry oneEntry : contributions) {
            if (isCoordinatorVisible() && oneEntry.isCordinatorContribution()) {
                Account account = oneEntry.getAccount();

                // A coordinator is installed with AbstractRatingService.ZERO as its weight,
                // because coordinators never get a weight field.
                installCoordinator(questionReference, account, AbstractRatingService.ZERO,
                        getAssignEvaluatorSubTabProcessor().
                        getScorecardCoordinatorRolesByAccountForQuestionReference(questionReference, account));

                humanContributionInstalled = true;

            } else if (oneEntry.isEvaluatorContribution()) {
                Account account = oneEntry.getAccount();
                BigDecimal contributionQuestionWeight = oneEntry.getWeight();
                Set<EVAScorecardRole> roles = getEvaContributionRolePersonDependencyService().
                        getRolesByAccount(questionReference, account, rating);

                installEvaluator(questionReference, account, contributionQuestionWeight, roles);
                // installEvaluator can skip an account that is already present or forbidden. Every
                // wrapper holding that account is then flagged as not new, which is what
                // RemoveEvaluatorCommand checks in manage mode.
                checkIfEvaluatorAlreadySaved(account, questionReference);

                humanContributionInstalled = true;
            } else if (oneEntry.isNaContribution() && !isQuestionHasEvaluator(questionReference)) {
                // Only the node flag is set here. Unlike the full N/A path, it detracts nothing
                // from the processor, because the N/A state is being restored, not newly chosen.
                setNotApplicable(true, questionReference);
                naContributionInstalled = true;
            }
        }

        return new InstalledContributionsWrapper(naContributionInstalled,
                humanContributionInstalled);
    }

    private boolean isQuestionHasEvaluator(IQuestionReference questionReference) {
        // Asks the processor, not the wrapper lists, so that it reflects saved evaluators before
        // any wrappers are installed.
        return evaluationProcessor.isQuestionHasEvaluator(questionReference);
    }

    protected Collection<ContributionEntry> getElementaryContributions(final IQuestionReference questionReference) {
        // Overridable source of saved entries. Subclasses can filter or extend what
        // instalOldContributions replays.
        return evaluationProcessor.getElementaryContributions(questionReference);
    }

    protected void checkIfEvaluatorAlreadySaved(Account evaluator, IQuestionReference questionReference) {
        // Every evaluator wrapper whose account equals the given one is flagged as already saved.
        // The question must have a node, because the node is read without a null check.
        CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);
        for (EvaluatorWrapper evaluatorWrapper : criterionNode.getEvaluatorWrappers()) {
            if (evaluator.equals(evaluatorWrapper.getAccount())) {
                evaluatorWrapper.setNew(false);
            }
        }
    }

    private void resetParentNAFlag(IChapterReference chapterReference) {
        // Walks up to the root unconditionally, making each ancestor applicable and its container
        // active. Chapters hold no contributions, so the processor is not called here.
        CEVACriterionNode wrapper = referenceWrapperMap.get(chapterReference);
        if (wrapper != null) {
            wrapper.setNotApplicable(false);
            wrapper.getContainer().setState(CControl.ControlState.ACTIVE);
        }
        if (chapterReference.getParent() != null) {
            resetParentNAFlag(chapterReference.getParent());
        }
    }

    private void setParentNotApplicable(IChapterReference chapterReference) {
        // An ancestor becomes N/A only when all its direct children with nodes are N/A. The walk
        // continues upward even when a level stays applicable, so a higher chapter is still
        // re-evaluated.
        if (isChapterNotApplicable(chapterReference)) {
            setNotApplicable(chapterReference, true);
        }
        if (chapterReference.getParent() != null) {
            setParentNotApplicable(chapterReference.getParent());
        }
    }

    protected void setNotApplicable(boolean allowNA, IQuestionReference questionReference) {
        // Sets only the node flag and has no side effects on the processor or the container. Its
        // argument order is reversed compared with the private overload that does the full update.
        CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
        if (wrapper == null) {
            return;
        }
        wrapper.setNotApplicable(allowNA);
    }

    private boolean isQuestionNotApplicable(IAbstractReference questionReference) {
        // Reads the flag straight from the node, so it assumes the question was built.
        CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
        return wrapper.isNotApplicable();
    }

    private boolean isChapterNotApplicable(IChapterReference chapterReference) {
        // Only direct sub-chapters and direct questions are checked, and children without a node
        // are ignored. Example: a chapter with one N/A question and one hidden question is N/A; a
        // chapter with no children at all is too.
        boolean chapterNa = true;
        if (chapterReference.getSubChapters() != null) {
            for (IChapterReference subChapterReference : chapterReference.getSubChapters()) {
                CEVACriterionNode wrapper = referenceWrapperMap.get(subChapterReference);
                if (wrapper != null) {
                    boolean subChapterNa = wrapper.isNotApplicable();
                    if (!subChapterNa) {
                        return false;
                    }
                }
            }
        }
        if (chapterReference.getQuestionReferences() != null) {
            for (IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
                CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
                if (wrapper != null) {
                    boolean subChapterNa = wrapper.isNotApplicable();
                    if (!subChapterNa) {
                        return false;
                    }
                }
            }
        }
        return chapterNa;
    }

    protected void installEvaluator(final IQuestionReference questionReference, final Account account,
                                    BigDecimal weight, Set<EVAScorecardRole> evaScorecardRoles) {
        // The install is skipped when the question has no node, already holds this account, or its
        // hard fact method is HIDDEN_NO_EVALUATOR. The wrapper is added to the list before the
        // controls are built, so the weight decision in createRoleComponent can count it.
        CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);

        boolean inVisible = checkInVisibleEvaluatorComponent(criterionNode, account, questionReference);

        if (inVisible) {
            return;
        }

        final EvaluatorWrapper wrapper = new EvaluatorWrapper();

        referenceWrapperMap.get(questionReference).getEvaluatorWrappers().add(wrapper);
        wrapper.setAccount(account);
        wrapper.setWeight(weight);

        final CVirtualLayoutImpl<CMControl> singleEvaluatorControl = criterionNode.getContainer();
        final CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
        singleEvaluatorControl.addControl(evaluatorControl);

        // Moves the existing button container below the new evaluator row, or creates one if the
        // row had none.
        addEvaluatorAddButton(singleEvaluatorControl, questionReference);

        final CUserSingleSelectImpl cSelect  = createUserSingleSelect(wrapper, evaScorecardRoles);

        // This model keeps the processor and the wrapper list in step with the select. Clearing
        // the value detracts the old account and removes its row and wrapper. Changing it to
        // another account only detracts the old one; the wrapper is kept, and super.setObject
        // stores the new account. Example: changing A to B detracts A from the processor and
        // leaves one wrapper holding B.
        cSelect.setModel(new PropertyModel<Account>(wrapper, "account") {
            @Override
            public void setObject(Account object) {
                Account oldObject = getObject();
                if (object == null || (oldObject != null && !oldObject.equals(object))) {
                    List<EvaluatorWrapper> wrappers = referenceWrapperMap
                            .get(questionReference).getEvaluatorWrappers();
                    for (Iterator<EvaluatorWrapper> iterator = wrappers.iterator(); iterator.hasNext();) {
                        EvaluatorWrapper evaluatorWrapper = iterator.next();
                        if (evaluatorWrapper.getAccount().equals(oldObject)) {
                            // wrapper.getAccount() still returns the old account here, because the
                            // model is written only by super.setObject at the end.
                            evaluationProcessor.detractEvaluator(wrapper.getAccount(), questionReference);

                            if (object == null) {
                                singleEvaluatorControl.removeControl(evaluatorControl);
                                // Removing through the iterator, followed by an immediate break,
                                // is the only change made to the list while it is being iterated.
                                iterator.remove();
                                invalidateUserPermissionsCache(evaluatorWrapper.getAccount());
                            }  //else it's change evaluator
                            break;

                        }
                    }
                }
                // Called last, so that getObject above still returned the previous account.
                super.setObject(object);
            }
        });

        // Delete and change commands are attached only when evaluators may be edited; otherwise
        // the select stays read-only.
        addCommandToUserSingleSelect(cSelect, wrapper, questionReference, singleEvaluatorControl);

        evaluatorControl.addControl((CMControl) cSelect);

        createRoleComponent(questionReference, evaluatorControl, evaScorecardRoles, wrapper);
    }

    private void createRoleComponent(IQuestionReference questionReference, CMAutoControlsContainer<CMControl> evaluatorControl,
                                     Set<EVAScorecardRole> evaScorecardRoles, EvaluatorWrapper wrapper) {
        // When roles exist, a read-only text showing their names joined by ", " sits in a twin
        // layout. The empty text control fills the layout's second slot.
        if (evaScorecardRoles != null && evaScorecardRoles.size() > 0) {
            final CMTwinControlsLayout twinControlsLayout = new CTwinControlsLayoutImpl();
            twinControlsLayout.setLabelKey("modalPanel.chapter.roletabs");

            evaluatorControl.addControl((CMControl) twinControlsLayout);

            final String allRolesNames = Joiner.on(COMMA_AND_SPACE).join(Collections2.transform(evaScorecardRoles, evaScorecardRoleToStringFunction));
            CTextField roleTextField = new CTextFieldImpl();
            roleTextField.setState(CControl.ControlState.READONLY);
            roleTextField.setStateEvaluator(FixedStateEvaluator.READONLY);
            roleTextField.setModel(new AbstractReadOnlyModel<String>() {

                @Override
                public String getObject() {
                    return allRolesNames;
                }
            });
            twinControlsLayout.addControl(roleTextField);

            //Fake Control For Layout
            CText fakeControl = new CTextImpl();
            twinControlsLayout.addControl((CMControl) fakeControl);
        }

        //coordinator shouldn't see and in very strange case for TextQuestion
        if (!(wrapper instanceof CoordinatorWrapper) && !(questionReference.getQuestion().getExpectedFormatForAnswer() instanceof RatingText)) {
            CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);
            List<EvaluatorWrapper> wrappers = criterionNode.getEvaluatorWrappers();
            if (isVisibleWeightOfEvaluator(wrappers, questionReference)) {
                CMTwinControlsLayout twinControlsLayout = createWeightControl(wrapper);
                evaluatorControl.addControl((CMControl) twinControlsLayout);
            }
        }
    }

    protected void repaintEvaluatorWrapper(IQuestionReference questionReference) {
        // A null account means no install: only the weight fields of the existing evaluators are
        // shown or hidden again.
        repaintEvaluatorWrapper(questionReference, null);
    }

    private void repaintEvaluatorWrapper(IQuestionReference questionReference, Account account) {
        // Dependent questions, questions without a node, questions already holding the account,
        // forbidden questions and N/A questions are left untouched. A new account is installed
        // with weight AbstractRatingService.ONE and no roles. Afterwards every wrapper's weight
        // field is refreshed. Example: adding a second evaluator after an edit shows weight fields
        // on both.
        if (isQuestionsWithDependency(questionReference)) {
            return;
        }

        CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);

        boolean inVisible = checkInVisibleEvaluatorComponent(criterionNode, account, questionReference);

        if (inVisible || criterionNode.isNotApplicable()) {
            return;
        }

        if (account != null) {
            installEvaluator(questionReference, account, AbstractRatingService.ONE, null);
        }

        List<EvaluatorWrapper> wrappers = criterionNode.getEvaluatorWrappers();

        if (wrappers != null && !wrappers.isEmpty()) {
            boolean isShowWeightEvaluator = isVisibleWeightOfEvaluator(wrappers, questionReference);

            for (EvaluatorWrapper repaintEvaluatorWrapper : wrappers) {
                repaintEvaWeight(isShowWeightEvaluator, repaintEvaluatorWrapper);
            }
        }
    }

    private void repaintCoordinatorWrapper(IQuestionReference questionReference, Account account) {
        // Follows the same skip rules as the evaluator path. In single-coordinator mode the
        // existing coordinators are detracted and removed before the new one is installed. A
        // duplicate account returns earlier, so re-selecting the current coordinator keeps it.
        if (isQuestionsWithDependency(questionReference)) {
            return;
        }

        CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);

        boolean inVisible = checkInVisibleCoordinatorComponent(criterionNode, account, questionReference);

        if (inVisible || criterionNode.isNotApplicable()) {
            return;
        }

        if (singleCoordinator) {
            List<CoordinatorWrapper> wrappers = criterionNode.getCoordinatorWrappers();

            if (wrappers.size() >= 1) {
                for (Iterator<CoordinatorWrapper> iterator = referenceWrapperMap.get(questionReference).getCoordinatorWrappers().iterator(); iterator.hasNext();) {
                    CoordinatorWrapper coordinatorWrapper = iterator.next();
                    evaluationProcessor.detractCoordinator(coordinatorWrapper.getAccount(), questionReference);
                    CMAutoControlsContainer<CMControl> evaluatorControl = coordinatorWrapper.getContainer();
                    criterionNode.getContainer().removeControl(evaluatorControl);
                    iterator.remove();
                }
            }
        }

        if (account != null) {
            installCoordinator(questionReference, account, AbstractRatingService.ONE, null);
        }
    }

    private void repaintCoordinatorWrapperChapter(IChapterReference chapterReference, Account account) {
        // Sub-chapters are visited before the chapter's own questions, so one account reaches
        // every question of the subtree.
        Collection<IChapterReference> referenceCollection = chapterReference.getSubChapters();
        if (referenceCollection != null) {
            for (IChapterReference reference : referenceCollection) {
                repaintCoordinatorWrapperChapter(reference, account);
            }
        }

        Collection<IQuestionReference> questionReferences = chapterReference.getQuestionReferences();
        if (questionReferences != null) {
            for (IQuestionReference questionReference : questionReferences) {
                repaintCoordinatorWrapper(questionReference, account);
            }
        }
    }

    private void repaintCoordinatorWrapperQuestionnaire(IAbstractQuestionnaire questionnaire, Account account) {
        // Top-level chapters are handled recursively and top-level questions directly, which
        // together cover the whole questionnaire.
        Collection<IChapterReference> chapterReferences = questionnaire.getTopLevelChapterReferences();
        for (IChapterReference chapterReference : chapterReferences) {
            repaintCoordinatorWrapperChapter(chapterReference, account);
        }
        Collection<IQuestionReference> questionReferences = questionnaire.getTopLevelQuestionReferences();
        for (IQuestionReference questionReference : questionReferences) {
            repaintCoordinatorWrapper(questionReference, account);
        }
    }

    private boolean checkInVisibleEvaluatorComponent(CEVACriterionNode criterionNode, Account account, IQuestionReference questionReference) {
        // A true result means "do not install". It comes from a missing node, an existing wrapper
        // with an equal account, or a HIDDEN_NO_EVALUATOR hard fact method. A null account matches
        // no wrapper, so only the other two reasons apply to it.
        boolean inVisible = false;
        if (criterionNode == null) {
            return true;
        }

        List<EvaluatorWrapper> wrappers = criterionNode.getEvaluatorWrappers();
        for (EvaluatorWrapper wrapper : wrappers) {
            if (wrapper.getAccount().equals(account)) {
                return true;
            }
        }

        if (isQuestionForbidEvaluator(rating.getQuestionnaire(), questionReference)) {
            inVisible = true;
        }
        return inVisible;
    }

    private boolean checkInVisibleCoordinatorComponent(CEVACriterionNode criterionNode, Account account, IQuestionReference questionReference) {
        // While coordinators are hidden this always returns false, even for a missing node, before
        // any other test runs. Otherwise the evaluator rules apply to the coordinator list.
        boolean inVisible = false;
        if (!isCoordinatorVisible()) {
            return false;
        }

        if (criterionNode == null) {
            return true;
        }


        List<CoordinatorWrapper> wrappers = criterionNode.getCoordinatorWrappers();
        for (EvaluatorWrapper wrapper : wrappers) {
            if (wrapper.getAccount().equals(account)) {
                return true;
            }
        }

        if (isQuestionForbidEvaluator(rating.getQuestionnaire(), questionReference)) {
            inVisible = true;
        }
        return inVisible;
    }

    private void addEvaluatorAddButton(CVirtualLayoutImpl<CMControl> singleEvaluatorControl, final IQuestionReference questionReference) {
        // Searches from the end for the last CEVAButtonsContainerImpl. Removing it and adding it
        // back moves it to the bottom of the row, below the evaluator just added. Only when none
        // exists is a new toolbar created.
        List<CMControl> controls = singleEvaluatorControl.getControls();
        CEVAButtonsContainerImpl existButton = null;
        if (controls.size() > 0) {
            for (int i = controls.size() - 1; i >= 0; i--) {
                if (controls.get(i) instanceof CEVAButtonsContainerImpl) {
                    existButton = (CEVAButtonsContainerImpl) controls.get(i);
                    break;
                }
            }

        }

        if (existButton != null) {
            singleEvaluatorControl.removeControl(existButton);
        }

        if (existButton != null) {
            singleEvaluatorControl.addControl(existButton);
        } else {
            addNewToolbarPopupButton(singleEvaluatorControl, questionReference);
        }
    }

    private CMTwinControlsLayout createWeightControl(EvaluatorWrapper wrapper) {
        // The weight field is bound to the wrapper's weight property and required. The range
        // validator accepts whole values from 1 to Integer.MAX_VALUE, so 0 is rejected and 1
        // passes; its messages use the NumberValidator.wrapped.maximum key.
        CMTwinControlsLayout twinControlsLayout = new CTwinControlsLayoutImpl();
        twinControlsLayout.setLabelKey(CHAPTER_WEIGHT_LABEL);

        CTextField weightTextField = new CTextFieldImpl();
        weightTextField.setLabelKey(CHAPTER_WEIGHT_LABEL);
        weightTextField.setModel(new PropertyModel(wrapper, "weight"));
        weightTextField.addValidators(new NumberValidator.RangeValidator(1L, 2147483647L) {
            @Override
            protected String resourceKey() {
                return "NumberValidator.wrapped.maximum";
            }

        });
        weightTextField.setRequired(true);
        twinControlsLayout.addControl(weightTextField);

        //Fake Control For Layout
        CText fakeControl = new CTextImpl();
        twinControlsLayout.addControl((CMControl) fakeControl);
        return twinControlsLayout;
    }


    private void repaintEvaWeight(boolean addWeightControl, EvaluatorWrapper wrapper) {
        // The existing weight layout is found by its label key and taken out. If weights should
        // show, it is put back at the end of the row, or created if missing. If not, the layout
        // stays out and the weight goes back to AbstractRatingService.ONE, so a lone evaluator
        // cannot keep a weight it can no longer edit.
        List<CMControl> controlList = wrapper.getContainer().getControls();
        CMTwinControlsLayout weightControlLayout = null;
        for (CMControl control : controlList) {
            if (control instanceof CMTwinControlsLayout) {
                if (control.getLabel().getKey().equals(CHAPTER_WEIGHT_LABEL)) {
                    weightControlLayout = (CMTwinControlsLayout) control;
                    break;
                }
            }
        }

        if (weightControlLayout != null) {
            wrapper.getContainer().removeControl((CMControl) weightControlLayout);
        }

        if (addWeightControl) {
            if (weightControlLayout != null) {
                wrapper.getContainer().addControl((CMControl) weightControlLayout);
            } else {
                wrapper.getContainer().addControl((CMControl) createWeightControl(wrapper));
            }
        } else {
            wrapper.setWeight(AbstractRatingService.ONE);
        }
    }


    private boolean isVisibleWeightOfEvaluator(List<EvaluatorWrapper> wrappers, IQuestionReference questionReference) {
        // Weights matter only for non-text questions whose hard fact method is absent or
        // VISIBLE_WITH_OVERWRITE. After an edit, the live wrapper count is used; before that, the
        // processor's stored count. Example: two stored evaluators and no edits make the field
        // visible; one makes it hidden.
        boolean isText = questionReference.getQuestion().getExpectedFormatForAnswer() instanceof RatingText;
        if (isText) {
            return false;
        }
        boolean isHardFactManual = isQuestionRequireEvaluator(rating.getQuestionnaire(), questionReference);
        int numberEvaluator = isChanged ?
                wrappers.size() :
                getEvaluatorCount(questionReference);
        boolean isVisible = numberEvaluator > 1 && isHardFactManual;

        return isVisible;
    }

    /**
     * Number of evaluators of the question, taken from evaluationProcessor
     */
    protected int getEvaluatorCount(IQuestionReference questionReference) {
        return evaluationProcessor.getEvaluatorsCountForQuestion(questionReference);
    }

    private void addCommandToUserSingleSelect(final CUserSingleSelectImpl cSelect, final EvaluatorWrapper wrapper,
                                              final IQuestionReference questionReference,
                                              final CVirtualLayoutImpl<CMControl> evaluatorControl) {
        // The row container is taken from the wrapper here, so the delete command removes exactly
        // this evaluator's row from the question's container.
        final CMAutoControlsContainer<CMControl> evaluatorControlFromWrapper = wrapper.getContainer();

        if (!isEvaluatorsCannotBeEditedOrRemoved()) {

            cSelect.setDeleteButtonClickingCommand(new ICommand() {
                @Override
                public void execute() {
                    // Delete first detracts from the processor and resets the weight. It then
                    // drops the wrapper and its row, repaints the remaining weights, so a lone
                    // survivor loses its weight field, and clears the removed account's cached
                    // permission.
                    evaluationProcessor.detractEvaluator(wrapper.getAccount(), questionReference);
                    wrapper.setWeight(AbstractRatingService.ONE);
                    referenceWrapperMap.get(questionReference).getEvaluatorWrappers().remove(wrapper);
                    evaluatorControl.removeControl(evaluatorControlFromWrapper);

                    isChanged = true;

                    repaintEvaluatorWrapper(questionReference);
                    invalidateUserPermissionsCache((Account) cSelect.getObjectFromModel());
                }
            });

            cSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // Runs after the model has been updated. It refreshes the weight fields and
                    // drops the cached permission of the newly chosen account, so its highlight is
                    // recomputed.
                    cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                    repaintEvaluatorWrapper(questionReference);
                    invalidateUserPermissionsCache((Account) cSelect.getObjectFromModel());
                    isChanged = true;
                }
            });

        }

    }

    protected void repaintEvaluatorWrapperQuestionnaire(IAbstractQuestionnaire questionnaire, Account account) {
        // Used with a null account after scorecard-wide removals to refresh every question's
        // weight fields, and with an account to install it everywhere it is allowed.
        Collection<IChapterReference> chapterReferences = questionnaire.getTopLevelChapterReferences();
        for (IChapterReference chapterReference : chapterReferences) {
            repaintEvaluatorWrapperChapter(chapterReference, account, AbstractRatingService.ONE);
        }
        Collection<IQuestionReference> questionReferences = questionnaire.getTopLevelQuestionReferences();
        for (IQuestionReference questionReference : questionReferences) {
            repaintEvaluatorWrapper(questionReference, account);
        }
    }

    private void repaintEvaluatorWrapperChapter(IChapterReference chapterReference, Account account, BigDecimal weight) {
        // Recurses through sub-chapters, then repaints the chapter's own questions; the weight
        // argument is passed through unchanged.
        Collection<IChapterReference> referenceCollection = chapterReference.getSubChapters();
        if (referenceCollection != null) {
            for (IChapterReference reference : referenceCollection) {
                repaintEvaluatorWrapperChapter(reference, account, weight);
            }
        }

        Collection<IQuestionReference> questionReferences = chapterReference.getQuestionReferences();
        if (questionReferences != null) {
            for (IQuestionReference questionReference : questionReferences) {
                repaintEvaluatorWrapper(questionReference, account);
            }
        }

    }

    private CUserSingleSelectImpl createUserSingleSelect(EvaluatorWrapper wrapper) {
       // An empty role set means the select gets no additional role field.
       return createUserSingleSelect(wrapper, Collections.<EVAScorecardRole>emptySet());
    }

    private CUserSingleSelectImpl createUserSingleSelect(final EvaluatorWrapper wrapper, final Set<EVAScorecardRole> evaScorecardRoles) {
        final CTextFieldImpl<String> cText;
        // The role text field exists only when roles are given; otherwise cText stays null and is
        // never added.
        if (CollectionUtils.isNotEmpty(evaScorecardRoles)) {
            cText = new CTextFieldImpl<String>();
            cText.setLabelKey("subtab.evaAssignEvaluation.role");
            final String allRolesNames = Joiner.on(COMMA_AND_SPACE).join(Collections2.transform(evaScorecardRoles, evaScorecardRoleToStringFunction));
            cText.setValue(allRolesNames);
        } else {
            cText = null;
        }

        final boolean isExternalUserControl = isExternalUserControl(wrapper);
        final CUserSingleSelectImpl cSelect = getUserSingleSelect(wrapper, evaScorecardRoles, cText, isExternalUserControl);
        if (isExternalUserControl) {
            // External selections are limited to people of the rating's supplier, through both
            // criteria APIs. When the rating has no supplier, no restriction is added. The
            // returned empty conjunction adds no further condition.
            cSelect.addBusinessRuleRestrictionsCriteria(new PersonRestrictionCallbackForPersonAndAccountEntities() {
                @Override
                protected org.hibernate.criterion.Criterion createCriteriaByPerson(Criteria criteria) {
                    Supplier supplier = RatingServiceUtil.getRatingSupplier(rating);
                    if (supplier != null) {
                        criteria.add(Restrictions.eq("supplier", supplier));
                    }
                    return AdvancedRestrictions.conjunction();
                }

                @Override
                protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
                    Supplier supplier = RatingServiceUtil.getRatingSupplier(rating);
                    if (supplier != null) {
                        criteriaBuilder.add(AdvancedRestrictions.eq("supplier", supplier));
                    }
                }
            });
        }

        // The model is bound to the wrapper's account. installEvaluator and installCoordinator
        // later replace it with their own models, which also keep the processor in step.
        cSelect.setModel(new PropertyModel(wrapper, "account"));

        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        cSelect.setLabelKey("modalPanel.assignEvaluator.select.single");
        cSelect.addValidators(new RequiredValidator(new TranslatableLabel(), "evaluator"));
        cSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        // When edits are not allowed, the select is fixed read-only; the matching delete and
        // change commands are not registered either.
        if (isEvaluatorsCannotBeEditedOrRemoved()) {
            cSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
        return cSelect;
    }

    private boolean isInternalEvaluatorsMode() {
        // Read from the evaluation template's type on every call, so the rating must have an
        // evaluation template.
        return rating.getEvaluationTemplate().getType().isInternalEvaluatorsMode();
    }

    private boolean isExternalUserControl(EvaluatorWrapper wrapper) {
        // Coordinators are always chosen from internal users. Evaluators are chosen from external
        // users unless the template is in internal evaluators mode.
        if (!isInternalEvaluatorsMode() && !(wrapper instanceof CoordinatorWrapper)) {
            return true;
        } else {
            return false;
        }
    }

    private CUserSingleSelectImpl getUserSingleSelect(final EvaluatorWrapper wrapper,
                                                      final Set<EVAScorecardRole> evaScorecardRoles,
                                                      final CTextFieldImpl<String> cText,
                                                      final boolean isExternalControl) {
        // Both variants show the cached representation and highlight accounts that may not do
        // their task. The role field is added to the additional container when roles exist. The
        // internal variant also hides values through EmailAccountUserHiddenEvaluator.
        final boolean isScorecardRolesCollectionExist = CollectionUtils.isNotEmpty(evaScorecardRoles);
        CUserSingleSelectImpl builtControl;
        if (isExternalControl) {
            builtControl = new CExternalUserSingleSelectImpl() {
                {
                    setValueRepresenter(cachedUserKeyAttributeValueRepresenter);
                }

                @Override
                protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
                    if (isScorecardRolesCollectionExist) {
                        additionalControlsContainer.addControl(cText);
                    }
                }

                @Override
                public boolean isValueHighlighted() {
                    return isUserProhibitedToDoTask(wrapper, (Account) getObjectFromModel());
                }
            };
        } else {
            builtControl = new CInternalUserSingleSelectImpl() {
                {
                    setValueRepresenter(cachedUserKeyAttributeValueRepresenter);
                    setHiddenValueEvaluator(new EmailAccountUserHiddenEvaluator(getPermissionService()));
                }

                @Override
                protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
                    if (isScorecardRolesCollectionExist) {
                        additionalControlsContainer.addControl(cText);
                    }
                }

                @Override
                public boolean isValueHighlighted() {
                    return isUserProhibitedToDoTask(wrapper, (Account) getObjectFromModel());
                }
            };
        }
        return builtControl;
    }

    private CEntityMultiSelect createUserMultiSelect(EvaluatorWrapper wrapper) {
        // isExternalUserControl is false for every CoordinatorWrapper, so coordinators always get
        // the internal multi-select; external ones get the same supplier restriction as the single
        // select.
        CEntityMultiSelect cMultiSelect;
        if (!isExternalUserControl(wrapper)) {
            cMultiSelect = new CInternalUserMultiSelectImpl();
        } else {
            cMultiSelect = new CExternalUserMultiSelectImpl();
            cMultiSelect.addBusinessRuleRestrictionsCriteria(new PersonRestrictionCallbackForPersonAndAccountEntities() {
                @Override
                public org.hibernate.criterion.Criterion createCriteriaByPerson(Criteria criteria) {

                    Supplier supplier = RatingServiceUtil.getRatingSupplier(rating);

                    if (supplier != null) {
                        criteria.add(Restrictions.eq("supplier", supplier));
                    }
                    return AdvancedRestrictions.conjunction();
                }

                @Override
                protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
                    Supplier supplier = RatingServiceUtil.getRatingSupplier(rating);
                    if (supplier != null) {
                        criteriaBuilder.add(AdvancedRestrictions.eq("supplier", supplier));
                    }
                }
            });
        }
        // The chosen accounts are collected in the wrapper's accounts collection. The control is
        // fixed invisible, because callers only trigger its add dialog and read the result in the
        // value-changed command.
        cMultiSelect.setModel((IModel) new CollectionModel(wrapper.getAccounts()));
        cMultiSelect.setLabelKey("modalPanel.assignEvaluator.select.multi");
        cMultiSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        if (isEvaluatorsCannotBeEditedOrRemoved()) {
            cMultiSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
        cMultiSelect.setStateFixed(CControl.ControlState.INVISIBLE);
        return cMultiSelect;
    }

    /**
     * Is user prohibited to do specified task
     *
     * @param wrapper
     * @param account
     * @return true if the user is not allowed to do the task
     */
    private boolean isUserProhibitedToDoTask(EvaluatorWrapper wrapper, Account account) {
        // Coordinator wrappers are checked against the coordinate task cache and all others
        // against the evaluate task cache. A null account is never highlighted, because canDoTask
        // returns true for it.
        if (wrapper instanceof CoordinatorWrapper) {
            return !coordinateTaskService.canDoTask(account);
        } else {
            return !evaluateTaskService.canDoTask(account);
        }
    }

    /**
     * A stateless function shared by all instances. It maps a role to its translated name for the
     * Joiner calls. Example: roles named X and Y become "X, Y".
     */
    private static Function<EVAScorecardRole, String> evaScorecardRoleToStringFunction = new Function<EVAScorecardRole, String>() {
        @Override
        public String apply(EVAScorecardRole input) {
            return input.getName().getTranslation();
        }
    };



    /**
     * Representation cache keyed by account id. It belongs to this builder instance, and no code
     * in this class removes entries from it.
     */
    private Map<Long, String> userRepresentationMap = new HashMap<>();

    /**
     * used as a value representer at users controls.
     * if value representation is calculated previously then cached value is returned.
     */
    private UserKeyAttributeValueRepresenter cachedUserKeyAttributeValueRepresenter = new UserKeyAttributeValueRepresenter<Account>() {

        @Override
        public String getRepresentation(Account account) {
            // A null account returns null without touching the cache. A null representation from
            // the parent is stored, but because get then returns null again, it is recomputed on
            // the next call.
            String representation = null;
            if (account != null) {
                Long accountId = account.getId();
                representation = userRepresentationMap.get(accountId);
                if (representation == null) {
                    representation = super.getRepresentation(account);
                    userRepresentationMap.put(accountId, representation);
                }
            }
            return representation;
        }
    };


    protected boolean isAuthorizedFor(Account account, IWorkflowTaskDefinition taskDefinition) {
        // With no task definition or no rating, everything is allowed. A rating that is a workflow
        // object needs PARTICIPATETASK on its own id and class pair for the task. A periodic
        // template needs class-level PARTICIPATETASK on Rating. Any other rating is allowed.
        if (taskDefinition == null || rating == null) {
            return true;
        }
        if (rating instanceof IWorkflowObject) {
            return getPermissionService()
                    .isAuthorizedFor(account,
                            PermissionLevel.PARTICIPATETASK,
                            rating.toIdClassPair(),
                            taskDefinition);
        } else {
            if (rating instanceof PeriodicRatingTemplate) {
                return getPermissionService().
                        isAuthorizedFor(account, PermissionLevel.PARTICIPATETASK, Rating.class);
            }
        }
        return true;
    }


    private boolean hasChapterQuestionsWithoutDependency(IChapterReference chapterReference) {
        // Non-enhanced scorecards have no dependencies, so this is true. For enhanced ones it is
        // true as soon as one question of the chapter is not the target of any respond rule; an
        // empty chapter gives false. The cast assumes that an enhanced rating's questionnaire is a
        // ScorecardTemplate.
        boolean result = !rating.isBasedOnEnhancedScorecard();
        if (!result) {
            for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
                boolean found = false;
                for (EVADependencyRule respondRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                    if (respondRule.getTargetQuestionPointer().equals(questionReference.getQuestionPointer())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isQuestionsWithDependency(IQuestionReference questionReference) {
        // A question is dependent only on enhanced scorecards, and only when some respond rule
        // targets its question pointer.
        if (rating.isBasedOnEnhancedScorecard()) {
            for (EVADependencyRule respondRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                if(respondRule.getTargetQuestionPointer().equals(questionReference.getQuestionPointer())) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean hasScorecardQuestionsWithoutDependency() {
        // The same test as the chapter version, but over the question references of the
        // questionnaire that the template is based on.
        boolean result = !rating.isBasedOnEnhancedScorecard();

        if (!result) {
            for (IQuestionReference questionReference : ((ScorecardTemplate) rating.getQuestionnaire()).getBasedOnQuestionnaire().getQuestionReferences()) {
                boolean found = false;
                for (EVADependencyRule respondRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                    if (respondRule.getTargetQuestionPointer().equals(questionReference.getQuestionPointer())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    private void addNewToolbarPopupButton(final CVirtualLayoutImpl<CMControl> extensibleControlsChapter, IAbstractReference reference) {
        // A chapter or question gets its evaluator add and remove buttons together in one
        // container, and the scorecard gets the scorecard-wide list. With coordinators visible,
        // the scorecard and chapters get a separate coordinator container, while questions add the
        // coordinator buttons to the evaluator container. Every such container is recorded in
        // relatedCoordinatorButtonComponents.
        final CMEVAButtonsContainer buttonsEvaluatorContainer = createButtonsContainer();
        if (reference != null) {
            IMToolbarButton popupButton = createAddEvaluatorButtonNew(reference);
            if (popupButton != null) {
                buttonsEvaluatorContainer.getObjectFromModel().addButton(popupButton);
            }
            IMToolbarButton deleteToolbar = createDeleteEvaluatorButtonNew(reference);
            if (deleteToolbar != null) {
                buttonsEvaluatorContainer.getObjectFromModel().addButton(deleteToolbar);
            }
        } else {
            buttonsEvaluatorContainer.getObjectFromModel().addButtons(createScorecardAddEvaluatorButtonNew());
        }
        extensibleControlsChapter.addControl(buttonsEvaluatorContainer);

        if (isCoordinatorVisible() && reference == null) {
            final CMEVAButtonsContainer buttonsContainer = createButtonsContainer();
            buttonsContainer.getObjectFromModel().addButtons(createScorecardCoordinatorButtonNew());
            extensibleControlsChapter.addControl(buttonsContainer);
            relatedCoordinatorButtonComponents.add(buttonsContainer);
        }

        if (isCoordinatorVisible() && reference != null) {
            IMToolbarButton popupCoordinatorButton = createAddCoordinatorButtonNew(reference);
            IMToolbarButton popupCoordinatorDelete = createRemoveCoordinatorButtonNew(reference);
            if (popupCoordinatorButton != null) {
                if (reference instanceof IChapterReference) {
                    final CMEVAButtonsContainer buttonsContainer = createButtonsContainer();
                    buttonsContainer.getObjectFromModel().addButton(popupCoordinatorButton);
                    if (popupCoordinatorDelete != null) {
                        buttonsContainer.getObjectFromModel().addButton(popupCoordinatorDelete);
                    }
                    extensibleControlsChapter.addControl(buttonsContainer);
                    relatedCoordinatorButtonComponents.add(buttonsContainer);
                } else if (reference instanceof IQuestionReference) {
                    buttonsEvaluatorContainer.getObjectFromModel().addButton(popupCoordinatorButton);
                    if (popupCoordinatorDelete != null) {
                        buttonsEvaluatorContainer.getObjectFromModel().addButton(popupCoordinatorDelete);
                    }
                    relatedCoordinatorButtonComponents.add(buttonsEvaluatorContainer);
                }
            }
        }
    }

    private CMEVAButtonsContainer createButtonsContainer() {
        // Each container starts with an empty toolbar and is hidden in VIEW mode; other modes fall
        // back to the default mapping.
        CMEVAButtonsContainer buttonsContainer = new CEVAButtonsContainerImpl();
        buttonsContainer.setObjectToModel(new ToolbarImpl());
        buttonsContainer.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });
        return buttonsContainer;
    }

    private CCheckBox addAllowNAControl(CMEVACriterion cevaCriterion, CEVACriterionNode criterionNode) {
        // The checkbox is bound to the node's notApplicable property and handles changes
        // immediately. It is hidden in VIEW mode and, while the rating is CREATED, disabled unless
        // the questionnaire allows N/A by the initiator.
        final CCheckBox na = new CCheckBoxImpl();
        na.setCaption(new TranslatableLabel("controlFactory.questionReference.checkbox.notApplicable"));
        cevaCriterion.setNAControl(na);
        na.setRelatedObjectHolder(new EmptyObjectHolder());
        na.setModel(new PropertyModel(criterionNode, "notApplicable"));
        na.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        na.forceAlwaysDisplayOnlyActualModelValue(true);
        na.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                } else if (rating.getStatus().equals(InquiryStatus.CREATED)) {
                    return questionnaire.isAllowsNAByInitiator() ? super.evaluate(mode) : CControl.ControlState.DISABLED;
                } else {
                    return super.evaluate(mode);
                }
            }
        });
        return na;
    }

    public HashMap<IAbstractReference, CEVACriterionNode> getReferenceWrapperMap() {
        // Returns the live map itself, so callers see and affect the same nodes this builder uses.
        return referenceWrapperMap;
    }

    /**
     * Calculate weight of reference
     *
     * @param reference
     * @return weight of reference
     */
    private BigDecimal calculateWeight(IAbstractReference reference) {

        // With the formula flag on, the weight is computed for the initiating rating, taking N/A
        // marks into account; otherwise the plain relative weight of the reference is used.
        return applyFormulaWithEmptyNode ? getWeightResultAnalyzer().getRelativeWeightByInitiateRating(reference, rating) :
                getWeightResultAnalyzer().getRelativeWeight(reference);
    }

    private void setApplyWeightFormula() {
        // The constructor calls this, so the formula flag is on for every instance.
        this.applyFormulaWithEmptyNode = true;
    }


    public boolean isCoordinatorVisible() {
        // Returns the showCoordinator flag set through setShowCoordinator.
        return showCoordinator;
    }

    public void setShowCoordinator(boolean showCoordinator) {
        this.showCoordinator = showCoordinator;
    }

    protected void installCoordinator(final IQuestionReference questionReference, final Account account,
                                      BigDecimal weight, Set<EVAScorecardRole> evaScorecardRoles) {
        // The coordinator counterpart of installEvaluator. It uses the coordinator visibility
        // check, its own label key and model, and no weight field, because createRoleComponent
        // skips weights for CoordinatorWrapper.
        CEVACriterionNode criterionNode = referenceWrapperMap.get(questionReference);

        boolean inVisible = checkInVisibleCoordinatorComponent(criterionNode, account, questionReference);

        if (inVisible) {
            return;
        }

        final CoordinatorWrapper wrapper = new CoordinatorWrapper();

        referenceWrapperMap.get(questionReference).getCoordinatorWrappers().add(wrapper);
        wrapper.setAccount(account);
        wrapper.setWeight(weight);

        CVirtualLayoutImpl<CMControl> singleEvaluatorControl = criterionNode.getContainer();
        CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();

        singleEvaluatorControl.addControl(evaluatorControl);

        addEvaluatorAddButton(singleEvaluatorControl, questionReference);

        final CUserSingleSelectImpl coordinatorSelect = createUserSingleSelect(wrapper, evaScorecardRoles);

        // Same keep-in-step logic as the evaluator model, but for the coordinator list and with
        // detractCoordinator. A change keeps the wrapper and only swaps the account when
        // super.setObject runs.
        coordinatorSelect.setModel(new PropertyModel<Account>(wrapper, "account") {
            @Override
            public void setObject(Account object) {
                Account oldObject = getObject();
                if (object == null || (oldObject != null && !oldObject.equals(object))) {
                    List<CoordinatorWrapper> wrappers = referenceWrapperMap
                            .get(questionReference).getCoordinatorWrappers();
                    for (Iterator<CoordinatorWrapper> iterator = wrappers.iterator(); iterator.hasNext();) {
                        CoordinatorWrapper coordinatorWrapper = iterator.next();
                        if (coordinatorWrapper.getAccount().equals(oldObject)) {
                            evaluationProcessor.detractCoordinator(wrapper.getAccount(), questionReference);
                            if (object == null) {
                                singleEvaluatorControl.removeControl(evaluatorControl);
                                iterator.remove();
                                invalidateUserPermissionsCache(coordinatorWrapper.getAccount());
                            }  //else it's change coordinator
                            break;

                        }
                    }
                }
                super.setObject(object);
            }
        });

        coordinatorSelect.setLabelKey("modalPanel.assignCoordinator.select.single");

        addCommandToCoordinatorUserSingleSelect(coordinatorSelect, wrapper, questionReference, singleEvaluatorControl);

        evaluatorControl.addControl((CMControl) coordinatorSelect);

        createRoleComponent(questionReference, evaluatorControl, evaScorecardRoles, wrapper);
    }

    private void addCommandToCoordinatorUserSingleSelect(final CUserSingleSelectImpl cSelect, final EvaluatorWrapper wrapper,
                                                         final IQuestionReference questionReference,
                                                         final CVirtualLayoutImpl<CMControl> singleEvaluatorControl) {
        final CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
        if (!isEvaluatorsCannotBeEditedOrRemoved()) {
            cSelect.setDeleteButtonClickingCommand(new ICommand() {
                        @Override
                        public void execute() {
                            evaluationProcessor.detractCoordinator(wrapper.getAccount(), questionReference);
                            referenceWrapperMap.get(questionReference).getCoordinatorWrappers().remove(wrapper);
                            singleEvaluatorControl.removeControl(evaluatorControl);

                            isChanged = true;
                            invalidateUserPermissionsCache((Account) cSelect.getObjectFromModel());
                        }
                    }
            );

            cSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                    if (cSelect.getObjectFromModel() != null) {
                        isChanged = true;
                        invalidateUserPermissionsCache((Account) cSelect.getObjectFromModel());
                    }
                }
            });
        }
    }

    private void invalidateUserPermissionsCache(final Account account) {
        // Both caches are cleared, because the same account may be checked as an evaluator and as
        // a coordinator; a null account is ignored.
        if (account != null) {
            coordinateTaskService.invalidateCacheForUser(account.getId());
            evaluateTaskService.invalidateCacheForUser(account.getId());
        }
    }


    public class AddCoordinatorCommand implements ICommand {
        /**
         * A null reference means the whole scorecard. The wrapper created in execute only carries
         * the select's model; accounts reach the questions through
         * repaintCoordinatorWrapperControl.
         */
        private IAbstractReference reference;

        public AddCoordinatorCommand() {
        }

        public AddCoordinatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute() {

            final CEVACriterionNode node = referenceWrapperMap.get(reference);
            final CoordinatorWrapper wrapper = new CoordinatorWrapper();

            // In single mode a hidden single select is attached to the node's container only while
            // its select button command runs, and is then detached. The chosen account arrives
            // later through the value-changed command registered on it.
            if (isSingleCoordinator()) {
                final CUserSingleSelectImpl coordUserSingleSelect = createUserSingleSelect(wrapper);
                coordUserSingleSelect.setLabelKey("modalPanel.assignCoordinator.select.single");
                coordUserSingleSelect.setOnValueChangedCommand(new ICommand() {
                    @Override
                    public void execute() {
                        coordUserSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                        if (coordUserSingleSelect.getObjectFromModel() != null) {
                            isChanged = true;
                            repaintCoordinatorWrapperControl(reference, (Account) coordUserSingleSelect.getObjectFromModel());
                        }
                    }
                });
                coordUserSingleSelect.setVisible(false);

                node.getContainer().addControl((CMControl) coordUserSingleSelect);
                coordUserSingleSelect.getSelectButtonClickingCommand().execute();
                node.getContainer().removeControl((CMControl) coordUserSingleSelect);
            } else {
                if (isExternalUserControl(wrapper)) {
                    createAndPressExternalUsersMultiSelect(node, wrapper);
                } else {
                    createAndPressInternalUsersMultiSelect(node, wrapper);
                }
            }
        }

        private void createAndPressInternalUsersMultiSelect(final CEVACriterionNode node, final CoordinatorWrapper wrapper) {
            // Each account chosen in the add dialog is routed to every applicable question under
            // the reference.
            final CInternalUserMultiSelectImpl cUserMultiSelect = (CInternalUserMultiSelectImpl) createUserMultiSelect(wrapper);
            cUserMultiSelect.setOnValueChangedCommand(new ICommand() {
                @SuppressWarnings("ObjectAllocationInLoop")
                @Override
                public void execute() {
                    if (cUserMultiSelect.getObjectFromModel() != null) {
                        isChanged = true;
                        for (InternalAccount internalAccount : (Collection<InternalAccount>) (Collection) cUserMultiSelect.getObjectFromModel()) {
                            repaintCoordinatorWrapperControl(reference, internalAccount);
                        }
                    }
                }
            });

            node.getContainer().addControl((CMControl) cUserMultiSelect);
            ((WMultiSelect) cUserMultiSelect.getWrappedComponent()).getOnAddCommand().execute();
            node.getContainer().removeControl((CMControl) cUserMultiSelect);
        }

        private void createAndPressExternalUsersMultiSelect(final CEVACriterionNode node, final CoordinatorWrapper wrapper) {
            // Reached only if isExternalUserControl is true for a CoordinatorWrapper; otherwise
            // this follows the internal flow.
            final CExternalUserMultiSelectImpl cUserMultiSelect = (CExternalUserMultiSelectImpl) createUserMultiSelect(wrapper);
            cUserMultiSelect.setOnValueChangedCommand(new ICommand() {
                @SuppressWarnings("ObjectAllocationInLoop")
                @Override
                public void execute() {
                    if (cUserMultiSelect.getObjectFromModel() != null) {
                        isChanged = true;
                        for (ExternalAccount externalAccount : (Collection<ExternalAccount>) (Collection) cUserMultiSelect.getObjectFromModel()) {
                            repaintCoordinatorWrapperControl(reference, externalAccount);
                        }
                    }
                }
            });

            node.getContainer().addControl((CMControl) cUserMultiSelect);
            ((WMultiSelect) cUserMultiSelect.getWrappedComponent()).getOnAddCommand().execute();
            node.getContainer().removeControl((CMControl) cUserMultiSelect);
        }
    }

    public class RemoveCoordinatorCommand implements IEditContributorCommand {

        private IAbstractReference reference;

        public RemoveCoordinatorCommand() {
        }

        public RemoveCoordinatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute(Account account) {
            // A null reference collects every question and chapter key of the map; the scorecard's
            // null key fails both instanceof tests. Chapters are handled first: the account's
            // coordinator wrapper is removed from each of their questions. Then every listed
            // question detracts the account and drops any wrapper that is left.
            List<IQuestionReference> removeQuestionList = new ArrayList<>();
            List<IChapterReference> removeChapterList = new ArrayList<>();

            if (reference == null) {
                Set<IAbstractReference> scorecardReferenceSet = referenceWrapperMap.keySet();
                for (IAbstractReference abstractRef : scorecardReferenceSet) {
                    if (abstractRef instanceof IQuestionReference) {
                        removeQuestionList.add((IQuestionReference) abstractRef);
                    } else if (abstractRef instanceof IChapterReference) {
                        removeChapterList.add((IChapterReference) abstractRef);
                    }
                }
            }

            if (reference instanceof IQuestionReference) {
                removeQuestionList.add((IQuestionReference) reference);
            }

            if (reference instanceof IChapterReference) {
                removeChapterList.add((IChapterReference) reference);
            }

            for (IChapterReference chapter : removeChapterList) {
                for (IQuestionReference questionReference : chapter.getAllQuestionReferences()) {
                    CEVACriterionNode questionNode = referenceWrapperMap.get(questionReference);
                    if (questionNode == null) {
                        continue;
                    }
                    for (Iterator<CoordinatorWrapper> iterator = questionNode.getCoordinatorWrappers().iterator(); iterator.hasNext();) {
                        EvaluatorWrapper wrapper = iterator.next();
                        if (wrapper.getAccount().equals(account)) {
                            evaluationProcessor.detractCoordinator(account, questionReference);
                            // The list is modified and the loop left with break straight away, so
                            // the iterator is not advanced after the change.
                            questionNode.getCoordinatorWrappers().remove(wrapper);
                            invalidateUserPermissionsCache(account);
                            CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
                            questionNode.getContainer().removeControl(evaluatorControl);
                            isChanged = true;
                            break;
                        }
                    }
                }
            }

            for (IQuestionReference removeQuestion : removeQuestionList) {
                // Detraction happens even when no wrapper matches, so the processor drops the
                // account whether or not a row is shown.
                evaluationProcessor.detractCoordinator(account, removeQuestion);
                CEVACriterionNode node = referenceWrapperMap.get(removeQuestion);
                CVirtualLayoutImpl<CMControl> singleEvaluatorControl = node.getContainer();

                for (Iterator<CoordinatorWrapper> iterator = node.getCoordinatorWrappers().iterator(); iterator.hasNext();) {
                    EvaluatorWrapper wrapper = iterator.next();
                    if (wrapper.getAccount().equals(account)) {
                        node.getCoordinatorWrappers().remove(wrapper);
                        invalidateUserPermissionsCache(account);
                        CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
                        singleEvaluatorControl.removeControl(evaluatorControl);
                        isChanged = true;
                        break;
                    }
                }
            }
        }
    }

    public class InstallCoordinatorCommand implements IEditContributorCommand {
        /**
         * Receives an account picked directly from the toolbar and routes it like one chosen from
         * a select.
         */
        private IAbstractReference reference;

        public InstallCoordinatorCommand() {
        }

        public InstallCoordinatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute(Account account) {
            // The change flag is raised before routing, even if every question then skips the
            // account.
            isChanged = true;
            repaintCoordinatorWrapperControl(reference, account);
        }

    }

    public class AddEvaluatorsFromGroupCommand implements ICommand {

        private InternalAccountGroup accountGroup;
        private IAbstractReference reference;

        public AddEvaluatorsFromGroupCommand() {
        }

        public AddEvaluatorsFromGroupCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute() {
            // Reset on every run, so the group select backed by this field opens without the group
            // chosen last time.
            accountGroup = null;
            CEVACriterionNode node = referenceWrapperMap.get(reference);
            EvaluatorWrapper wrapper = new EvaluatorWrapper();

            if (!isExternalUserControl(wrapper)) {
                createAndPressInternalUserGroupMultiSelect(node);
            }

        }

        private void createAndPressInternalUserGroupMultiSelect(final CEVACriterionNode node) {
            //create temp group account single select
            final CInternalAccountGroupSingleSelectImpl groupSingleSelect = new CInternalAccountGroupSingleSelectImpl();

            // The model reads and writes the command's accountGroup field instead of a wrapper, so
            // the chosen group stays on the command.
            groupSingleSelect.setModel(new Model<InternalAccountGroup>() {

                @Override
                public void setObject(InternalAccountGroup account) {
                    setAccountGroup(account);
                }

                @Override
                public InternalAccountGroup getObject() {
                    return getAccountGroup();
                }
            });

            groupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            groupSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
                @Override
                public void execute() {
                    // Every member of the chosen group that passes isApplicable is routed to the
                    // reference, and the change flag is raised only when at least one member
                    // qualifies.
                    if (groupSingleSelect.getObjectFromModel() != null) {
                        Set<InternalAccount> accountSet = groupSingleSelect.getObjectFromModel().getAccounts();
                        for (InternalAccount accountFromGroup : accountSet) {
                            if (isApplicable(accountFromGroup)) {
                                isChanged = true;
                                repaintEvaluatorWrapperControl(reference, accountFromGroup);
                            }
                        }
                    }
                }
            }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference((CControl) groupSingleSelect)}));

            // The select is attached to the node's container, fixed invisible, and only its select
            // button command is run before it is detached again.
            node.getContainer().addControl((CMControl) groupSingleSelect);
            groupSingleSelect.setStateFixed(CControl.ControlState.INVISIBLE);
            groupSingleSelect.getSelectButtonClickingCommand().execute();
            node.getContainer().removeControl((CMControl) groupSingleSelect);
        }

        public InternalAccountGroup getAccountGroup() {
            return accountGroup;
        }

        public void setAccountGroup(InternalAccountGroup accountGroup) {
            this.accountGroup = accountGroup;
        }
    }

    public class AddEvaluatorCommand implements ICommand {

        private IAbstractReference reference;

        public AddEvaluatorCommand() {
        }

        public AddEvaluatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute() {

            final CEVACriterionNode node = referenceWrapperMap.get(reference);
            final EvaluatorWrapper wrapper = new EvaluatorWrapper();

            // Mirrors AddCoordinatorCommand, using the evaluator select and
            // repaintEvaluatorWrapperControl; external or internal multi-selects follow the
            // template mode.
            if (isSingleEvaluator()) {
                final CUserSingleSelectImpl cUserSingleSelect = createUserSingleSelect(wrapper);
                cUserSingleSelect.setOnValueChangedCommand(new ICommand() {
                    @Override
                    public void execute() {
                        cUserSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                        if (cUserSingleSelect.getObjectFromModel() != null) {
                            isChanged = true;
                            Account accountFromModel = (Account) cUserSingleSelect.getObjectFromModel();
                            repaintEvaluatorWrapperControl(reference, accountFromModel);
                        }
                    }
                });
                cUserSingleSelect.setVisible(false);
                node.getContainer().addControl((CMControl) cUserSingleSelect);
                cUserSingleSelect.getSelectButtonClickingCommand().execute();
                node.getContainer().removeControl((CMControl) cUserSingleSelect);
            } else {
                if (isExternalUserControl(wrapper)) {
                    createAndPressExternalUsersMultiSelect(node, wrapper);
                } else {
                    createAndPressInternalUsersMultiSelect(node, wrapper);
                }
            }
        }

        private void createAndPressInternalUsersMultiSelect(final CEVACriterionNode node, final EvaluatorWrapper wrapper) {
            final CInternalUserMultiSelectImpl cUserMultiSelect = (CInternalUserMultiSelectImpl)createUserMultiSelect(wrapper);
            cUserMultiSelect.setOnValueChangedCommand(new ICommand() {
                @SuppressWarnings("ObjectAllocationInLoop")
                @Override
                public void execute() {
                    if (cUserMultiSelect.getObjectFromModel() != null) {
                        isChanged = true;
                        // Internal accounts also have their cached permission cleared as they are
                        // added, so their highlight is recomputed.
                        final Collection<InternalAccount> newValues = (Collection<InternalAccount>) (Collection) cUserMultiSelect.getObjectFromModel();
                        for (final InternalAccount newValue : newValues) {
                            repaintEvaluatorWrapperControl(reference, newValue);

                            invalidateUserPermissionsCache(newValue);
                        }
                    }

                }

            });

            node.getContainer().addControl((CMControl) cUserMultiSelect);

            ((WMultiSelect) cUserMultiSelect.getWrappedComponent()).getOnAddCommand().execute();

            node.getContainer().removeControl((CMControl) cUserMultiSelect);
        }

        private void createAndPressExternalUsersMultiSelect(final CEVACriterionNode node, final EvaluatorWrapper wrapper) {
            final CExternalUserMultiSelectImpl cUserMultiSelect = (CExternalUserMultiSelectImpl)createUserMultiSelect(wrapper);
            cUserMultiSelect.setOnValueChangedCommand(new ICommand() {
                @SuppressWarnings("ObjectAllocationInLoop")
                @Override
                public void execute() {
                    if (cUserMultiSelect.getObjectFromModel() != null) {
                        isChanged = true;
                        for (ExternalAccount externalAccount : (Collection<ExternalAccount>) (Collection) cUserMultiSelect.getObjectFromModel()) {
                            repaintEvaluatorWrapperControl(reference, externalAccount);
                        }
                    }
                }
            });

            node.getContainer().addControl((CMControl) cUserMultiSelect);
            ((WMultiSelect) cUserMultiSelect.getWrappedComponent()).getOnAddCommand().execute();
            node.getContainer().removeControl((CMControl) cUserMultiSelect);
        }
    }

    public class AddEvaluatorFromEmailCommand implements ICommand {
        /**
         * Offered only in internal evaluators mode; otherwise execute does nothing.
         */
        private IAbstractReference reference;

        public AddEvaluatorFromEmailCommand() {
        }

        public AddEvaluatorFromEmailCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute() {
            if (isInternalEvaluatorsMode()) {
                createInternalUserEmailDialog();
            }
        }

        private void createInternalUserEmailDialog() {
            // The dialog fills the shared accounts list; the command then routes each collected
            // account to the reference once the dialog calls it.
            final List<InternalAccount> accounts = new ArrayList<>();
            final ICommand command = new ICommand() {
                @Override
                public void execute() {
                    for (InternalAccount accountFromEmail : accounts) {
                            isChanged = true;
                            repaintEvaluatorWrapperControl(reference, accountFromEmail);
                    }
                }
            };
            InternalMultiEmailAccountDialog dialog = new InternalMultiEmailAccountDialog(accounts, command);
            formPanel.getMainFrame().showModalDialog(dialog);
        }
    }

    /**
     * Checks is account applicable to add to contribution
     *
     * @param account
     * @return applicable flag
     */
    private boolean isApplicable(final Account account) {

        // An account qualifies only when it has a person and neither the account nor the person is
        // flagged deleted. A missing person gives false before the person's flag is read.
        if (account.getPerson() != null &&
                !account.isDeleteFlag() &&
                !account.getPerson().isDeleteFlag()) {
            return true;
        } else {
            return false;
        }
    }

    private IMToolbarButton createAddEvaluatorButtonNew(final IAbstractReference reference) {
        // Returns null when the factory offers no builder, and addNewToolbarPopupButton then adds
        // no add button. Each call creates new command objects bound to the reference.
        PopupToolbarButton popupButton = null;
        ContributorToolbarBuilder builder = getChangeContributorBuilder(reference);
        if (builder != null) {
            popupButton = builder.createToolbarButtonToAddContributor(reference, new AddEvaluatorCommand(reference), new InstallEvaluatorCommand(reference),
                evaluatorsCommand, new AddEvaluatorsFromGroupCommand(reference), new AddEvaluatorFromEmailCommand(reference));
        }
        return popupButton;
    }

    private IMToolbarButton createDeleteEvaluatorButtonNew(final IAbstractReference reference) {
        // Returns null when no builder is offered, and then no remove button is added.
        PopupToolbarButton popupButton = null;
        ContributorToolbarBuilder builder = getChangeContributorBuilder(reference);
        if (builder != null) {
            popupButton = builder.createRemoveToolbar(reference, new RemoveEvaluatorCommand(reference));
        }
        return popupButton;
    }

    private ContributorToolbarBuilder getChangeContributorBuilder(final IAbstractReference reference) {
        ContributorToolbarBuilder toolbarBuilder;
        // The edit restriction switches to the builder that removes only contributors added in
        // this session.
        if (!isEvaluatorsCannotBeEditedOrRemoved()) {
            toolbarBuilder = contributionToolbarBuilderFactory.getEvaluatorToolbarBuilder(reference);
        } else {
            toolbarBuilder = contributionToolbarBuilderFactory.getEvaluatorToolbarBuilderWithRemoveOnlyNewContributor(reference);
        }
        return toolbarBuilder;
    }

    private IMToolbarButton createAddCoordinatorButtonNew(IAbstractReference reference) {
        // Coordinators have add and install commands but no group or e-mail variants.
        PopupToolbarButton popupButton = null;
        ContributorToolbarBuilder builder = contributionToolbarBuilderFactory.getCoordinatorToolbarBuilder(reference);
        if (builder != null) {
            popupButton = builder.createOnlyToolbarButtonToAddContributor(reference, new AddCoordinatorCommand(reference), new InstallCoordinatorCommand(reference),
                coordinatorCommand);
        }
        return popupButton;
    }

    private IMToolbarButton createRemoveCoordinatorButtonNew(IAbstractReference reference) {
        PopupToolbarButton popupButton = null;
        ContributorToolbarBuilder builder = contributionToolbarBuilderFactory.getCoordinatorToolbarBuilder(reference);
        if (builder != null) {
            popupButton = builder.createRemoveToolbar(reference, new RemoveCoordinatorCommand(reference));
        }
        return popupButton;
    }

    private List<IMToolbarButton> createScorecardAddEvaluatorButtonNew() {
        // The scorecard-wide add button is always added when a builder exists; the remove button
        // only when the builder returns one.
        List<IMToolbarButton> list = new ArrayList<>();

        ContributorToolbarBuilder builder;
        if (isEvaluatorsCannotBeEditedOrRemoved()) {
            builder = contributionToolbarBuilderFactory.getEvaluatorToolbarWithRemoveOnlyNewContributorBuilder();
        } else {
            builder = contributionToolbarBuilderFactory.getEvaluatorToolbarBuilder();
        }
        if (builder != null) {
            PopupToolbarButton popupAddButton = builder.createToolbarButtonToAddContributor(new AddEvaluatorCommand(), new InstallEvaluatorCommand(),
                evaluatorsCommand, new AddEvaluatorsFromGroupCommand(), new AddEvaluatorFromEmailCommand());
            list.add(popupAddButton);

            PopupToolbarButton deleteAddButton = builder.createRemoveToolbar(new RemoveEvaluatorCommand());
            if (deleteAddButton != null) {
                list.add(deleteAddButton);
            }

        }
        return list;
    }

    private List<IMToolbarButton> createScorecardCoordinatorButtonNew() {
        // The scorecard-wide coordinator buttons use no-reference commands, so choices apply to
        // the whole questionnaire.
        List<IMToolbarButton> list = new ArrayList<>();
        ContributorToolbarBuilder builder = contributionToolbarBuilderFactory.getCoordinatorToolbarBuilder();
        if (builder != null) {
            PopupToolbarButton popupAddButton = builder.createOnlyToolbarButtonToAddContributor(new AddCoordinatorCommand(), new InstallCoordinatorCommand(),
                coordinatorCommand);
            list.add(popupAddButton);

            PopupToolbarButton deleteAddButton = builder.createRemoveToolbar(new RemoveCoordinatorCommand());
            if (deleteAddButton != null) {
                list.add(deleteAddButton);
            }
        }
        return list;
    }

    public class RemoveEvaluatorCommand implements IEditContributorCommand {
        /**
         * A null reference means the whole scorecard.
         */
        private IAbstractReference reference;

        public RemoveEvaluatorCommand() {
        }

        public RemoveEvaluatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute(Account account) {
            // In normal mode, a null reference collects all question and chapter keys. In manage
            // mode, it collects only questions holding a wrapper still flagged as new, once per
            // such wrapper. A chapter reference also adds all its questions at any depth. Chapters
            // are processed first, then the question list, then the weights are repainted.
            List<IQuestionReference> removeQuestionList = new ArrayList<>();
            List<IChapterReference> removeChapterList = new ArrayList<>();

            if (reference == null) {
                Set<IAbstractReference> scorecardReferenceSet = referenceWrapperMap.keySet();
                for (IAbstractReference abstractRef : scorecardReferenceSet) {
                    if (abstractRef instanceof IQuestionReference) {

                        // Manage mode keeps removals to contributors added in this session, so
                        // saved evaluators stay untouched.
                        if (!isAddEvaluatorsManageSubTab()) {
                            removeQuestionList.add((IQuestionReference) abstractRef);
                        } else {
                            // choose of add evaluators from manage evaluators
                            CEVACriterionNode questionNode = referenceWrapperMap.get(abstractRef);
                            List<EvaluatorWrapper> evaluatorWrappers =  questionNode.getEvaluatorWrappers();
                            for (EvaluatorWrapper wrapper : evaluatorWrappers) {
                                if (wrapper.isNew()) {
                                    removeQuestionList.add((IQuestionReference) abstractRef);
                                }
                            }
                        }

                    } else if (abstractRef instanceof IChapterReference) {
                        removeChapterList.add((IChapterReference) abstractRef);
                    }
                }
            }

            if (reference instanceof IQuestionReference) {
                removeQuestionList.add((IQuestionReference) reference);
            }

            if (reference instanceof IChapterReference) {
                removeChapterList.add((IChapterReference) reference);
                removeQuestionList.addAll(((IChapterReference) reference).getAllQuestionReferences());
            }

            // In normal mode, each chapter detracts the account at chapter level and then removes
            // the account's wrapper from every question. When removal started on a chapter, a
            // question is repainted for each non-matching wrapper met before the match.
            if (!isAddEvaluatorsManageSubTab()) {
                for (IChapterReference chapter : removeChapterList) {
                    evaluationProcessor.detractEvaluator(account, chapter);
                    for (IQuestionReference questionReference : chapter.getAllQuestionReferences()) {
                        CEVACriterionNode questionNode = referenceWrapperMap.get(questionReference);
                        if (questionNode == null) {
                            continue;
                        }
                        for (Iterator<EvaluatorWrapper> iterator = questionNode.getEvaluatorWrappers().iterator(); iterator.hasNext();) {
                            EvaluatorWrapper wrapper = iterator.next();
                            if (wrapper.getAccount().equals(account)) {
                                questionNode.getEvaluatorWrappers().remove(wrapper);
                                invalidateUserPermissionsCache(account);
                                CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
                                questionNode.getContainer().removeControl(evaluatorControl);
                                isChanged = true;
                                break;
                            }
                            //repaint dependency for chapter
                            else if (reference instanceof IChapterReference) {
                                repaintEvaluatorWrapper(questionReference);
                            }

                        }
                    }
                }
            } else {
                // choose of add evaluators from manage evaluators
                for (IChapterReference chapter : removeChapterList) {

                    // In manage mode, chapters detract nothing themselves. Their direct questions
                    // holding a new wrapper are added to the question list, once per new wrapper.
                    if (chapter.getQuestionReferences() != null) {
                        for (IQuestionReference questionInChapter : chapter.getQuestionReferences()) {
                            CEVACriterionNode questionNode = referenceWrapperMap.get(questionInChapter);
                            for (EvaluatorWrapper wrapper : questionNode.getEvaluatorWrappers()) {
                                if (wrapper.isNew()) {
                                    removeQuestionList.add(questionInChapter);
                                }
                            }
                        }
                    }
                }
            }

            for (IQuestionReference removeQuestion : removeQuestionList) {
                // Each listed question detracts the account, even if it holds no matching wrapper.
                // The first matching wrapper is removed, then the weights are repainted and the
                // loop breaks, so the iterator is not used after the change.
                evaluationProcessor.detractEvaluator(account, removeQuestion);
                CEVACriterionNode node = referenceWrapperMap.get(removeQuestion);
                CVirtualLayoutImpl<CMControl> singleEvaluatorControl = node.getContainer();

                for (Iterator<EvaluatorWrapper> iterator = node.getEvaluatorWrappers().iterator(); iterator.hasNext();) {
                    EvaluatorWrapper wrapper = iterator.next();

                    if (wrapper.getAccount().equals(account)) {
                        node.getEvaluatorWrappers().remove(wrapper);
                        invalidateUserPermissionsCache(account);
                        CMAutoControlsContainer<CMControl> evaluatorControl = wrapper.getContainer();
                        singleEvaluatorControl.removeControl(evaluatorControl);
                        isChanged = true;
                        repaintEvaluatorWrapper(removeQuestion);
                        break;
                    }
                }
            }


            // After a scorecard-wide removal every question's weight fields are refreshed; after a
            // question removal only that question's are.
            if (reference == null) {
                repaintEvaluatorWrapperQuestionnaire(questionnaire, null);
            }

            if (reference instanceof IQuestionReference) {
                repaintEvaluatorWrapper((IQuestionReference) reference);
            }

        }


    }

    protected IBusinessProcessDefinition getBusinessProcessDefinition() {
        // Resolved once from the workflow of the template type and cached. A null result is looked
        // up again on the next call.
        if (businessProcessDefinition == null) {
            businessProcessDefinition = getWorkflowUtil().
                    getBusinessProcessDefinintion(rating.getEvaluationTemplate().getType().getWorkflow());
        }
        return businessProcessDefinition;
    }


    protected HardFactMethod getHardFactMethodFromTemplate(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {
        // Only questions of a scorecard template can have a rule; the first rule whose question
        // equals the reference's question wins. Chapters and plain questionnaires give null.
        if (abstractScorecard.isScorecardTemplate() && reference instanceof IQuestionReference) {
            ScorecardTemplate template = (ScorecardTemplate) abstractScorecard;
            Collection<EVAHardFactRule> hardFactRules = template.getEvaHardFactRules();
            if (CollectionUtils.isNotEmpty(hardFactRules)) {
                for (EVAHardFactRule evaHardFactRule : hardFactRules) {
                    if (((IQuestionReference) reference).getQuestion().equals(evaHardFactRule.getQuestion())) {
                        return evaHardFactRule.getHardFactMethod();
                    }

                }
            }
        }
        return null;
    }

    private HardFactMethod getHardFactMethod(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {
        // The first questionnaire passed in decides the cached value for a reference id; every
        // caller in this class passes rating.getQuestionnaire().
        if (!hardFactMethodMap.containsKey(reference.getId())) {
            hardFactMethodMap.put(reference.getId(), getHardFactMethodFromTemplate(abstractScorecard, reference));
        }
        HardFactMethod method = hardFactMethodMap.get(reference.getId());
        return method;

    }


    private boolean isQuestionForbidEvaluator(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {

   // Only HIDDEN_NO_EVALUATOR forbids evaluators; a question without a rule never does.
   HardFactMethod method = getHardFactMethod(abstractScorecard, reference);

        if (method != null && method.equals(HardFactMethod.HIDDEN_NO_EVALUATOR)) {
            return true;
        }
        return false;
    }

    private boolean isQuestionAllowEvaluator(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {

   // Evaluators are allowed with no rule, VISIBLE_WITH_OVERWRITE or VISIBLE_NO_OVERWRITE. Every
   // other method denies them.
   HardFactMethod method = getHardFactMethod(abstractScorecard, reference);


        if (method != null && !method.equals(HardFactMethod.VISIBLE_WITH_OVERWRITE) &&
                !method.equals(HardFactMethod.VISIBLE_NO_OVERWRITE)) {
            return false;
        }
        return true;
    }

    private boolean isQuestionRequireEvaluator(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {

   // Evaluators are required with no rule or VISIBLE_WITH_OVERWRITE. Example: VISIBLE_NO_OVERWRITE
   // allows evaluators without requiring them, so it gets buttons but no N/A checkbox and no
   // weight field.
   HardFactMethod method = getHardFactMethod(abstractScorecard, reference);

        if (method != null && !method.equals(HardFactMethod.VISIBLE_WITH_OVERWRITE)) {
            return false;
        }
        return true;
    }

    private boolean isQuestionAllowNoEvaluator(IAbstractQuestionnaire abstractScorecard, IAbstractReference reference) {

   // HIDDEN_NO_EVALUATOR and VISIBLE_NO_OVERWRITE let a question count as covered with nobody
   // assigned.
   HardFactMethod method = getHardFactMethod(abstractScorecard, reference);

        if (method != null && (method.equals(HardFactMethod.HIDDEN_NO_EVALUATOR) || method.equals(HardFactMethod.VISIBLE_NO_OVERWRITE))) {
            return true;
        }
        return false;
    }

    public boolean isSingleEvaluator() {
        return singleEvaluator;
    }

    public boolean isSingleCoordinator() {
        return singleCoordinator;
    }

    private void repaintEvaluatorWrapperControl(IAbstractReference reference, Account account) {
        // A null reference means the whole questionnaire, a chapter means its subtree, and a
        // question means itself. Any other reference type is ignored.
        if (reference == null) {
            repaintEvaluatorWrapperQuestionnaire(questionnaire, account);
        } else if (reference instanceof IQuestionReference) {
            repaintEvaluatorWrapper((IQuestionReference) reference, account);
        } else if (reference instanceof IChapterReference) {
            repaintEvaluatorWrapperChapter((IChapterReference) reference, account, AbstractRatingService.ONE);
        }
    }

    private void repaintCoordinatorWrapperControl(IAbstractReference reference, Account account) {
        // The coordinator counterpart, with the same null, chapter and question dispatch.
        if (reference == null) {
            repaintCoordinatorWrapperQuestionnaire(questionnaire, account);
        } else if (reference instanceof IQuestionReference) {
            repaintCoordinatorWrapper((IQuestionReference) reference, account);
        } else if (reference instanceof IChapterReference) {
            repaintCoordinatorWrapperChapter((IChapterReference) reference, account);
        }
    }

    public class InstallEvaluatorCommand implements IEditContributorCommand {
        private IAbstractReference reference;

        public InstallEvaluatorCommand() {
        }

        public InstallEvaluatorCommand(IAbstractReference reference) {
            this.reference = reference;
        }

        @Override
        public void execute(Account account) {
            isChanged = true;
            repaintEvaluatorWrapperControl(reference, account);
        }
    }

    /**
     * Reports which kinds of saved entries instalOldContributions restored for one question. The
     * N/A flag and the human flag decide the buttons and the checkbox.
     */
    static class InstalledContributionsWrapper {

        private boolean naContributionInstalled;

        private boolean humanContributionInstalled;

        public InstalledContributionsWrapper(boolean naContributionInstalled,
                boolean humanContributionInstalled) {
            this.naContributionInstalled = naContributionInstalled;
            this.humanContributionInstalled = humanContributionInstalled;
        }

        public boolean isNaContributionInstalled() {
            return naContributionInstalled;
        }

        public boolean isHumanContributionInstalled() {
            return humanContributionInstalled;
        }

    }

    protected PermissionService getPermissionService() {
        // The getters below each delegate to builderConfigurer, so a subclass can substitute a
        // single service by overriding its getter.
        return builderConfigurer.getPermissionService();
    }

    protected WorkflowUtil getWorkflowUtil() {
        return builderConfigurer.getWorkflowUtil();
    }

    protected String getModuleName() {
        // A fixed module identifier; subclasses may override it.
        return "rating-module";
    }

    protected IDocumentManagementFacadeService getDocumentManagementFacadeService() {
        return builderConfigurer.getDocumentManagementFacadeService();
    }

    protected IDocumentAttributesFactory getDocumentAttributesFactory() {
        return builderConfigurer.getDocumentAttributesFactory();
    }

    protected WeightResultAnalyzer getWeightResultAnalyzer() {
        return builderConfigurer.getWeightResultAnalyzer();
    }

    protected InquiryAnalyzer getInquiryAnalyzer() {
        return builderConfigurer.getInquiryAnalyzer();
    }

    protected Boolean isAllowEvaluationByEmail() {
        // The value from the configurer goes to the toolbar factory in the constructor.
        return builderConfigurer.getAllowEvaluationByEmail();
    }

    protected EvaContributionRolePersonDependencyService getEvaContributionRolePersonDependencyService() {
        return builderConfigurer.getEvaContributionRolePersonDependencyService();
    }

    protected IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor() {
        return builderConfigurer.getAssignEvaluatorSubTabProcessor();
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return builderConfigurer.getAccountPresentationUtil();
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = {Throwable.class})
    private void doPermissionCheckInNewTx(final IParticipantsSupport object, final Account account, final IWorkflowTaskDefinition taskDefinition,
                                          final MutableBoolean canDoTask) throws ExpectedRollbackException {
        // For an account with a matching id, a wrapper adds the EVALUATOR or COORDINATOR
        // participant role. The scan stops once both roles have been added. Until then, every node
        // with a match adds its role again. The annotation declares a new transaction rolled back
        // on any Throwable, and the method always ends by throwing. The result therefore comes
        // back only through canDoTask.
        if (participantStoreStatelessService != null) {
            boolean evaluatorWasAdded = false;
            boolean coordinatorWasAdded = false;

            referenceLoop:
            {
                for (Iterator<CEVACriterionNode> referencesIterator = referenceWrapperMap.values().iterator(); referencesIterator.hasNext();) {
                    CEVACriterionNode evaCriterionNode = referencesIterator.next();

                    evaluatorBlock:
                    {
                        if (evaCriterionNode != null && evaCriterionNode.getEvaluatorWrappers() != null) {
                            for (Iterator<EvaluatorWrapper> evaluatorIterator = evaCriterionNode.getEvaluatorWrappers().
                                    iterator(); evaluatorIterator.hasNext();) {
                                EvaluatorWrapper evaluatorWrapper = evaluatorIterator.next();
                                if (evaluatorWrapper.getAccount().getId().equals(account.getId())) {
                                    participantStoreStatelessService.addRole(object, evaluatorWrapper.getAccount(), EvaRatingParticipantRole.EVALUATOR);
                                    evaluatorWasAdded = true;
                                    // Leaving the labelled block ends the evaluator scan of this
                                    // node but still runs the coordinator scan for the same node.
                                    break evaluatorBlock;
                                }
                            }
                        }
                    }
                    if (evaCriterionNode != null && evaCriterionNode.getCoordinatorWrappers() != null) {
                        for (Iterator<CoordinatorWrapper> coordinatorIterator = evaCriterionNode.getCoordinatorWrappers().
                                iterator(); coordinatorIterator.hasNext();) {
                            CoordinatorWrapper coordinatorWrapper = coordinatorIterator.next();
                            if (coordinatorWrapper.getAccount().getId().equals(account.getId())) {
                                participantStoreStatelessService.addRole(object, coordinatorWrapper.getAccount(), EvaRatingParticipantRole.COORDINATOR);
                                coordinatorWasAdded = true;
                                break;
                            }
                        }
                    }
                    if (evaluatorWasAdded && coordinatorWasAdded) {
                        break referenceLoop;
                    }
                }
            }
        }
        // Authorization is checked after the roles above were added, inside the same method call.
        canDoTask.setValue(isAuthorizedFor(account, taskDefinition));
        // Thrown on every path. canDoTask relies on it and treats its absence as an error.
        throw new ExpectedRollbackException();
    }

    private class AuthorizedForTaskService {
        /**
         * Task name looked up lazily in the business process definition. Decisions are cached per
         * account id until invalidateCacheForUser drops them.
         */
        private String workflowTask;
        private IWorkflowTaskDefinition taskDefinition;

        private Map<Long, Boolean> authorized = new HashMap<>();

        public AuthorizedForTaskService(String workflowTask) {
            this.workflowTask = workflowTask;
        }

        public boolean canDoTask(final Account account) {
            // A null account is always allowed and a deleted one always refused, and neither
            // result is cached. If the task definition cannot be resolved, the account is allowed
            // and that answer is cached. Otherwise the transactional check runs, and its
            // ExpectedRollbackException is the normal outcome.
            if (account == null) {
                return true;
            }
            if (account.isDeleteFlag()) {
                return false;
            }
            if (!authorized.containsKey(account.getId())) {
                boolean authorizedForTask = true;
                IWorkflowTaskDefinition taskDefinition = getTaskDefinition();
                if (taskDefinition != null) {
                    boolean wasExpectedException = false;
                    MutableBoolean canDoTask = new MutableBoolean(false);
                    try {
                        doPermissionCheckInNewTx(rating, account, taskDefinition, canDoTask);
                    } catch (ExpectedRollbackException e) {
                        wasExpectedException = true;
                    }
                    // If the check ever returns without throwing, canDoTask is not trusted and a
                    // RuntimeException is raised instead.
                    if (!wasExpectedException) {
                        throw new RuntimeException("Unexpected exception must be thrown");
                    }
                    authorizedForTask = canDoTask.booleanValue();
                }
                authorized.put(account.getId(), authorizedForTask);
            }
            return authorized.get(account.getId());
        }

        public void invalidateCacheForUser(Long id) {
            // Removes a single account's cached decision, so the next canDoTask call recomputes
            // it.
            authorized.remove(id);
        }

        private IWorkflowTaskDefinition getTaskDefinition() {
            // Resolved once and then kept. If the lookup returns null, it is repeated on the next
            // call.
            if (taskDefinition == null) {
                IBusinessProcessDefinition businessProcessDefinition = getBusinessProcessDefinition();
                taskDefinition = getWorkflowUtil().getTaskDefinition(businessProcessDefinition, workflowTask);
            }
            return taskDefinition;
        }
    }

}
