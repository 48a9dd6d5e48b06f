/*
 * Chapter variant rendered with the two-column chapter dojo type. On top of the base chapter's
 * mapping it adds two more view modes: INVERTED sets controlView to "INVERT" and FULLFILL sets it
 * to "wide2".
 */
package com.dradenor.suite.view.controls.layout.chapter.extensible;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

/**
 * Basic implementation of the extensible chapter, rendered with the two-column chapter dojo type.
 */

public class CExtensibleControlsChapterImpl extends CChapterImpl implements CMExtensibleControlsChapter<CMControl> {

    public CExtensibleControlsChapterImpl(final String id) {
        super(id, DojoType.CHAPTER_2C.getName());
    }

    public CExtensibleControlsChapterImpl() {
        this("control");
    }


    /////////////////////Overriden methods///////////////////////////////

    @Override
    protected void applyControlViewMode(CMControl targetControl, ControlViewMode viewMode) {
        // The base mapping runs first, so LEFT_INDENTED and WIDE still work. The extra checks
        // cover only modes the base ignores, so a single call never adds two controlView
        // attributes.
        super.applyControlViewMode(targetControl, viewMode);
		if (ControlViewMode.INVERTED.equals(viewMode))
			ControlUtility.addRenderingBehavior(targetControl, new BaseAttributeModifier<String>("controlView", "INVERT"));
		if (ControlViewMode.FULLFILL.equals(viewMode))
			ControlUtility.addRenderingBehavior(targetControl, new BaseAttributeModifier<String>("controlView", "wide2"));
	}

}
