/*
 * Wicket component for one attachment that nests a single child, which must carry the wicket id
 * "content".
 */
package com.dradenor.suite.view.controls.attachment;

import com.dradenor.suite.view.model.components.attachment.IAttachment;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.Component;

public class WAttachment extends WComponent<IAttachment>
{
    public static final String CONTENT_COMPONENT_WICKET_ID = "content";
    
    public WAttachment(String wicketId, Component contentComponent)
    {
        super(wicketId, true);

        // Checked only when Java assertions are enabled; CAttachmentImpl builds its content layout
        // with this id.
        assert CONTENT_COMPONENT_WICKET_ID.equals(contentComponent.getId());

        add(contentComponent);
    }
}
