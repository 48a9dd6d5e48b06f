/*
 * Validates a question twice: on save and again on release. The save checks look only at the
 * question itself: repetition bounds, a non-empty answer set, rollover counts and whether a
 * numeric default lies within its bounds. The release checks also consult the question service,
 * the region service and the dependency helper. They cover answers selected by dependent
 * questions, the minimum answer count, region sub-type rules, text content restrictions and the
 * business attribute. Every failure throws ValidationBusinessException carrying a translation key,
 * sometimes with placeholder values. Checks run in a fixed order, so the first failing check
 * decides which message the user sees.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.services.RegionService;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFBusinessObject;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionService;
import com.dradenor.suite.modules.qlf.services.utils.BusinessAttributeUtil;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class QuestionValidator implements HistorizableObjectValidator<QLFAbstractQuestion> {

	/**
	 * Resolves the answer that a dependency refers to, so it can be compared with this question's
	 * possible answers.
	 */
	@Autowired
	private DependencyUtil dependencyUtil;
	/**
	 * Decides whether an entity id is a region of a given type; for the NONE sub-type it is called
	 * with a null type.
	 */
	@Autowired
	private RegionService regionService;
	/**
	 * Supplies the questions that depend on this one, and the questionnaires checked for content
	 * restrictions.
	 */
	@Autowired
	private QuestionService questionService;
	/**
	 * Built directly rather than injected; it lists the business attributes that fit an answer
	 * format.
	 */
	BusinessAttributeUtil businessAttributeUtil = new BusinessAttributeUtil();

	@Override
	public void validateOnSave(QLFAbstractQuestion question) {

		// Repetition bounds are compared only when multiple answers are allowed; for example, min
		// 3 and max 2 fails, while min 2 and max 2 passes.
		if (question.isAllowMultipleAnswers()) {
			if (question.getMinNumberOfRepetitions().intValue() > question.getMaxNumberOfRepetitions().intValue()) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"exception.qlf.question.repetitions.min.max"));
			}
		}

		// Only QLFQuestion instances need at least one possible answer when their format is a set
		// of possible answers.
		if (question instanceof QLFQuestion && question.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers
				&& ((ISetOfPossibleAnswers) question.getExpectedFormatForAnswer()).getPossibleAnswers().size() < 1) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"exception.qlf.answerConstraint.possibleAnswer.notPossibleAnswers"));
		}

		if (question instanceof QLFQuestion && question.getExpectedFormatForAnswer() instanceof INumber) {
			// With rollover options on a numeric question, past plus predictive answers shown must
			// be above zero; 0 + 0 fails and 0 + 1 passes.
			if (question.isUseRollOverOptions()
					&& ((QLFQuestion) question).getOptions().getPastAnswersShown().intValue()
							+ ((QLFQuestion) question).getOptions().getPredicativeAnswersShown().intValue() <= 0) {
				throw new ValidationBusinessException(
						new TranslatableLabel("exception.qlf.answerConstraint.rollover.past.predicative.answers"));
			}
		}

		if (question.getExpectedFormatForAnswer() instanceof QLFNumber
				&& question.getExpectedFormatForAnswer().getDefaultValue() != null) {

			QLFNumber formatForAnswer = (QLFNumber) question.getExpectedFormatForAnswer();
			// The default and both bounds are compared as long values, and a bound that is null is
			// simply not checked.
			long defaultVal = formatForAnswer.getDefaultValue().longValue();

			if (formatForAnswer.getMaxValue() != null && defaultVal > formatForAnswer.getMaxValue().longValue()) {
				// The string array alternates placeholder key and value; for example, default 15
				// with max 10 fills input=15 and max=10 into the "greater than max" message.
				throw new ValidationBusinessException(new TranslatableLabel(
						"exception.qlf.defaultValue.greater.then.max").setSubstitutor(
						new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, new String[] { "input",
								Long.toString(defaultVal), "max",
								Long.toString(formatForAnswer.getMaxValue().longValue()) })));
			}

			// The minimum is checked only after the maximum, so a default that breaks both bounds
			// reports the maximum error.
			if (formatForAnswer.getMinValue() != null && defaultVal < formatForAnswer.getMinValue().longValue()) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"exception.qlf.defaultValue.smaller.then.min").setSubstitutor(
						new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, new String[] { "input",
								Long.toString(defaultVal), "min",
								Long.toString(formatForAnswer.getMinValue().longValue()) })));
			}
		}
	}

	@Override
	public void validateOnRelease(QLFAbstractQuestion question) {

		// Questions that depend on this one must still find the answer they select among this
		// question's possible answers. Otherwise releasing the question would break their
		// conditions.
		if (question.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers) {
			List<IAbstractQuestion> depQuestions = questionService.findDependingQuestions(question);

			// A null result from the service is treated as having no dependent questions.
			if (depQuestions != null) {
				for (IAbstractQuestion<?> depQuestion : depQuestions) {
					for (IDependency dependency : depQuestion.getDependsOnQuestions()) {

						// A dependent question may depend on several questions; only its
						// dependencies that point at this question's historizable object are
						// checked.
						if (dependency.getDependsOn().equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
							boolean hasPossibleAnswer = false;

							for (IPossibleAnswer possibleAnswer : ((ISetOfPossibleAnswers) question.getExpectedFormatForAnswer())
									.getPossibleAnswers()) {

								// Answers are matched by code. For example, if the possible
								// answers have codes A and B and a dependency selects C, release
								// fails.
								if (possibleAnswer.getCode().equals(
										((IPossibleAnswer) dependencyUtil.getSelectedObject(dependency)).getCode())) {
									hasPossibleAnswer = true;
									break;
								}
							}

							if (!hasPossibleAnswer) {
								throw new ValidationBusinessException(
										new TranslatableLabel("exception.qlf.question.dependency.notAnswer"));
							}
						}
					}
				}
			}
		}

		// The minimum number of repetitions cannot exceed the number of possible answers; for
		// example, 2 answers with a minimum of 3 fails, and a null minimum skips the check.
		if (question.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers
				&& question.getMinNumberOfRepetitions() != null
				&& ((ISetOfPossibleAnswers) question.getExpectedFormatForAnswer()).getPossibleAnswers().size() < question
						.getMinNumberOfRepetitions().intValue()) {
			throw new ValidationBusinessException(new TranslatableLabel("exception.qlf.question.min.answers.count"));
		}

		// Region, text and attribute checks run in that order and apply only to QLFQuestion
		// instances.
		if (question instanceof QLFQuestion && isRegionQuestion(question)) {
			validateRegionQuestion((QLFQuestion) question);
		}

		if (question instanceof QLFQuestion && isTextQuestion(question)) {
			validateTextQuestion((QLFQuestion) question);
		}

		if (question instanceof QLFQuestion && ((QLFQuestion) question).getBusinessObjectAttribute() != null) {
			validateAttribute((QLFQuestion) question);
		}
	}

	/**
	 * Text questions are checked only when they have a constraint (restrictor) question. The
	 * restrictor is validated before the restricted question's own settings.
	 */
	private void validateTextQuestion(QLFQuestion question) {

		if (((IText) question.getExpectedFormatForAnswer()).getConstraintQuestion() != null) {
			validateContentRestrictor(((IText) question.getExpectedFormatForAnswer()).getConstraintQuestion());
			validateContentRestriction(question);
		}
	}

	private void validateContentRestriction(QLFQuestion question) {

		// A restrictor without a restriction type is rejected before any type-specific check.
		if (((IText) question.getExpectedFormatForAnswer()).getRestrictionType() == null) {
			throw new ValidationBusinessException(
					new TranslatableLabel("exception.qlf.question.text.restriction.type.empty"));
		}

		// The FIRSTX restriction type also needs a valid character count; every restriction type
		// then goes through the questionnaire check.
		if (((IText) question.getExpectedFormatForAnswer()).getRestrictionType() == ContentRestrictionType.FIRSTX) {
			validateNumberOfCharacters(question);
		}

		validateInQuestionnaires(question);
	}

	private void validateInQuestionnaires(QLFQuestion restrictedQuestion) {
		QLFAbstractQuestion restrictor = ((IText) restrictedQuestion.getExpectedFormatForAnswer())
				.getConstraintQuestion();
		// The service is queried with the pointers of both the restricted question and its
		// restrictor. Any questionnaire it returns fails release.
		Iterator<QLFQuestionnaire> iterator = questionService.findDependingQuestionnairesWithoutRestrictor(
				restrictedQuestion.getHistoryDescription().getHistorizableObjectPointer(),
				restrictor.getHistoryDescription().getHistorizableObjectPointer()).iterator();

		if (iterator.hasNext()) {
			// Only the first returned questionnaire is named in the message, together with the
			// restrictor's name.
			QLFQuestionnaire questionnaire = iterator.next();
			throw new ValidationBusinessException(new TranslatableLabel(
					"exception.qlf.question.text.content.restrictor.not.used")
					.setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
							new String[] { "questionnaireTitle", questionnaire.getTitle().getTranslation(),
									"questionTitle", restrictor.getName().getTranslation() })));
		}
	}

	private void validateNumberOfCharacters(QLFQuestion question) {
		// The null check has to come before compareTo, which would fail on a null count.
		if (((IText) question.getExpectedFormatForAnswer()).getRestrictedCharNum() == null) {
			throw new ValidationBusinessException(
					new TranslatableLabel("exception.qlf.question.text.number.of.characters.empty"));
		}
		// The character count must be positive: 0 is rejected and 1 passes.
		if (((IText) question.getExpectedFormatForAnswer()).getRestrictedCharNum().compareTo(0) <= 0) {
			throw new ValidationBusinessException(
					new TranslatableLabel("exception.qlf.question.text.number.of.characters.lower.zero"));
		}
	}

	private void validateContentRestrictor(QLFAbstractQuestion restrictor) {
		// The multiple-answers check comes first, so a multi-answer restrictor that is also not
		// text or region reports the "multiple" error.
		if (restrictor.isAllowMultipleAnswers()) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"exception.qlf.question.text.content.restrictor.multiple"));
		} else if (!isTextQuestion(restrictor) && !isRegionQuestion(restrictor)) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"exception.qlf.question.text.content.restrictor.type"));
		}
	}

	/**
	 * A region question is an object selection whose selected object type is REGION; any other
	 * answer format returns false.
	 */
	private boolean isRegionQuestion(QLFAbstractQuestion question) {
		if (question.getExpectedFormatForAnswer() instanceof IObjectSelection
				&& ((IObjectSelection) question.getExpectedFormatForAnswer()).getTypeOfSelectedObject() == BusinessClass.REGION) {
			return true;
		}
		return false;
	}

	private boolean isTextQuestion(QLFAbstractQuestion question) {
		return question.getExpectedFormatForAnswer() instanceof IText;
	}

	private void validateRegionQuestion(QLFQuestion question) {
		// Determine what region sub-type the question is:
		IObjectSelection objectSelectionConstraint = (IObjectSelection) question.getExpectedFormatForAnswer();
		// The allowed prefilling and update rules depend on the region sub-type. Sub-types other
		// than NONE, COUNTRIES_ONLY and STATES_ONLY fall to the default case and get no checks.
		switch (objectSelectionConstraint.getRegionSubType()) {
		case NONE:
			// A region is not a country or a State
			// 1. Prefilling rule can be none, previous questionnaire or default value
			if (question.getPrefillingRule() != PrefillingRule.NONE
					&& question.getPrefillingRule() != PrefillingRule.PREVIOUS_QUESTIONNAIRE
					&& question.getPrefillingRule() != PrefillingRule.DEFAULT_VALUE) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.prefilling.rule"));
			}

			// 2. Update rule has to be none.
			if (question.getUpdateRule() != UpdateRule.NONE) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.update.rule"));
			}

			// 3. If prefilling rule is default value then validate if default value is empty
			if (question.getPrefillingRule() == PrefillingRule.DEFAULT_VALUE) {
				// A default-value prefilling needs a default entity; the region-type lookup runs
				// only once one is present.
				if (objectSelectionConstraint.getDefaultEntityID() == null) {
					throw new ValidationBusinessException(new TranslatableLabel(
							"message.exception.qlf.no.default.value"));
				}

				// 4. If default value is not a region
				if (!regionService.isRegionOfType(objectSelectionConstraint.getDefaultEntityID(),
						null)) {
					throw new ValidationBusinessException(new TranslatableLabel(
							"message.exception.qlf.invalid.default.value"));
				}
			}

			// 5. Possible object selections must be regions
			validateRegionQuestionConsequences(objectSelectionConstraint.getPossibleObjectSelections(),
					RegionSubType.NONE);

			break;
		// Countries allow master-data prefilling and update rules, but not both master-data
		// prefilling and a person master-data update together.
		case COUNTRIES_ONLY:
			// 1. Prefilling rule has to be none, master data, previous questionnaire or default value
			if (question.getPrefillingRule() != PrefillingRule.NONE
					&& question.getPrefillingRule() != PrefillingRule.MASTER_DATA
					&& question.getPrefillingRule() != PrefillingRule.PREVIOUS_QUESTIONNAIRE
					&& question.getPrefillingRule() != PrefillingRule.DEFAULT_VALUE) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.prefilling.rule"));
			}

			// 2. Update rule has to be none, master data or person MD
			if (question.getUpdateRule() != UpdateRule.NONE && question.getUpdateRule() != UpdateRule.MASTER_DATA
					&& question.getUpdateRule() != UpdateRule.PERSON_MASTER_DATA) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.update.rule"));
			}

			// 3. Rules cannot be master data and person master data at the same time
			if (question.getPrefillingRule() == PrefillingRule.MASTER_DATA
					&& question.getUpdateRule() == UpdateRule.PERSON_MASTER_DATA) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.update.rule"));
			}

			// 4. If prefilling rule is default value then validate if default value is empty
			if (question.getPrefillingRule() == PrefillingRule.DEFAULT_VALUE) {
				if (objectSelectionConstraint.getDefaultEntityID() == null) {
					throw new ValidationBusinessException(new TranslatableLabel(
							"message.exception.qlf.no.default.value"));
				}

				// 5. If default value is not a country
				if (!regionService.isRegionOfType(objectSelectionConstraint.getDefaultEntityID(),
						RegionType.COUNTRY)) {
					throw new ValidationBusinessException(new TranslatableLabel(
							"message.exception.qlf.invalid.default.value"));
				}
			}

			// 6. Attribute has to be a country or ownership citizenship attribute
			if (question.getBusinessObjectAttribute() != null) {
				validateRegionAttribute(question.getBusinessObjectAttribute(), RegionSubType.COUNTRIES_ONLY);
			}

			// 7. Possible object selections must only be countries
			validateRegionQuestionConsequences(objectSelectionConstraint.getPossibleObjectSelections(),
					RegionSubType.COUNTRIES_ONLY);

			break;
		// States do not allow DEFAULT_VALUE prefilling, so no default entity is ever checked for
		// them.
		case STATES_ONLY:
			// 1. Prefilling rule has to be none, master data or previous questionnaire
			if (question.getPrefillingRule() != PrefillingRule.NONE
					&& question.getPrefillingRule() != PrefillingRule.MASTER_DATA
					&& question.getPrefillingRule() != PrefillingRule.PREVIOUS_QUESTIONNAIRE) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.prefilling.rule"));
			}

			// 2. Update rule has to be none, master data or person MD
			if (question.getUpdateRule() != UpdateRule.NONE && question.getUpdateRule() != UpdateRule.MASTER_DATA
					&& question.getUpdateRule() != UpdateRule.PERSON_MASTER_DATA) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.update.rule"));
			}

			// 3. Rules cannot be master data and person master data at the same time
			if (question.getPrefillingRule() == PrefillingRule.MASTER_DATA
					&& question.getUpdateRule() == UpdateRule.PERSON_MASTER_DATA) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.update.rule"));
			}

			// 4. Attribute has to be a state attribute
			if (question.getBusinessObjectAttribute() != null) {
				validateRegionAttribute(question.getBusinessObjectAttribute(), RegionSubType.STATES_ONLY);
			}

			// 5. State selection must be linked to a country question without multiple answers
			if (objectSelectionConstraint.getLinkedQuestion() == null) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.no.linked.question"));
			} else if (!isCountryQuestionWithNotMultipleAnswers(objectSelectionConstraint.getLinkedQuestion())) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.linked.question"));
			}

			// 6. Possible object selections must only be States
			validateRegionQuestionConsequences(objectSelectionConstraint.getPossibleObjectSelections(),
					RegionSubType.STATES_ONLY);

			break;
		default:
			break;
		}
	}

	/**
	 * Attribute names are matched as text. For countries, any name containing ".country" passes,
	 * as does exactly "ownershipCitizenship"; for states, any name containing ".state" passes.
	 * Other sub-types are not checked.
	 */
	private void validateRegionAttribute(QLFAttribute attribute, RegionSubType regionSubType) {
		if (regionSubType == RegionSubType.COUNTRIES_ONLY) {
			// Only country attributes or the ownership citizenship attribute are allowed
			if (!attribute.getAttributeName().contains(".country")
					&& !attribute.getAttributeName().equals("ownershipCitizenship")) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.attribute"));
			}
		} else if (regionSubType == RegionSubType.STATES_ONLY) {
			if (!attribute.getAttributeName().contains(".state")) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.attribute"));
			}
		}
	}

	/**
	 * Returns true only if all three tests pass: the question is an object selection, its sub-type
	 * is COUNTRIES_ONLY, and it takes a single answer.
	 */
	private boolean isCountryQuestionWithNotMultipleAnswers(QLFAbstractQuestion question) {
		if (!(question.getExpectedFormatForAnswer() instanceof IObjectSelection)) {
			return false;
		}

		IObjectSelection objectSelectionConstraint = (IObjectSelection) question.getExpectedFormatForAnswer();
		if (objectSelectionConstraint.getRegionSubType() != RegionSubType.COUNTRIES_ONLY) {
			return false;
		}

		if (question.isAllowMultipleAnswers()) {
			return false;
		}
		return true;
	}

	private void validateRegionQuestionConsequences(Set<IPossibleObjectSelection> possibleObjectSelections,
			RegionSubType regionSubType) {
		// COUNTRIES_ONLY maps to COUNTRY and STATES_ONLY to STATE; any other sub-type leaves the
		// type null for the region service.
		RegionType regionType = null;
		if (regionSubType == RegionSubType.COUNTRIES_ONLY) {
			regionType = RegionType.COUNTRY;
		} else if (regionSubType == RegionSubType.STATES_ONLY) {
			regionType = RegionType.STATE;
		}

		// Every possible object selection must pass the region-type check; an empty set passes,
		// and the first one that fails throws.
		for (IPossibleObjectSelection possibleObjectSelection : possibleObjectSelections) {
			if (!regionService.isRegionOfType(possibleObjectSelection.getObjectId(), regionType)) {
				throw new ValidationBusinessException(new TranslatableLabel(
						"message.exception.qlf.invalid.specific.answer.consequences"));
			}
		}
	}

	private void validateAttribute(QLFQuestion question) {
		// The helper lists the attributes of the question's business object that fit its answer
		// format.
		List<QLFAttribute> attributes = businessAttributeUtil.getAttributesByAnswerConstraint(
				(QLFBusinessObject) question.getBusinessObjectAttribute().getBusinessObject(),
				question.getExpectedFormatForAnswer());
		for (QLFAttribute attr : attributes) {
			// Attributes are matched by name; the first match accepts the question. An empty list,
			// or no matching name, falls through to the error.
			if (attr.getAttributeName().equals(question.getBusinessObjectAttribute().getAttributeName())) {
				return;
			}
		}

		throw new ValidationBusinessException(new TranslatableLabel("message.exception.qlf.invalid.attribute"));
	}
}
