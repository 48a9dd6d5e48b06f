/*
 * Base of chapter page data providers. It keeps the chapter reference id and the inquiry's
 * creation date, and loads the chapter reference on the first request. The questionnaire
 * initializer then attaches the question references. Subclasses supply the answers through
 * provideAnswersToQuestionsForDisplaying, usually after calling getChapterReference.
 */
package com.dradenor.suite.modules.qlf.services.providers;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Data of one chapter page: the chapter reference, with the questions valid on the inquiry's
 * creation date, whose answers the subclass provides.
 */
@Configurable
public abstract class AbstractChapterPageDataProvider implements IDynamicAnswerSheetSubTabDataProvider {

	@Autowired
	QuestionnaireInitializer questionnaireInitializer;

	private final Long chapterReferenceId;

	private final Date createdDate;

	/**
	 * Cache filled by getChapterReference; it stays null until the first call.
	 */
	private IChapterReference chapterReference;

	protected AbstractChapterPageDataProvider(Long chapterReferenceId, Date createdDate) {
		this.chapterReferenceId = chapterReferenceId;
		this.createdDate = createdDate;
	}

	/**
	 * Loaded once; without a creation date the questions of the current slices are taken.
	 */
	public IChapterReference getChapterReference() {
		// Only the first call loads; later calls return the cached reference even if the stored
		// data has changed since.
		if (chapterReference == null) {
			chapterReference = DAOImpl.createDAO(QLFChapterReference.class).load(chapterReferenceId);
			if (createdDate != null) {
				// With a date, the question references valid on that date are attached, so an
				// inquiry created before a question was revised shows the version valid on its
				// creation date.
				questionnaireInitializer.initQuestionReferences(chapterReference, createdDate);
			} else {
				questionnaireInitializer.initializeQuestionsInChapter(chapterReference);
			}
		}
		return chapterReference;
	}

	public Date getCreatedDate() {
		return createdDate;
	}
}
