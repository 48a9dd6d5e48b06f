/*
 * Builds the editing form for a maturity level: a single column holding a two-column area whose
 * only child is a left chapter with a required multilanguage title bound to the maturity level's
 * name.
 */
package com.dradenor.suite.modules.meacontrolling.view.controls.layout;

import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class CMctMaturityLevelMasterDataLayout extends CTransparentLayoutImpl<CMControl> {

    protected MctMaturityLevel maturityLevel;

    public CMctMaturityLevelMasterDataLayout(final MctMaturityLevel maturityLevel) {
        super("control");
        // Assigned before initControls runs, because the title field's model reads it. An override
        // of initControls would run before any subclass field initializers.
        this.maturityLevel = maturityLevel;
        initControls();
    }

    protected void initControls() {

        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
        addControl(controlsContainer);

        final CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter<CMControl>) new CChapterImpl();
        // Only the left chapter is added, so here the two-column area has no separator and no
        // right chapter.
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // title
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        // PropertyModel reads and writes the name property of maturityLevel by reflection, so
        // renaming that property breaks the binding only at runtime.
        titleField.setModel(new PropertyModel(maturityLevel, "name"));
        titleField.setLabelKey("formPanel.mct.maturityLevel.name");
        // Input longer than 1000 characters is rejected.
        titleField.addValidators(new IValidator[] { new StringValidator.MaximumLengthValidator(1000) });
        titleField.setRequired(true);
        leftGeneralInfoChapter.addControl(titleField);

    }

}
