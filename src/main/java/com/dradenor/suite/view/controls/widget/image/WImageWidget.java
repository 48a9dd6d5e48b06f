/*
 * Shows a single image control as a widget's content and renders only the body, so the image's
 * markup stands in for the widget tag. Behaviours added to or removed from the widget are
 * forwarded to the image component.
 */
package com.dradenor.suite.view.controls.widget.image;

import com.dradenor.suite.view.controls.image.CImageImpl;
import com.dradenor.suite.view.controls.widget.content.WContentWidget;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.components.widget.image.IImageWidget;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Widget for images.
 */
public class WImageWidget extends WContentWidget<IImageWidget> {

  public WImageWidget(String wicketId) {
    super(wicketId);
    // The widget's own tag is not rendered, so behaviours attached to it would have no tag to
    // change; add and remove below redirect them to the content component.
    setRenderBodyOnly(true);
  }

  @Override
  public Component add(IBehavior... behaviors) {
    getContentComponent().add(behaviors);
    return this;
  }

  @Override
  public Component remove(IBehavior behavior) {
    getContentComponent().remove(behavior);
    return this;
  }

  @Override
  protected Component createContentComponent(String wicketId) {
    // create wrapping image control component
    CImageImpl imageControl = new CImageImpl(wicketId) {
      @Override
      public String getOnClickUrl() {
        // Each call reads the click URL from the current widget, so a change to it shows at the
        // next render.
        return getWidget().getOnClickUrl();
      }
    };

    // to keep the image with no box around it
    imageControl.setIsBorder(false);
    // model always reads the image from the current widget
    IModel<IImage> model = new Model<IImage>() {
      public IImage getImage() {
        return getWidget().getImage();
      }

      @Override
      public IImage getObject() {
        return getImage();
      }
    };
    imageControl.setModel(model);
    return imageControl.getWrappedComponent();
  }

}
