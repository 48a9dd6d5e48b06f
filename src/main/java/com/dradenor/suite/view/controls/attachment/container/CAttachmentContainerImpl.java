/*
 * Lists attachment controls and handles what happens when there are none. The wrapped component
 * gets two attributes: a no-attachments message when the list is empty, and a required flag that
 * is raised only while ACTIVE. A form processing listener reports an error during validation when
 * the container is required and holds no attachments. Rendering adds an optional new-attachment
 * flat button after the listed attachments. The setters only store values, which the attribute
 * holders and the renderer read each time they run.
 */
package com.dradenor.suite.view.controls.attachment.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.RequiredAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.List;

import org.apache.wicket.Component;

public class CAttachmentContainerImpl extends CAutoControlsContainerImpl<CAttachment> implements CMAttachmentContainer
{
    /**
     * Drives both the client required attribute and the server validation error.
     */
    private boolean required;
    /**
     * Drives only the client required attribute; the validation listener ignores it.
     */
    private boolean markedAsRequired;
    
    private IToolbarButton newAttachmentButton;
    /**
     * Defaults to a fixed translation key; the setter can replace it.
     */
    private TranslatableLabel noAttachmentsMessage = new TranslatableLabel("attachmentsContainer.empty.message");

    public CAttachmentContainerImpl(String wicketId)
    {
        super(wicketId, DojoType.ATTACHMENT_CONTAINER.getName());

        getWrappedComponent().add(new BaseAttributeModifier("noAttachments", new IValueHolder<String>()
        {

            @Override
            public String getValue()
            {
                // When the list is empty the translated message is written, or "#" if the
                // translation is null.
                if (getControls().isEmpty())
                {
                    String message = getNoAttachmentsMessage().getTranslation();
                    return message == null ? "#" : message;
                }
                else
                {
                    // With at least one attachment the fixed token "VA_REMOVE" is written instead
                    // of a message.
                    return "VA_REMOVE";
                }
            }
        }));
        
        getWrappedComponent().add(new RequiredAttributeWriter(new IValueHolder<Boolean>()
        {
            @Override
            public Boolean getValue()
            {
                // Outside ACTIVE state the attribute is false even when the container is required
                // or marked as required.
                if (CControl.ControlState.ACTIVE.equals(getState()) && ((isRequired() || isMarkedAsRequired())))
                {
                    return true;
                }
                
                return false;
            }
        }));

        addFormProcessingLifecycleListener(new FormProcessingLifecycleListener()
        {
            @Override
            public void onValidate(IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver)
            {
                // Only the required flag is checked here, so a container that is merely marked as
                // required never fails validation.
                if (isRequired() && getControls().isEmpty())
                {
                    String errorMessage = WicketUtility.getInstance().getTranslation("Required");

                    // Fills the "${label}" placeholder of the translated "Required" text with this
                    // container's translated label.
                    errorMessage = errorMessage.replace("${label}", getTranslatedLabel());

                    feedbackReporter.error(new TranslatableLabel(errorMessage, false), CAttachmentContainerImpl.this);
                }
            }
        });
    }

    public CAttachmentContainerImpl()
    {
        this("control");
    }

    @Override
    protected WControlsContainer<CAttachment> createWrappedComponent(String wicketId)
    {
        return new WControlsContainer<CAttachment>(wicketId, new CAutoControlsContainerImpl.ControlsContainerModel())
        {
            @Override
            protected List<Component> getComponentsForRendering()
            {
                // Adds to the base list of attachment components, so the new-attachment button
                // always comes after every attachment.
                List<Component> components = super.getComponentsForRendering();

                // The button is added only when one has been set and the container is ACTIVE.
                if (CAttachmentContainerImpl.this.getNewAttachmentButton() != null && 
                        CControl.ControlState.ACTIVE.equals(CAttachmentContainerImpl.this.getState()))
                {
                    // A new control is built for each rendering pass and wraps the stored
                    // IToolbarButton model.
                    CFlatButtonImpl newAttachmentButtonControl = new CFlatButtonImpl("control");

                    newAttachmentButtonControl.setObjectToModel(CAttachmentContainerImpl.this.getNewAttachmentButton());

                    components.add(newAttachmentButtonControl.getWrappedComponent());
                }

                return components;
            }
        };

    }

    protected IToolbarButton getNewAttachmentButton()
    {
        return newAttachmentButton;
    }

    @Override
    public CMAttachmentContainer setNewAttachmentButton(IToolbarButton newAttachmentButton)
    {
        this.newAttachmentButton = newAttachmentButton;

        return this;
    }

    @Override
    public TranslatableLabel getNoAttachmentsMessage()
    {
        return noAttachmentsMessage;
    }

    @Override
    public CMAttachmentContainer setNoAttachmentsMessage(TranslatableLabel noAttachmentsMessage)
    {
        this.noAttachmentsMessage = noAttachmentsMessage;

        return this;
    }
    
    @Override
    public CMAttachmentContainer setRequired(boolean required)
    {
        this.required = required;
        
        return this;
    }

    @Override
    public boolean isRequired()
    {
        return required;
    }
    
    @Override
    public CMAttachmentContainer setMarkedAsRequired(boolean markedAsRequired)
    {
        this.markedAsRequired = markedAsRequired;
        
        return this;
    }

    @Override
    public boolean isMarkedAsRequired()
    {
        return markedAsRequired;
    }
}
