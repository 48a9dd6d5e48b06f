/*
 * Audited notification bundle that groups SystemNotificationTemplate entries, is stored under
 * discriminator SY and is keyed by its code.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SY")
@XGOEntity(name = "systemNotificationBundle", keyAttributeString = "[code]")
public class SystemNotificationBundle extends NotificationBundle<SystemNotificationTemplate> {

    @Override
    public String getModuleId() {
        // System bundles report no module id.
        return null;
    }
}
