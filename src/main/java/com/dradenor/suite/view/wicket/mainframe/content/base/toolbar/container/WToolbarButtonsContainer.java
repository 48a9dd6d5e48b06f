/*
 * Lays out a list of toolbar buttons through a ListView, handing each item to a pluggable
 * IWToolbarButtonFactory that creates its component with wicket id "button". The ListView does not
 * see the wrapped model directly: an anonymous ListModel rebuilds a filtered copy of it on each
 * getObject call, removing separators that would come first, be doubled or come last. When no
 * factory is passed, the top-level WToolbarButtonFactory is used.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.factory.IWToolbarButtonFactory;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.factory.WToolbarButtonFactory;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

public class WToolbarButtonsContainer extends WComponent<List<IToolbarButton>> {

  private final IWToolbarButtonFactory toolbarButtonFactory;

  public WToolbarButtonsContainer(String wicketId, IModel<List<IToolbarButton>> model, IWToolbarButtonFactory toolbarButtonFactory) {
    super(wicketId, true);

    setDefaultModel(model);

    this.toolbarButtonFactory = toolbarButtonFactory;

    add(new ToolbarButtonsContainer("buttons", new ListModel<IToolbarButton>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<IToolbarButton> getObject() {
        // The wrapped model must yield a non-null list, because the loop below dereferences it.
        // Example: [sep, A, sep, sep, B] gives [A, sep, B]; the first separator is dropped because
        // nothing is kept yet, and the third because the last kept item is a separator.
        List<IToolbarButton> toolbarButtons = (List<IToolbarButton>) WToolbarButtonsContainer.this.getDefaultModelObject();
        List<IToolbarButton> filteredToolbarButtons = new ArrayList<IToolbarButton>();

        // Drop leading, repeated and trailing separators
        for (IToolbarButton toolbarButton : toolbarButtons) {
          if (toolbarButton instanceof ToolbarSeparator) {
            if ((filteredToolbarButtons.size() == 0)
              || (filteredToolbarButtons.get(filteredToolbarButtons.size() - 1) instanceof ToolbarSeparator)
              || (toolbarButtons.indexOf(toolbarButton) == (toolbarButtons.size() - 1))) {
              continue;
            }
          }

          filteredToolbarButtons.add(toolbarButton);
        }

        return filteredToolbarButtons;
      }
    }));
  }

  public WToolbarButtonsContainer(String wicketId, IModel<List<IToolbarButton>> model) {
    this(wicketId, model, new WToolbarButtonFactory());
  }

  protected IWToolbarButtonFactory getToolbarButtonFactory() {
    return toolbarButtonFactory;
  }

  protected class ToolbarButtonsContainer extends ListView<IToolbarButton> {

    public ToolbarButtonsContainer(String wicketId, IModel<List<IToolbarButton>> model) {
      super(wicketId, model);
    }

    protected void populateItem(ListItem<IToolbarButton> toolbarButtonItem) {
      // Only the factory's component is rendered, with no tag for the list item itself.
      toolbarButtonItem.setRenderBodyOnly(true);

      toolbarButtonItem.add(getToolbarButtonFactory().createWToolbarButton("button", toolbarButtonItem.getModelObject()));
    }
  }
}
