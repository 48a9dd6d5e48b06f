/*
 * Builds the chapter form of a bulk parallel evaluation criterion. It swaps in an expanded
 * container of type CHAPTER and fills it with the chapter headline, an optional description and a
 * weight control. Texts are read from the chapter reference through translation holders when the
 * labels are rendered, not when they are built. The weight icon and text depend on whether the
 * chapter consists only of text questions, in which case the weight text is empty.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;

import java.math.BigDecimal;

/**
 * Bulk Parallel evaluation chapter control builder.
 */
public class BulkParallelEvaluationChapterBuilder extends
	      AbsrtactBulkParallelEvaluationControlBuilder
{

	private IChapterReference chapterReference;


	public BulkParallelEvaluationChapterBuilder(IChapterReference chapterReference)
    {
	    super();
	    this.chapterReference = chapterReference;
	    // Replaces the single-column container from the superclass constructor, so its column
	    // count does not apply to chapters. The swap happens before any build method writes to the
	    // container.
	    final CMEVACriterion evaCriterionContainer = new CEVACriterionImpl();
	    evaCriterionContainer.setExpanded(true);
	    evaCriterionContainer.setType(CEVACriterion.Type.CHAPTER);
	    this.setEvaCriterionContainer(evaCriterionContainer);
    }

	@Override
	public void buildName()
	{
		// The headline is fetched from the chapter on each translation call, so a changed headline
		// shows the next time the label is rendered.
		TranslatableLabel criterionTranslation =
			  new TranslatableLabel(new CustomTranslationHolder()
			  {
				    @Override
				    public String getTranslation()
				    {
					    return chapterReference.getChapter().getHeadline().getTranslation();
				    }
			  });
		this.getCmevaCriterion().setLabel(criterionTranslation);
	}


	@Override
	public void buildDescription()
	{
		final IMultilanguageString description = chapterReference.getChapter().getDescription();
		// A description is added only if it exists, has at least one language entry and yields a
		// translation at build time; otherwise no description control is added at all.
		if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
			CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));

			TranslatableLabel descTranslation = new TranslatableLabel(new CustomTranslationHolder(){
				@Override
				public String getTranslation()
				{
					return description.getTranslation();
				}
			});
			descriptionLabel.setObjectToModel(descTranslation);
			this.getCmevaCriterion().addDescriptionControl(descriptionLabel);
		}
	}

	/**
	 * Chapters get no instruction control.
	 */
	@Override
	public void buildInstruction()
	{

	}

	@Override
	public void buildWeight(final BigDecimal weight)
	{
		CText weightControl = buildWeightControl(weight);
		this.getCmevaCriterion().setWeightControl(weightControl);
	}

	@Override
    protected SpecialIcon getWeightIcon()
	{
		SpecialIcon icon = SpecialIcon.CHAPTER;
		// TEXT icon for chapters made only of text questions, CHAPTER icon otherwise.
		if (EvaScorecardUtil.isChapterOnlyFromTextQuestions(chapterReference)) {
			icon = SpecialIcon.TEXT;
		}
		return icon;
    }

	@Override
    protected String getAbstractReferenceWeight(BigDecimal relWeight)
    {
		// When every question is a text criterion, the weight is shown as empty text; otherwise
		// the shared formatter renders the relative weight.
		if (EvaScorecardUtil.allQuestionsAreTextCriterions(chapterReference.getAllQuestionReferences()))
		{
			return "";
		}
		return EvaScorecardUtil.getWeightRepresentationString(relWeight);
    }

}
