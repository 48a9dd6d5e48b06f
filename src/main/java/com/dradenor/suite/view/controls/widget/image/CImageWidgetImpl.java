/*
 * Control for image widgets. It wraps a WImageWidget and passes null to its base where
 * CGoToWidgetImpl passes a dojo type name.
 */
package com.dradenor.suite.view.controls.widget.image;

import com.dradenor.suite.view.controls.widget.CWidgetImpl;
import com.dradenor.suite.view.model.components.widget.image.IImageWidget;

public class CImageWidgetImpl extends CWidgetImpl<IImageWidget, WImageWidget> {

  public CImageWidgetImpl(String wicketId) {
    super(wicketId, null);
  }

  public CImageWidgetImpl() {
    this("control");
  }

  @Override
  protected WImageWidget createWrappedComponent(String wicketId) {
    return new WImageWidget(wicketId);
  }
}
