/*
 * Makes a two-column chapter container whose background attribute follows the inherited background
 * color, and which tags separator children with the delimeter CSS class when they are configured.
 */
package com.dradenor.suite.view.controls.layout.twincolumns.chapter;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.separator.CSeparator;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CDoubleColumnsChapterImpl extends CAutoControlsContainerImpl<CMControl> implements CMDoubleColumnsChapter<CMControl> {
    public CDoubleColumnsChapterImpl(String wicketId) {
        super(wicketId, DojoType.CHAPTER_2COLUMNS.getName());

        getWrappedComponent().add(new BaseAttributeModifier("background", new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Read each time the holder is asked, so later color changes show up; with no
                // color set, the fixed marker VA_REMOVE is returned instead of a color value.
                IColor color = getBackgroundColor();
                return (color == null ? "VA_REMOVE" : color.getValue());
            }
        }));
    }

    public CDoubleColumnsChapterImpl() {
        this("control");
    }

    @Override
    protected void configureControl(CMControl control) {
        // Base configuration runs first, so the separator class is added on top of it.
        super.configureControl(control);

        if (control instanceof CSeparator) {
            // add css class for rendering native
            ControlUtility.addRenderingBehavior(control, new ClassAttributeWriter("delimeter"));
        }
    }
}
