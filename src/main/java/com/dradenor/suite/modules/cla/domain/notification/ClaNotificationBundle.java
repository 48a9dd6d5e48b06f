/*
 * Notification bundle entity for this module, stored with discriminator "CLA" and typed to
 * ClaNotificationTemplate. It reports "cla-module" as its module id, and its string representation
 * is its code, which is also the key attribute named in XGOEntity.
 */
package com.dradenor.suite.modules.cla.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("CLA")
@XGOEntity(name = "claNotificationBundle", keyAttributeString = "[code]")
public class ClaNotificationBundle extends NotificationBundle<ClaNotificationTemplate> implements IClaNotificationTBProtectedObject, IStringRepresentable {

    public String getModuleId() {
        return "cla-module";
    }

    public String getStringRepresentation() {
        return getCode();
    }

}
