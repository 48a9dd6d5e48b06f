package com.dradenor.suite.view.controls.base.selectable.renderer;

import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * Provides default behavior, which is used by most of possible representation renderer. Its primary
 * role is to evict null values and provide hook method for localization duty.
 */
public abstract class DefaultOptionRenderer<V> implements IOptionRenderer<V> {

  /**
   * Off by default, so the represented string is shown as it is unless a subclass or caller turns
   * localization on.
   */
  private boolean localizeDisplayingRepresentation = false;

  /**
   * An empty string by default, so null values show as blank unless another representation is set.
   */
  private String nullValueRepresentation = "";

  // helper methods

  protected abstract String representForDisplaying(final V value);

  /**
   * Null values get the null value representation; other values are represented and, if requested,
   * localized.
   */
  @Override
  public String getDisplayingRepresentation(final V value) {
    // Subclasses never receive null, which lets representForDisplaying dereference the value
    // directly. The null representation is returned as it is and is never localized.
    if (value != null) {
      // not a null value, provide standard behavior
      String result = representForDisplaying(value);
      return shouldLocalizeDisplayingRepresentation()
          ? WicketUtility.getInstance().getTranslation(result)
          : result;
    } else {
      return getNullValueRepresentation();
    }
  }

  @Override
  public String getNullValueRepresentation() {
    return this.nullValueRepresentation;
  }

  @Override
  public IOptionRenderer<V> setNullValueRepresentation(final String nullValueRepresentation) {
    this.nullValueRepresentation = nullValueRepresentation;
    return this;
  }

  @Override
  public IOptionRenderer<V> setLocalizeDisplayingRepresentation(final boolean localize) {
    this.localizeDisplayingRepresentation = localize;
    return this;
  }

  @Override
  public boolean shouldLocalizeDisplayingRepresentation() {
    return this.localizeDisplayingRepresentation;
  }
}
