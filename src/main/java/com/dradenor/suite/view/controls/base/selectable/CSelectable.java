/*
 * Declares a selectable control built on a checkable one. Its choices can be set as raw values or
 * as options, each as a fixed list or as a model. It also holds a renderer for display text and a
 * tree-mode switch, and setters return the control for chaining.
 */
package com.dradenor.suite.view.controls.base.selectable;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;

import java.util.List;

import org.apache.wicket.model.IModel;

public interface CSelectable<MO, SV> extends CCheckable<MO> {

    CSelectable<MO, SV> setAvailableValues(List<SV> availableValues);

    CSelectable<MO, SV> setAvailableValues(IModel<List<SV>> availableValuesModel);

    List<SV> getAvailableValues();

    CSelectable<MO, SV> setAvailableOptions(List<IOption<SV>> availableOptions);

    CSelectable<MO, SV> setAvailableOptions(IModel<List<IOption<SV>>> availableOptionsModel);

    List<IOption<SV>> getAvailableOptions();

    CSelectable<MO, SV> setValueRenderer(IOptionRenderer<SV> valueRenderer);

    IOptionRenderer<SV> getValueRenderer();

    CSelectable<MO, SV> setTreeMode(boolean treeMode);
}
