/*
 * Builds the editable tree behind a scorecard template's reference sub-tab: a top-level scorecard
 * entry, then one entry per chapter or question reference of the template's questionnaire, nested
 * like the chapters. Each reference gets a ScorecardTemplateReferenceCriterionNode in
 * sourceReferenceWrapperMap that holds its dependency rule, scorecard roles and hard-fact rule,
 * plus the three layouts for their controls. buildControl must run first, because it sets the
 * template, the reference list, the weight calculator and the top-level label and button that
 * later handlers read. Control handlers change node state through the processor, then call
 * refreshControls, which walks the references again to recount rules and roles, rewrite summary
 * labels, toggle layout visibility and enable the add-role buttons.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CalculationMethod;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CategoryReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ContributeAs;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyAnswerStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.OrganizationReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.RatingTypeReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.RegionReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.StatusReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.SupplierReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.TimeFrameReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactSelectedStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactReason;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEVACriterionsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button.CEVAButtonsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button.CMEVAButtonsContainer;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CAbstractScorecardSetSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CEVAScorecardRoleSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CRatingTypeSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CScorecardMultiSingleSelectImpl;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.impl.WeightCalculator;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.IScorecardTemplateReferenceScorecardSubTabProcessor;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.select.representer.DomainObjectKeyAttributeValueRepresenter;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IMToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.ToolbarImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Instances keep state between calls: buildControl overwrites the template, reference and
 * calculator fields, but sourceReferenceWrapperMap is created once in the constructor and only
 * ever has entries put into it. Every handler created here closes over this instance and reads the
 * fields as they are when the handler runs, not as they were when it was created.
 */
public class EVAReferenceScorecardControlBuilder {

	/**
	 * COMMA and SPACE are the separators used to join the count fragments of the chapter and
	 * scorecard summary labels, for example "2 <dependencyMany>, 1 <roleOne>".
	 */
	private static final String COMMA = ", ";
	private static final String SPACE = " ";
	/**
	 * Joined with EXCLUDE_NOT_RECEIVED in createExcludeNotReceivedControl to form the checkbox
	 * label key subtab.scorecardTemplate.hardfact.reason.excludeNotReceived.
	 */
	private static final String SUBTAB_ES_HARDFACT_REASON_PREFIX = "subtab.scorecardTemplate.hardfact.reason.";
	private static final String EXCLUDE_NOT_RECEIVED = "excludeNotReceived";

	/**
	 * Replaced with a new instance on every buildControl call that finds a questionnaire; the
	 * chapter and criterion builders ask it for each reference's relative weight, so it must exist
	 * before buildCEVACriterionCollectionControls runs.
	 */
	private WeightCalculator weightCalculator;
	/**
	 * Maps every chapter and question reference of the whole tree, not only the top level, to its
	 * node. Chapter and question builders, the add-role logic and all refresh methods find node
	 * state only through this map, so a reference missing from it makes those lookups return null.
	 */
	private HashMap<IAbstractReference, ScorecardTemplateReferenceCriterionNode> sourceReferenceWrapperMap;
	private IScorecardTemplateReferenceScorecardSubTabProcessor processor;
	/**
	 * Top-level references of the questionnaire; refreshControls and refreshScorecardAddRoleButton
	 * start their walks here and recurse into chapters themselves.
	 */
	private Collection<IAbstractReference> references;
	/**
	 * The template being edited; restriction callbacks compare against it, and new dependency
	 * roles are attached to it.
	 */
	private ScorecardTemplate evaDependencyTemplate;
	/**
	 * Summary label of the top-level scorecard entry, created in buildScorecardControl and
	 * rewritten by refreshScorecardSecondaryLabel after each refresh.
	 */
	private CLabelImpl scorecardSecondaryLabel;
	private BigDecimalConverter converter;
	private ScorecardLoaderImpl scorecardLoader;
	private ScorecardTemplateLoaderImpl scorecardTemplateLoader;
	/**
	 * Add-role button of the top-level entry; its enabled state is recomputed on each refresh from
	 * whether any question can still take a role.
	 */
	private AddToolbarButton addToolbarButton;
	/**
	 * Consulted in createHardFactContainer to decide whether the match-contract checkbox is added
	 * to the hard-fact layout.
	 */
	private IContractService contractService;

	/**
	 * Stores the services used to load scorecard references and to read and delete rule records,
	 * and creates the node map and a number converter limited to zero fraction digits.
	 */
	public EVAReferenceScorecardControlBuilder(
			final IScorecardTemplateReferenceScorecardSubTabProcessor processor,
			final ScorecardLoaderImpl scorecardLoader,
			final ScorecardTemplateLoaderImpl scorecardTemplateLoader,
			final IContractService contractService) {
		super();
		this.processor = processor;
		this.scorecardLoader = scorecardLoader;
		this.scorecardTemplateLoader = scorecardTemplateLoader;
		this.contractService = contractService;
		sourceReferenceWrapperMap = new HashMap<IAbstractReference, ScorecardTemplateReferenceCriterionNode>();
		converter = new BigDecimalConverter();
		converter.setMaximumFractionDigits(0);
	}

	/**
	 * Checks for a null template first; Guava's checkArgument throws IllegalArgumentException.
	 * When the template has no questionnaire, an empty container is returned and no refresh runs,
	 * so the reference, calculator, label and button fields keep whatever they held before.
	 */
	public CMEVACriterionsContainer buildControl(final ScorecardTemplate evaDependencyTemplate) {
		Preconditions.checkArgument(evaDependencyTemplate != null);

		final CMEVACriterionsContainer criterionsContainer = new CEVACriterionsContainerImpl();
		this.evaDependencyTemplate = evaDependencyTemplate;
		if (evaDependencyTemplate.getBasedOnQuestionnaire() != null) {
			weightCalculator = new WeightCalculator();

			final List<CMEVACriterion> cevaCriterions = new ArrayList<CMEVACriterion>();
			// The scorecard entry is added to the list first, so it precedes all reference entries
			// in the container.
			buildScorecardControl(cevaCriterions);
			references = evaDependencyTemplate
					.getBasedOnQuestionnaire().getReferences();
			criterionsContainer.addControls(buildCEVACriterionCollectionControls(
					references, cevaCriterions));

			// The refresh must come after the build: it reads the nodes, scorecardSecondaryLabel
			// and addToolbarButton created above. Passing null treats every node as the update
			// target, so hard-fact step chapters and exclude checkboxes are rebuilt for all of
			// them.
			refreshControls(null);
		}
		return criterionsContainer;
	}

	/**
	 * Builds the top-level entry: expanded, labelled with the questionnaire title, a fixed 100%
	 * weight text, an empty summary label filled later by the refresh, and a toolbar holding the
	 * scorecard-wide add-role button.
	 */
	private void buildScorecardControl(final List<CMEVACriterion> cevaCriterions) {
		final CEVACriterionImpl cevaCriterionScorecardControl = new CEVACriterionImpl();
		cevaCriterionScorecardControl.setExpanded(true);
		cevaCriterionScorecardControl.setType(CEVACriterion.Type.SCORECARD);
		cevaCriterionScorecardControl.setLabel(new TranslatableLabel(evaDependencyTemplate.getBasedOnQuestionnaire().getTitle(), LanguageUtil.getInstance().getCurrentLanguage("rating-module")));

		final CText weightControl = new CTextImpl();
		weightControl.setIcon(SpecialIcon.SCORECARD);
		weightControl.setLabel(new TranslatableLabel("subtab.evaAssignEvaluation.scorecard.weight"));
		weightControl.setObjectToModel(new TranslatableLabel("100%", false));

		cevaCriterionScorecardControl.setWeightControl(weightControl);

		scorecardSecondaryLabel = new CLabelImpl();
		cevaCriterionScorecardControl.setSecondaryLabelControl(scorecardSecondaryLabel);


		final CMEVAButtonsContainer buttonsContainer = new CEVAButtonsContainerImpl();
		buttonsContainer.setObjectToModel(new ToolbarImpl());

		// Kept in a field, not only in the toolbar, so refreshScorecardAddRoleButton can enable or
		// disable it later.
		addToolbarButton = getAddRoleButtonScorecardTemplate(cevaCriterionScorecardControl);
		buttonsContainer.getObjectFromModel().addButton(addToolbarButton);

		cevaCriterionScorecardControl.addDataControl(buttonsContainer);


		cevaCriterions.add(cevaCriterionScorecardControl);
	}

	/**
	 * The command passes a null node, which createAddRoleButtonActionHandle reads as "apply the
	 * chosen role to every top-level reference", cascading into chapters.
	 */
	private AddToolbarButton getAddRoleButtonScorecardTemplate(
			final CEVACriterionImpl cevaCriterionScorecardControl) {
		return new AddToolbarButton("subtab.scorecardTemplate.referenceScorecards.roleButton",
				new ICommand() {
					@Override
					public void execute() {
						createAddRoleButtonActionHandle(null,
								cevaCriterionScorecardControl);
					}
				});
	}

	/**
	 * For each reference, creates a node and three nested layouts for dependency-rule, role and
	 * hard-fact controls, then delegates to the chapter or question builder. Chapters call back
	 * into this method with their children, so the whole tree is built depth-first. The list
	 * passed in is filled and returned.
	 */
	private List<CMEVACriterion> buildCEVACriterionCollectionControls(
			final Collection<IAbstractReference> references,
			final List<CMEVACriterion> cevaCriterions) {

		for (final IAbstractReference reference : references) {
			final CEVACriterionImpl cevaCriterion = new CEVACriterionImpl();

			final ScorecardTemplateReferenceCriterionNode criterionNode = new ScorecardTemplateReferenceCriterionNode();
			criterionNode.setAbstractReference(reference);

			final CVirtualLayoutImpl<CMControl> mainControlsChapter = new CVirtualLayoutImpl<CMControl>();

			// Overriding setState keeps this layout hidden while the node has no dependency rule,
			// whatever state the framework asks for; once a rule exists the requested state is
			// applied as usual.
			final CVirtualLayoutImpl<CMControl> dependencyRuleContainer = new CVirtualLayoutImpl<CMControl>() {
				@Override
				public CControl<List<CMControl>> setState(
						CControl.ControlState state) {
					if (!criterionNode.isDependencyRuleDefined()) {
						return super.setState(CControl.ControlState.INVISIBLE);
					} else {
						return super.setState(state);
					}
				};
			};

			// Same rule for roles: the layout stays INVISIBLE until the node has at least one
			// scorecard role defined, as decided by isScorecardRoleDefined.
			final CVirtualLayoutImpl<CMControl> dependencyRoleContainer = new CVirtualLayoutImpl<CMControl>() {
				@Override
				public CControl<List<CMControl>> setState(
						CControl.ControlState state) {
					if (!criterionNode.isScorecardRoleDefined()) {
						return super.setState(CControl.ControlState.INVISIBLE);
					} else {
						return super.setState(state);
					}
				};
			};

			// Added in this order, the dependency-rule layout sits above the role layout, and the
			// hard-fact layout below both.
			mainControlsChapter.addControl(dependencyRuleContainer);
			mainControlsChapter.addControl(dependencyRoleContainer);

			// Hidden until the node has a hard-fact rule, following the same pattern as the two
			// layouts above.
			final CVirtualLayoutImpl<CMControl> hardFactRuleContainer = new CVirtualLayoutImpl<CMControl>() {
				@Override
				public CControl<List<CMControl>> setState(
						CControl.ControlState state) {
					if (!criterionNode.isEvaHardFactRuleDefined()) {
						return super.setState(CControl.ControlState.INVISIBLE);
					} else {
						return super.setState(state);
					}
				};
			};
			mainControlsChapter.addControl(hardFactRuleContainer);

			cevaCriterion.addDataControl(mainControlsChapter);
			// The node keeps references to all four layouts so later handlers can add, remove and
			// hide controls without walking the control tree.
			criterionNode.setMainDependencyContainer(mainControlsChapter);
			criterionNode.setDependencyRuleContainer(dependencyRuleContainer);
			criterionNode.setDependencyRoleContainer(dependencyRoleContainer);
			criterionNode.setHardFactRuleContainer(hardFactRuleContainer);
			mainControlsChapter.setStateEvaluator(new MappingStateEvaluator());

			// The node must be registered before the builders below run, because they fetch it
			// back from the map rather than receiving it as a parameter.
			sourceReferenceWrapperMap.put(reference, criterionNode);

			if (reference instanceof IChapterReference) {
				buildChapterReferenceControl(reference, cevaCriterion);
			} else {
				// Any reference that is not a chapter is cast to IQuestionReference; a reference
				// of some third type would fail here with a ClassCastException.
				buildCriterionReferenceControl((IQuestionReference) reference, cevaCriterion);
			}
			cevaCriterions.add(cevaCriterion);
		}
		return cevaCriterions;
	}

	/**
	 * The order of steps matters: the node's text/number flags and rule records must be set before
	 * buildDependencyReferenceControl, whose button visibility and hard-fact controls read them,
	 * and the answer-step chapters are built last because they go into layouts filled by the
	 * earlier steps.
	 */
	private void buildCriterionReferenceControl(
			final IQuestionReference reference,
			final CMEVACriterion cevaCriterion) {
		final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(reference);
		cevaCriterion.setExpanded(false);
		cevaCriterion.setType(CEVACriterion.Type.CRITERION);
		cevaCriterion.setLabel(new TranslatableLabel(reference.getQuestion().getName(), LanguageUtil.getInstance().getCurrentLanguage("rating-module")));

		final IMultilanguageString description = reference.getQuestion().getDescription();
		if (null != description && null != description.getTranslation()) {
			final CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));
			descriptionLabel.setObjectToModel(new TranslatableLabel(description, LanguageUtil.getInstance().getCurrentLanguage("rating-module")));
			cevaCriterion.addDescriptionControl(descriptionLabel);
		}

		IMultilanguageString instruction = reference.getQuestion().getInstruction();
		// A missing instruction is replaced by an empty EVAMultilanguageString so that
		// getTranslation can be called on it below without a separate null check.
		if (null == instruction) {
			instruction = new EVAMultilanguageString();
		}
		if (null != instruction.getTranslation()) {
			final CTextImpl instructionLabel = new CTextImpl();
			instructionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.instruction"));
			instructionLabel.setObjectToModel(new TranslatableLabel(instruction, LanguageUtil.getInstance().getCurrentLanguage("rating-module")));
			cevaCriterion.addDescriptionControl(instructionLabel);
		}

		// A criterion counts as a text criterion when its expected answer format is a RatingText;
		// such criteria get an empty weight text and no dependency or hard-fact button.
		final boolean isTextCriterion = DomainObjectUtil
				.unwrapAndCast(reference.getQuestion(), Criterion.class)
				.getExpectedFormatForAnswer() instanceof RatingText;

		final BigDecimal absoluteWeightNew = weightCalculator.getRelativeWeight(reference);
		final CText weightControl = new CTextImpl();
		// The weight text is produced inside getTranslation, so it is evaluated each time the
		// label is rendered; the weight itself was computed once above.
		weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				if (isTextCriterion) {
					return "";
				}
				return EvaScorecardUtil.getWeightRepresentationString(absoluteWeightNew);
			}
		}));

		if (isTextCriterion) {
			criterionNode.setTextNode(true);
			weightControl.setIcon(SpecialIcon.TEXT);
		} else {
			criterionNode.setTextNode(false);
			weightControl.setIcon(SpecialIcon.CRITERION);
			// Number and possible-answer flags are set only for non-text criteria;
			// createHardFactSingleSelect uses the number flag to limit hard-fact types to single
			// numbers.
			criterionNode.setNumberNode(AvailableAnswers.NUMBER.equals(DomainObjectUtil
				.unwrapAndCast(reference.getQuestion(), Criterion.class)
				.getExpectedFormatForAnswer().getAnswerType()));

			criterionNode.setPossibleAnswerNode(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(DomainObjectUtil
					.unwrapAndCast(reference.getQuestion(), Criterion.class)
					.getExpectedFormatForAnswer().getAnswerType()));
		}
		cevaCriterion.setWeightControl(weightControl);

		final EVADependencyRule record = processor.getDependencyRuleRecord(reference);
		final Set<EVADependencyRole> roleSet = processor.getDependencyRoleRecords(reference);

		criterionNode.setDependencyRoleSet(roleSet);
		criterionNode.setDependencyRule(record);
		// The node shares the rule's own distribution list, so distributions added later by
		// createAnswersStepsChapter land directly on the rule record.
		criterionNode.setStepsDistributionList(record.getDependencyAnswerStepsDistributions());
		// Loading the hard-fact rule here, before buildDependencyReferenceControl, is required:
		// createAddButtons and createHardFactRuleControl bind controls to the node's hard-fact
		// rule and read its type.
		createHardFactRule(criterionNode, reference);

		final RatingAnswerConstraint expectedFormatForAnswer = reference.getQuestion().getExpectedFormatForAnswer();

		buildDependencyReferenceControl(cevaCriterion, reference);
		for (final EVADependencyRole role : roleSet) {
			buildRoleControl(criterionNode, role);
		}

		//Create answer steps chapter
		if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(expectedFormatForAnswer.getAnswerType())) {
			// Both chapters exist only for criteria answered from a set of possible answers, one
			// row per answer. The dependency version fills the dependency-rule layout, the
			// hard-fact version the hard-fact layout; passing true makes it build its controls
			// now.
			createAnswersStepsChapter(expectedFormatForAnswer, criterionNode);
			createHardFactAnswersStepsChapter(expectedFormatForAnswer, criterionNode, true);
		}
	}

	/**
	 * Builds a chapter entry: expanded, with its own summary label and add-role button stored on
	 * the node so refreshes can update them, then the child entries nested inside it.
	 */
	private void buildChapterReferenceControl(
			final IAbstractReference sourceReference,
			final CMEVACriterion cevaCriterion) {
		final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(sourceReference);
		final List<CMEVACriterion> cevaCriterions = new ArrayList<CMEVACriterion>();
		cevaCriterion.setExpanded(true);
		cevaCriterion.setType(CEVACriterion.Type.CHAPTER);
		cevaCriterion.setLabel(new TranslatableLabel(((IChapterReference) sourceReference).getChapter().getHeadline(), LanguageUtil.getInstance().getCurrentLanguage("rating-module")));

		final IMultilanguageString description = ((IChapterReference) sourceReference).getChapter().getDescription();
		if (null != description && null != description.getTranslation()) {
			final CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));
			descriptionLabel.setObjectToModel(new TranslatableLabel(description, LanguageUtil.getInstance().getCurrentLanguage("rating-module")));
			cevaCriterion.addDescriptionControl(descriptionLabel);
		}

		final BigDecimal weight = weightCalculator.getRelativeWeight(sourceReference);
		final CText weightControl = new CTextImpl();
		// Because getTranslation reads isTextNode at render time, it sees the text flag set
		// further down after the children are built, not the value at this point.
		weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				if (criterionNode.isTextNode()) {
					return "";
				}
				return EvaScorecardUtil.getWeightRepresentationString(weight);
			}
		}));
		cevaCriterion.setWeightControl(weightControl);

		final CLabelImpl dependencyLabel = new CLabelImpl();
		criterionNode.setSecondaryLabel(dependencyLabel);
		cevaCriterion.setSecondaryLabelControl(dependencyLabel);

		final CMEVAButtonsContainer buttonsContainer = new CEVAButtonsContainerImpl();
		buttonsContainer.setObjectToModel(new ToolbarImpl());
		// Stored on the node via setRoleToolbarButton so refreshChapterControl can enable it only
		// while some question below the chapter can still take a role.
		final AddToolbarButton addToolbarButton = new AddToolbarButton("subtab.scorecardTemplate.referenceScorecards.roleButton",
				new ICommand() {
					@Override
					public void execute() {
						createAddRoleButtonActionHandle(criterionNode, cevaCriterion);
					}
				});
		buttonsContainer.getObjectFromModel().addButton(addToolbarButton);
		cevaCriterion.addDataControl(buttonsContainer);
		criterionNode.setRoleToolbarButton(addToolbarButton);

		// A chapter is a text node when every child is one: for children of two text questions and
		// one numeric question the flag ends false. An empty child collection leaves it true; a
		// null one skips this block and keeps the node's earlier value.
		final Collection<IAbstractReference> children = sourceReference.getChildren();
		if (null != children) {
			cevaCriterion.addEVACriterionControls(buildCEVACriterionCollectionControls(
					children, cevaCriterions));
			criterionNode.setTextNode(true);
			for (IAbstractReference child : children) {
				ScorecardTemplateReferenceCriterionNode node = sourceReferenceWrapperMap.get(child);
				if (!node.isTextNode()) {
					criterionNode.setTextNode(false);
					break;
				}
			}
		}

		if (criterionNode.isTextNode()) {
			weightControl.setIcon(SpecialIcon.TEXT);
		} else {
			weightControl.setIcon(SpecialIcon.CHAPTER);
		}
	}

	/**
	 * When the rule already names a source scorecard, that scorecard's references are loaded and
	 * searched for the question or chapter whose pointer matches the rule, so the node shows the
	 * stored source. Then the summary label, dependency controls and add buttons are created.
	 */
	private void buildDependencyReferenceControl(final CMEVACriterion cevaCriterion,
			final IQuestionReference questionReference) {
		final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(questionReference);
		final EVADependencyRule record = criterionNode.getDependencyRule();

		if (record.getSourceCriteriaSet() != null) {
			final IAbstractQuestionnaire abstractScorecard = record.getSourceCriteriaSet();
			//if abstractScorecard is a ScorecardTemplate need to initialize IQuestionReferences
			if (abstractScorecard.isScorecardTemplate()) {
				// Loads the last released slice of references so that getQuestionReferences and
				// getChapters below return populated sets; simple scorecards get the same
				// treatment through the other loader.
				scorecardTemplateLoader.initializeScorecardReferencesLastReleaseSlice((ScorecardTemplate) abstractScorecard);
			}
			if (abstractScorecard.isSimpleScorecard()) {
				scorecardLoader.initializeScorecardReferencesLastReleaseSlice((CriteriaSet) abstractScorecard);
			}

			// For a template the references live on its base questionnaire; a simple scorecard is
			// itself the questionnaire.
			final IAbstractQuestionnaire questionnaire = (abstractScorecard.isScorecardTemplate()) ? ((ScorecardTemplate) abstractScorecard)
					.getBasedOnQuestionnaire()
					: record.getSourceCriteriaSet();

			final Set<IQuestionReference> referenceSet = questionnaire.getQuestionReferences();
			for (final IQuestionReference qRef : referenceSet) {
				// Matching is by pointer equality; if several references matched, the last one
				// iterated would be kept.
				if (qRef.getQuestionPointer().equals(record.getSourceQuestionPointer())) {
					criterionNode.setSourceQuestion((CriterionReference) qRef);
				}
			}
			final Set<IChapterReference> chapterReferenceSet = questionnaire.getChapters();
			for (final IChapterReference cRef : chapterReferenceSet) {
				if (cRef.getChapterPointer().equals(record.getSourceChapterPointer())) {
					criterionNode.setSourceChapter(cRef);
				}
			}
		}

		final CLabelImpl dependencyLabel = new CLabelImpl();
		criterionNode.setSecondaryLabel(dependencyLabel);
		cevaCriterion.setSecondaryLabelControl(dependencyLabel);

		// Builds the dependency-rule controls inside the node's hidden rule layout; the returned
		// scorecard select is what the dependency button opens.
		final CAbstractScorecardSetSingleSelectImpl referenceSingleSelect = buildDependencyReferenceControl(criterionNode);

		createAddButtons(cevaCriterion, criterionNode, referenceSingleSelect, questionReference);
	}

	/**
	 * Adds per-question action buttons. The role button is shown while the question has neither a
	 * dependency rule nor a hard-fact type; the dependency and hard-fact controls are created only
	 * for questions not expecting a text answer.
	 */
	private void createAddButtons(
			final CMEVACriterion cevaCriterion,
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final CAbstractScorecardSetSingleSelectImpl referenceSingleSelect,
			final IQuestionReference questionReference) {
		final CMEVAButtonsContainer buttonsContainerRole = new CEVAButtonsContainerImpl();
		buttonsContainerRole.setObjectToModel(new ToolbarImpl());

		final AddToolbarButton roleToolbarButton = new AddToolbarButton(
				"subtab.scorecardTemplate.referenceScorecards.roleButton",
				new ICommand() {
					@Override
					public void execute() {
						createAddRoleButtonActionHandle(criterionNode, cevaCriterion);
					}
				}) {
					@Override
					public boolean isVisible() {
						// Visibility is computed on each render from the node, so defining a
						// dependency rule or picking a hard-fact type hides the role button
						// without rebuilding it.
						if (super.isVisible() && !criterionNode.isDependencyRuleDefined()
								&& !isIntegrationDefined(criterionNode)) {
							return true;
						}
						return false;
					}
				};
				roleToolbarButton.setShouldProcessFormOnSubmit(false);
				buttonsContainerRole.getObjectFromModel().addButton(roleToolbarButton);
				cevaCriterion.addDataControl(buttonsContainerRole);

				if (!questionReference.getQuestion().isExpectedTextAnswer()) {
					final AddToolbarButton dependencyToolbarButton = new AddToolbarButton(
							"subtab.scorecardTemplate.referenceScorecards.dependencyButton",
							new ICommand() {
								@Override
								public void execute() {
									// The dependency button does not create anything itself; it
									// triggers the selection of the scorecard select built in
									// buildDependencyReferenceControl.
									referenceSingleSelect.getSelectButtonClickingCommand().execute();
								}
							}) {
								@Override
								public boolean isVisible() {
									// The three kinds of definition exclude each other in the UI:
									// the dependency button is offered only while the node has no
									// dependency rule, no role and no hard-fact type.
									if (super.isVisible() && !criterionNode.isDependencyRuleDefined()
											&& !criterionNode.isScorecardRoleDefined()
											&& isIntegrationDefined(criterionNode) == false) {
										return true;
									}
									return false;
								}
							};
							dependencyToolbarButton.setShouldProcessFormOnSubmit(false);

							final CMEVAButtonsContainer buttonsContainerDependency = new CEVAButtonsContainerImpl();
							buttonsContainerDependency.setObjectToModel(new ToolbarImpl());
							buttonsContainerDependency.getObjectFromModel().addButton(dependencyToolbarButton);
							cevaCriterion.addDataControl(buttonsContainerDependency);

							createHardFactRuleControl(cevaCriterion, criterionNode);
				}
	}

	/**
	 * True only when the node, its hard-fact rule and that rule's hard-fact type are all non-null;
	 * a hard-fact rule without a chosen type does not count.
	 */
	private boolean isIntegrationDefined(
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		if(criterionNode != null
				&& criterionNode.getEvaHardFactRule() != null
				&& criterionNode.getEvaHardFactRule().getHardFactType() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a throwaway role select, limited to roles of this template and, for a node,
	 * excluding roles it already has. Its selection is opened at once, and the control is removed
	 * from the entry again; the value-change command applies the pick later and refreshes.
	 */
	private void createAddRoleButtonActionHandle(
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final CMEVACriterion cevaCriterion) {
		final CEVAScorecardRoleSingleSelectImpl scorecardRoleSingleSelect = new CEVAScorecardRoleSingleSelectImpl() {
			@Override
			public ICommand getInfoButtonClickingCommand() {
				return null;
			}
		};
		scorecardRoleSingleSelect.addRestrictionsCriteria(
				new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

					@Override
					public org.hibernate.criterion.Criterion createCriterion(
							DetachedCriteria detachedCriteria) {
						detachedCriteria.createAlias("scorecardTemplate", "scorecardTemplate");
						detachedCriteria.add(AdvancedRestrictions.eq("scorecardTemplate", evaDependencyTemplate));
						// With a null node, as from the scorecard-level button, no exclusion is
						// added, so all roles of the template are offered.
						if (criterionNode != null && !criterionNode.getRoleIdSet().isEmpty()) {
							detachedCriteria.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", criterionNode.getRoleIdSet())));
						}
						// Restrictions are added straight to the detached criteria, and null is
						// returned instead of a separate criterion.
						return null;
					}

					@Override
					public void applyRestriction(
							INewCriteriaBuilder criteriaBuilder) {
						criteriaBuilder.createAlias("scorecardTemplate", "scorecardTemplate");
						criteriaBuilder.add(AdvancedRestrictions.eq("scorecardTemplate", evaDependencyTemplate));
						if (criterionNode != null && !criterionNode.getRoleIdSet().isEmpty()) {
							criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", criterionNode.getRoleIdSet())));
						}
					}
				});

		scorecardRoleSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				if (scorecardRoleSingleSelect.getObjectFromModel() != null) {
					// A null node means the scorecard-level button: the chosen role is pushed to
					// every top-level reference. Otherwise the role was written into the node's
					// newRole property by the model bound below.
					if (criterionNode == null) {
						processAddRoleAction(scorecardRoleSingleSelect.getObjectFromModel());
					} else {
						processAddRoleAction(criterionNode);
					}
					refreshControls(criterionNode);
				}
			}
		});
		if (criterionNode != null) {
			scorecardRoleSingleSelect.setModel(new PropertyModel(criterionNode, "newRole"));
		}
		// LATER processing defers the value-change command to form processing rather than running
		// it on each selection event.
		scorecardRoleSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		scorecardRoleSingleSelect.setVisible(false);
		cevaCriterion.addControl(scorecardRoleSingleSelect);
		// open the selection dialog right away; the hidden control is only needed for it
		scorecardRoleSingleSelect.getSelectButtonClickingCommand().execute();
		cevaCriterion.removeControl(scorecardRoleSingleSelect);
	}

	/**
	 * Copies the possible answers into a list and returns the title translation of the entry at
	 * index, in the set's iteration order; with three answers and index 2 it is the third one
	 * iterated. Callers pass indexes below the set size, since an index at or past it makes
	 * list.get throw.
	 */
	private String defineValueByPoint(
			final RatingAnswerConstraint expectedFormatForAnswer,
			final int index) {
		final Set<IPossibleAnswer> possibAnswerSet = ((RatingSetOfPossibleAnswers) expectedFormatForAnswer).getPossibleAnswers();
		final List<IPossibleAnswer> list = new ArrayList<IPossibleAnswer>(possibAnswerSet);
		final IPossibleAnswer possinbAnswer =  list.get(index);
		if (possinbAnswer != null) {
			return possinbAnswer.getTitle().getTranslation();
		}
		return null;
	}

	/**
	 * Sets the role as newRole on each top-level node and processes it; chapters then cascade it
	 * to their children.
	 */
	private void processAddRoleAction(final EVAScorecardRole newRole) {
		final Collection<IAbstractReference> referenceCollection = evaDependencyTemplate.getBasedOnQuestionnaire().getReferences();

		for (final IAbstractReference reference : referenceCollection) {
			final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(reference);
			criterionNode.setNewRole(newRole);
			processAddRoleAction(criterionNode);
		}
	}

	/**
	 * Attaches newRole to a question as a new EVADependencyRole unless the question already has a
	 * dependency rule, that role, or a hard-fact rule. For a chapter with children Q1 (dependency
	 * rule) and Q2 (nothing defined), only Q2 gets the role.
	 */
	private void processAddRoleAction(final ScorecardTemplateReferenceCriterionNode criterionNode) {
		if (criterionNode.getNewRole() == null) {
			return;
		}

		IAbstractReference iAbstractReference = criterionNode.getAbstractReference();

		if (iAbstractReference instanceof IQuestionReference) {
			if (criterionNode.isDependencyRuleDefined()) {
				return;
			}
			if (criterionNode.isEVAScorecardRoleExist(criterionNode.getNewRole())) {
				return;
			}
			if (criterionNode.isEvaHardFactRuleDefined()) {
				return;
			}

			final EVADependencyRole evaDependencyRole = new EVADependencyRole();
			evaDependencyRole.setEvaScorecardRole(criterionNode.getNewRole());
			evaDependencyRole.setScorecardTemplate(evaDependencyTemplate);
			evaDependencyRole.setTargetQuestion(((IQuestionReference) iAbstractReference).getQuestion());

			// The role goes into the node's set before its control is built, and the main layout
			// is marked changed so the new record is picked up when the form is processed.
			criterionNode.getDependencyRoleSet().add(evaDependencyRole);
			buildRoleControl(criterionNode, evaDependencyRole);
			criterionNode.getMainDependencyContainer().setModelChanged(true);
		} else if (iAbstractReference instanceof IChapterReference) {
			final Collection<IAbstractReference> children = iAbstractReference.getChildren();
			for (IAbstractReference ref : children) {
				ScorecardTemplateReferenceCriterionNode w = sourceReferenceWrapperMap.get(ref);
				w.setNewRole(criterionNode.getNewRole());
				processAddRoleAction(w);
			}
		}
	}

	/**
	 * Adds one role row to the node's role layout: a role select bound to the role record, with a
	 * read-only contribute-as dropdown shown as an extra field, and a delete command.
	 */
	private CEVAScorecardRoleSingleSelectImpl buildRoleControl(
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final EVADependencyRole evaDependencyRole) {
		final CMVirtualLayout<CMControl> mainControlsChapter = criterionNode.getDependencyRoleContainer();

		final CDropDown<ContributeAs> contributeAsDropDown = new CDropDownImpl();
		contributeAsDropDown.setAvailableValues(new ArrayList<ContributeAs>(
				Arrays.asList(ContributeAs.values())));
		contributeAsDropDown.setAllowedNullSelection(false);
		contributeAsDropDown.setModel(new PropertyModel(evaDependencyRole, "contributeAs"));
		// The dropdown is bound to the role's contributeAs property first, so the EVALUATOR value
		// set here goes to that record.
		contributeAsDropDown.setValue(ContributeAs.EVALUATOR);
		contributeAsDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		contributeAsDropDown.setLabelKey("subtab.scorecardTemplate.contributeAs");
		contributeAsDropDown.setState(CControl.ControlState.READONLY);

		final CEVAScorecardRoleSingleSelectImpl scorecardRoleSingleSelect = new CEVAScorecardRoleSingleSelectImpl() {
			@Override
			protected void initAdditionalControlsContainer(
					CMAutoControlsContainer<CMControl> additionalControlsContainer) {
				additionalControlsContainer.addControl(contributeAsDropDown);
			}

			@Override
			public boolean isChanged() {
				// The row counts as changed when either the role or the contribute-as value
				// changed, so edits to the extra field are not lost.
				if (super.isChanged() || contributeAsDropDown.isChanged()) {
					return true;
				}
				return false;
			}

			@Override
			public ICommand getInfoButtonClickingCommand() {
				return null;
			}
		};
		scorecardRoleSingleSelect.addRestrictionsCriteria(
				new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

					@Override
					public org.hibernate.criterion.Criterion createCriterion(
							DetachedCriteria detachedCriteria) {
						detachedCriteria.createAlias("scorecardTemplate", "scorecardTemplate");
						detachedCriteria.add(AdvancedRestrictions.eq("scorecardTemplate", evaDependencyTemplate));
						if (criterionNode != null && !criterionNode.getRoleIdSet().isEmpty()) {
							detachedCriteria.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", criterionNode.getRoleIdSet())));
						}
						return null;
					}

					@Override
					public void applyRestriction(
							INewCriteriaBuilder criteriaBuilder) {
						criteriaBuilder.createAlias("scorecardTemplate", "scorecardTemplate");
						criteriaBuilder.add(AdvancedRestrictions.eq("scorecardTemplate", evaDependencyTemplate));
						if (criterionNode != null && !criterionNode.getRoleIdSet().isEmpty()) {
							criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", criterionNode.getRoleIdSet())));
						}
					}
				});

		scorecardRoleSingleSelect.setDeleteButtonClickingCommand(new ICommand() {

			@Override
			public void execute() {
				deleteScorecardRole(scorecardRoleSingleSelect, criterionNode);
			}
		});

		scorecardRoleSingleSelect.setLabelKey("subtab.scorecardTemplate.role");
		scorecardRoleSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
		// The model override keeps roleIdSet in step with the chosen roles, which the restriction
		// callbacks use to hide roles the node already has. The old id is removed first; choosing
		// another role adds its id, clearing the value deletes the row.
		scorecardRoleSingleSelect.setModel(new PropertyModel<EVAScorecardRole>(evaDependencyRole, "evaScorecardRole") {
			@Override
			public void setObject(EVAScorecardRole object) {
				criterionNode.getRoleIdSet().remove(getObject().getId());
				if (object != null) {
					criterionNode.getRoleIdSet().add(object.getId());
				} else {
					// deleteScorecardRole runs before super.setObject, so the select's model still
					// returns the old role, which is the one deleted.
					deleteScorecardRole(scorecardRoleSingleSelect, criterionNode);
				}
				super.setObject(object);
			}
		});
		scorecardRoleSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

		mainControlsChapter.addControl(scorecardRoleSingleSelect);

		return null;
	}

	/**
	 * Steps run in this order: delete the stored record, drop the role from the parent chapter's
	 * collected roles, remove it from the node's role set, remove the row control, mark the main
	 * layout changed and refresh. Each step reads the role from the select's model, which must
	 * still hold it.
	 */
	private void deleteScorecardRole(
			final CEVAScorecardRoleSingleSelectImpl scorecardRoleSingleSelect,
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		//delete role record
		processor.deleteScorecardRoleRecord(scorecardRoleSingleSelect.getObjectFromModel(), (IQuestionReference) criterionNode.getAbstractReference());
		//find parent chapterNode and delete role from childScorecardRoleSet
		removeRoleFromChapter(scorecardRoleSingleSelect.getObjectFromModel(),
				(IQuestionReference) criterionNode.getAbstractReference());
		//delete role from criterionNode roleSet
		criterionNode.removeDependencyRole(scorecardRoleSingleSelect.getObjectFromModel());
		criterionNode.getDependencyRoleContainer().removeControl(scorecardRoleSingleSelect);
		criterionNode.getMainDependencyContainer().setModelChanged(true);
		refreshControls(criterionNode);
	}

	/**
	 * Looks up the question's parent chapter node and removes every entry equal to the role from
	 * its child role collection. The iterator's own remove is used so the collection can be
	 * changed while being walked; a question without a parent chapter node is left alone.
	 */
	private void removeRoleFromChapter(
			final EVAScorecardRole evaScorecardRole,
			final IQuestionReference iQuestionReference) {
		final ScorecardTemplateReferenceCriterionNode scorecardTemplateReferenceCriterionNode = sourceReferenceWrapperMap.get(iQuestionReference
				.getParent());
		if (scorecardTemplateReferenceCriterionNode != null) {
			final Iterator<EVAScorecardRole> evaScorecardRoleIterator = scorecardTemplateReferenceCriterionNode.getChildScorecardRoles().iterator();
			while (evaScorecardRoleIterator.hasNext()) {
				if (evaScorecardRole.equals(evaScorecardRoleIterator.next())) {
					evaScorecardRoleIterator.remove();
				}
			}
		}
	}

	/**
	 * Fills the node's dependency-rule layout: a scorecard select with a nested chapter/criterion
	 * select, a heading, and dropdowns bound to the rule's supplier, category, organization,
	 * region, rating type, status, time frame, calculation and referencing settings. Returns the
	 * scorecard select for the dependency button.
	 */
	private CAbstractScorecardSetSingleSelectImpl buildDependencyReferenceControl(
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		final CMVirtualLayout<CMControl> mainControlsChapter = criterionNode.getDependencyRuleContainer();

		final CScorecardMultiSingleSelectImpl scorecardMultiSingleSelect = createScorecardMultiSingleSelect();
		scorecardMultiSingleSelect.setLabelKey("subtab.scorecardTemplate.referenceScorecards.dependency");
		scorecardMultiSingleSelect
		.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

		// The nested select starts on the stored source chapter, else the source question, and
		// falls back to the node's criteria set when no rule is defined or neither source is set.
		Object criteriaSet = criterionNode.getCriteriaSet();
		if (criterionNode.isDependencyRuleDefined()) {
			if (criterionNode.getSourceChapter() != null) {
				criteriaSet = criterionNode.getSourceChapter();
			} else if (criterionNode.getSourceQuestion() != null) {
				criteriaSet = criterionNode.getSourceQuestion();
			}
		}
		scorecardMultiSingleSelect.setValue((DomainObject) criteriaSet);

		scorecardMultiSingleSelect
		.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Both sources are cleared first so the node holds at most one of them: a chapter
				// reference sets only the chapter, a criterion reference only the question.
				DomainObject objectFromModel = scorecardMultiSingleSelect.getObjectFromModel();
				criterionNode.setSourceChapter(null);
				criterionNode.setSourceQuestion(null);
				if (objectFromModel instanceof EVChapterReference) {
					criterionNode.setSourceChapter((IChapterReference) objectFromModel);
				} else if (objectFromModel instanceof CriterionReference) {
					criterionNode.setSourceQuestion((CriterionReference) objectFromModel);
				}
			}
		});
		final AbstractScorecard abstractScorecard = criterionNode.getCriteriaSet();
		if (abstractScorecard != null) {
			scorecardMultiSingleSelect.setSourceScorecard(abstractScorecard);
		}

		// The nested select is shown as an extra field of the scorecard select, with the same
		// state as it, and a change in either counts as a change of the scorecard select.
		final CAbstractScorecardSetSingleSelectImpl scorecardDependencySingleSelect = new CAbstractScorecardSetSingleSelectImpl() {
			@Override
			protected void initAdditionalControlsContainer(
					CMAutoControlsContainer<CMControl> additionalControlsContainer) {
				additionalControlsContainer.addControl(scorecardMultiSingleSelect);
				setScorecardMultiSingleSelect(scorecardMultiSingleSelect);
			}

			@Override
			protected CControl.ControlState getAdditionalControlsContainerState(
					CControl.ControlState initialState) {
				return initialState;
			}

			@Override
			public boolean isChanged() {
				if (super.isChanged() || scorecardMultiSingleSelect.isChanged()) {
					return true;
				}
				return false;
			}
		};

		scorecardDependencySingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);

		mainControlsChapter.addControl(scorecardDependencySingleSelect);

		scorecardDependencySingleSelect.setModel(new PropertyModel(criterionNode, "criteriaSet"));
		scorecardDependencySingleSelect.setRequired(true);
		scorecardDependencySingleSelect.setLabelKey("subtab.scorecardTemplate.referenceScorecards.scorecard");
		scorecardDependencySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		scorecardDependencySingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Picking a scorecard loads its references and points the nested select at it.
				// Clearing the pick removes the criteria set and deletes the dependency rule
				// record.
				final AbstractScorecard abstractScorecard = scorecardDependencySingleSelect.getObjectFromModel();
				if (abstractScorecard != null) {
					if (abstractScorecard.isScorecardTemplate()) {
						scorecardTemplateLoader.initializeScorecardReferencesLastReleaseSlice((ScorecardTemplate) abstractScorecard);
					}
					if (abstractScorecard.isSimpleScorecard()) {
						scorecardLoader.initializeScorecardReferencesLastReleaseSlice((CriteriaSet) abstractScorecard);
					}
					scorecardMultiSingleSelect.setSourceScorecard(abstractScorecard);
				} else {
					criterionNode.setCriteriaSet(null);
					processor.deleteDependencyRuleRecord(criterionNode.getDependencyRule());
					criterionNode.getMainDependencyContainer().setModelChanged(true);
				}

				// Runs for both outcomes, so the nested select is reset to no value and the stored
				// source chapter and question are dropped whenever the scorecard changes.
				scorecardMultiSingleSelect.setSourceScorecard(abstractScorecard);
				scorecardMultiSingleSelect.setValue(null);
				criterionNode.setSourceChapter(null);
				criterionNode.setSourceQuestion(null);

				refreshControls(criterionNode);
			}
		});

		scorecardDependencySingleSelect.setDeleteButtonClickingCommand(new ICommand() {
			@Override
			public void execute() {
				processor.deleteDependencyRuleRecord(criterionNode.getDependencyRule());
				// Marking the node valid again lets the answer-steps chapter pass validation once
				// the rule is gone, since that chapter's isValid also asks the node.
				criterionNode.setValid(true);
				criterionNode.getMainDependencyContainer().setModelChanged(true);
				criterionNode.setCriteriaSet(null);
				criterionNode.setSourceChapter(null);
				criterionNode.setSourceQuestion(null);
				refreshControls(criterionNode);
			}
		});

		// Both callback forms add the same criterion, so the scorecard template and its base
		// questionnaire are never offered as their own dependency source.
		scorecardDependencySingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
			@Override
			public org.hibernate.criterion.Criterion createCriterion(final DetachedCriteria detachedCriteria) {
				detachedCriteria.add(getCriteriaForAutoRelationRestrictionsCriteriaCallback());
				return null;
			}

			@Override
			public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
				criteriaBuilder.add(getCriteriaForAutoRelationRestrictionsCriteriaCallback());
			}
		});

		final CText label = new CTextImpl();
		mainControlsChapter.addControl(label);
		label.setLabelKey("subtab.scorecardTemplate.referenceScorecards.rules");

		final CDropDown<SupplierReferenceRule> supplierDropDown = new CDropDownImpl();
		supplierDropDown.setAvailableValues(Arrays.asList(SupplierReferenceRule.values()));
		supplierDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "supplierReferenceRule"));
		supplierDropDown.setAllowedNullSelection(false);
		supplierDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(supplierDropDown);
		supplierDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.supplier");

		final CDropDown<CategoryReferenceRule> categoryDropDown = new CDropDownImpl();
		categoryDropDown.setAvailableValues(Arrays.asList(CategoryReferenceRule.values()));
		categoryDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "categoryReferenceRule"));
		categoryDropDown.setAllowedNullSelection(false);
		categoryDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(categoryDropDown);
		categoryDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.category");

		final CDropDown<OrganizationReferenceRule> organizationDropDown = new CDropDownImpl();
		organizationDropDown.setAvailableValues(Arrays.asList(OrganizationReferenceRule.values()));
		organizationDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "organizationReferenceRule"));
		organizationDropDown.setAllowedNullSelection(false);
		organizationDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(organizationDropDown);
		organizationDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.organization");

		final CDropDown<RegionReferenceRule> regionDropDown = new CDropDownImpl();
		regionDropDown.setAvailableValues(Arrays.asList(RegionReferenceRule.values()));
		regionDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "regionReferenceRule"));
		regionDropDown.setAllowedNullSelection(false);
		regionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(regionDropDown);
		regionDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.region");

		createReferenceTypeControl(criterionNode, mainControlsChapter);

		final CDropDown<StatusReferenceRule> statusTypeDropDown = new CDropDownImpl();
		statusTypeDropDown.setAvailableValues(Arrays.asList(StatusReferenceRule.values()));
		statusTypeDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "statusReferenceRule"));
		statusTypeDropDown.setAllowedNullSelection(false);
		statusTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(statusTypeDropDown);
		statusTypeDropDown.setAllowedNullSelection(false);
		statusTypeDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.status");

		final CDropDown<TimeFrameReferenceRule> timeFrameTypeDropDown = new CDropDownImpl();
		timeFrameTypeDropDown.setAvailableValues(Arrays.asList(TimeFrameReferenceRule.values()));
		timeFrameTypeDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "timeFrameReferenceRule"));
		timeFrameTypeDropDown.setAllowedNullSelection(false);
		timeFrameTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(timeFrameTypeDropDown);
		timeFrameTypeDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.timeFrame");

		final CDropDown<CalculationMethod> calculationMethodDropDown = new CDropDownImpl();
		calculationMethodDropDown.setAvailableValues(new ArrayList<CalculationMethod>(
				Arrays.asList(CalculationMethod.values())));
		calculationMethodDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "calculationMethod"));
		calculationMethodDropDown.setAllowedNullSelection(false);
		calculationMethodDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(calculationMethodDropDown);
		calculationMethodDropDown.setLabelKey("subtab.evaScorecardTemplate.masterData.generalInfoContainer.calculationMethod");

		final CDropDown<ReferencingMethod> referncingMethodDropDown = new CDropDownImpl();
		referncingMethodDropDown.setAvailableValues(new ArrayList<ReferencingMethod>(
				Arrays.asList(ReferencingMethod.values())));
		referncingMethodDropDown.setValue(ReferencingMethod.AUTOMATIC);
		referncingMethodDropDown.setAllowedNullSelection(false);
		referncingMethodDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "referencingMethod"));
		referncingMethodDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		mainControlsChapter.addControl(referncingMethodDropDown);
		referncingMethodDropDown.setLabelKey("subtab.evaScorecardTemplate.masterData.generalInfoContainer.referncingMethod");

		return scorecardDependencySingleSelect;
	}

	/**
	 * A conjunction of two not-equal checks: entries whose history pointer matches that of the
	 * base questionnaire or that of the template itself are excluded.
	 */
	private org.hibernate.criterion.Criterion getCriteriaForAutoRelationRestrictionsCriteriaCallback() {
		return AdvancedRestrictions.conjunction()
				.add(AdvancedRestrictions
						.ne("historyDescription.historizableObjectPointer",
								evaDependencyTemplate.getBasedOnQuestionnaire()
								.getHistoryDescription()
								.getHistorizableObjectPointer()))
								.add(AdvancedRestrictions
										.ne("historyDescription.historizableObjectPointer",
												evaDependencyTemplate.getHistoryDescription()
												.getHistorizableObjectPointer()));
	}

	/**
	 * Adds the evaluation-type dropdown and, below it, a rating-type select that is active only
	 * for the EVA_PERFORMANCE_TYPE rule, both at build time and after each change of the dropdown.
	 */
	private void createReferenceTypeControl(
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final CMAutoControlsContainer<CMControl> mainControlsChapter) {
		final CRatingTypeSingleSelectImpl ratingTypeSingleSelect = new CRatingTypeSingleSelectImpl();
		ratingTypeSingleSelect.setModel(new PropertyModel(criterionNode.getDependencyRule(), "inquiryType"));
		boolean visible = criterionNode.getDependencyRule().getTypeReferenceRule() != null
				&& criterionNode.getDependencyRule().getTypeReferenceRule() == RatingTypeReferenceRule.EVA_PERFORMANCE_TYPE;
		ratingTypeSingleSelect.setState(visible ? CControl.ControlState.ACTIVE : CControl.ControlState.INVISIBLE);
		// The evaluator hides the select when the type rule is null or ANY. For other rules it
		// returns the select's current state, which the dropdown's command has already set to
		// ACTIVE or INVISIBLE.
		ratingTypeSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				if (criterionNode.getDependencyRule().getTypeReferenceRule() != null
						&& !criterionNode.getDependencyRule().getTypeReferenceRule().equals(RatingTypeReferenceRule.ANY)) {
					return ratingTypeSingleSelect.getState();
				} else {
					return CControl.ControlState.INVISIBLE;
				}
			}
		});

		final CDropDown<RatingTypeReferenceRule> evaluationTypeDropDown = new CDropDownImpl();
		evaluationTypeDropDown.setAvailableValues(Arrays.asList(RatingTypeReferenceRule.values()));
		evaluationTypeDropDown.setModel(new PropertyModel(criterionNode.getDependencyRule(), "typeReferenceRule"));
		evaluationTypeDropDown.setAllowedNullSelection(false);
		evaluationTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		// IMMEDIATELY processing runs the command on each selection, so the rating-type select
		// shows or hides without waiting for form submission.
		evaluationTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		mainControlsChapter.addControl(evaluationTypeDropDown);
		evaluationTypeDropDown.setLabelKey("subtab.scorecardTemplate.referenceScorecards.evaluationType");

		evaluationTypeDropDown.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				RatingTypeReferenceRule model = evaluationTypeDropDown.getObjectFromModel();
				ratingTypeSingleSelect.setState(model == RatingTypeReferenceRule.EVA_PERFORMANCE_TYPE ? CControl.ControlState.ACTIVE : CControl.ControlState.INVISIBLE);
			}
		});
		mainControlsChapter.addControl(ratingTypeSingleSelect);
	}

	/**
	 * The nested select can hold a scorecard, a chapter reference or a criterion reference, so the
	 * representer displays a chapter reference by its chapter and a criterion reference by its
	 * question; any other object is shown as null.
	 */
	private CScorecardMultiSingleSelectImpl createScorecardMultiSingleSelect() {
		final CScorecardMultiSingleSelectImpl scorecardMultiSingleSelect = new CScorecardMultiSingleSelectImpl();
		scorecardMultiSingleSelect.setRequired(true);
		//override value representer to represent entity type
		scorecardMultiSingleSelect.setValueRepresenter(new DomainObjectKeyAttributeValueRepresenter<DomainObject>() {
			@Override
			protected String convertDomainObjectToString(IDomainObject domainObject) {
				if (domainObject instanceof AbstractScorecard) {
					return super.convertDomainObjectToString(domainObject);
				} else if (domainObject instanceof EVChapterReference) {
					return super.convertDomainObjectToString(((EVChapterReference) domainObject).getChapter());
				} else if (domainObject instanceof CriterionReference) {
					return super.convertDomainObjectToString(((CriterionReference) domainObject).getQuestion());
				}
				return null;
			}
		});
		return scorecardMultiSingleSelect;
	}

	/**
	 * Recomputes all derived display state. A fresh info object collects counts from the whole
	 * tree for the scorecard label. nodeForUpdate limits the rebuild of hard-fact step chapters
	 * and exclude checkboxes to that node, and null means every node.
	 */
	private void refreshControls(final ScorecardTemplateReferenceCriterionNode nodeForUpdate) {
		final CriterionNodeInfo scorecardInfo = new CriterionNodeInfo();
		for (final IAbstractReference abstractReference : references) {
			if (abstractReference instanceof IChapterReference) {
				refreshChapterControl((IChapterReference) abstractReference, scorecardInfo, nodeForUpdate);
			} else if (abstractReference instanceof IQuestionReference) {
				refreshQuestionControl((IQuestionReference) abstractReference, scorecardInfo, nodeForUpdate);
			}
		}
		refreshScorecardSecondaryLabel(scorecardInfo);
		refreshScorecardAddRoleButton();
	}

	/**
	 * Processes subchapters and then questions into a new info object for this chapter, hands it
	 * to the parent's info, and copies the chapter's collected child roles up to its parent
	 * chapter before writing its own summary label.
	 */
	private void refreshChapterControl(
			final IChapterReference chapterReference,
			final CriterionNodeInfo scorecardInfo,
			final ScorecardTemplateReferenceCriterionNode nodeForUpdate) {
		final CriterionNodeInfo chapterInfo = new CriterionNodeInfo();
		final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(chapterReference);

		// The chapter's add-role button is enabled while at least one question below it has
		// neither a dependency rule nor a hard-fact rule.
		criterionNode.getRoleToolbarButton().setEnabled(isHasNotReferenceDependecy(chapterReference.getAllQuestionReferences()));

		if (chapterReference.getSubChapters() != null) {
			for (final IChapterReference subChapterReference : chapterReference.getSubChapters()) {
				refreshChapterControl(subChapterReference, chapterInfo, nodeForUpdate);
			}
		}

		if (chapterReference.getQuestionReferences() != null) {
			for (final IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
				refreshQuestionControl(questionReference, chapterInfo, nodeForUpdate);
			}
		}

		scorecardInfo.add(chapterInfo);
		if (chapterReference.getParent() != null) {
			final ScorecardTemplateReferenceCriterionNode parentChapterNode = sourceReferenceWrapperMap.get(chapterReference.getParent());
			parentChapterNode.getChildScorecardRoles().addAll(criterionNode.getChildScorecardRoles());
		}

		criterionNode.setCriterionNodeInfo(chapterInfo);
		refreshChapterSecondaryLabel(criterionNode);
	}

	/**
	 * Syncs one question: layout visibility, the hard-fact step rows and exclude checkbox for the
	 * target node, roles pushed up to the parent chapter, then counts into a new info object that
	 * the parent info receives and the summary label reads.
	 */
	private void refreshQuestionControl(
			final IQuestionReference questionReference,
			final CriterionNodeInfo chapterInfo,
			final ScorecardTemplateReferenceCriterionNode nodeForUpdate) {
		final CriterionNodeInfo questionInfo = new CriterionNodeInfo();
		final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(questionReference);
		// A question reference without a node is skipped and contributes nothing to the counts.
		if (criterionNode == null) {
			return;
		}

		criterionNode.getDependencyRuleContainer().setVisible(criterionNode.isDependencyRuleDefined());
		criterionNode.getDependencyRoleContainer().setVisible(criterionNode.isScorecardRoleDefined());

		if (criterionNode.isEvaHardFactRuleDefined()) {
			final RatingAnswerConstraint expectedFormatForAnswer = questionReference.getQuestion().getExpectedFormatForAnswer();
			if (expectedFormatForAnswer.isInstanceOf(RatingSetOfPossibleAnswers.class)) {
				// The distribution list is padded for every node with a hard-fact rule, but its
				// controls are rebuilt only for the target node, or for all nodes when the target
				// is null.
				createHardFactAnswersStepsChapter(expectedFormatForAnswer, criterionNode, nodeForUpdate == null || criterionNode.equals(nodeForUpdate));
			}
			if (nodeForUpdate == null || criterionNode.equals(nodeForUpdate)) {
				// The old exclude checkbox is removed before a new one is created, so repeated
				// refreshes leave one checkbox per node.
				criterionNode.removeExcludeControl();
				createExcludeNotReceivedControl(criterionNode);
			}
		}
		criterionNode.getHardFactRuleContainer().setVisible(criterionNode.isEvaHardFactRuleDefined());

		if (criterionNode.isScorecardRoleDefined()) {
			final ScorecardTemplateReferenceCriterionNode parentChapterNode = sourceReferenceWrapperMap.get(questionReference.getParent());
			if (parentChapterNode != null) {
				for (final EVADependencyRole evaDependencyRole : criterionNode.getDependencyRoleSet()) {
					parentChapterNode.getChildScorecardRoles().add(evaDependencyRole.getEvaScorecardRole());
				}
			}
			// The role count is the size of the node's role set; each role is also recorded on the
			// info so parents can see which roles are in use.
			questionInfo.setRoleCount(criterionNode.getDependencyRoleSet().size());
			for (final EVADependencyRole depRole : criterionNode.getDependencyRoleSet()) {
				questionInfo.addEVAScorecardRole(depRole.getEvaScorecardRole());
			}
		}

		if (criterionNode.isDependencyRuleDefined()) {
			questionInfo.incDependencyCount();
		}

		if (criterionNode.isEvaHardFactRuleDefined()) {
			questionInfo.incHardFactRuleCount();
		}

		chapterInfo.add(questionInfo);
		criterionNode.setCriterionNodeInfo(questionInfo);

		refreshQuestionSecondaryLabel(criterionNode);
	}

	/**
	 * Joins the non-zero counts in the order dependencies, roles, hard-fact rules, with singular
	 * or plural keys. With 2 dependencies, 1 role and no hard-fact rules the text is "2
	 * <dependencyMany>, 1 <roleOne>"; with all counts zero it is empty.
	 */
	private void refreshChapterSecondaryLabel(final ScorecardTemplateReferenceCriterionNode criterionNode) {
		final StringBuilder stringBuilder = new StringBuilder();
		if (criterionNode.getCriterionNodeInfo().getDependencyCount() > 0) {
			stringBuilder
			.append(criterionNode.getCriterionNodeInfo().getDependencyCount())
			.append(SPACE)
			.append(criterionNode.getCriterionNodeInfo().getDependencyCount() == 1
					? WicketUtility.getInstance().getTranslation(
							"subtab.scorecardTemplate.referenceScorecards.dependencyOne")
					: WicketUtility.getInstance().getTranslation(
							"subtab.scorecardTemplate.referenceScorecards.dependencyMany"));
		}
		if (criterionNode.getCriterionNodeInfo().getRoleCount() > 0) {
			if (stringBuilder.length() != 0) {
				stringBuilder.append(COMMA);
			}
			stringBuilder
			.append(criterionNode.getCriterionNodeInfo().getRoleCount()).append(SPACE)
			.append(criterionNode.getCriterionNodeInfo().getRoleCount() == 1
							? WicketUtility.getInstance().getTranslation(
									"subtab.scorecardTemplate.referenceScorecards.roleOne")
							: WicketUtility.getInstance().getTranslation(
									"subtab.scorecardTemplate.referenceScorecards.roleMany"));
		}
		if (criterionNode.getCriterionNodeInfo().getHardFactRuleCount() > 0) {
			if (stringBuilder.length() != 0) {
				stringBuilder.append(COMMA);
			}
			stringBuilder.append(criterionNode.getCriterionNodeInfo().getHardFactRuleCount()).append(SPACE)
			.append(criterionNode.getCriterionNodeInfo().getHardFactRuleCount() == 1
							? WicketUtility.getInstance().getTranslation(
									"subtab.scorecardTemplate.referenceScorecards.hardfactOne")
							: WicketUtility.getInstance().getTranslation(
									"subtab.scorecardTemplate.referenceScorecards.hardfactMany"));
		}
		criterionNode.getSecondaryLabel().setLabel(new TranslatableLabel(stringBuilder.toString(), false));
	}

	/**
	 * Shows one fragment only, chosen in the order dependency, role, hard-fact rule. Dependency
	 * and hard-fact fragments are written as "1" rather than the count; the role fragment uses the
	 * real count. With nothing defined, s stays null and is passed on as is.
	 */
	private void refreshQuestionSecondaryLabel(
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		String s = null;
		if (criterionNode.getCriterionNodeInfo().getDependencyCount() > 0) {
			s = new StringBuilder("1").append(SPACE)
					.append(WicketUtility.getInstance().getTranslation(
							"subtab.scorecardTemplate.referenceScorecards.dependencyDefined"))
							.toString();
		} else if (criterionNode.getCriterionNodeInfo().getRoleCount() > 0) {
			s = new StringBuilder(String.valueOf(criterionNode.getCriterionNodeInfo().getRoleCount())).append(SPACE)
					.append(WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.role.defined"))
					.toString();
		} else if (criterionNode.getCriterionNodeInfo().getHardFactRuleCount() > 0) {
			s = new StringBuilder("1").append(SPACE)
					.append(WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.hardFactDefined"))
					.toString();
		}
		// The label is created in buildDependencyReferenceControl; the check covers nodes where it
		// was not set.
		if (criterionNode.getSecondaryLabel() != null) {
			criterionNode.getSecondaryLabel().setLabel(new TranslatableLabel(s, false));
		}
	}

	/**
	 * Uses the same fragment order and separators as the chapter label, built from the counts of
	 * the whole tree.
	 */
	private void refreshScorecardSecondaryLabel(final CriterionNodeInfo scorecardInfo) {
		String s = "";
		evaDependencyTemplate.getBasedOnQuestionnaire().getQuestionReferences();
		if (scorecardInfo.getDependencyCount() > 0) {
			s = new StringBuilder(String.valueOf(scorecardInfo
					.getDependencyCount()))
					.append(SPACE)
					.append(scorecardInfo.getDependencyCount() == 1
							? WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.dependencyOne")
							: WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.dependencyMany"))
							.toString();
		}

		if (scorecardInfo.getRoleCount() > 0) {
			if (!s.isEmpty()) {
				s = new StringBuilder(String.valueOf(s)).append(COMMA).toString();
			}
			s = new StringBuilder(String.valueOf(s)).append(scorecardInfo.getRoleCount()).append(SPACE)
					.append(scorecardInfo.getRoleCount() == 1
							? WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.roleOne")
							: WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.roleMany"))
							.toString();
		}

		if (scorecardInfo.getHardFactRuleCount() > 0) {
			if (!s.isEmpty()) {
				s = new StringBuilder(String.valueOf(s)).append(COMMA).toString();
			}
			s = new StringBuilder(String.valueOf(s)).append(scorecardInfo.getHardFactRuleCount()).append(SPACE)
					.append(scorecardInfo.getHardFactRuleCount() == 1
							? WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.hardfactOne")
							: WicketUtility.getInstance().getTranslation("subtab.scorecardTemplate.referenceScorecards.hardfactMany"))
							.toString();
		}
		scorecardSecondaryLabel.setLabel(new TranslatableLabel(s, false));
	}
	/**
	 * Enabled while any question in the tree can still take a role, as decided by
	 * isHasNotReferenceDependecy.
	 */
	private void refreshScorecardAddRoleButton() {
		addToolbarButton.setEnabled(isHasNotReferenceDependecy(references));
	}

	/**
	 * Returns true at the first criterion with neither a dependency rule nor a hard-fact rule;
	 * chapters are checked through all their question references. For a chapter with Q1 (rule) and
	 * Q2 (none) the result is true; an empty collection gives false.
	 */
	private boolean isHasNotReferenceDependecy(
			final Collection<? extends IAbstractReference> referenceList) {
		boolean visibleAddRole = false;
		for (final IAbstractReference reference : referenceList) {
			if (reference instanceof EVChapterReference) {
				final Set<IQuestionReference> questionReferenceSet = ((EVChapterReference) reference).getAllQuestionReferences();
				visibleAddRole = isHasNotReferenceDependecy(questionReferenceSet);
			} else if (reference instanceof CriterionReference) {
				final ScorecardTemplateReferenceCriterionNode criterionNode = sourceReferenceWrapperMap.get(reference);
				visibleAddRole = !criterionNode.isDependencyRuleDefined()
						&& !criterionNode.isEvaHardFactRuleDefined();
			}
			if (visibleAddRole) {
				break;
			}
		}
		return visibleAddRole;
	}

	/**
	 * Returns the live map itself, so callers see and can change the nodes this builder works on.
	 */
	public HashMap<IAbstractReference, ScorecardTemplateReferenceCriterionNode> getSourceReferenceWrapperMap() {
		return sourceReferenceWrapperMap;
	}

	/**
	 * Makes sure the hard-fact rule has one distribution per possible answer. An empty or missing
	 * list gets stepsQuantity new entries, each linked back to the rule. A shorter list is padded
	 * up to stepsQuantity, and extra entries are kept. The controls are rebuilt only when
	 * refreshContainer is true.
	 */
	private void createHardFactAnswersStepsChapter(
			final RatingAnswerConstraint expectedFormatForAnswer,
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final boolean refreshContainer) {
		final CMVirtualLayout<CMControl> container = criterionNode.getHardFactRuleContainer();
		final EVAHardFactRule evaHardFactRule = criterionNode.getEvaHardFactRule();
		final int stepsQuantity = ((RatingSetOfPossibleAnswers) expectedFormatForAnswer).getPossibleAnswers().size();
		if (evaHardFactRule.getHardFactSelectedStepsDistributions() == null) {
			final ArrayList<EVAHardFactSelectedStepsDistribution> evaStepsDistributionArrayList = new ArrayList<EVAHardFactSelectedStepsDistribution>(stepsQuantity);
			evaHardFactRule.setHardFactSelectedStepsDistributions(evaStepsDistributionArrayList);
		}
		final List<EVAHardFactSelectedStepsDistribution> evaStepsDistributionList = evaHardFactRule.getHardFactSelectedStepsDistributions();

		if (evaStepsDistributionList.size() < stepsQuantity) {
			for (int i = evaStepsDistributionList.size(); i < stepsQuantity; i++) {
				final EVAHardFactSelectedStepsDistribution distribution = new EVAHardFactSelectedStepsDistribution();
				distribution.setHardFactRule(evaHardFactRule);
				evaStepsDistributionList.add(distribution);
			}
		}
		// The previous steps chapter is removed before a new one is built, so a refresh does not
		// leave two sets of rows in the hard-fact layout.
		if (refreshContainer) {
			if (criterionNode.getAnswerStepsChapter() != null) {
				container.removeControl(criterionNode.getAnswerStepsChapter());
			}
			createAnswerStepControl(
					evaStepsDistributionList,
					stepsQuantity,
					container,
					criterionNode,
					expectedFormatForAnswer);
		}
	}


	/**
	 * Fills the dependency-rule layout with one range row per possible answer. The list is first
	 * filled when empty, then padded to the answer count; for 4 answers and 2 stored
	 * distributions, 2 are added. Unlike the hard-fact version, the new entries are not linked to
	 * a rule here.
	 */
	private void createAnswersStepsChapter(
			final RatingAnswerConstraint expectedFormatForAnswer,
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		final CMVirtualLayout<CMControl> container = criterionNode.getDependencyRuleContainer();

		final int stepsQuantity = ((RatingSetOfPossibleAnswers) expectedFormatForAnswer).getPossibleAnswers().size();
		if (criterionNode.getStepsDistributionList() == null) {
			final ArrayList<EVADependencyAnswerStepsDistribution> stepsDistributionArrayList = new ArrayList<EVADependencyAnswerStepsDistribution>(stepsQuantity);
			criterionNode.setStepsDistributionList(stepsDistributionArrayList);
		}
		final List<EVADependencyAnswerStepsDistribution> answerStepsDistributionList = criterionNode.getStepsDistributionList();

		if (answerStepsDistributionList.isEmpty()) {
			for (int i = 0; i < stepsQuantity; i++) {
				final EVADependencyAnswerStepsDistribution distribution = new EVADependencyAnswerStepsDistribution();
				answerStepsDistributionList.add(distribution);
			}
		}

		if (answerStepsDistributionList.size() < stepsQuantity) {
			for (int i = answerStepsDistributionList.size(); i < stepsQuantity; i++) {
				final EVADependencyAnswerStepsDistribution distribution = new EVADependencyAnswerStepsDistribution();
				answerStepsDistributionList.add(distribution);
			}
		}

		createAnswerStepControl(
				answerStepsDistributionList,
				stepsQuantity,
				container,
				criterionNode,
				expectedFormatForAnswer);
	}

	/**
	 * Builds a steps chapter with a heading and one row per answer; entries past stepsQuantity are
	 * not shown. With a hard-fact rule, the type's data type decides the row: a number range for
	 * SINGLE_NUMBER, a required expression field for SINGLE_TEXT, nothing otherwise or without a
	 * type.
	 */
	private void createAnswerStepControl(
			final List<? extends DomainObjectVersionable> answerStepsDistributionList,
			final int stepsQuantity,
			final CMVirtualLayout<CMControl> container,
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final RatingAnswerConstraint expectedFormatForAnswer) {
		final CMVirtualLayout<CMControl> answerStepsChapter = new CVirtualLayoutImpl<CMControl>() {
			@Override
			public boolean isValid() {
				// The chapter is valid only if its own controls validate and the node is valid, so
				// node-level errors block the whole steps chapter.
				if (super.isValid() && criterionNode.isValid()) {
					return true;
				}
				return false;
			}
		};

		// The node keeps only the chapter built last. For set-of-answers criteria the hard-fact
		// chapter is built second, so it is the one createHardFactAnswersStepsChapter later
		// removes from the hard-fact layout.
		criterionNode.setAnswerStepsChapter(answerStepsChapter);
		container.addControl(answerStepsChapter);
		final CTextImpl cText = new CTextImpl();
		cText.setLabelKey("subtab.scorecardTemplate.answerSteps");

		answerStepsChapter.addControl(cText);

		for (int i = 0; i < stepsQuantity; i++) {
			final DomainObject answerStepsDistribution = answerStepsDistributionList.get(i);
			// This check applies to both layouts: once a hard-fact rule exists, rows are chosen by
			// the hard-fact data type even when building into the dependency-rule layout.
			if (criterionNode.isEvaHardFactRuleDefined()) {
				final HardFactType hardFactType = criterionNode.getEvaHardFactRule().getHardFactType();

				if (hardFactType != null && hardFactType.getDataType() != null) {
					switch (hardFactType.getDataType().getName()) {
					case SINGLE_NUMBER:
						buildPossibleTwinControl(expectedFormatForAnswer,
								answerStepsDistribution, answerStepsChapter, i);
						break;
					case SINGLE_TEXT:
						final CTextFieldImpl expressionText = new CTextFieldImpl();
						expressionText.setLabel(new TranslatableLabel(defineValueByPoint(
								expectedFormatForAnswer, i), false));
						expressionText.setModel(new PropertyModel(
								answerStepsDistribution, "expression"));
						expressionText.setRequired(true);
						answerStepsChapter.addControl(expressionText);
						break;
					default:
						break;
					}

				}
			} else {
				buildPossibleTwinControl(expectedFormatForAnswer,
						answerStepsDistribution, answerStepsChapter, i);
			}
		}
	}

	/**
	 * Adds one row with the answer's title and two number fields bound to the distribution's
	 * leftBound and rightBound, each allowing up to 12 fraction digits.
	 */
	private void buildPossibleTwinControl(
			final RatingAnswerConstraint expectedFormatForAnswer,
			final DomainObject answerStepsDistribution,
			final CMVirtualLayout<CMControl> answerStepsChapter,
			final int labelNumber) {
		final CTwinControlsLayoutImpl cTwinControlsLayout = new CTwinControlsLayoutImpl();
		cTwinControlsLayout.setLabel(new TranslatableLabel(defineValueByPoint(
				expectedFormatForAnswer, labelNumber), false));

		final CNumberFieldImpl<BigDecimal> cNumberFieldLeft = new CNumberFieldImpl<BigDecimal>();
		cNumberFieldLeft.setMaximumFractionDigits(12);
		cNumberFieldLeft.setModel(new PropertyModel(
				answerStepsDistribution, "leftBound"));

		final CNumberFieldImpl<BigDecimal> cNumberFieldRight = new CNumberFieldImpl<BigDecimal>();
		cNumberFieldRight.setMaximumFractionDigits(12);
		cNumberFieldRight.setModel(new PropertyModel(
				answerStepsDistribution, "rightBound"));

		cTwinControlsLayout.addControl(cNumberFieldLeft);
		cNumberFieldLeft.setMarkedAsRequired(true);
		cTwinControlsLayout.setDividingLabelKey("subtab.scorecardTemplate.answer.steps.to");
		cTwinControlsLayout.addControl(cNumberFieldRight);
		cNumberFieldRight.setMarkedAsRequired(true);
		answerStepsChapter.addControl(cTwinControlsLayout);

		// Validation reports empty bounds with the translated Required message, where the ${label}
		// placeholder becomes the row label, or nothing when it has none. Both empty flags both
		// fields; with only the left bound given, only the right field is flagged, and the other
		// way round.
		cTwinControlsLayout.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener(true) {
			@Override
			public void onValidate(
					final IFeedbackReporter feedbackReporter,
					final IValidatableObjectResolver validatableObjectResolver) {
				final BigDecimal il = ControlUtility.getConvertedInput(cNumberFieldLeft);
				final BigDecimal ir = ControlUtility.getConvertedInput(cNumberFieldRight);
				if (il == null || ir == null) {
					String errorMessage = WicketUtility.getInstance().getTranslation("Required");
					if (cTwinControlsLayout.getLabel().getTranslation() != null) {
						errorMessage = errorMessage.replace("${label}", cTwinControlsLayout.getLabel().getTranslation());
					} else {
						errorMessage = errorMessage.replace("${label}", "");
					}
					if (il == null && ir == null) {
						feedbackReporter.error(new TranslatableLabel(errorMessage, false), cNumberFieldLeft, cNumberFieldRight);
					} else if (il != null) {
						feedbackReporter.error(new TranslatableLabel(errorMessage, false), cNumberFieldRight);
					} else {
						feedbackReporter.error(new TranslatableLabel(errorMessage, false), cNumberFieldLeft);
					}
				}
			}
		});

	}

	private void createHardFactRuleControl(
			final CMEVACriterion cevaCriterion,
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		createHardFactRuleControlNew(cevaCriterion, criterionNode);
	}

	/**
	 * The button opens the hard-fact type select and is shown while the question has no dependency
	 * rule, no role and no hard-fact type, so it disappears once a type is picked.
	 */
	private void creataAddHardFactButton(
			final CMEVACriterion cevaCriterion,
			final ScorecardTemplateReferenceCriterionNode criterionNode,
			final CEntitySingleSelect entitySingleSelect) {

		final AddToolbarButton integrationButton = new AddToolbarButton(
				"subtab.scorecardTemplate.integration.button.hardfact",
				new ICommand() {
					@Override
					public void execute() {
						entitySingleSelect.getSelectButtonClickingCommand().execute();
					}
				}) {
			@Override
			public boolean isVisible() {
				if (super.isVisible() && !criterionNode.isDependencyRuleDefined()
						&& !criterionNode.isScorecardRoleDefined()
						&& !isIntegrationDefined(criterionNode)) {
					return true;
				}
				return false;
			}
		};

		final CMEVAButtonsContainer buttonsContainerHardFact = new CEVAButtonsContainerImpl();
		buttonsContainerHardFact.setObjectToModel(new ToolbarImpl());
		buttonsContainerHardFact.getObjectFromModel().addButton(integrationButton);
		cevaCriterion.addDataControl(buttonsContainerHardFact);
	}

	private void createHardFactRule(
			final ScorecardTemplateReferenceCriterionNode criterionNode, final IQuestionReference reference) {
		// The processor supplies the rule record; all hard-fact controls of this question bind to
		// this object.
		criterionNode.setEvaHardFactRule(processor.getEvaHardFactRuleRecord(reference));
	}

	/**
	 * The type select is created first because the add button needs it, then added to the layout
	 * above the rule settings built by createHardFactContainer.
	 */
	private void createHardFactRuleControlNew(
			final CMEVACriterion cevaCriterion,
			final ScorecardTemplateReferenceCriterionNode criterionNode) {
		final CMVirtualLayout<CMControl> virtualLayout = criterionNode.getHardFactRuleContainer();

		final CEntitySingleSelect typeSingleSelect = createHardFactSingleSelect(criterionNode, virtualLayout);
		creataAddHardFactButton(cevaCriterion, criterionNode, typeSingleSelect);
		virtualLayout.addControl(typeSingleSelect);

		createHardFactContainer(virtualLayout, criterionNode.getEvaHardFactRule());
	}

	public CEntitySingleSelect createHardFactSingleSelect(final ScorecardTemplateReferenceCriterionNode criterionNode,
			final CMVirtualLayout<CMControl> virtualLayout) {
		final EVAHardFactRule hardFactRule = criterionNode.getEvaHardFactRule();

		final CHardFactTypeSingleSelectImpl typeSingleSelect = new CHardFactTypeSingleSelectImpl();

		typeSingleSelect.setModel(new PropertyModel(hardFactRule, "hardFactType"));
		typeSingleSelect.setLabelKey("gridPanel.hft.eva.sigleSelect.hardfact.type");

		// Number criteria may only use hard-facts of data type SINGLE_NUMBER; the restriction adds
		// an alias on dataType and compares its name.
		if (criterionNode.isNumberNode()) {
			//show only single number hardFacts
			typeSingleSelect.addRestrictionsCriteria(
					new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
						@Override
						public org.hibernate.criterion.Criterion createCriterion(
								DetachedCriteria detachedCriteria) {
							detachedCriteria.createAlias("dataType", "dataType");
							detachedCriteria.add(AdvancedRestrictions.eq("dataType.name", DataTypeNameEnum.SINGLE_NUMBER));
							return null;
						}

						@Override
						public void applyRestriction(
								INewCriteriaBuilder criteriaBuilder) {
							criteriaBuilder.createAlias("dataType", "dataType");
							criteriaBuilder.add(AdvancedRestrictions.eq("dataType.name", DataTypeNameEnum.SINGLE_NUMBER));
						}
					});
		}

		typeSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		typeSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				if (typeSingleSelect.getObjectFromModel() != null) {

					// On a new type, the calculation-method dropdown is found by its model's
					// property expression and given the methods of the new type. The cast works
					// because every dropdown that createHardFactContainer adds here uses a
					// PropertyModel.
					for (final CMControl control : virtualLayout.getControls()) {
						if (control instanceof CDropDown) {

							if (((PropertyModel) control.getModel()).getPropertyExpression().equals("typeCalculationMethod")) {

								((CDropDown) control).setAvailableValues(getCalculationMethodByType(criterionNode.getEvaHardFactRule()));

								// The chosen method is cleared because a method of the previous
								// type need not exist for the new one.
								criterionNode.getEvaHardFactRule().setTypeCalculationMethod(null);
							}
						}
					}
					processor.getEvaHardFactRuleRecord((IQuestionReference) criterionNode.getAbstractReference()).setHardFactType(
							typeSingleSelect.getObjectFromModel());
				} else {
					// Clearing the type deletes the dependency rule record and the hard-fact rule,
					// and marks both layouts changed so the removals are saved.
					processor.deleteDependencyRuleRecord(criterionNode.getDependencyRule());
					processor.deleteEvaHardFactRule(hardFactRule);
					criterionNode.getHardFactRuleContainer().setModelChanged(true);
					criterionNode.getMainDependencyContainer().setModelChanged(true);
				}
				refreshControls(criterionNode);
			}
		});

		typeSingleSelect.setDeleteButtonClickingCommand(new ICommand() {
			@Override
			public void execute() {
				processor.deleteEvaHardFactRule(hardFactRule);
				criterionNode.getHardFactRuleContainer().setModelChanged(true);
				criterionNode.getMainDependencyContainer().setModelChanged(true);
				refreshControls(criterionNode);
			}
		});
		return typeSingleSelect;
	}

	/**
	 * Adds the hard-fact settings: calculation method, method and reason dropdowns, then match
	 * checkboxes for supplier, category, organization and region. Each parent checkbox controls a
	 * children checkbox that is forced off and read-only while the parent is unchecked.
	 */
	public void createHardFactContainer(final CMVirtualLayout<CMControl> virtualLayout, final EVAHardFactRule hardFactRule) {

		final CText label = new CTextImpl();
		virtualLayout.addControl(label);
		label.setLabelKey("subtab.scorecardTemplate.hardfact.eva.rules");

		final CDropDown<DataTypeCalculationMethod> calculationMethodDropDown = new CDropDownImpl();
		calculationMethodDropDown.setLabelKey("subtab.scorecardTemplate.hardfact.calculationMethod");
		calculationMethodDropDown.setModel(new PropertyModel(hardFactRule, "typeCalculationMethod"));
		calculationMethodDropDown.setAllowedNullSelection(false);
		calculationMethodDropDown.setAvailableValues(getCalculationMethodByType(hardFactRule));
		calculationMethodDropDown.setValueRenderer(new DefaultOptionRenderer<DataTypeCalculationMethod>() {
			@Override
			public String representForDisplaying(final DataTypeCalculationMethod value) {
				// Each method is displayed through a localized key built from the fixed prefix and
				// the method name, for example the prefix followed by ".<method>".
				return new StringBuilder("com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod").append(".")
						.append(value.getMethod()).toString();
			}
		}.setLocalizeDisplayingRepresentation(true));
		virtualLayout.addControl(calculationMethodDropDown);

		final CDropDown<HardFactMethod> methodDropDown = new CDropDownImpl();
		methodDropDown.setLabelKey("subtab.scorecardTemplate.hardfact.method");
		methodDropDown.setAvailableValues(Arrays.asList(HardFactMethod.values()));
		methodDropDown.setModel(new PropertyModel(hardFactRule, "hardFactMethod"));
		methodDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		methodDropDown.setAllowedNullSelection(false);
		methodDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		virtualLayout.addControl(methodDropDown);

		final CDropDown<HardFactReason> reasonDropDown = new CDropDownImpl();
		reasonDropDown.setLabelKey("subtab.scorecardTemplate.hardfact.reason");
		reasonDropDown.setAvailableValues(Arrays.asList(HardFactReason.values()));
		reasonDropDown.setModel(new PropertyModel(hardFactRule, "hardFactReason"));
		reasonDropDown.setAllowedNullSelection(false);
		reasonDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

		MappingStateEvaluator stateEvaluator = new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				// The reason is read-only unless the method is VISIBLE_WITH_OVERWRITE, including
				// when no method is set; without a rule the normal mapping applies.
				if ((hardFactRule != null && hardFactRule.getHardFactMethod() == null) ||
						(hardFactRule != null && hardFactRule.getHardFactMethod() != null && !hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_WITH_OVERWRITE))) {
					return CControl.ControlState.READONLY;
				} else {
					return super.evaluate(mode);
				}
			}
		};

		reasonDropDown.setStateEvaluator(stateEvaluator);

		methodDropDown.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Switching away from VISIBLE_WITH_OVERWRITE also resets the reason to NONE, so no
				// reason stays stored for a method that cannot use one.
				if (methodDropDown.getObjectFromModel().equals(HardFactMethod.VISIBLE_WITH_OVERWRITE)) {
					reasonDropDown.setState(CControl.ControlState.ACTIVE);
				} else {
					reasonDropDown.setState(CControl.ControlState.READONLY);
					reasonDropDown.setObjectToModel(HardFactReason.NONE);
				}
			}
		});
		virtualLayout.addControl(reasonDropDown);

		// Supplier:
		final CCheckBoxImpl ruleMatchSupplierCH = new CCheckBoxImpl();
		final CCheckBoxImpl ruleMatchSupplierChildren = new CCheckBoxImpl();
		final CCheckBoxImpl ruleMatchContractCH = new CCheckBoxImpl();

		ruleMatchSupplierCH.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchSupplier");
		ruleMatchSupplierCH.setModel(new PropertyModel(hardFactRule, "matchSupplier"));
		ruleMatchSupplierCH.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		ruleMatchSupplierCH.setOnValueChangedAction(new Action(
				new ICommand() {
					@Override
					public void execute() {
						// The supplier checkbox controls two dependents: when unchecked, the
						// children and contract checkboxes lose unsaved input, are set to false
						// and made read-only for edit mode.
						if ((boolean) ruleMatchSupplierCH.getValue()) {
							ruleMatchSupplierChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.ACTIVE);
							ruleMatchContractCH.setStateFixed(BoxMode.EDIT, CControl.ControlState.ACTIVE);
						} else {
							ruleMatchSupplierChildren.clearUnsavedUserInput();
							ruleMatchSupplierChildren.setValue(false);
							ruleMatchSupplierChildren.setStateFixed(BoxMode.EDIT,
									CControl.ControlState.READONLY);
							ruleMatchContractCH.clearUnsavedUserInput();
							ruleMatchContractCH.setValue(false);
							ruleMatchContractCH.setStateFixed(BoxMode.EDIT,
									CControl.ControlState.READONLY);
						}
					}
				})
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new ControlReference(ruleMatchSupplierChildren),
						new ControlReference(ruleMatchSupplierCH),
						new ControlReference(ruleMatchContractCH) }));
		// The initial state follows the stored value, so a rule loaded with supplier matching off
		// starts with the children checkbox read-only.
		if (!(boolean) ruleMatchSupplierCH.getValue()) {
			ruleMatchSupplierChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
		}

		virtualLayout.addControl(ruleMatchSupplierCH);

		ruleMatchSupplierChildren
		.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchChildren");
		ruleMatchSupplierChildren.setModel(new PropertyModel(hardFactRule, "matchSupplierChildren"));
		virtualLayout.addControl(ruleMatchSupplierChildren);

		ruleMatchContractCH.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchContract");
		ruleMatchContractCH.setModel(new PropertyModel(hardFactRule, "matchContract"));
		// Without the contract system the contract checkbox is not added to the layout, although
		// the supplier action still resets and locks it.
		if (contractService.isContractSystemInstalled()) {
			if (!(boolean) ruleMatchSupplierCH.getValue()) {
				ruleMatchContractCH.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
			}
			virtualLayout.addControl(ruleMatchContractCH);
		}

		// Category:
		final CCheckBoxImpl ruleMatchCategory = new CCheckBoxImpl();
		final CCheckBoxImpl ruleMatchCategoryChildren = new CCheckBoxImpl();

		ruleMatchCategory
		.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchCategory");
		ruleMatchCategory.setModel(new PropertyModel(hardFactRule, "matchCategory"));

		ruleMatchCategory.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		ruleMatchCategory.setOnValueChangedAction(new Action(
				new ICommand() {
					@Override
					public void execute() {
						if ((boolean) ruleMatchCategory.getValue()) {
							ruleMatchCategoryChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.ACTIVE);
						} else {
							ruleMatchCategoryChildren.clearUnsavedUserInput();
							ruleMatchCategoryChildren.setValue(false);
							ruleMatchCategoryChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
						}
					}
				})
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new ControlReference(ruleMatchCategory),
						new ControlReference(ruleMatchCategoryChildren) }));

		virtualLayout.addControl(ruleMatchCategory);

		ruleMatchCategoryChildren.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchChildren");
		ruleMatchCategoryChildren.setModel(new PropertyModel(hardFactRule, "matchCategoryChildren"));
		// As with supplier, the category children checkbox starts read-only when category matching
		// is off; organization and region below follow the same rule.
		if (!(boolean) ruleMatchCategory.getValue()) {
			ruleMatchCategoryChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
		}
		virtualLayout.addControl(ruleMatchCategoryChildren);

		// Organisation:
		final CCheckBoxImpl ruleMatchOrg = new CCheckBoxImpl();
		final CCheckBoxImpl ruleMatchOrgChildren = new CCheckBoxImpl();

		ruleMatchOrg.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchOrg");
		ruleMatchOrg.setModel(new PropertyModel(hardFactRule, "matchOrg"));

		ruleMatchOrg.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		ruleMatchOrg.setOnValueChangedAction(new Action(
				new ICommand() {
					@Override
					public void execute() {
						if ((boolean) ruleMatchOrg.getValue()) {
							ruleMatchOrgChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.ACTIVE);
						} else {
							ruleMatchOrgChildren.clearUnsavedUserInput();
							ruleMatchOrgChildren.setValue(false);
							ruleMatchOrgChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
						}
					}
				})
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new ControlReference(ruleMatchOrg),
						new ControlReference(ruleMatchOrgChildren) }));

		virtualLayout.addControl(ruleMatchOrg);

		ruleMatchOrgChildren.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchChildren");
		ruleMatchOrgChildren.setModel(new PropertyModel(hardFactRule, "matchOrgChildren"));
		if (!(boolean) ruleMatchOrg.getValue()) {
			ruleMatchOrgChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
		}

		virtualLayout.addControl(ruleMatchOrgChildren);

		// Region:
		final CCheckBoxImpl ruleMatchRegion = new CCheckBoxImpl();
		final CCheckBoxImpl ruleMatchRegionChildren = new CCheckBoxImpl();

		ruleMatchRegion.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchRegion");
		ruleMatchRegion.setModel(new PropertyModel(hardFactRule, "matchRegion"));

		ruleMatchRegion.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		ruleMatchRegion.setOnValueChangedAction(new Action(
				new ICommand() {
					@Override
					public void execute() {
						if (((boolean) ruleMatchRegion.getValue())) {
							ruleMatchRegionChildren.setStateFixed(BoxMode.EDIT,
									CControl.ControlState.ACTIVE);
						} else {
							ruleMatchRegionChildren.clearUnsavedUserInput();
							ruleMatchRegionChildren.setValue(false);
							ruleMatchRegionChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
						}
					}
				})
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new ControlReference(ruleMatchRegion), new ControlReference(ruleMatchRegionChildren) }));

		virtualLayout.addControl(ruleMatchRegion);

		ruleMatchRegionChildren.setLabelKey("subtab.scorecardTemplate.hardfact.reason.matchChildren");
		ruleMatchRegionChildren.setModel(new PropertyModel(hardFactRule, "matchRegionChildren"));
		if (!(boolean) ruleMatchRegion.getValue()) {
			ruleMatchRegionChildren.setStateFixed(BoxMode.EDIT, CControl.ControlState.READONLY);
		}

		virtualLayout.addControl(ruleMatchRegionChildren);
	}

	/**
	 * Returns a new list of the chosen type's calculation methods, or an empty list when no type
	 * is chosen, so the dropdown offers nothing until a type is picked.
	 */
	private List<DataTypeCalculationMethod> getCalculationMethodByType(final EVAHardFactRule rule) {
		if (rule.getHardFactType() != null) {
			return new ArrayList<DataTypeCalculationMethod>(rule.getHardFactType().getDataType().getCalculationMethods());
		}
		return new ArrayList<DataTypeCalculationMethod>();

	}

	/**
	 * Creates the exclude-not-received checkbox bound to the rule's property and hands it to the
	 * node, which places it; nodes without a hard-fact rule get none.
	 */
	private void createExcludeNotReceivedControl(final ScorecardTemplateReferenceCriterionNode criterionNode) {
		if (criterionNode.isEvaHardFactRuleDefined()) {
			final EVAHardFactRule hardFactRule = criterionNode.getEvaHardFactRule();
			final CCheckBox excludeNotReceived = new CCheckBoxImpl();
			excludeNotReceived
			.setLabelKey(SUBTAB_ES_HARDFACT_REASON_PREFIX + EXCLUDE_NOT_RECEIVED);
			excludeNotReceived.setModel(new PropertyModel(hardFactRule, "excludeNotReceived"));
			criterionNode.addExcludeControl(excludeNotReceived);
		}
	}
}
