/*
 * Attachment metadata embedded in the answer's own row: an optional title of up to 256 characters,
 * an optional description and a required flag. The flag starts true with the no-argument
 * constructor. The attachment converter fills it from the request's added-by-3PA value, and
 * reading passes it back into the attachment data.
 */
package com.dradenor.suite.modules.answerq.domain;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AttachmentValue {

    @Column(name = "ATT_TITLE", nullable = true, length = 256)
    private String title;

    @Column(name = "ATT_DESCRIPTION", nullable = true)
    private String description;

    /**
     * Non-null column, which the primitive type always satisfies.
     */
    @Column(name = "ATT_UPLOADED", nullable = false)
    private boolean newAttachment = true;

    public AttachmentValue() {
    }

    public AttachmentValue(String title, String description, boolean newAttachment) {
        this.title = title;
        this.description = description;
        this.newAttachment = newAttachment;

    }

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

    public boolean isNewAttachment() {
        return newAttachment;
    }

    public void setNewAttachment(boolean newAttachment) {
        this.newAttachment = newAttachment;
    }
}
