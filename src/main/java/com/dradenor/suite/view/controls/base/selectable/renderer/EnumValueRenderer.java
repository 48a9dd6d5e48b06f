package com.dradenor.suite.view.controls.base.selectable.renderer;

import com.dradenor.suite.kernel.util.EnumTranslationUtil;

/**
 * Special implementation dedicated only for Enum values. By its nature it provides localized behavior.
 * Instantiation of this class is possible only via static method definition.
 *
 * @param <ValueType> the type of enum type
 */
public class EnumValueRenderer<ValueType extends Enum<ValueType>> extends DefaultOptionRenderer<ValueType> {

  /**
   * A single raw instance is shared for every enum type; this works because rendering depends only
   * on the value passed in.
   */
  private static final EnumValueRenderer INSTANCE = new EnumValueRenderer();

  private EnumValueRenderer() {
    super.setLocalizeDisplayingRepresentation(true);
  }

  @Override
  protected String representForDisplaying(ValueType value) {
    return EnumTranslationUtil.generateTranslationKey(value);
  }

  /**
   * The shared instance must always localize; one caller turning that off would affect every user
   * of it. The constructor therefore calls the superclass setter directly.
   */
  @Override
  public IOptionRenderer<ValueType> setLocalizeDisplayingRepresentation(final boolean localize) {
    // we are forbidding to this particular renderer from change of localize policy
    throw new UnsupportedOperationException();
  }

  /**
   * Simple call in constructions like:
   *
   * <p><b>something.setRenderer(Renderer.get())</b>, which can be also shortened by static import.
   */
  @SuppressWarnings(value = "unchecked")
  public static <T extends Enum<T>> EnumValueRenderer<T> get() {
    // Returning the shared raw instance as any enum type is an unchecked cast, hence the
    // suppressed warning.
    return INSTANCE;
  }
}
