/*
 * Base for the bulk parallel evaluation builders. It owns the criterion container that the build
 * methods fill and getCmevaCriterion returns, and offers shared helpers for the weight text
 * control and the numeric answer block. Subclasses decide the weight icon and weight text through
 * the two abstract hooks, which the weight control calls back when its icon and label are read. A
 * subclass may swap the container with setEvaCriterionContainer; doing so after a build method has
 * run discards what was already added.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionSingleColumnImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionResultsViewControlBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;

import java.math.BigDecimal;

/**
 * {@link BulkParallelEvaluationControlBuilder} implementation with basic
 * logic.
 */
public abstract class AbsrtactBulkParallelEvaluationControlBuilder implements BulkParallelEvaluationControlBuilder
{
	private static final int SHOWN_COLUMNS_AMOUNT = 4;
	protected static final String ANSWER_LABEL_KEY = "formPanel.evaluation.answer";
	protected static final int NUMERIC_FIELD_WIDTH = 30;

	/**
	 * Container filled by the build methods. It starts as an expanded single-column container
	 * showing SHOWN_COLUMNS_AMOUNT (4) columns, and a replacement set by a subclass keeps none of
	 * these settings.
	 */
	private CMEVACriterion evaCriterionContainer;

	protected AbsrtactBulkParallelEvaluationControlBuilder()
	{
		evaCriterionContainer = new CEVACriterionSingleColumnImpl();
		evaCriterionContainer.setShownColumnsAmount(SHOWN_COLUMNS_AMOUNT);
		evaCriterionContainer.setExpanded(true);
	}

	/**
	 * Build weight control.
	 *
	 * @param weight
	 *            weight.
	 * @return text control.
	 */
	protected CText buildWeightControl(final BigDecimal weight)
	{
		// Icon and text are resolved on demand. getIcon calls getWeightIcon each time it is read,
		// and the label's translation calls getAbstractReferenceWeight with the captured weight
		// when it is rendered. Any subclass state these hooks read is therefore taken at display
		// time, not at build time.
		CTextImpl weightControl = new CTextImpl()
		{
			@Override
			public IIcon getIcon()
			{
				return getWeightIcon();
			}
		};
		weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder()
		{
			@Override
			public String getTranslation()
			{
				return getAbstractReferenceWeight(weight);
			}
		}));
		return weightControl;
	}

	/**
	 * Return weight icon.
	 *
	 * @return icon.
	 */
	protected abstract SpecialIcon getWeightIcon();

	/**
	 * Get string representation of weight parameter of reference.
	 *
	 * @param relWeight
	 *            relative weight.
	 * @return string with representation of weight.
	 */
	protected abstract String getAbstractReferenceWeight(BigDecimal relWeight);

	@Override
	public CMEVACriterion getCmevaCriterion()
	{
		return evaCriterionContainer;
	}

	public void setEvaCriterionContainer(CMEVACriterion evaCriterionContainer)
	{
		this.evaCriterionContainer = evaCriterionContainer;
	}

	/**
	 * Build answer block for numeric question.
	 *
	 * @param criterion
	 *            question criterion.
	 * @param answerControl
	 *            answer control.
	 * @return answer block.
	 */
	protected CMControl buildAnswerBlockForNumericAnswer(Criterion criterion, CMControl answerControl)
	{
		// The first slot holds the answer field at NUMERIC_FIELD_WIDTH (30) percent width and the
		// second holds the question's range label from the results view builder. The add order
		// decides which control gets the narrow slot. The block's label key is set, but its
		// placement is NONE.
		CMTwinControlsLayout answerBlock = new CTwinControlsLayoutImpl();
		answerBlock.setLabelKey(ANSWER_LABEL_KEY);
		answerBlock.setLabelPlacement(CControl.LabelPlacement.NONE);
		answerBlock.setFirstControlWidthPercent(NUMERIC_FIELD_WIDTH);

		answerBlock.addControl(answerControl);
		answerBlock.addControl((CMControl) EVAContributionResultsViewControlBuilder.buildQuestionRangeLabel(criterion));

		return (CMControl) answerBlock;
	}
}
