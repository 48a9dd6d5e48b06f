package com.dradenor.suite.modules.scheduler.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The scheduled task of a background action.
 */
@Entity
@DiscriminatorValue(value = "B")
public class BackgroundActionScheduledTask extends ScheduledTask {

}
