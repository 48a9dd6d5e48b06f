/*
 * Holds the editable state of one question, simple or complex, copied from an entity by the
 * converter and written back through its helpers. Most fields start with non-null defaults, such
 * as empty multilanguage strings, empty hash sets, NONE rules, a character answer format and empty
 * rollover options, so their getters return values until a setter replaces them. The question type
 * has no default, yet every type and format predicate dereferences it, so it must be set first.
 * Each format predicate requires a simple question and then tests the runtime class of
 * expectedFormatForAnswer, and canHaveDependencties combines three of them.
 */
package com.dradenor.suite.modules.qlf.domain.question.dto;

import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapter;

import java.util.HashSet;
import java.util.Set;

/**
 * The interface predicates are computed from questionType and expectedFormatForAnswer rather than
 * stored.
 */
public class QLFAbstractQuestionDTO implements IQLFAnswerConstraintDependentTypeAware, IQLFQuestionTypeAware {

	private String entityName;

	/**
	 * Mirrors the entity's isNew flag as copied by the converter.
	 */
	private boolean isNew;

	private HistoryDescription<QLFQuestionPointer> historyDescription;

	/**
	 * Starts as an empty multilanguage string rather than null, as do description and
	 * questionAfterAnswer.
	 */
	private QLFMultilanguageString name = new QLFMultilanguageString();

	private QLFMultilanguageString description = new QLFMultilanguageString();

	private InternalAccount releaser;

	private QLFMultilanguageString questionAfterAnswer = new QLFMultilanguageString();

	private QLFChapterPointer chapterPointer;

	/**
	 * Defaults to NONE, as does updateRule, until the converter or a setter replaces it.
	 */
	private PrefillingRule prefillingRule = PrefillingRule.NONE;

	private UpdateRule updateRule = UpdateRule.NONE;

	/**
	 * Starts as an empty mutable set; the setter replaces the reference rather than merging, the
	 * same as for the other two sets.
	 */
	private Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

	private Set<Organization> scopeOrganizations = new HashSet<>();

	/**
	 * A boxed Boolean defaulting to true; the setter accepts null, after which the getter returns
	 * null.
	 */
	private Boolean allConditionsMustBeMet = true;

	private Set<IDependency> dependsOnQuestions = new HashSet<>();

	/**
	 * Null until set, as is the maximum below; nothing in this class checks that the minimum does
	 * not exceed the maximum.
	 */
	private Integer minNumberOfRepetitions;

	private Integer maxNumberOfRepetitions;

	private boolean allowMultipleAnswers = false;

	private IQuestionPresentmentType presentmentType = new QLFQuestionPresentmentType();

	private IChapter chapter;

	/**
	 * No default, so isComplex, isSimple and all six format predicates throw NullPointerException
	 * until this is set.
	 */
	private QLFQuestionType questionType;

	/**
	 * Filled by the converter only for complex questions; otherwise it stays null.
	 */
	private ComplexTypePointer complexTypePointer;

	/**
	 * A plain QLFAnswerConstraint by default; the converter replaces it only for complex
	 * questions.
	 */
	private IAnswerConstraint answerConstraint = new QLFAnswerConstraint();

	/**
	 * Defaults to QLFCharacter, so a new DTO with questionType SIMPLE reports isCharacter true and
	 * canHaveDependencties true before any format is chosen.
	 */
	private IAnswerConstraint expectedFormatForAnswer = new QLFCharacter();

	/**
	 * Filled by the converter only for simple questions; complex questions keep this empty
	 * default.
	 */
	private RolloverOptions options = new RolloverOptions();

	private boolean useRollOverOptions = false;

	/**
	 * Filled by the converter only for simple questions; otherwise it stays null.
	 */
	private QLFAttribute businessObjectAttribute;

	/**
	 * Not filled by the converter; only its own setter writes it, so it is null until that is
	 * called.
	 */
	private IAnswerConstraint previousAnswerConstraint;

	public QLFMultilanguageString getName() {
		return name;
	}

	public void setName(QLFMultilanguageString name) {
		this.name = name;
	}

	public QLFMultilanguageString getDescription() {
		return description;
	}

	public void setDescription(QLFMultilanguageString description) {
		this.description = description;
	}

	public InternalAccount getReleaser() {
		return releaser;
	}

	public void setReleaser(InternalAccount releaser) {
		this.releaser = releaser;
	}

	public QLFMultilanguageString getQuestionAfterAnswer() {
		return questionAfterAnswer;
	}

	public QLFChapterPointer getChapterPointer() {
		return chapterPointer;
	}

	public void setChapterPointer(QLFChapterPointer chapterPointer) {
		this.chapterPointer = chapterPointer;
	}

	public PrefillingRule getPrefillingRule() {
		return prefillingRule;
	}

	public void setPrefillingRule(PrefillingRule prefillingRule) {
		this.prefillingRule = prefillingRule;
	}

	public UpdateRule getUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(UpdateRule updateRule) {
		this.updateRule = updateRule;
	}

	public Set<MaterialGroup> getScopeMaterialGroups() {
		return scopeMaterialGroups;
	}

	public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
		this.scopeMaterialGroups = scopeMaterialGroups;
	}

	public Set<Organization> getScopeOrganizations() {
		return scopeOrganizations;
	}

	public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
		this.scopeOrganizations = scopeOrganizations;
	}

	public Boolean getAllConditionsMustBeMet() {
		return allConditionsMustBeMet;
	}

	public void setAllConditionsMustBeMet(Boolean allConditionsMustBeMet) {
		this.allConditionsMustBeMet = allConditionsMustBeMet;
	}

	public Set<IDependency> getDependsOnQuestions() {
		return dependsOnQuestions;
	}

	public void setDependsOnQuestions(Set<IDependency> dependsOnQuestions) {
		this.dependsOnQuestions = dependsOnQuestions;
	}

	public Integer getMinNumberOfRepetitions() {
		return minNumberOfRepetitions;
	}

	public void setMinNumberOfRepetitions(Integer minNumberOfRepetitions) {
		this.minNumberOfRepetitions = minNumberOfRepetitions;
	}

	public Integer getMaxNumberOfRepetitions() {
		return maxNumberOfRepetitions;
	}

	public void setMaxNumberOfRepetitions(Integer maxNumberOfRepetitions) {
		this.maxNumberOfRepetitions = maxNumberOfRepetitions;
	}

	public boolean isAllowMultipleAnswers() {
		return allowMultipleAnswers;
	}

	public void setAllowMultipleAnswers(boolean allowMultipleAnswers) {
		this.allowMultipleAnswers = allowMultipleAnswers;
	}

	public IQuestionPresentmentType getPresentmentType() {
		return presentmentType;
	}

	public void setPresentmentType(IQuestionPresentmentType presentmentType) {
		this.presentmentType = presentmentType;
	}

	public ComplexTypePointer getComplexTypePointer() {
		return complexTypePointer;
	}

	public void setComplexTypePointer(ComplexTypePointer complexTypePointer) {
		this.complexTypePointer = complexTypePointer;
	}

	public IAnswerConstraint getAnswerConstraint() {
		return answerConstraint;
	}

	public void setAnswerConstraint(IAnswerConstraint answerConstraint) {
		this.answerConstraint = answerConstraint;
	}

	public IAnswerConstraint getExpectedFormatForAnswer() {
		return expectedFormatForAnswer;
	}

	public void setExpectedFormatForAnswer(IAnswerConstraint expectedFormatForAnswer) {
		this.expectedFormatForAnswer = expectedFormatForAnswer;
	}

	public RolloverOptions getOptions() {
		return options;
	}

	public void setOptions(RolloverOptions options) {
		this.options = options;
	}

	public boolean isUseRollOverOptions() {
		return useRollOverOptions;
	}

	public void setUseRollOverOptions(boolean useRollOverOptions) {
		this.useRollOverOptions = useRollOverOptions;
	}

	public QLFAttribute getBusinessObjectAttribute() {
		return businessObjectAttribute;
	}

	public void setBusinessObjectAttribute(QLFAttribute businessObjectAttribute) {
		this.businessObjectAttribute = businessObjectAttribute;
	}

	/**
	 * True only for a simple question whose format is a set of possible answers, an object
	 * selection or a character. A complex question gives false, because all three predicates
	 * require isSimple, and a simple question with a QLFNumber format also gives false.
	 */
	public boolean canHaveDependencties() {
		if (!isSetOfPossibleAnswers() && !isObjectSelection() && !isCharacter()) {
			return false;
		}
		return true;
	}

	public IChapter getChapter() {
		return chapter;
	}

	public void setChapter(IChapter chapter) {
		this.chapter = chapter;
	}

	public QLFQuestionType getQuestionType() {
		return questionType;
	}

	public void setQuestionType(QLFQuestionType questionType) {
		this.questionType = questionType;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public HistoryDescription<QLFQuestionPointer> getHistoryDescription() {
		return historyDescription;
	}

	public void setHistoryDescription(HistoryDescription<QLFQuestionPointer> historyDescription) {
		this.historyDescription = historyDescription;
	}

	public void setQuestionAfterAnswer(QLFMultilanguageString questionAfterAnswer) {
		this.questionAfterAnswer = questionAfterAnswer;
	}

	@Override
	public boolean isNumber() {
		// isSimple is checked first, so a complex question returns false whatever its format; a
		// null format also returns false, since instanceof fails on null, and a subclass of
		// QLFNumber counts as a number.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFNumber) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDate() {
		// Same rule as isNumber, with QLFDate as the tested class.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFDate) {
			return true;

		}
		return false;
	}

	@Override
	public boolean isAttachment() {
		// Same rule as isNumber, with QLFAttachment as the tested class.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFAttachment) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCharacter() {
		// With the default format, this is true for every simple question until another format is
		// set.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFCharacter) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isObjectSelection() {
		// Same rule as isNumber, with QLFObjectSelection as the tested class.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSetOfPossibleAnswers() {
		// Same rule as isNumber, with QLFSetOfPossibleAnswers as the tested class.
		if (isSimple() && getExpectedFormatForAnswer() instanceof QLFSetOfPossibleAnswers) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isComplex() {
		// Delegates to the enum, throwing NullPointerException while questionType is null.
		return getQuestionType().isComplex();
	}

	@Override
	public boolean isSimple() {
		// Delegates to the enum; each of the two enum constants makes exactly one of isComplex and
		// isSimple true.
		return getQuestionType().isSimple();
	}

	public void setPreviousAnswerConstraint(IAnswerConstraint previousAnswerConstraint) {
		this.previousAnswerConstraint = previousAnswerConstraint;
	}

	public IAnswerConstraint getPreviousAnswerConstraint() {
		return previousAnswerConstraint;
	}
}
