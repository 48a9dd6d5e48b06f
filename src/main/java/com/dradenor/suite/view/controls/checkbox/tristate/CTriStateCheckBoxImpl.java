/*
 * Tri-state checkbox control that wraps a WTriStateCheckBox and writes the Dojo attributes it
 * needs. The constructor registers attribute modifiers whose values are read through IValueHolder
 * callbacks, so the caption and checked state come from the control when each modifier asks, not
 * when it is added. The checked value is the wrapped component's renderable value passed through
 * the TriState converter and back. The caption supplies both the translated text and its key.
 */
package com.dradenor.suite.view.controls.checkbox.tristate;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.TriState;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;

public class CTriStateCheckBoxImpl extends CCheckableImpl<TriState, WTriStateCheckBox> implements CTriStateCheckBox
{
    /**
     * Starts as a new, empty label so the caption callbacks have a label to read before setCaption
     * is called.
     */
    private TranslatableLabel caption = new TranslatableLabel();

    public CTriStateCheckBoxImpl(String wicketId)
    {
        super(wicketId, DojoType.TRI_STATE_CHECK_BOX.getName());

        getWrappedComponent().add(new BaseAttributeModifier("value", "VA_REMOVE"));
        // The checked attribute is written only while the control's state is not INACTIVE, per the
        // isEnabled override below.
        getWrappedComponent().add(new BaseAttributeModifier<String>("checked", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getCheckedAttributeValue();
            }

        })
        {
            @Override
            public boolean isEnabled(Component component)
            {
                return !CControl.ControlState.INACTIVE.equals(getState());
            }
        });

        getWrappedComponent().add(new CaptionAttributeWriter(new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getCaption().getTranslation();
            }
        }));

        getWrappedComponent().add(new CaptionIdAttributeWriter(new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getCaption().getKey();
            }
        }));
    }

    public CTriStateCheckBoxImpl()
    {
        this("control");
    }

    @Override
    protected WTriStateCheckBox createWrappedComponent(String wicketId)
    {
        return new WTriStateCheckBox(wicketId);
    }

    @Override
    protected String getOnChangeAttributeName()
    {
        return "onClick";
    }

    @Override
    public CTriStateCheckBox setCaption(TranslatableLabel caption)
    {
        this.caption = caption;
        return this;
    }

    @Override
    public TranslatableLabel getCaption()
    {
        return caption;
    }

    /**
     * Normalises the renderable value by a round trip through the converter: "MIXED" becomes
     * MODERATE and then "mixed", "true" becomes YES and then "true", and an unset or false value
     * becomes NO and then null.
     */
    protected final String getCheckedAttributeValue()
    {
        String defRenderableValue = getWrappedComponent().getRenderableValue();
        return getWrappedComponent().getConverter(TriState.class).convertToString(getWrappedComponent().getConverter(TriState.class).convertToObject(defRenderableValue));
    }
}
