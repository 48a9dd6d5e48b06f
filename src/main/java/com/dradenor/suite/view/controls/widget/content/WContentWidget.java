package com.dradenor.suite.view.controls.widget.content;

import com.dradenor.suite.view.controls.widget.WWidget;
import com.dradenor.suite.view.model.components.widget.IWidget;

import org.apache.wicket.Component;

/**
 * Base class for widgets with contents.
 * 
 * @param <W> widget type
 */
public abstract class WContentWidget<W extends IWidget> extends WWidget<W> {

  /**
   * Every content component is registered under this id, whatever id the subclass factory
   * receives.
   */
  private static final String CONTENT_ID = "content";

  /**
   * Constructor.
   * 
   * @param wicketId
   *          wicket ID
   */
  protected WContentWidget(String wicketId) {
    super(wicketId, true);

    // The content component is created from within the constructor, so subclass overrides run
    // before their own fields are initialized and must not rely on them.
    add(createContentComponent(CONTENT_ID));
  }

  /**
   * Creates the content component for this widget.
   * 
   * @param wicketId
   *          wicket ID
   * @return the content component for this widget
   */
  protected abstract Component createContentComponent(String wicketId);

  /**
   * Return this widget's content component.
   * 
   * @return this widget's content component
   */
  protected final Component getContentComponent() {
    // Looks the child up by the fixed id; it stays non-null only while the component added in the
    // constructor is not removed or replaced.
    return get(CONTENT_ID);
  }

}
