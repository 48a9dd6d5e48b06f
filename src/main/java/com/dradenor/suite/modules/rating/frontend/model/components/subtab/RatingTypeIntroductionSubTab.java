/*
 * Subtab that lets a user edit the introduction text of a rating type or one of its subtypes.
 * initControlContainer sets the title and a single-column container, then installGeneralInfo nests
 * a transparent container, a chapter and a multilanguage text area inside it. Label keys contain
 * "%s", which getEntityFormattedLabel fills in for the concrete entity. The text area reads and
 * writes the introduction through an anonymous model, and a validator caps the text length.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;

public class RatingTypeIntroductionSubTab<RT extends RatingType> extends AbstractDomainObjectSubTab<RT>
{

	@Override
	protected void initControlContainer()
	{
		setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.introduction")));

		CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(mainContainer);

		installGeneralInfo(mainContainer);

	}

	/**
	 * Protected so that subclasses can replace or extend the general-info section. It adds its
	 * controls to the container passed in rather than creating its own top level.
	 */
	protected void installGeneralInfo(CMAutoControlsContainer<CMControl> mainContainer)
	{
		CMAutoControlsContainer<CMControl> generalInfoContainer = new CTransparentLayoutImpl();
		generalInfoContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.introduction.generalInfo"));
		mainContainer.addControl(generalInfoContainer);

		CMChapter<CMControl> introductionInfoChapter = (CMChapter) new CChapterImpl();
		generalInfoContainer.addControl(introductionInfoChapter);

		CSmartMultiLanguageArea introductionTextField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
		introductionTextField.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.introduction.introductionLabel"));
		// The model calls getObject() on every read and write, so it always works on the subtab's
		// current object. It casts incoming values to EVAMultilanguageString, the type the area
		// was created with.
		introductionTextField.setModel(new Model<IMultilanguageString>()
		{

			@Override
			public void setObject(IMultilanguageString object)
			{
				RatingTypeIntroductionSubTab.this.getObject().setIntroduction((EVAMultilanguageString) object);
			}

			@Override
			public IMultilanguageString getObject()
			{
				return RatingTypeIntroductionSubTab.this.getObject().getIntroduction();
			}
		});
		// Unlike the model, the related-object holder captures the object current at build time,
		// under the "introduction" property.
		introductionTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "introduction"));
		// Limits the text to 2000 characters.
		introductionTextField.addValidators(new IValidator[] { new MultiLanguageStringMaximumLengthValidator(2000) });
		introductionInfoChapter.addControl((CMControl) introductionTextField);
	}

}
