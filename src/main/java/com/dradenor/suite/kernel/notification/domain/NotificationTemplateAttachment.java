/*
 * Records for one template whether the attachment of a generator, named by its class, is added. It
 * is an audited, versionable row that belongs to its template. The template cascades saves and
 * deletes to these rows and deletes any row dropped from its set.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Whether the attachment of one generator (given by its class name) is added to the
 * notifications of a template.
 */
@Audited
@Entity(name = "NOTIFICATION_TEMPLATE_ATT")
@RelatedEntity(name = "notificationTemplateAttachment", XGOClass = NotificationTemplate.class)
public class NotificationTemplateAttachment extends DomainObjectVersionable {

    /**
     * The owning side of the template's attachment set. It is required, so it must be set before
     * the row is flushed.
     */
    @ManyToOne(targetEntity = NotificationTemplate.class)
    @JoinColumn(name = "FKNTEMPLATE_ID", nullable = false)
    private NotificationTemplate notificationTemplate;

    /**
     * Required and stored as a class name, so renaming the generator class leaves existing rows
     * with the old name.
     */
    @Column(name = "GENERATOR_CLASS", nullable = false)
    private String generatorClass;

    /**
     * New rows start disabled.
     */
    @Column(name = "ENABLED")
    private boolean enabled;

    public NotificationTemplate getNotificationTemplate() {
        return notificationTemplate;
    }

    /**
     * This does not add the row to the template's set, so an already loaded template does not see
     * it until it is added there too.
     */
    public void setNotificationTemplate(NotificationTemplate notificationTemplate) {
        this.notificationTemplate = notificationTemplate;
    }

    public String getGeneratorClass() {
        return generatorClass;
    }

    public void setGeneratorClass(String generatorClass) {
        this.generatorClass = generatorClass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
