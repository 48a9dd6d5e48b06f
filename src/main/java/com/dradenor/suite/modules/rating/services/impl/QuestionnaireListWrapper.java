/*
 * Holds a questionnaire's chapter wrappers, indexed by chapter reference id, together with a list
 * of top-level reference answer wrappers. It answers not-applicable questions by finding wrappers
 * whose question reference id matches the question's id. isQuestionAllAnswersNA judges a question
 * over all of its answers, and isQuestionContributionAnswersNA judges it for one contribution.
 * markQuestionNotApplicable changes the matching wrappers' contributions, which alters what both
 * checks return afterwards.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireListWrapper  {
	
	private Map<Long, ChapterAnswerWrapper> chaptersWrapper;	
	private List<ReferenceAnswerWrapper> referenceAnswerWrapperList;
	
	/**
	 * A null chapter collection throws NullPointerException while the map is built. The top-level
	 * list is stored as given and may be null.
	 */
	public QuestionnaireListWrapper(Collection<ChapterAnswerWrapper> chapterCollection, List<ReferenceAnswerWrapper> referenceAnswerWrapperList) {
		createDateMap(chapterCollection);
		this.referenceAnswerWrapperList = referenceAnswerWrapperList;
	}
	
	public boolean isQuestionAllAnswersNA(IQuestionReference questionReference) {
		// Starts at true, so a question found in no list counts as not applicable. Each chapter's
		// list and the top-level list are checked separately, and the first list whose matching
		// wrapper is not N/A ends the search with false.
		boolean isNa = true;
		if (chaptersWrapper != null) {
			for (ChapterAnswerWrapper chapterWrapper : chaptersWrapper.values()) {
				List<ReferenceAnswerWrapper> questionList = chapterWrapper.getReferenceAnswerWrapperList();
				if (questionList != null) {
					isNa = checkTopLevelQuestion(questionReference, questionList);
					if (!isNa) {
						return false;
					}
				}
			}
		}
		
		if (referenceAnswerWrapperList != null) {
			isNa = checkTopLevelQuestion(questionReference, referenceAnswerWrapperList);
			if (!isNa) {
				return false;
			}
		}
		
		return isNa;
	}

	public boolean isQuestionContributionAnswersNA(IQuestionReference questionReference, IHumanResponderContribution contribution) {
	
		// All lists are merged into one before checking. Unlike isQuestionAllAnswersNA, only the
		// first match in the merged list decides. Chapters enter that list in the HashMap's
		// iteration order.
		List<ReferenceAnswerWrapper> questionList = new ArrayList<ReferenceAnswerWrapper>();
		
		if (chaptersWrapper != null) {
			for (ChapterAnswerWrapper chapterWrapper : chaptersWrapper.values()) {
				// As in isQuestionAllAnswersNA, a chapter with a null wrapper list is skipped.
				List<ReferenceAnswerWrapper> chapterQuestionList = chapterWrapper.getReferenceAnswerWrapperList();
				if (chapterQuestionList != null) {
					questionList.addAll(chapterQuestionList);
				}
			}
		}
		
		if (referenceAnswerWrapperList != null) {
			questionList.addAll(referenceAnswerWrapperList);
		}
		
		return checkQuestionNa(questionReference, questionList, contribution);
		
	}

	private boolean checkQuestionNa(IQuestionReference questionReference,
			Collection<ReferenceAnswerWrapper> referenceWrapperList, IHumanResponderContribution contribution) {
		
		for (ReferenceAnswerWrapper refAnswerWrapper : referenceWrapperList) {
			if (questionReference.getId().equals(refAnswerWrapper.getQuestionReference().getId())) {
				if (!refAnswerWrapper.isReferenceAnswersNA(contribution)) {
					return false;
				}
				break;
			}
		}
		return true;
	}
	
	public void markQuestionNotApplicable(IQuestionReference questionReference, boolean isNA) {
		// Inside chapters, every matching wrapper is updated, and its chapter's clean() is called
		// after each match. In the top-level list, only the first match is updated before
		// returning. When isNA is false, the wrapper's contributions are set to null.
		if (chaptersWrapper != null) {
			for (ChapterAnswerWrapper chapterWrapper : chaptersWrapper.values()) {
				List<ReferenceAnswerWrapper> questionList = chapterWrapper.getReferenceAnswerWrapperList();
				if (questionList != null) {
					for (ReferenceAnswerWrapper referenceAnswerWrapper : questionList) {
						if (referenceAnswerWrapper.getQuestionReference().getId().equals(questionReference.getId())) {
							if (isNA) {
								referenceAnswerWrapper.addNAResponderContribution();	
							} else {
								referenceAnswerWrapper.setContributions(null);
							}
							chapterWrapper.clean();
						}
					}
				}
			}
		}
		
		if (referenceAnswerWrapperList != null) {
			for (ReferenceAnswerWrapper referenceAnswerWrapper : referenceAnswerWrapperList) {
				if (referenceAnswerWrapper.getQuestionReference().getId().equals(questionReference.getId())) {
					if (isNA) {
						referenceAnswerWrapper.addNAResponderContribution();
					} else {
						referenceAnswerWrapper.setContributions(null);
					}
					return;
				}
			}
		}
	}

	private boolean checkTopLevelQuestion(IQuestionReference questionReference,
			Collection<ReferenceAnswerWrapper> referenceWrapperList) {
		
		for (ReferenceAnswerWrapper refAnswerWrapper : referenceWrapperList) {
			if (questionReference.getId().equals(refAnswerWrapper.getQuestionReference().getId())) {
				if (!refAnswerWrapper.isReferenceAnswersNA()) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	private void createDateMap(
			Collection<ChapterAnswerWrapper> chapterCollection) {
		chaptersWrapper = new HashMap<Long, ChapterAnswerWrapper>();
		for (ChapterAnswerWrapper wrapper : chapterCollection) {
			Long id = wrapper.getChapterReference().getId();
			chaptersWrapper.put(id, wrapper);
		}
	}
	
}
