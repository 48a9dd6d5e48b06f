package com.dradenor.suite.view.controls.base.selectable.renderer;

import com.dradenor.suite.view.wicket.components.common.IComponent;

import org.apache.wicket.util.convert.IConverter;

/**
 * Consults representation of markup value in relation on responsible component, which use Wicket's
 * converters.
 */
public class ConvertingOptionRenderer<V> extends DefaultOptionRenderer<V> {

  public ConvertingOptionRenderer(IComponent responsibleComponent) {
    setResponsibleComponent(responsibleComponent);
  }

  /**
   * The value is never null here, because DefaultOptionRenderer handles null first. The converter
   * is looked up by the runtime class, so subclasses may get a different converter than the
   * declared type.
   */
  @Override
  public String representForDisplaying(V value) {
    // ask the responsible component for a converter of the value's type
    final IConverter converter = getResponsibleComponent().getConverter(value.getClass());

    final String result;
    // if no converter was found, we need to use primitive toString()
    if (converter != null) {
      // always expected approach
      result = converter.convertToString(value, getResponsibleComponent().getLocale());
    } else {
      // primitive approach
      result = value.toString();
    }

    return result;
  }

  /**
   * Set by the constructor; representForDisplaying reads it and needs it to be non-null.
   */
  private IComponent responsibleComponent;

  public ConvertingOptionRenderer<V> setResponsibleComponent(IComponent responsibleComponent) {
    this.responsibleComponent = responsibleComponent;
    return this;
  }

  public IComponent getResponsibleComponent() {
    return this.responsibleComponent;
  }
}
