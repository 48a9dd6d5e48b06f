/*
 * A notification bundle of the risk module, typed to hold RiskNotificationTemplate and stored
 * under discriminator RIS in the audited NotificationBundle hierarchy. Both
 * getStringRepresentation and toString return its code.
 */
package com.dradenor.suite.modules.ris.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("RIS")
@XGOEntity(name = "risNotificationBundle", keyAttributeString = "[code]")
public class RiskNotificationBundle extends NotificationBundle<RiskNotificationTemplate> implements RiskNotificationTBProtectedObject, IStringRepresentable {

    /**
     * Returns a constant, so every bundle reports the same module.
     */
    public String getModuleId() {
        return "ris-module";
    }

    public String getStringRepresentation() {
        return getCode();
    }

    /**
     * The risk template form's bundle drop-down shows its options by toString: the code.
     */
    @Override
    public String toString() {
        return getStringRepresentation();
    }
}
