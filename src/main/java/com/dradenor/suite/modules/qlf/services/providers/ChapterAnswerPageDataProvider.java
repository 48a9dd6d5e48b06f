/*
 * Chapter page provider for the answering step. It hands its chapter reference, loaded on first
 * use, to the answer processor and returns that processor's question-to-answer map unchanged.
 */
package com.dradenor.suite.modules.qlf.services.providers;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Chapter page being answered: the answers come from the answer task's processor, which creates
 * the missing ones, so what is entered on the page is saved with the task.
 */
@Configurable
public class ChapterAnswerPageDataProvider extends AbstractChapterPageDataProvider {

	private final AnswerProcessor answerProcessor;

	public ChapterAnswerPageDataProvider(Long chapterReferenceId, AnswerProcessor answerProcessor, Date createdDate) {
		super(chapterReferenceId, createdDate);
		this.answerProcessor = answerProcessor;
	}

	@Override
	public Map<IHistorizableObjectPointer, IAbstractAnswer> provideAnswersToQuestionsForDisplaying() {
		// getChapterReference loads and initializes the chapter on first use, so the processor
		// receives a reference whose questions are already set up for the creation date.
		return answerProcessor.getAnswerToQuestionMap(getChapterReference());
	}
}
