/*
 * Contract for a model-backed control: it tracks whether its model value changed, keeps a parent
 * object and a related-object holder, and sets label, width, tooltip, background colour and
 * label-click action. Setters return the control so calls can be chained. Callers check input with
 * validate(), throw away pending input with clearUnsavedUserInput(), and pass the control to an
 * authorities processor.
 */
package com.dradenor.suite.view.controls.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.holder.relativity.IRelatedObjectHolder;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.color.IColor;

/**
 * <p>
 * Extended wicket markup component control interface.
 * </p>
 */
public interface CMControl<MO> extends CControl<MO> {

    void setModelChanged(boolean isChanged);

    void resetModelChangedStatus();

    /**
     * In the editable implementation this is true only while the control is ACTIVE and either the
     * manual flag or the wrapped component reports a change.
     */
    boolean isChanged();

    Object getParentObject();

    void setParentObject(Object object);

    IRelatedObjectHolder getRelatedObjectHolder();

    CMControl<MO> setRelatedObjectHolder(IRelatedObjectHolder relatedObjectHolder);

    CMControl<MO> setLabelKey(String labelKey);

    CMControl<MO> setLabel(TranslatableLabel label);

    CMControl<MO> setLabelPlacement(LabelPlacement labelPlacement);

    CMControl<MO> setLabelPresentation(LabelPresentation labelPresentation);

    boolean validate();

    void clearUnsavedUserInput();

    /**
     * The processor gets this control and decides the boolean result.
     */
    boolean processAuthorities(IControlAuthoritiesProcessor controlAuthoritiesProcessor);

    CMControl<MO> setWidth(Integer percentagePart);

    CMControl<MO> setOnLabelClickedAction(IAction action);

    CMControl<MO> setTooltip(TranslatableLabel tooltip);

    String getRenderingId();

    void setBackgroundColor(IColor backgroundColor);

}
