package com.dradenor.suite.view.controls.base.selectable.renderer;

/**
 * The implementation of renderer for boolean values. Its key difference is that it wants pair of also
 * localized message keys that will hence represent the true and false semantic of boolean data.
 *
 */
public class BooleanOptionRenderer extends DefaultOptionRenderer<Boolean> {

  private static final String DEFAULT_TRUE_SUFFIX = "true";

  private static final String DEFAULT_FALSE_SUFFIX = "false";

  private String keyTrue;
  private String keyFalse;

  /**
   * Need to indicate which key indicates "true" and which key indicates "false" condition of boolean
   * value.
   *
   * @param keyTrue By which key is localized message with "true" value.
   * @param keyFalse By which key is localized message with "false" value.
   */
  public BooleanOptionRenderer(final String keyTrue, final String keyFalse) {
    // The two keys are passed to the translation step, not shown as they are; localization is
    // switched on here for that purpose.
    this.keyTrue = keyTrue;
    this.keyFalse = keyFalse;
    setLocalizeDisplayingRepresentation(true);
  }

  /**
   * Helper constructor, which generates expected keys for messages utilizing certain mutual prelude key.
   *
   * @param preludeKey Prelude key, which is used for generating inner prelude-based concrete keys.
   */
  public BooleanOptionRenderer(final String preludeKey) {
    // Builds keys from the prefix; for example "status" gives "status.true" and "status.false".
    this(preludeKey + "." + DEFAULT_TRUE_SUFFIX, preludeKey + "." + DEFAULT_FALSE_SUFFIX);
  }

  /**
   * The base class turns null into the null representation before this runs, so keyFalse covers
   * only Boolean.FALSE.
   */
  @Override
  protected String representForDisplaying(final Boolean value) {
    // provide true or false based on boolean
    return Boolean.TRUE.equals(value) ? keyTrue : keyFalse;
  }
}
