/*
 * Writes the order and nesting shown in a segment container back into the questionnaire's chapter
 * references, and updates chapter subsegments from answer-sheet answers. The ordering pass expects
 * the pre-order list that QLFQuestionnaireSegmentContainer builds. It assigns root positions in
 * list order and, for each parent, positions its children in list order. The condition pass can
 * narrow a chapter's elements to answered questions, set KO, critical and score icons, and expand
 * the chapter, each step optional.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.segments;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QLFSegmentContainerUtility {

	/**
	 * Sets position of chapter alike the chapter segments positions in their
	 * parents and parents in their grandparents etc.
	 * 
	 * 
	 * @param segmentContainer
	 * @param questionnaire
	 */
	public static void setParentsAndPositionsForChapterReferences(QLFQuestionnaireSegmentContainer segmentContainer,
			IAbstractQuestionnaire questionnaire) {
		if (segmentContainer == null) {
			return;
		}
		// Works on a copy so that entries can be removed without changing the container's own
		// control list.
		List<CSubsegment> controlsList = new ArrayList<CSubsegment>(segmentContainer.getControls());
		Long position = 0L;
		// Each pass removes at least the head, because the head always matches its own parent in
		// the helper, so the loop ends. For [A, A1, A2, B, B1], A gets root position 0, A1 and A2
		// get positions 0 and 1 under A, B gets root position 1, and B1 gets position 0 under B.
		while (controlsList.size() > 0) {
			CSubsegment subsegment = controlsList.get(0);
			QLFChapterSubsegment subsegmentModel = (QLFChapterSubsegment) subsegment.getObjectFromModel();
			QLFChapterSubsegment parentSubsegmentModel = (QLFChapterSubsegment) subsegmentModel.getParent();
			if (parentSubsegmentModel == null) {
				QLFChapterReference chapterReference = subsegmentModel.getChapterReference();
				// The root counter rises only for parentless entries, so sub-chapters leave gaps
				// in it.
				questionnaire.moveChapterReference(chapterReference, position++);
				controlsList.remove(subsegment);
			} else {
				setPositionsForAllChaptersWithCurrentParent(parentSubsegmentModel, controlsList);
			}
		}
	}

	/**
	 * Gives every remaining entry whose parent is this same model object, compared by identity, a
	 * position under that parent, counting from 0 in list order, and then removes it.
	 */
	private static void setPositionsForAllChaptersWithCurrentParent(final QLFChapterSubsegment parentSubsegmentModel,
			List<CSubsegment> controlsList) {
		Long position = 0L;
		for (int i = 0; i < controlsList.size(); i++) {
			CSubsegment subsegment = controlsList.get(i);
			QLFChapterSubsegment subsegmentModel = (QLFChapterSubsegment) subsegment.getObjectFromModel();
			if (subsegmentModel.getParent() == parentSubsegmentModel) {
				QLFChapterReference chapterReference = parentSubsegmentModel.getChapterReference();
				QLFChapterReference childChapterReference = subsegmentModel.getChapterReference();
				chapterReference.moveChapterReference(childChapterReference, position++);
				controlsList.remove(subsegment);
				// Steps back so the element moved into the removed slot is checked too.
				i--;
			}
		}
	}

	/**
	 * Calculates limitations, score icon, critical icon and ko icon according
	 * with answer sheet answers and segment children questions.
	 * 
	 * @param subsegment
	 *            - the chapter subsegment.
	 * @param questionnaire
	 *            - the current questionnaire.
	 * @param answers
	 *            - the question answers.
	 */
	public static void calculateSegmentFullCondition(CSubsegment subsegment, IAbstractQuestionnaire questionnaire,
			Collection<IAbstractAnswer> answers, LayoutMode layoutMode, boolean shouldCalculateIcons, boolean shouldCalculateExpandMode) {
		// Each part runs only if asked for: a null layout mode skips narrowing, and the two flags
		// turn icon calculation and expansion on or off.
		if (layoutMode !=null) {calculateSegmentLimitations(answers, questionnaire, (QLFChapterSubsegment) subsegment.getObjectFromModel(), layoutMode);}		
		if (shouldCalculateIcons) {calculateSegmentIcons(subsegment, answers);}
		if (shouldCalculateExpandMode) {setExpandMode(subsegment);}
	}

	private static void calculateSegmentLimitations(Collection<IAbstractAnswer> answers, IAbstractQuestionnaire questionnaire,
			QLFChapterSubsegment subsegment, LayoutMode layoutMode) {
		// Collects the question reference of every answer. Answers whose question has no reference
		// in the questionnaire are left out.
		Collection<IQuestionReference> referencesLimitation = new ArrayList<IQuestionReference>();
		for (IAbstractAnswer ans : answers) {
			IQuestionReference questionReference = questionnaire.getReferenceByQuestion(ans.getQuestion());
			if (questionReference!=null) {referencesLimitation.add(questionReference);}
		}		
		subsegment.setReferencesLimitation(referencesLimitation);
		// The subsegment rebuilds its elements in the given layout mode using the new limitation.
		subsegment.refreshChapterElements(layoutMode);
	}

	/**
	 * Calculates score icon, critical icon and ko icon according with answer
	 * sheet answers and segment children questions.
	 * 
	 * @param subsegment
	 *            - the chapter subsegment.
	 * @param answers
	 *            - the question answers.
	 */
	private static void calculateSegmentIcons(CSubsegment subsegment, Collection<IAbstractAnswer> answers) {
		Integer score = 0;
		Integer criticalMarkings = 0;
		Integer KOMarkings = 0;

		// Goes over every question reference of the chapter, as returned by
		// getQuestionAllReferences, and pairs each with the first answer whose question history
		// pointer equals the reference's question pointer.
		for (IQuestionReference questionReference : ((QLFChapterSubsegment) subsegment.getObjectFromModel()).getChapterReference()
				.getQuestionAllReferences()) {
			IAbstractAnswer answer = null;
			for (IAbstractAnswer findAnswer : answers) {
				if (findAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(questionReference.getQuestionPointer())) {
					answer = findAnswer;
					break;
				}
			}
			// Unanswered questions and answers that are still new add nothing to the score or the
			// marking counts.
			if (answer == null || answerIsFake(answer)) {
				continue;
			}
			// A null score counts as zero.
			if (answer.getScore() != null) {
				score += answer.getScore();
			}
			if (answer.hasKO()) {
				KOMarkings++;
			}
			if (answer.hasAttention()) {
				criticalMarkings++;
			}
		}

		// A KO mark takes precedence, so the critical icon is set only when no KO was counted.
		// This method only turns icons on and never clears them.
		if (KOMarkings > 0) {
			subsegment.setKoIcon(true);
		} else if (criticalMarkings > 0) {
			subsegment.setCriticalIcon(true);
		}

		// The score icon appears only for a positive total. Scores of 2 and 3 give a hint made of
		// the translated label followed by " 5", while a total of 0 or less shows no icon.
		if (score > 0) {
			subsegment.setScoreIcon(true);
			subsegment.setScoreHint(WicketUtility.getInstance().getTranslation("attentionMarkings.score") + " " + score.toString());
		}
	}

	/**
	 * An answer that reports itself as new is treated as not yet given.
	 */
	private static boolean answerIsFake(IAbstractAnswer answer) {
		return answer.isNew();
	}

	/**
	 * Always expands the chapter and never collapses it.
	 */
	private static void setExpandMode(CSubsegment subsegment) {
		subsegment.getObjectFromModel().setExpanded(true);
	}
}
