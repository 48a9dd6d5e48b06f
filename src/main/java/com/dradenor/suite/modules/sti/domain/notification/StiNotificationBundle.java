/*
 * Binds the kernel notification bundle to this module. It is stored under discriminator "STI", is
 * audited, and holds StiNotificationTemplate entries. It reports a fixed module id and uses its
 * code as its string form.
 */
package com.dradenor.suite.modules.sti.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Notification bundle for Strategic Importance Module.
 */
@Audited
@Entity
@XGOEntity(name = "stiNotificationBundle", keyAttributeString="[code]")
@DiscriminatorValue(value = "STI")
public class StiNotificationBundle extends NotificationBundle<StiNotificationTemplate> implements IStiNotificationTBProtectedObject, IStringRepresentable {

    @Override
    public String getModuleId() {
        // This is a constant, so every bundle of this subclass reports the same module id whatever
        // its data.
        return "sti-module";
    }

    @Override
    public String getStringRepresentation() {
        // This delegates to the inherited code, which is also the metadata key attribute
        // ("[code]"), so the string form and the key match.
        return getCode();
    }
}
