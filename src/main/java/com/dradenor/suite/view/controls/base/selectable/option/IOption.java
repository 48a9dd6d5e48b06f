/*
 * Read-only contract of one selectable option: its value, icon, disabled flag, translatable
 * description and an optional parent option.
 */
package com.dradenor.suite.view.controls.base.selectable.option;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.icon.Icon;

import java.io.Serializable;

/**
 * Business interface for single option object.
 */
public interface IOption<V> extends Serializable {

  V getValue();

  Icon getIcon();

  boolean isDisabled();

  TranslatableLabel getDescription();

  IOption<V> getParent();
}
