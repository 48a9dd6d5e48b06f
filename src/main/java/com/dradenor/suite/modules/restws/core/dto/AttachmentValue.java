/*
 * Carries one attachment's resource link as a JAXB-mapped REST object, written as a single link
 * element.
 */
package com.dradenor.suite.modules.restws.core.dto;

import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@SuppressWarnings("nls")
@XmlType(name = "attachment-value", namespace = "http://vendor.example/suite/restws")
public class AttachmentValue
    extends AbstractRestObject
{
    /**
     * attachment link
     */
    @XmlElement(name = "link", nillable = true)
    private ResourceLink attachmentLink;

    /**
     * get Attachment Link
     * 
     * @return {@link ResourceLink}
     */
    public ResourceLink getAttachmentLink()
    {
        return this.attachmentLink;
    }

    /**
     * set Attachment Link
     * 
     * @param attachmentLink - {@link ResourceLink}
     */
    public void setAttachmentLink( ResourceLink attachmentLink )
    {
        // Because the element is nillable, a null link is written as an explicit nil link element
        // rather than left out.
        this.attachmentLink = attachmentLink;
    }

}
