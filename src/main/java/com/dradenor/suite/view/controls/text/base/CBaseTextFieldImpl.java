/*
 * Implements the text control by wrapping a WTextField and exposing its labels and fraction digit
 * limits. The constructor attaches three attribute writers to the wrapped component, and each one
 * reads the current label through a value holder when it writes, so a label swapped in later
 * through a setter is still used. Fraction digit limits are not stored here: they go straight to
 * the wrapped field, which applies them during conversion and validation.
 */
package com.dradenor.suite.view.controls.text.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.dojo.attribute.InvalidMessageAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TrailingLabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TrailingLabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public abstract class CBaseTextFieldImpl<V, TC extends WTextField<V>> extends CCheckableImpl<V, TC> implements CBaseTextField<V> {

    private TranslatableLabel trailingLabel = new TranslatableLabel();
    private TranslatableLabel invalidMessage = new TranslatableLabel();

    protected CBaseTextFieldImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);
        // The holders call the getters on each read rather than capturing the label objects,
        // because the setters replace the field reference instead of changing the existing label.
        getWrappedComponent().add(new TrailingLabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTrailingLabel().getTranslation();
            }
        }));
        getWrappedComponent().add(new TrailingLabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTrailingLabel().getKey();
            }
        }));
        getWrappedComponent().add(new InvalidMessageAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getInvalidMessage().getTranslation();
            }
        }));
    }

    protected CBaseTextFieldImpl(String dojoType) {
        this("control", dojoType);
    }

    /**
     * Creates a text-typed WTextField through an unchecked cast, so a subclass whose TC is a
     * narrower field type has to override this.
     */
    @Override
    protected TC createWrappedComponent(String wicketId) {
        return (TC) new WTextField(wicketId);
    }

    @Override
    public TranslatableLabel getTrailingLabel() {
        return trailingLabel;
    }

    @Override
    public CBaseTextField<V> setTrailingLabel(TranslatableLabel trailingLabel) {
        this.trailingLabel = trailingLabel;
        return this;
    }

    @Override
    public TranslatableLabel getInvalidMessage() {
        return invalidMessage;
    }

    @Override
    public CBaseTextField<V> setInvalidMessage(TranslatableLabel invalidMessage) {
        this.invalidMessage = invalidMessage;
        return this;
    }

    /**
     * The digit getters and setters pass straight through to the wrapped field, so its rule
     * applies: a negative value throws IllegalArgumentException.
     */
    @Override
    public Integer getMaximumFractionDigits() {
        return getWrappedComponent().getMaximumFractionDigits();
    }
    
    @Override
    public Integer getMinimumFractionDigits() {
        return getWrappedComponent().getMinimumFractionDigits();
    }

    
    @Override
    public CBaseTextField<V> setMinimumFractionDigits(Integer minimumFractionDigits) {
        getWrappedComponent().setMinimumFractionDigits(minimumFractionDigits);
        return this;
    }

    @Override
    public CBaseTextField<V> setMaximumFractionDigits(Integer maximumFractionDigits) {
        getWrappedComponent().setMaximumFractionDigits(maximumFractionDigits);
        return this;
    }
    
    
}
