/*
 * Shows a rating's introduction text as a read-only wiki text block inside a single-column layout.
 * onOpen takes the rating from the opened contribution's inquiry and stores the introduction found
 * through its evaluation template type. The text control's model reads that stored introduction
 * whenever it is asked for a value, and isVisible hides the whole subtab unless an introduction
 * with at least one language entry exists.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.wiki.CWikiTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

import org.apache.wicket.model.Model;

public class EVAEvaluateIntroductionSubTab extends AbstractBasicEntitySubTab<RatingContribution> {

	@Operator(Rating.class)
	private Loader ratingLoader;

	Rating rating;
	private EVAMultilanguageString introduction;

	@Override
	public void onOpen(Long id) {
		// The inquiry is cast straight to Rating, so an inquiry of another type throws
		// ClassCastException here. A null evaluation template or type breaks the chain with a
		// NullPointerException.
		rating = (Rating) getObject().getInquiry();
		introduction = rating.getEvaluationTemplate().getType().getIntroduction();
		super.onOpen(id);
	}

	protected void initControlContainer() {
		// MAIN CONTAINER
		CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
		setControlContainer(mainContainer);

		// INTRODUCTION INFO CHAPTER
		CMChapter<CMControl> introductionInfoChapter = new CExtensibleControlsChapterImpl();
		mainContainer.addControl(introductionInfoChapter);

		CWikiTextImpl cWikiText = new CWikiTextImpl();
		// The translation is read on every getObject call rather than copied once, so the control
		// shows whatever the introduction field holds when it is rendered.
		cWikiText.setModel(new Model<String>() {
			public String getIntroductionTranslation() {
				return introduction.getTranslation();
			}

			@Override
			public String getObject() {
				return getIntroductionTranslation();
			}
		});
		introductionInfoChapter.addControl(cWikiText);
	}

	@Override
	public boolean isVisible() {
		boolean show = false;
		// Before onOpen has run, introduction is still null, so the subtab stays hidden.
		if(introduction != null && introduction.getMultilanguageSet().size()>0) {
			show = true;
		}
		return show;
	}
}
