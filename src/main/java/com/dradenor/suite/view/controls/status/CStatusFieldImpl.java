/*
 * Implements the status field by wrapping a plain WComponent and attaching four attribute writers.
 * Their value holders read this control's fields on every getValue call, so setter changes made
 * after construction still reach the output. The text comes from the value renderer applied to the
 * model object, the icon class from the icon, and the statusBg and percent attributes from the
 * background color and the filling percentage. An INACTIVE state replaces the text with the
 * "VA_REMOVE" marker and disables the icon writer. A missing color or percentage yields the same
 * marker.
 */
package com.dradenor.suite.view.controls.status;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.selectable.renderer.ConvertingOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.IComponent;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TextAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;

public class CStatusFieldImpl<V> extends CControlImpl<V, WComponent<V>> implements CStatusField<V> {
    private IOptionRenderer<V> valueRenderer;
    private IIcon icon;
    private Integer backgroundFillingPercent;

    public CStatusFieldImpl( final String wicketId ) {
        super( wicketId, DojoType.STATUS_TEXT.getName() );

        // Installs a default renderer built on the wrapped component. getRenderableValue
        // dereferences the renderer, so any renderer passed to setValueRenderer later has to stay
        // non-null.
        setValueRenderer(new ConvertingOptionRenderer<V>((IComponent) getWrappedComponent()));

        getWrappedComponent().add(new TextAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                // INACTIVE takes precedence over the model value, so the text attribute gets the
                // marker string instead of the rendered value.
                if (CControl.ControlState.INACTIVE.equals( getState() )) {
                    return "VA_REMOVE";
                }
                return getRenderableValue();
            }
        }));

        getWrappedComponent().add( new IconClassAttributeWriter( new IValueHolder<String>() {

            @Override
            public String getValue() {
                return IconsUtil.getIconName( getIcon() );
            }
        }) {

            @Override
            public boolean isEnabled( final Component component ) {
                // Only the icon writer is switched off while INACTIVE; every other state still
                // emits the icon class.
                return !CControl.ControlState.INACTIVE.equals( getState() );
            }
        });

        getWrappedComponent().add( new BaseAttributeModifier("statusBg",
            new IValueHolder<String>() {
                @Override
                public String getValue() {
                    final IColor bgColor = getBackgroundColor();
                    return bgColor == null
                        ? "VA_REMOVE"
                        : bgColor.getValue();
                }
            }));

        getWrappedComponent().add( new BaseAttributeModifier("percent",
            new IValueHolder<String>() {
                @Override
                public String getValue() {
                    final Integer bfPercent = getBackgroundFillingPercent();
                    return bfPercent == null
                        ? "VA_REMOVE"
                        : bfPercent.toString();
                }
            }));
    }

    public CStatusFieldImpl() {
        // Uses the default wicket id "control".
        this("control");
    }

    @Override
    protected WComponent<V> createWrappedComponent( final String wicketId ) {
        return new WComponent<V>(wicketId);
    }

    /**
     * Passes the current model object through the value renderer to produce the displayed text.
     */
    protected String getRenderableValue() {
        return getValueRenderer().getDisplayingRepresentation(getObjectFromModel());
    }

    @Override
    public IOptionRenderer<V> getValueRenderer() {
        return valueRenderer;
    }

    @Override
    public CStatusField<V> setValueRenderer( final IOptionRenderer<V> valueRenderer ) {
        this.valueRenderer = valueRenderer;
        return this;
    }

    @Override
    public IIcon getIcon() {
        return icon;
    }

    @Override
    public CStatusField<V> setIcon( final IIcon icon ) {
        this.icon = icon;
        return this;
    }

    @Override
    public Integer getBackgroundFillingPercent() {
        return backgroundFillingPercent;
    }

    @Override
    public CStatusField<V> setBackgroundFillingPercent( final Integer backgroundFillingPercent ) {
        // Clamps the value into 0..100: -5 becomes 0, 150 becomes 100 and 42 stays 42. A null
        // value is kept as null, so the percent attribute falls back to the marker.
        Integer percent = backgroundFillingPercent;
        if (percent != null) {
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
        }
        this.backgroundFillingPercent = percent;
        return this;
    }

}
