/*
 * Stores the group that holds a module's notification templates, as an audited entity. All module
 * subclasses share one table and are told apart by the MODULE discriminator, and the subclass
 * decides the module through getModuleId. The template set is the inverse side of each template's
 * bundle field. Adding a template to the set alone stores no link; setting the template's bundle
 * does.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Group of the notification templates of one module; the module is given by the subclass.
 */
@Audited
@Entity(name = "NOTIFICATION_BUNDLE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "MODULE", length = 10, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "notificationBundle", keyAttributeString = "[code]")
public abstract class NotificationBundle<NT extends NotificationTemplate> extends BasicEntity {

    /**
     * Unique across the whole shared table, so no two bundles of any modules may have the same
     * code; it holds at most 256 characters.
     */
    @Attribute
    @Column(name = "CODE", unique = true, length = 256)
    private String code;

    /**
     * Read by the modules' template finders on the bundle of an object's type, often after the
     * session that loaded the object has closed; loaded by a select of their own, so that a query
     * of objects reaching a bundle (through their types) gets each object once, not once per template.
     */
    @OneToMany(mappedBy = "bundle", targetEntity = NotificationTemplate.class, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private Set<NT> notificationTemplates = new HashSet<NT>();

    /**
     * The module whose preferences (e.g. language) apply to the bundle's notifications; null for
     * system notifications.
     */
    public abstract String getModuleId();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the set itself, not a copy. Changes to it do not move rows; the stored link belongs
     * to each template.
     */
    public Set<NT> getNotificationTemplates() {
        return notificationTemplates;
    }

    /**
     * Replacing the set does not reassign any template; keep each template's bundle in step with
     * it.
     */
    public void setNotificationTemplates(Set<NT> notificationTemplates) {
        this.notificationTemplates = notificationTemplates;
    }
}
