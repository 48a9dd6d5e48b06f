/*
 * Renders a widget's body by merging a Velocity template from the classpath and replacing the tag
 * body with the result; the widget's object and a helper are in the template context. When the
 * widget carries a message, the body is left empty instead.
 */
package com.dradenor.suite.view.controls.widget.html;

import com.dradenor.suite.view.controls.widget.WWidget;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.model.components.widget.html.ICustomHtmlWidget;
import com.dradenor.suite.view.model.components.widget.utils.WidgetVelocityUtil;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;

public class WCustomHtmlWidget<DTO extends BaseCustomHtmlWidgetData> extends WWidget<ICustomHtmlWidget<DTO>> {

  public WCustomHtmlWidget(String wicketId) {
    super(wicketId, true);
  }

  @Override
  protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
    // The tag's body is replaced entirely, so any markup inside the tag in the markup file is not
    // rendered.
    replaceComponentTagBody(markupStream, openTag, mergeTemplate());
  }

  protected String mergeTemplate() {
    if (StringUtils.isNotEmpty(getWidget().getMessage())) {
      return ""; // Message requested instead of body content
    }

    String customFragment = "";
    // A fresh engine is configured and initialised on each render, and templates are resolved by
    // path from the classpath.
    final Properties props = new Properties();
    props.setProperty("resource.loader", "classpath");
    props.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
    try {
      final VelocityEngine velocityEngine = new VelocityEngine();
      velocityEngine.init(props);
      final Template template = velocityEngine.getTemplate(getWidget().getTemplatePath(), "UTF-8");
      final VelocityContext velocityContext = new VelocityContext();
      velocityContext.put("object", getWidget().getObject());
      velocityContext.put("widgetVelocityUtil", new WidgetVelocityUtil());
      final Writer writer = new StringWriter();
      template.merge(velocityContext, writer);
      // An empty merge leaves customFragment as the empty string, so the body is empty rather than
      // null.
      if (StringUtils.isNotEmpty(writer.toString())) {
        customFragment = writer.toString();
      }
      writer.close();
      return customFragment;
    } catch (final Exception e) {
      throw new RuntimeException(e);
    }
  }

}
