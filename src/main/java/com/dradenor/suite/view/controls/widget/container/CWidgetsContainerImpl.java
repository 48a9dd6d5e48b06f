/*
 * Widget container control, created with the widget-container Dojo type and defaulting to the
 * wicket id "control". As each child widget is configured, its wrapped component gets widgetWidth
 * and widgetHeight attributes. These are computed from the widget model every time their values
 * are read. Both attribute values are written with markup escaping turned off.
 */
package com.dradenor.suite.view.controls.widget.container;

import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.controls.widget.CWidget;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CWidgetsContainerImpl
        extends CAutoControlsContainerImpl<CWidget>
        implements CMWidgetsContainer {

    public CWidgetsContainerImpl(String id) {
        super(id, DojoType.WIDGET_CONTAINER.getName());
    }

    public CWidgetsContainerImpl() {
        this("control");
    }

    @Override
    protected void configureControl(CWidget control) {
        super.configureControl(control);

        // Runs after the base configuration; addRenderingBehavior throws if the widget has no
        // wrapped component.
        applyWidgetPresentation(control);
    }

    protected void applyWidgetPresentation(CWidget targetWidget) {
        ControlUtility.addRenderingBehavior(targetWidget, new BaseAttributeModifier<>("widgetWidth",
                new IValueHolder<String>() {
                    @Override
                    public String getValue() {
                        // TWO_THIRDS maps to "2" and THREE_THIRDS to "3"; a null width or any
                        // other value falls through to the fixed VA_REMOVE value.
                        final IWidget.WidgetWidth widgetWidth = ((IWidget) targetWidget.getObjectFromModel()).getWidth();
                        if (widgetWidth != null) {
                            switch (widgetWidth) {
                                case TWO_THIRDS:
                                    return "2";
                                case THREE_THIRDS:
                                    return "3";
                            }
                        }

                        return "VA_REMOVE";
                    }
                }).setShouldReplaceEscapeMarkupCharacters(false));

        ControlUtility.addRenderingBehavior(targetWidget, new BaseAttributeModifier<>("widgetHeight",
                new IValueHolder<String>() {
                    @Override
                    public String getValue() {
                        // ONE maps to "1" and TWO to "2"; a null height or any other value yields
                        // VA_REMOVE, as with the width.
                        final IWidget.WidgetHeight widgetHeight = ((IWidget) targetWidget.getObjectFromModel()).getHeight();
                        if (widgetHeight != null) {
                            switch (widgetHeight) {
                                case ONE:
                                    return "1";
                                case TWO:
                                    return "2";
                            }
                        }

                        return "VA_REMOVE";
                    }
                }).setShouldReplaceEscapeMarkupCharacters(false));
    }
}
