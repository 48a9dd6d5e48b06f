/*
 * Builds the edit form for one milestone's master data as nested layouts: a single-column
 * container holds a two-column container with a left chapter, a separator and a right chapter. The
 * left chapter has one required multi-language name field, bound to the milestone's name property
 * and limited by a 1000 maximum-length validator. The right chapter is added empty. The
 * constructor stores the milestone before it calls initControls, because the field's model reads
 * that stored milestone.
 */
package com.dradenor.suite.modules.meacontrolling.view.controls.layout;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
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
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.model.PropertyModel;

public class CMctMilestoneMasterDataLayout
        extends CTransparentLayoutImpl<CMControl> {

    /**
     * Milestone whose properties the form controls are bound to; initControls reads it when it
     * creates the name model.
     */
    protected MctMilestone milestone;

    /**
     * Creates the master data layout for a milestone.
     *
     * @param milestone the milestone whose master data is edited
     */
    public CMctMilestoneMasterDataLayout(MctMilestone milestone) {
        super("control");
        // Must run before initControls, or the property model would be built on the field's
        // default value instead of the given milestone.
        this.milestone = milestone;
        initControls();

    }

    /**
     * Each addControl call nests a control in the container it is called on, so the order of calls
     * decides the tree and the order of columns.
     */
    protected void initControls() {

        // add layout on controls's level
        CMAutoControlsContainer<CMControl> controlsContainer =
                new CSingleColumnLayoutImpl();
        addControl(controlsContainer);


        // general info container, display some basic information
        CMAutoControlsContainer<CMControl> generalInfoContainer =
                new CDoubleColumnsLayoutImpl();
        // Nested inside the single-column container, so the two columns sit one level below this
        // layout.
        controlsContainer.addControl(generalInfoContainer);

        // left chapter
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // Field typed to the multi-language string class, matching the type of the milestone's
        // name property it edits.
        CSmartMultiLanguageField textField
                = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        textField.setLabel(
                new TranslatableLabel(
                        "subtab.mcMilestone.masterData.generalInfoContainer.name"));
        // The property expression "name" reads and writes the name on the stored milestone, so
        // edits in the field go straight to that object.
        textField.setModel(new PropertyModel(this.milestone, "name"));
        // Limit of 1000 given to the maximum-length validator for multi-language strings.
        textField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        // Marks the name as mandatory, so the form does not accept an empty name.
        textField.setRequired(true);
        leftGeneralInfoChapter.addControl(textField);


        // add separator between columns
        generalInfoContainer.addControl(new CSeparatorImpl());

        // right chapter
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        // Added with no controls, so the right column shows nothing yet.
        generalInfoContainer.addControl(rightGeneralInfoChapter);

    }

}
