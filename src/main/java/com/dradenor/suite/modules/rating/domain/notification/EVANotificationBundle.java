/*
 * Audited notification bundle for the rating module, with discriminator EVA and typed to
 * EVANotificationTemplate. Its string representation is its code.
 */
package com.dradenor.suite.modules.rating.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA")
@XGOEntity(name = "evaNotificationBundle", keyAttributeString = "[code]")
public class EVANotificationBundle extends NotificationBundle<EVANotificationTemplate> implements IEVANotificationTBProtectedObject, IStringRepresentable {

    /**
     * Fixed module id, the same literal that EVAHardFactGenerator.getModuleName returns.
     */
    public String getModuleId() {
        return "rating-module";
    }

    @Override
    public String getStringRepresentation() {
        return getCode();
    }
}
