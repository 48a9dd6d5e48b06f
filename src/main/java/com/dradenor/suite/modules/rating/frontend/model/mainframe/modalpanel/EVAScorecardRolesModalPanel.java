/*
 * Supplies the form content for editing an IEVAScorecardR object. It inherits the layout and the
 * save, save-and-new and cancel buttons from its base panel. Each time the panel is shown,
 * initRChapter adds one chapter with a name field and a description area bound to the inherited
 * domainObject, so that object has to be set before show.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;

public class EVAScorecardRolesModalPanel extends AbstractEvaScorecardRModalPanel {

	public EVAScorecardRolesModalPanel() {
		super();
	}

	public EVAScorecardRolesModalPanel(TranslatableLabel title) {
		super(title);
	}

	@Override
	protected void initRChapter(CMAutoControlsContainer<CMControl> controlsContainer) {
		// This chapter goes into the two-column layout handed in by the base class. It is the only
		// control this panel adds there.
		CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(leftChapter);

		CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
		titleField.setLabelKey("modalPanel.evaScorecardRole.name");
		// The name is required, and its multi-language value is limited by the 1000 passed to the
		// maximum-length validator.
		titleField.setModel(new PropertyModel(domainObject, "name"));
		titleField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
		titleField.setRequired(true);
		leftChapter.addControl((CMControl) titleField);

		// The description uses a multi-language text area and is not required. Its maximum-length
		// validator allows 2000, twice the name's limit.
		CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
		descriptionField.setLabelKey("modalPanel.evaScorecardRole.description");
		descriptionField.setModel(new PropertyModel(domainObject, "description"));
		descriptionField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(2000)});
		leftChapter.addControl((CMControl) descriptionField);
	}

}
