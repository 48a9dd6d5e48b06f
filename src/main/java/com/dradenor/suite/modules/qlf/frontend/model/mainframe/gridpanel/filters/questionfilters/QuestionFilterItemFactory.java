/*
 * Builds the grid filter items that let assessments and registrations be searched by their answers
 * to a chosen question or complex-question constituent. createFilterItem picks one of the static
 * builders from the type of the answer constraint and gives it an identifier made from a constant
 * prefix and the question's identity. Each builder maps the "qlfAssessment" and "qlfRegistration"
 * keys to a filter on that entity's "#answer" path and wraps the map in one multi-entity filter.
 * An anonymous subclass supplies the caption, read from the question and constituent each time it
 * is asked for.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BigDecimalFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.DateFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.StringFilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFilterItemFactory {

	/**
	 * Identifier prefixes, one per answer type; createFilterItem appends a postfix so that two
	 * questions of the same type never share an identifier.
	 */
	public final static String NUMBERQUESTION_FILTER = "qlfAssessment#numberAnswerFilter";
	public final static String TEXTQUESTION_FILTER = "qlfAssessment#textAnswerFilter";
	public final static String DATEQUESTION_FILTER = "qlfAssessment#dateAnswerFilter";
	public final static String ENTITYQUESTION_FILTER = "qlfAssessment#entityAnswerFilter";
	public final static String ATTACHMENTQUESTION_FILTER = "qlfAssessment#attachmentAnswerFilter";
	public final static String POSSIBLEANSWERQUESTION_FILTER = "qlfAssessment#possibleAnswerAnswerFilter";

	public static BigDecimalFilterItem createNumberQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String filterIdentifier) {
		// The constraint checked is the constituent's when one is given, otherwise the question's
		// expected format; this is the same choice createFilterItem makes before calling here. The
		// check runs only with assertions enabled.
		assert constituent != null ? constituent.getAnswerConstraint() instanceof INumber
				: question.getExpectedFormatForAnswer() instanceof INumber;

		// Both keys are always filled, so the filter can be applied to assessments and to
		// registrations alike. A constituent swaps the type-specific filter for
		// ComplexQuestionFilter, which is given the constituent as well as the question.
		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		if (constituent != null) {
			fullFieldNames.put("qlfAssessment",
					new ComplexQuestionFilter(question, constituent, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new ComplexQuestionFilter(question, constituent, "qlfRegistration#answer"));
		} else {
			fullFieldNames.put("qlfAssessment", new NumberQuestionFilter(question, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration", new NumberQuestionFilter(question, "qlfRegistration#answer"));
		}

		return new BigDecimalFilterItem(filterIdentifier,
				new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames)) {

			// For a constituent the caption joins the two translated texts with a space, e.g.
			// question "Budget" and constituent "Year" give "Budget Year"; otherwise it passes the
			// question name with the current language of "qlf-module".
			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};
	}

	/**
	 * Same layout as the number builder, with CharacterQuestionFilter for whole questions and a
	 * string filter item.
	 */
	public static StringFilterItem createTextQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String filterIdentifier) {

		assert constituent != null ? constituent.getAnswerConstraint() instanceof IText
				: question.getExpectedFormatForAnswer() instanceof IText;

		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		if (constituent != null) {
			fullFieldNames.put("qlfAssessment",
					new ComplexQuestionFilter(question, constituent, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new ComplexQuestionFilter(question, constituent, "qlfRegistration#answer"));
		} else {
			fullFieldNames.put("qlfAssessment", new CharacterQuestionFilter(question, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration", new CharacterQuestionFilter(question, "qlfRegistration#answer"));
		}

		return new StringFilterItem(filterIdentifier, new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames)) {

			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};
	}

	/**
	 * Same layout as the number builder, with DateQuestionFilter for whole questions and a date
	 * filter item.
	 */
	public static DateFilterItem createDateQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String filterIdentifier) {
		assert constituent != null ? constituent.getAnswerConstraint() instanceof IDate
				: question.getExpectedFormatForAnswer() instanceof IDate;

		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		if (constituent != null) {
			fullFieldNames.put("qlfAssessment",
					new ComplexQuestionFilter(question, constituent, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new ComplexQuestionFilter(question, constituent, "qlfRegistration#answer"));
		} else {
			fullFieldNames.put("qlfAssessment", new DateQuestionFilter(question, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration", new DateQuestionFilter(question, "qlfRegistration#answer"));
		}

		return new DateFilterItem(filterIdentifier, new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames)) {

			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};
	}

	/**
	 * Same layout as the other builders, with EntityQuestionFilter for whole questions and a
	 * string filter item; it has no assertion on the constraint type, so the constraint's type is
	 * left to the caller's dispatch.
	 */
	public static StringFilterItem createEntityQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String identifier) {
		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		if (constituent != null) {
			fullFieldNames.put("qlfAssessment",
					new ComplexQuestionFilter(question, constituent, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new ComplexQuestionFilter(question, constituent, "qlfRegistration#answer"));
		} else {
			fullFieldNames.put("qlfAssessment", new EntityQuestionFilter(question, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration", new EntityQuestionFilter(question, "qlfRegistration#answer"));
		}

		StringFilterItem<IPropertyDataSourceFilter> filterItem = new StringFilterItem<IPropertyDataSourceFilter>(
				identifier, new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames)) {

			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};

		return filterItem;
	}

	/**
	 * A constituent given means a part of a complex question, checked against its own constraint;
	 * null means the whole question is checked against its expected answer format. The filters
	 * search the attachment titles of the question.
	 */
	public static StringFilterItem createAttachmentQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String identifier) {

		assert constituent != null ? constituent.getAnswerConstraint() instanceof IAttachment
				: question.getExpectedFormatForAnswer() instanceof IAttachment;
		// Unlike the other builders, this map is filled the same way with or without a
		// constituent: both entries use AttachmentQuestionFilter built from the question alone,
		// and the constituent reaches only the assertion and the caption.
		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		fullFieldNames.put("qlfAssessment", new AttachmentQuestionFilter(question, "qlfAssessment#answer"));
		fullFieldNames.put("qlfRegistration", new AttachmentQuestionFilter(question, "qlfRegistration#answer"));

		return new StringFilterItem(identifier, new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames)) {

			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};
	}

	public static PossibleAnswerFilterItem createPossibleAnswerQuestionFilterItem(final IAbstractQuestion question,
			final Constituent constituent, String filterIdentifier) {

		assert constituent != null ? constituent.getAnswerConstraint() instanceof ISetOfPossibleAnswers
				: question.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers;

		Map<String, IHibernateDataSourceFilter> fullFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
		if (constituent != null) {
			fullFieldNames.put("qlfAssessment",
					new ComplexQuestionFilter(question, constituent, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new ComplexQuestionFilter(question, constituent, "qlfRegistration#answer"));
		} else {
			fullFieldNames.put("qlfAssessment",
					new SetOfPossibleAnswersQuestionFilter(question, "qlfAssessment#answer"));
			fullFieldNames.put("qlfRegistration",
					new SetOfPossibleAnswersQuestionFilter(question, "qlfRegistration#answer"));
		}

		// The possible answers come from the same constraint the assertion checked, cast to
		// ISetOfPossibleAnswers, and are copied into a new list in the order
		// getSortedPossibleAnswers returns.
		List<IPossibleAnswer> listOfPossibleAnswers;
		if (constituent != null) {
			listOfPossibleAnswers = new ArrayList<IPossibleAnswer>(
					((ISetOfPossibleAnswers) constituent.getAnswerConstraint()).getSortedPossibleAnswers());
		} else {
			listOfPossibleAnswers = new ArrayList<IPossibleAnswer>(
					((ISetOfPossibleAnswers) question.getExpectedFormatForAnswer()).getSortedPossibleAnswers());
		}

		// Besides the filter, the item receives the list of possible answers.
		return new PossibleAnswerFilterItem(filterIdentifier, new PropertyHibernateMultiEntityDataSourceFilter(fullFieldNames) , listOfPossibleAnswers) {

			@Override
			public TranslatableLabel getCaption() {
				if (constituent != null) {
					return new TranslatableLabel(
							question.getName().getTranslation() + " " + constituent.getTitle().getTranslation(), false);
				} else {
					return new TranslatableLabel(question.getName(),
							LanguageUtil.getInstance().getCurrentLanguage("qlf-module"));
				}
			}
		};
	}

	/**
	 * Entry point: wraps one filter item in a Node with its default visibility set. Only
	 * QLFQuestion and QLFComplexQuestion are accepted; any other question type, or a constraint
	 * matching none of the six types, ends in InappropriateUsageException. Passing a constituent
	 * without its complex question is not guarded here.
	 */
	public Node<IFilterItem> createFilterItem(IAbstractQuestion question, Constituent constituent) {

		IFilterItem filterItem = null;
		if (question instanceof QLFQuestion || question instanceof QLFComplexQuestion) {

			// A constituent carries its own constraint, so a complex question is filtered by that
			// part's answer type rather than by the question's.
			IAnswerConstraint constraint = (constituent != null) ? constituent.getAnswerConstraint()
					: question.getExpectedFormatForAnswer();
			// The postfix starts with the id of the question's historizable object pointer. With a
			// constituent it adds "_", the constraint's class name, the constituent's position and
			// its choice type text. For pointer id 42 and no constituent the identifier is
			// "qlfAssessment#numberAnswerFilter_42"; a constituent at position 3 gives "_42_"
			// followed by the class name, "3" and the choice type.
			String identifierPostfix = "_"
					+ question.getHistoryDescription().getHistorizableObjectPointer().getId()
					+ ((constituent != null)
							? "_" + constituent.getAnswerConstraint().getClass().getName() + constituent.getPosition()
									+ constituent.getPresentmentType().getChoiseType().toString()
							: "");

			// The checks run in a fixed order and the first match wins, so a constraint
			// implementing several of these interfaces is treated as the earliest one listed.
			if (constraint instanceof INumber) {
				filterItem = createNumberQuestionFilterItem(question, constituent, NUMBERQUESTION_FILTER + identifierPostfix);
			} else if (constraint instanceof IDate) {
				filterItem = createDateQuestionFilterItem(question, constituent, DATEQUESTION_FILTER + identifierPostfix);
			} else if (constraint instanceof IText) {
				filterItem = createTextQuestionFilterItem(question, constituent, TEXTQUESTION_FILTER + identifierPostfix);
			} else if (constraint instanceof IObjectSelection) {
				filterItem = createEntityQuestionFilterItem(question, constituent, ENTITYQUESTION_FILTER + identifierPostfix);
			} else if (constraint instanceof ISetOfPossibleAnswers) {
				filterItem = createPossibleAnswerQuestionFilterItem(question, constituent, POSSIBLEANSWERQUESTION_FILTER + identifierPostfix);
			} else if (constraint instanceof IAttachment) {
				filterItem = createAttachmentQuestionFilterItem(question, constituent, ATTACHMENTQUESTION_FILTER + identifierPostfix);
			} else {
				throw new InappropriateUsageException(new TranslatableLabel("This question cannot be added as filter"));
			}
			((FilterItem) filterItem).setDefaultVisibleFilter(true);

			return new Node(filterItem);

		} else {
			throw new InappropriateUsageException(
					new TranslatableLabel("this method can't be called for non-QLF question"));
		}
	}
}
