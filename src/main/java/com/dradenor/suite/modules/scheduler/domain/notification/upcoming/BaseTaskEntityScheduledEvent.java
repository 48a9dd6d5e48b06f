/*
 * Abstract scheduled event saved in the shared single-table hierarchy under discriminator BTE,
 * adding a nullable task instance id column.
 */
package com.dradenor.suite.modules.scheduler.domain.notification.upcoming;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("BTE")
public abstract class BaseTaskEntityScheduledEvent extends ScheduledEvent {

        @Column(name = "TASKINSTANCEID", unique = false, nullable = true)
        private Long taskInstanceId;

        public BaseTaskEntityScheduledEvent() {
            super();
        }

        /**
         * Passes the id string to the parent, which keeps it as the event's argument;
         * taskInstanceId itself is not set here and stays null until setTaskInstanceId is called.
         */
        public BaseTaskEntityScheduledEvent(String name, IDomainObject domainObject, Date plannedDate, String taskInstanceIdString) {
            super(name, domainObject, plannedDate, taskInstanceIdString);
        }

        public Long getTaskInstanceId() {
            return taskInstanceId;
        }

        public void setTaskInstanceId(Long taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
        }

}
