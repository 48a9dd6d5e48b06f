/*
 * Audited JPA entity for QLF notification bundles: a NotificationBundle subtype stored under
 * discriminator value QLF and typed to hold QLFNotificationTemplate.
 */
package com.dradenor.suite.modules.qlf.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("QLF")
@XGOEntity(name="qlfNotificationBundle", keyAttributeString = "[code]")
public class QLFNotificationBundle extends NotificationBundle<QLFNotificationTemplate> implements IQLFNotificationTBProtectedObject {

	/**
	 * Constant module identifier, the same for every instance.
	 */
	public String getModuleId() {
		return "qlf-module";
	}
	
}
