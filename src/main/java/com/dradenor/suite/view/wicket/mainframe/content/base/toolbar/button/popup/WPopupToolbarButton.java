/*
 * Renders a dojo drop-down toolbar button from an IPopupToolbarButton model and nests its popup
 * entries inside it. The label, label id, icon class and disabled attributes each come from a
 * value holder that calls getToolbarButton when asked, so they follow the current model object
 * rather than a copy taken at construction. The child WToolbarButtonsContainer reads
 * getPopupButtons the same way and builds each entry with WPopupToolbarButtonFactory, so the
 * entries become list-item wrappers instead of the top-level button kinds.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.popup;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IPopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.WToolbarButtonsContainer;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WPopupToolbarButton extends WComponent<IPopupToolbarButton> {

  public WPopupToolbarButton(String wicketId, IModel<IPopupToolbarButton> model) {
    super(wicketId, true);

    setDefaultModel(model);

    add(new DojoTypeAttributeWriter(DojoType.TOOLBAR_DROP_DOWN_BUTTON.getName()));
    add(new LabelAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return getToolbarButton().getTitle().getTranslation();
      }
    }));
    add(new LabelIdAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return getToolbarButton().getTitle().getKey();
      }
    }));
    add(new IconClassAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return IconsUtil.getIconName(getToolbarButton().getIcon());
      }
    }));
    add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {
      @Override
      public Boolean getValue() {
        // Inverted: the attribute marks the button disabled when the model reports it is not
        // enabled.
        return !getToolbarButton().isEnabled();
      }
    }));

    // The separator filtering in WToolbarButtonsContainer applies to the popup entries too.
    add(new WToolbarButtonsContainer("buttonsContainer", new ListModel<IToolbarButton>() {
      @Override
      public List<IToolbarButton> getObject() {
        return getToolbarButton().getPopupButtons();
      }
    }, new WPopupToolbarButtonFactory()));
  }

  public WPopupToolbarButton(String wicketId, IPopupToolbarButton toolbarButton) {
    // Wraps the button in a plain Model so the main constructor's lazy lookups read this fixed
    // instance.
    this(wicketId, new Model<IPopupToolbarButton>(toolbarButton));
  }

  @Override
  public boolean isVisible() {
    return getToolbarButton().isVisible();
  }

  protected final IPopupToolbarButton getToolbarButton() {
    IPopupToolbarButton popupToolbarButton = (IPopupToolbarButton) getDefaultModelObject();
    // This is checked only when assertions are enabled. Otherwise a null model object is returned,
    // and the value holders, isVisible and the popup list all dereference it.
    assert(popupToolbarButton != null);

    return popupToolbarButton;
  }
}
