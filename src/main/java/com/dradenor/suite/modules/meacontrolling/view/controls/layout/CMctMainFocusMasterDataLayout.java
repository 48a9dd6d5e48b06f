/*
 * Builds the editing form for a main focus. A single column holds a two-column area; its left
 * chapter carries a required multilanguage title bound to the main focus's name, followed by a
 * separator and an empty right chapter. All controls are created once, from the constructor.
 */
package com.dradenor.suite.modules.meacontrolling.view.controls.layout;

import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class CMctMainFocusMasterDataLayout extends CTransparentLayoutImpl<CMControl> {

    protected MctMainFocus mainFocus;

    public CMctMainFocusMasterDataLayout(final MctMainFocus mainFocus) {
        // Passes the fixed component id "control" to the parent layout.
        super("control");
        this.mainFocus = mainFocus;
        // Runs after mainFocus is assigned, because the title field's model reads it. An override
        // of initControls would run before any subclass field initializers.
        initControls();
    }

    protected void initControls() {
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
        addControl(controlsContainer);

        final CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter<CMControl>) new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // title
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        // PropertyModel reads and writes the name property of mainFocus by reflection, so renaming
        // that property breaks the binding only at runtime.
        titleField.setModel(new PropertyModel(mainFocus, "name"));
        titleField.setLabelKey("formPanel.mainFocus.masterdata.name");
        // Input longer than 1000 characters is rejected.
        titleField.addValidators(new IValidator[] { new StringValidator.MaximumLengthValidator(1000) });
        titleField.setRequired(true);
        leftGeneralInfoChapter.addControl(titleField);

        // Controls appear in the order they are added, so the separator sits between the left and
        // right chapters.
        generalInfoContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter<CMControl>) new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

    }
}
