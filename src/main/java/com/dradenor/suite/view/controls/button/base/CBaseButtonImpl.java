/*
 * Shared base for push-button controls. It wraps a submitting Wicket component and attaches an
 * Ajax click behavior plus writers for the type, caption and caption key, each reading the button
 * model lazily. Clicks only fire while getState reports ACTIVE, and the model's enabled flag
 * overrides any stored state.
 */
package com.dradenor.suite.view.controls.button.base;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;

/**
 * Base button abstract implementation is a push button.
 *
 * @param <B> type of base button model the component utilises.
 * @param <S>
 *            Implementation of {@link WSubmitting}.
 */
public abstract class CBaseButtonImpl<B extends IButton, S extends WSubmitting<B>> extends CControlImpl<B, S>
        implements CBaseButton<B> {
    /**
     * Construct button.
     * 
     * @param wicketId
     *            Wicket identifier.
     * @param dojoType Dojo type.
     */
    protected CBaseButtonImpl(final String wicketId, final String dojoType) {
        super(wicketId, dojoType);

        // Clicks are submitted through Ajax with the button model itself as the action descriptor.
        // Because the behavior is disabled whenever the state is not ACTIVE, inactive, read-only
        // or disabled buttons cannot trigger the action.
        this.getWrappedComponent().add(new SubmittingAjaxBehavior("onClick") {
            @Override
            public boolean isEnabled(final Component component) {
                return ControlState.ACTIVE.equals(CBaseButtonImpl.this.getState());
            }

            @Override
            protected IActionDescriptor getActionDescriptor() {
                return CBaseButtonImpl.this.getObjectFromModel();
            }
        });
        // The type comes from the overridable getButtonType, so subclasses can change it without
        // replacing the writer.
        this.getWrappedComponent().add(new TypeAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CBaseButtonImpl.this.getButtonType();
            }
        }));
        // The caption is the translated title, while the next writer outputs the title's
        // untranslated key.
        this.getWrappedComponent().add(new CaptionAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CBaseButtonImpl.this.getObjectFromModel().getTitle().getTranslation();
            }
        }));
        this.getWrappedComponent().add(new CaptionIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return CBaseButtonImpl.this.getObjectFromModel().getTitle().getKey();
            }
        }));
    }

    /**
     * Construct button.
     * 
     * @param dojoType
     *            Dojo type.
     */
    protected CBaseButtonImpl(final String dojoType) {
        this("control", dojoType);
    }

    @Override
    protected S createWrappedComponent(final String wicketId) {
        // The cast is unchecked, so a subclass that narrows S must override this method to return
        // a real S.
        return (S) new WSubmitting<B>(wicketId) {
            @Override
            public String getMarkupId() {
                // A null from the control's getMarkupId keeps the default Wicket markup id.
                final String markupId = CBaseButtonImpl.this.getMarkupId();
                return markupId == null ? super.getMarkupId() : markupId;
            }

            // Visibility is read from the model on every call.
            public boolean isVisible() {
                return CBaseButtonImpl.this.getObjectFromModel().isVisible();
            };
        };
    }

    @Override
    public ControlState getState() {
        final B button = this.getObjectFromModel();
        // For example, a model whose isEnabled is false yields INACTIVE even after
        // setState(ACTIVE).
        return button.isEnabled() ? super.getState() : ControlState.INACTIVE;
    }

    /**
     * @return the button type
     */
    protected String getButtonType() {
        return "button";
    }

    /**
     * Close and yes buttons get ids built from their form's markup id: a form with id f12 gives
     * close.f12 or ok.f12. Any other id, a null id or a null model returns null.
     */
    protected String getMarkupId() {
        final B button = this.getObjectFromModel();
        if (button != null) {
            final IButton.Id buttonId = button.getId();
            if (buttonId != null) {
                switch (buttonId) {
                case CLOSE:
                    return String.format("close.%s", this.getWrappedComponent().getForm().getMarkupId());
                case YES:
                    return String.format("ok.%s", this.getWrappedComponent().getForm().getMarkupId());

                default:
                    break;
                }
            }
        }
        return null;
    }
}
