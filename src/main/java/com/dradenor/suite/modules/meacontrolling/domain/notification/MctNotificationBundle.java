/*
 * Audited JPA entity for the MCT variant of the kernel notification bundle. It is stored under
 * discriminator value MCT and holds MctNotificationTemplate entries.
 */
package com.dradenor.suite.modules.meacontrolling.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("MCT")
@XGOEntity(name = "mctNotificationBundle", keyAttributeString = "[code]")
public class MctNotificationBundle extends NotificationBundle<MctNotificationTemplate> implements IMctNotificationTBProtectedObject, IStringRepresentable {

    /**
     * Returns a constant module identifier that does not depend on any entity state.
     */
    public String getModuleId() {
        return "mct-module";
    }

    /**
     * Uses the inherited code, the same attribute the XGOEntity annotation names as key.
     */
    public String getStringRepresentation() {
        return getCode();
    }
}
