package com.dradenor.suite.view.controls.attachment.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

/**
 * This interface represents a Wicket Control dedicated for containing and rendering a collection of CAttachment controls.  
 */
public interface CMAttachmentContainer extends CMAutoControlsContainer<CAttachment>
{
    /**
     * This method sets a button that will be used to trigger the insertion of a new attachment.
     * @param newAttachmentButton The button used to trigger the attachment insertion.
     * @return This control instance for method chaining.
     */
    CMAttachmentContainer setNewAttachmentButton(IToolbarButton newAttachmentButton);

    /**
     * This getter method returns the No Attachments Message.
     * @return An instance of the TranslatableLabel class which holds the message text. 
     */
    TranslatableLabel getNoAttachmentsMessage();

    /**
     * This setter method sets the No Attachments Message text.
     * @param noAttachmentsMessage An instance of the TranslatableLabel class which holds the message text.
     * @return This control instance for method chaining.
     */
    CMAttachmentContainer setNoAttachmentsMessage(TranslatableLabel noAttachmentsMessage);
    
    /**
     * This setter method marks the attachment container as required.
     * @param required A boolean value which indicates if the attachment container should be required (true) or not (false).
     * @return This control instance for method chaining.
     */
    CMAttachmentContainer setRequired(boolean required);
    
    /**
     * This getter method indicates if the attachment container is required;
     * @return A boolean value which indicates if the attachment container is required.
     */
    boolean isRequired();

    /**
     * This method marks the attachment container as required in client side but does not enable server side validations.
     * @param markedAsRequired A boolean value which indicates if the attachment container should be marked as required or not.
     * @return This control instance for method chaining.
     */
    public CMAttachmentContainer setMarkedAsRequired(boolean markedAsRequired);

    /**
     * This method indicates if the attachment container is marked as required in client side.
     * @return Returns "true" if the attachment container is marked as required in client side, or "false" otherwise.
     */
    public boolean isMarkedAsRequired();   
}
