/*
 * Control for custom HTML widgets. It wraps a WCustomHtmlWidget, passes the HTML widget dojo type
 * name to its base, and adds a widgetHidden attribute that carries the widget's message to the
 * wrapped component. The attribute and the wrapped component's body exclude each other: when the
 * message is non-empty, the attribute is written and the body merges to an empty string.
 */
package com.dradenor.suite.view.controls.widget.html;

import com.dradenor.suite.view.controls.widget.CWidgetImpl;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.model.components.widget.html.ICustomHtmlWidget;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.Component;

/**
 * @param <DTO> Data type (see {@link BaseCustomHtmlWidgetData}).
 */
public abstract class CCustomHtmlWidgetImpl<DTO extends BaseCustomHtmlWidgetData> extends
    CWidgetImpl<ICustomHtmlWidget<DTO>, WCustomHtmlWidget<DTO>> {

  public CCustomHtmlWidgetImpl(String wicketId) {
    super(wicketId, DojoType.HTML_WIDGET.getName());

    // Add 'hidden' attribute for dojo, carrying the widget's message.
    getWrappedComponent().add(new BaseAttributeModifier<String>("widgetHidden", new IValueHolder<String>() {

      @Override
      public String getValue() {
        // The widget is read from the model each time the value is needed, not captured at
        // construction.
        ICustomHtmlWidget<DTO> widget = getObjectFromModel();
        return widget.getMessage();
      }
    }) {

      @Override
      public boolean isEnabled(Component component) {
        // Only set the 'hidden' dojo property if there is a message.
        ICustomHtmlWidget<DTO> widget = getObjectFromModel();
        return StringUtils.isNotEmpty(widget.getMessage());
      }
    });
  }

  public CCustomHtmlWidgetImpl() {
    this("control");
  }

  @Override
  protected WCustomHtmlWidget<DTO> createWrappedComponent(String wicketId) {
    return new WCustomHtmlWidget<DTO>(wicketId);
  }

}
