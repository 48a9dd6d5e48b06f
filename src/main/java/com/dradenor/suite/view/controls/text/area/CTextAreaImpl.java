/*
 * Multi-line text control whose wrapped component renders as a textarea tag, with the row count
 * and maximum row length defaulting to 5 and 30. A tag listener captures the value attribute from
 * the text field rendering and removes it from the tag. The body rendering then writes that value,
 * escaped, between the textarea tags. A null rendering value is turned into an empty string first.
 */
package com.dradenor.suite.view.controls.text.area;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.wicket.behavior.tag.listener.ComponentTagListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import org.apache.wicket.Component;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.util.string.Strings;

/**
 * @param <V>
 */
public class CTextAreaImpl<V> extends CCheckableImpl<V, WCheckable<V>> implements CTextArea<V> {

  public static final int DEFAULT_ROW_COUNT = 5;
  public static final int DEFAULT_MAX_ROW_LENGTH = 30;

  private int rowCount;
  private int maxRowLength;

  /**
   * Lets subclasses supply another dojo type; the defaults are applied here, so every constructor
   * path gets them.
   */
  protected CTextAreaImpl(String id, String dojoType) {
    super(id, dojoType);

    setRowCount(DEFAULT_ROW_COUNT);
    setMaxRowLength(DEFAULT_MAX_ROW_LENGTH);
  }

  public CTextAreaImpl(String id) {
    this(id, DojoType.TEXTAREA.getName());
  }

  public CTextAreaImpl() {
    this("control");
  }

  @Override
  protected String finallyPrepareRenderingValue(String renderingValue) {
    String result = super.finallyPrepareRenderingValue(renderingValue);

    // A null from the superclass is mapped to an empty string; any other value passes through
    // unchanged.
    if (result == null) {
      result = "";
    }

    return result;
  }

  @Override
  protected WCheckable<V> createWrappedComponent(String id) {
    return new WTextArea<V>(id);
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  @Override
  public CTextArea<V> setRowCount(int rowCount) {
    this.rowCount = rowCount;
    return this;
  }

  @Override
  public int getMaxRowLength() {
    return maxRowLength;
  }

  @Override
  public CTextArea<V> setMaxRowLength(int maxRowLength) {
    this.maxRowLength = maxRowLength;
    return this;
  }

  protected static class WTextArea<T> extends WTextField<T> {

    /**
     * Set by the tag listener and read when the body is rendered, which Wicket does after the open
     * tag has been processed.
     */
    String value;

    /**
     * Renders the component as textarea tag; the 'value' attribute of the tag is moved into the
     * tag body.
     * 
     * @param id
     */
    public WTextArea(String id) {
      super(id, null);
      setTagName("textarea");
      addComponentTagListener(new ComponentTagListener() {
        @Override
        public void onComponentTag(Component component, ComponentTag tag) {
          value = tag.getAttributes().getString("value");
          // Removing the attribute keeps it off the textarea tag, so the text appears only in the
          // body.
          tag.remove("value");
        }
      });
    }

    @Override
    protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
      // The value is escaped because it is written as raw body markup; for example "a<b" becomes
      // "a&lt;b".
      replaceComponentTagBody(markupStream, openTag,
          value == null ? null : Strings.escapeMarkup(value).toString());
    }
  }
}
