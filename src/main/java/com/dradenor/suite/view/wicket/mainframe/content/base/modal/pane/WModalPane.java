/*
 * Builds a dialog pane bound to an IModalPane model. It marks the component with the dialog dojo
 * type and writes the pane's caption translation and caption key as attributes. It then adds the
 * subclass's content under "content" and one button per entry of the pane's button list under
 * "buttons". The caption holders and the button list model call getModalPane() when evaluated, so
 * they follow the current model object rather than a copy taken at construction.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.modal.pane;

import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public abstract class WModalPane extends WComponent<IModalPane>
{
  protected static final String DOJO_TYPE = DojoType.DIALOG_PANE.getName();

  protected WModalPane(String wicketId, final IModel<IModalPane> model)
  {
    super(wicketId, true);
    setDefaultModel(model);

    add(new DojoTypeAttributeWriter(DOJO_TYPE));
    add(new CaptionAttributeWriter(new IValueHolder<String>()
    {
      @Override
      public String getValue()
      {
        return getModalPane().getCaption().getTranslation();
      }
    }));
    add(new CaptionIdAttributeWriter(new IValueHolder<String>()
    {
      @Override
      public String getValue()
      {
        return getModalPane().getCaption().getKey();
      }
    }));

    // createContent runs inside this constructor, before any subclass constructor body, so
    // subclass fields set in their own constructors are still unassigned here.
    Component content = createContent("content");
    add(content);

    // The ListView re-reads getButtons() through this model, so buttons added to or removed from
    // the pane show up on the next render.
    add(new ButtonsContainer("buttons", new ListModel<IButton>()
    {
      @Override
      public List<IButton> getObject()
      {
        return getModalPane().getButtons();
      }
    }));
  }

  protected WModalPane(String wicketId, IModalPane modalPane)
  {
    // Wraps the given pane in a plain Model.
    this(wicketId, new Model<IModalPane>(modalPane));
  }

  protected abstract Component createContent(String wicketId);

  protected final IModalPane getModalPane()
  {
    // The default model object must be an IModalPane, or this cast fails.
    return (IModalPane) getDefaultModelObject();
  }

  private class ButtonsContainer extends ListView<IButton>
  {
    private ButtonsContainer(String wicketId, IModel<List<IButton>> model)
    {
      super(wicketId, model);
    }

    @Override
    protected void populateItem(ListItem<IButton> buttonItem)
    {
      // Only the button markup is output, not the list item's own tag.
      buttonItem.setRenderBodyOnly(true);

      CButtonImpl cButton = new CButtonImpl<>("button");
      cButton.setObjectToModel(buttonItem.getModelObject());
      buttonItem.add(cButton.getWrappedComponent());
    }
  }
}
