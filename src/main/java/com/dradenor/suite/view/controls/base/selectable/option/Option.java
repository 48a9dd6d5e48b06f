/*
 * Mutable IOption whose setters return this so they can be chained; the disabled flag defaults to
 * false, the description to a fresh TranslatableLabel, and the other fields to null.
 */
package com.dradenor.suite.view.controls.base.selectable.option;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.icon.Icon;

/**
 * Represents single semantical part of enumerating data.
 *
 * @param <V> The underlying type.
 */
public class Option<V> implements IOption<V> {

  /**
   * Leaves the description at its default empty label.
   */
  public Option(final V value, final Icon icon) {
    setValue(value);
    setIcon(icon);
  }

  public Option(final V value, final TranslatableLabel description) {
    setValue(value);
    setDescription(description);
  }

  public Option(final V value) {
    setValue(value);
  }

  /**
   * Parent links let options form a hierarchy; unlike the other setters, setParent returns
   * nothing.
   */
  public Option(final V value, final IOption<V> parent) {
    this(value);
    setParent(parent);
  }

  private V value;

  @Override
  public V getValue() {
    return this.value;
  }

  private Icon icon;
  
  @Override
  public Icon getIcon() {
    return this.icon;
  }

  private boolean disabled;

  public Option<V> setIcon(Icon icon) {
    this.icon = icon;
    return this;
  }

  public Option<V> setValue(V value) {
    this.value = value;
    return this;
  }

  public Option<V> setDisabled(boolean disabled) {
    this.disabled = disabled;
    return this;
  }

  public Option<V> setDescription(TranslatableLabel description) {
    this.description = description;
    return this;
  }

  @Override
  public boolean isDisabled() {
    return this.disabled;
  }

  /**
   * Field initializers run before any constructor body, so the description set by the description
   * constructor replaces this default.
   */
  private TranslatableLabel description = new TranslatableLabel();

  @Override
  public TranslatableLabel getDescription() {
    return this.description;
  }

  // sub items

  private IOption<V> parent;

  public void setParent(final IOption<V> parent) {
    this.parent = parent;
  }

  @Override
  public IOption<V> getParent() {
    return this.parent;
  }
}
