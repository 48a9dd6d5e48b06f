/*
 * Persisted scheduled event for a measure, stored under discriminator value MSE.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "MSE")
public class MctMeasureScheduledNotificationEvent extends MctScheduledEvent {

}
