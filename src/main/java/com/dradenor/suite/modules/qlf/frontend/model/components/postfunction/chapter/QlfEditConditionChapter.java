/*
 * Builds the editing form for one post-function condition that depends on an answer to a
 * questionnaire question. The left chapter holds a question picker. The right chapter is rebuilt
 * to match the picked question's answer format: a drop-down of possible answers stored as a number
 * code, a regular-expression field stored as a string, or an entity picker stored as a reference
 * with a 1/0 include-children number. Every control's value-changed command writes straight into
 * the shared PostFunctionCondition, and picking another question clears the number and entity
 * before the right chapter is rebuilt.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.RegionTypeCriteria;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.postfunction.frontend.chapter.EditConditionsChapter;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QlfEditConditionChapter extends EditConditionsChapter {

	/**
	 * Used only to find a Loader for the entity class when a saved entity answer is restored into
	 * the entity picker.
	 */
	@Autowired
	private NServiceRegister nServiceRegister;

	/**
	 * Loads the last released questionnaire into the template before its question references are
	 * read.
	 */
	@Autowired
	private QuestionnaireInitializer questionnaireInitializer;

	@Override
	protected CMAutoControlsContainer createContainerForEditCondition(final PostFunctionCondition condition) {
		// Must run before the questionnaire is read on the next line, because the reference scan
		// below and getQuestionByPointerId both read the questions it loads.
		questionnaireInitializer.initializeQuestionnaireWithLastReleased( ((ITemplate)sharedData.getTemplate()).getQuestionnaire());
		final IAbstractQuestionnaire<?> questionnaire = ((ITemplate)sharedData.getTemplate()).getQuestionnaire();
		CMAutoControlsContainer conditionContainer = new CDoubleColumnsLayoutImpl();
		final CChapterImpl leftChapter = new CChapterImpl();
		final CChapterImpl rightChapter = new CChapterImpl();
		final CQLFQuestionSingleSelect dependsOnQuestionSelect = new CQLFQuestionSingleSelect();
		dependsOnQuestionSelect.setLabelKey("modalPanel.dependency.question");
		// The condition stores the question pointer id, not the question id, so it is mapped back
		// through the questionnaire's references; with no matching reference the picker's model
		// gets null.
		if (condition.getXgo() != null) {
			dependsOnQuestionSelect.setObjectToModel(getQuestionByPointerId(condition.getXgo().getDomainObjectId(), (QLFQuestionnaire) questionnaire));
		}
		// IMMEDIATELY, so the right chapter is rebuilt as soon as another question is picked, not
		// at a later processing step.
		dependsOnQuestionSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		dependsOnQuestionSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				if (dependsOnQuestionSelect.getObjectFromModel() != null) {
					// Stores the id of the question's history pointer, the same id
					// getQuestionByPointerId matches when the condition is opened again.
					condition.setXgo(new DynamicReference(QLFQuestionPointer.class.getName(), 
											((QLFQuestion)dependsOnQuestionSelect.getObjectFromModel())
													.getHistoryDescription().getHistorizableObjectPointer().getId()));
					// The old number and entity belong to the previous question's format, so they
					// are cleared before the new option controls are built; the string value is
					// left as it is.
					condition.setConditionValueNumber(null);
					condition.setConditionEntity(null);
					buildOptionControls(rightChapter, dependsOnQuestionSelect, condition);
	            } else {
	            	condition.setXgo(null);
	            	rightChapter.removeAllControls();
	            }
			}
		});
		dependsOnQuestionSelect.setRequired(true);

		// Only questions with a choice, text or object-selection format are offered, since
		// buildOptionControls has a branch for just these three.
		final Collection<Long> ids = new ArrayList<Long>();
		for (IQuestionReference reference : questionnaire.getQuestionReferences()) {
			if (isChoice(reference.getQuestion()) || isText(reference.getQuestion()) || isEntity(reference.getQuestion())) {
				ids.add(reference.getQuestion().getId());
			}
		}
		dependsOnQuestionSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

			@Override
			public Criterion createCriterion(DetachedCriteria relationCriteria) {
				// With no eligible question the picker gets an always-false restriction and lists
				// nothing, instead of an IN clause over an empty list.
				if (ids.size() == 0) {
					return AdvancedRestrictions.alwaysFalseRestriction();
				} else {
					// The id filter is added to the relation criteria itself, and the returned
					// criterion is always true so it adds no further narrowing.
					relationCriteria.add(AdvancedRestrictions.in("id", ids));
					return AdvancedRestrictions.alwaysTrueRestriction();
				}
			}

			@Override
			public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
				// Same filter as createCriterion, applied through the criteria builder instead of
				// a detached criteria.
				if (ids.size() == 0) {
					criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
				} else {
					criteriaBuilder.add(AdvancedRestrictions.in("id", ids));
				}
			}
		});
		leftChapter.addControl(dependsOnQuestionSelect);
		conditionContainer.addControl(leftChapter);
		conditionContainer.addControl(new CSeparatorImpl());
		conditionContainer.addControl(rightChapter);

		// Initial build for a saved condition; if no question is selected yet it only clears the
		// right chapter.
		buildOptionControls(rightChapter, dependsOnQuestionSelect, condition);
		return conditionContainer;
	}

	/**
	 * Runs the base evaluation first, then pins the whole container invisible when the template's
	 * workflow is Approval.
	 */
	@Override
	protected void evaluateContainer() {
		super.evaluateContainer();
		if (WorkflowValue.Approval.equals(((AbstractInquiry)sharedData.getTemplate()).getType().getWorkflow())) {
			container.setStateFixed(CControl.ControlState.INVISIBLE);
		}
	}

	/**
	 * Clears the chapter first so that rebuilding on every question change never stacks controls.
	 * It then picks the builder by the question's answer format; a question of any other format
	 * leaves the chapter empty.
	 */
	private void buildOptionControls(final CChapterImpl chapter, final CQLFQuestionSingleSelect dependsOnQuestionSelect,
			final PostFunctionCondition condition) {
		chapter.removeAllControls();
		QLFQuestion dependsOnQuestion = (QLFQuestion) dependsOnQuestionSelect.getObjectFromModel();
		if (dependsOnQuestion != null) {
			IAnswerConstraint constraint = dependsOnQuestion.getExpectedFormatForAnswer();
			if (dependsOnQuestion != null) {
				if (isChoice(dependsOnQuestion)) {
					buildAnswerChoiceOption(chapter, condition, (ISetOfPossibleAnswers) constraint);
				} else if (isText(dependsOnQuestion)) {
					buildTextAnswerOption(chapter, condition, dependsOnQuestion);
				} else if (isEntity(dependsOnQuestion)) {
					buildEntityAnswerOption(chapter, condition, (QLFObjectSelection) constraint);
				}
			}
		}
	}

	/**
	 * Linear scan of the questionnaire's references; returns the question of the first reference
	 * whose pointer id equals id, or null when none matches.
	 */
	private IAbstractQuestion getQuestionByPointerId(Long id, QLFQuestionnaire questionnaire) {
		for (IQuestionReference reference : questionnaire.getQuestionReferences()) {
			if (reference.getQuestionPointer().getId().equals(id)) {
				return reference.getQuestion();
			}
		}
		return null; 
	}

	/**
	 * Each of these three predicates tests the concrete class of the question's answer constraint,
	 * and the casts in buildOptionControls rely on that result.
	 */
	private boolean isText(IAbstractQuestion question) {
		return question.getExpectedFormatForAnswer() instanceof QLFCharacter;
	}

	private boolean isEntity(IAbstractQuestion question) {
		return question.getExpectedFormatForAnswer() instanceof QLFObjectSelection;
	}

	private boolean isChoice(IAbstractQuestion question) {
		return question.getExpectedFormatForAnswer() instanceof QLFSetOfPossibleAnswers;
	}

	/**
	 * The entity picker class comes from the business class of the constraint and is created by
	 * reflection, so it needs an accessible no-argument constructor. Reflection failures are
	 * rethrown as InfrastructureException.
	 */
	private void buildEntityAnswerOption(final CChapterImpl chapter, final PostFunctionCondition condition, 
			final QLFObjectSelection constraint) {
		try {
			final CEntitySingleSelect entitySingleSelect = (CEntitySingleSelect) constraint.getTypeOfSelectedObject().getSingleSelectControlClass().newInstance();
			// A saved entity is restored by loading it by its stored id through the Loader service
			// registered for the business class's entity class.
			if (condition.getConditionEntity() != null) {
				BasicEntity querriedEntity = (BasicEntity) nServiceRegister.getService(constraint.getTypeOfSelectedObject().getEntityClass(), 
						Loader.class).load(condition.getConditionEntity().getDomainObjectId());
				entitySingleSelect.setObjectToModel(querriedEntity);
			}
			entitySingleSelect.setLabel(new TranslatableLabel("qlf.condition.option.entity.answer.label"));
			entitySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
			entitySingleSelect.setOnValueChangedCommand(new ICommand() {
				@Override
				public void execute() {
					// On a pick the reference stores the entity class name and the chosen object's
					// id.
					if (entitySingleSelect.getObjectFromModel() != null) {
						condition.setConditionEntity(new DynamicReference(constraint.getTypeOfSelectedObject().getEntityClass().getName(),
								((DomainObject) entitySingleSelect.getObjectFromModel()).getId()));
						// Picking an entity sets the number to 1, which the checkbox reads as
						// "include children", only when no number is stored yet. A stored value
						// is kept, so the checkbox state stays as shown.
						if (condition.getConditionValueNumber() == null) {
							// Picking an entity when no number is stored sets it to 1, which the
							// checkbox reads as include children.
							condition.setConditionValueNumber(BigDecimal.valueOf(1));
						}
					} else {
						// Clearing the pick removes the entity and the condition's additional
						// conditions.
						condition.setConditionEntity(null);
						condition.setAdditionalConditions(null);
					}
				}
			});
			// Only the REGION business class gets extra restrictions on what can be picked.
			if (constraint.getTypeOfSelectedObject().equals(BusinessClass.REGION)) {
				setUpRegionRestrictions(constraint, entitySingleSelect);
			}
			chapter.addControl(entitySingleSelect);
			entitySingleSelect.setRequired(true);

			// The checkbox starts checked unless the stored number equals BigDecimal.ZERO. For
			// example, null or 1 shows checked and 0 shows unchecked. BigDecimal.equals also
			// compares scale, so 0.00 would show checked.
			boolean includeChildren = true;
			if (condition.getConditionValueNumber() != null && condition.getConditionValueNumber().equals(BigDecimal.ZERO)) {
				includeChildren = false;
			}
			final CCheckBox includeChildrenCheckBox = new CCheckBoxImpl();
			includeChildrenCheckBox.setModel(new Model(Boolean.valueOf(includeChildren)));
			includeChildrenCheckBox.setLabel(new TranslatableLabel("qlf.condition.option.entity.include.children.label"));
			includeChildrenCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
			includeChildrenCheckBox.setOnValueChangedCommand(new ICommand() {
				@Override
				public void execute() {
					// Checked stores ONE, unchecked stores ZERO, and an empty model clears the
					// number.
					if (includeChildrenCheckBox.getObjectFromModel() != null) {
						if (includeChildrenCheckBox.getObjectFromModel()) {
							condition.setConditionValueNumber(BigDecimal.ONE);
						} else {
							condition.setConditionValueNumber(BigDecimal.ZERO);
						}
					} else {
						condition.setConditionValueNumber(null);
					}
				}
			});
			chapter.addControl(includeChildrenCheckBox);
		} catch (InstantiationException e) {
			throw new InfrastructureException("Single select not found by business class provided");
		} catch (IllegalAccessException e) {
			throw new InfrastructureException("Single select cannot be created by business class provided");
		}
	}

	/**
	 * COUNTRIES_ONLY adds a form-panel region restriction and limits the type to COUNTRY.
	 * STATES_ONLY limits the type to STATE. Any other subtype leaves the picker unrestricted.
	 */
	private void setUpRegionRestrictions(final QLFObjectSelection constraint, final CEntitySingleSelect entitySingleSelect) {
		if (RegionSubType.COUNTRIES_ONLY.equals(constraint.getRegionSubType())) {
			entitySingleSelect.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
			entitySingleSelect.addBusinessRuleRestrictionsCriteria(new RegionTypeCriteria(RegionType.COUNTRY));
		} else if (RegionSubType.STATES_ONLY.equals(constraint.getRegionSubType())) {
			entitySingleSelect.addBusinessRuleRestrictionsCriteria(new RegionTypeCriteria(RegionType.STATE));
		}
	}

	/**
	 * Text questions are matched by a regular expression typed here and kept in the condition's
	 * string value.
	 */
	private void buildTextAnswerOption(final CChapterImpl chapter, final PostFunctionCondition condition, final QLFQuestion question) {
		final CTextField regularExpressionTextField = new CTextFieldImpl();
		regularExpressionTextField.setLabel(new TranslatableLabel("qlf.condition.option.text.answer.label"));
		if (condition.getConditionValueString() != null) {
			regularExpressionTextField.setObjectToModel(condition.getConditionValueString());
		}
		regularExpressionTextField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		regularExpressionTextField.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				condition.setConditionValueString((String) regularExpressionTextField.getObjectFromModel());
			}
		});
		// Caps the expression at 256 characters; the next validator marks the field invalid when
		// RegularExpressionUtil rejects the value, and it skips null values.
		regularExpressionTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
		// regular expression validator
		regularExpressionTextField.addValidators(new AbstractValidator<String>() {
			@Override
			public void onValidate(IValidatable<String> validatable) {
				if (validatable.getValue() != null && !RegularExpressionUtil.isRegExpValid(validatable.getValue())) {
					error(validatable);
				}
			}
		});
		regularExpressionTextField.setRequired(true);
		chapter.addControl(regularExpressionTextField);
	}

	/**
	 * Choice questions store the chosen answer's code as the condition's number.
	 */
	private void buildAnswerChoiceOption(final CChapterImpl chapter, final PostFunctionCondition condition, 
			final ISetOfPossibleAnswers constraint) {
		final CDropDownImpl valuesDropDown = new CDropDownImpl();
		valuesDropDown.setLabel(new TranslatableLabel("qlf.condition.option.possible.answer.label"));
		valuesDropDown.setAvailableValues(new ArrayList<IPossibleAnswer>(constraint.getSortedPossibleAnswers()));
		// With no stored number, the first sorted answer's code is written into the condition at
		// once. The constraint must therefore hold at least one answer, or iterator().next()
		// throws NoSuchElementException.
		if (condition.getConditionValueNumber() == null) {
			condition.setConditionValueNumber(BigDecimal.valueOf(constraint.getSortedPossibleAnswers().iterator().next().getCode().longValue()));
		} else {
			// The stored number is turned into a long and then a string to look up the answer by
			// its code, for example 3 becomes "3".
			valuesDropDown.getModel().setObject(constraint.getValueByCode(String.valueOf(condition.getConditionValueNumber().longValue())));
		}
		valuesDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		valuesDropDown.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// The selected answer's code is stored as a BigDecimal built from its long value.
				condition.setConditionValueNumber(BigDecimal.valueOf(((IPossibleAnswer) valuesDropDown.getObjectFromModel()).getCode().longValue()));
			}
		});
		valuesDropDown.setRequired(true);
		chapter.addControl(valuesDropDown);
	}
}
