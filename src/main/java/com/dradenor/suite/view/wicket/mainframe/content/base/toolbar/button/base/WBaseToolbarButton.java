/*
 * Abstract base for toolbar buttons that submit a form. Its constructor turns on default form
 * processing and writes the given dojo type onto the markup, and subclasses read their typed
 * button back through getToolbarButton.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.base;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.components.common.submitable.WOptionalMarkupSubmitter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;

import org.apache.wicket.model.IModel;

public abstract class WBaseToolbarButton<ToolbarButtonType extends IToolbarButton> extends WOptionalMarkupSubmitter<ToolbarButtonType> {

  protected static final boolean DEFAULT_FORM_PROCESSING_ENABLING_STATE = true;

  protected WBaseToolbarButton(String wicketId, String dojoType, IModel<ToolbarButtonType> model) {
    super(wicketId, model);

    setDefaultFormProcessing(DEFAULT_FORM_PROCESSING_ENABLING_STATE);

    add(new DojoTypeAttributeWriter(dojoType));
  }

  @SuppressWarnings("unchecked")
  protected final ToolbarButtonType getToolbarButton() {
    // Unchecked cast: it returns whatever the model holds, typed by the subclass's type parameter.
    return (ToolbarButtonType) getDefaultModelObject();
  }

}
