/*
 * Builds the question-to-answer map shown on a chapter view page for one inquiry. It collects the
 * question pointer of each question reference in the chapter, adds the pointers of the questions
 * those questions depend on, and passes the combined set and the stored inquiry to the injected
 * answer-fetching service, whose map is returned as is. Being @Configurable, the class has its
 * service field filled by Spring even for instances made with new, and that field must be set
 * before answers are requested.
 */
package com.dradenor.suite.modules.qlf.services.providers;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.impl.NewAnswerFetchingService;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ChapterViewPageDataProvider extends AbstractChapterPageDataProvider {

	/**
	 * Inquiry whose answers are looked up; only used in the call to the answer service.
	 */
	private IInquiry inquiry;

	@Autowired
	NewAnswerFetchingService newAnswerService;

	public ChapterViewPageDataProvider(IInquiry inquiry,
			Long chapterReferenceId, Date createdDate) {
		// Only the inquiry is kept here; the chapter id and date go to the base class.
		super(chapterReferenceId, createdDate);
		this.inquiry = inquiry;
	}

	@Override
	public Map<IHistorizableObjectPointer, IAbstractAnswer> provideAnswersToQuestionsForDisplaying() {
		// Guava's transform is a lazy view, so newHashSet copies it into a mutable set that addAll
		// can extend below, and repeated pointers collapse to one entry.
		Set<IHistorizableObjectPointer> questionPointers = Sets
				.newHashSet(Iterables
						.transform(
								getChapterReference().getQuestionReferences(),
								new Function<IQuestionReference, IHistorizableObjectPointer>() {

									@Override
									public IHistorizableObjectPointer apply(
											@Nullable IQuestionReference input) {

										return input.getQuestionPointer();
									}
								}));
		// also fetch answers of the questions the chapter's questions depend on
		for (IQuestionReference questionReference : getChapterReference().getQuestionReferences()) {
			Set<IHistorizableObjectPointer> used = DependencyUtil
					.getDependsOnPointers(questionReference.getQuestion()
							.getDependsOnQuestions());
			// Because the set ignores duplicates, a dependency that is also a chapter question is
			// fetched once.
			questionPointers.addAll(used);
		}

		Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap = newAnswerService
				.getCompleteAnsweredReference(inquiry, questionPointers);

		return questionToAnswerMap;
	}

}
