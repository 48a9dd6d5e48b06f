/*
 * Describes one attachment within an answer: an identifier, a new-attachment flag, a title, a
 * description and a resource link, plus the position it inherits from PositionAware3pValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attachment3pValue", namespace = "http://vendor.example/suite/restws")
public class Attachment3pValue extends PositionAware3pValue {

    @XmlElement(nillable = true)
    private String attachmentIdentifier;

    /**
     * Objects created in code start as false. Because the field is a nillable Boolean, reading an
     * element marked nil can leave it null.
     */
    @XmlElement(nillable = true)
    private Boolean newAttachment = false;

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(nillable = true)
    private String description;

    /**
     * Written under the name link rather than the field name. It is not nillable, so a null link
     * is left out of the XML.
     */
    @XmlElement(name = "link")
    private ResourceLink attachmentLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ResourceLink getAttachmentLink() {
        return attachmentLink;
    }

    public void setAttachmentLink(ResourceLink attachmentLink) {
        this.attachmentLink = attachmentLink;
    }

    public String getAttachmentIdentifier() {
        return attachmentIdentifier;
    }

    public void setAttachmentIdentifier(String attachmentIdentifier) {
        this.attachmentIdentifier = attachmentIdentifier;
    }

    /**
     * Returns false if a nil newAttachment was read in.
     */
    public boolean getNewAttachment() {
        return Boolean.TRUE.equals(newAttachment);
    }

    /**
     * The setter takes a primitive, so calling it can never store null.
     */
    public void setNewAttachment(boolean newAttachment) {
        this.newAttachment = newAttachment;
    }

    @Override
    public String toString() {
        // Prints the raw field, so a flag read in as nil shows here as null even though
        // getNewAttachment reports false.
        return "Attachment3pValue{" +
                "attachmentIdentifier='" + attachmentIdentifier + '\'' +
                ", newAttachmnet=" + newAttachment +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", attachmentLink=" + attachmentLink +
                '}';
    }
}
