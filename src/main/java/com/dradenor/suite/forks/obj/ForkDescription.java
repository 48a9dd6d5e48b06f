/*
 * Bean-style description of a fork, filled in through setters. It holds the name, optional extra
 * info, a notify flag, the ordered step descriptions and the notification message builder factory.
 * Spring's @Required marks the name, the steps and the factory as properties the container must
 * set when wiring the bean.
 */
package com.dradenor.suite.forks.obj;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class ForkDescription {

    private String name;
    private String additionalInfo;
    /**
     * Notification stays off unless setNotifyMe(true) is called.
     */
    private boolean notifyMe = false;
    private List<StepDesc> steps;
    private INotificationMessageBuilderFactory notificationMessageBuilderFactory;


    @Required
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public INotificationMessageBuilderFactory getNotificationMessageBuilderFactory() {
        return notificationMessageBuilderFactory;
    }

    @Required
    public void setNotificationMessageBuilderFactory(
            INotificationMessageBuilderFactory notificationMessageBuilderFactory) {

        this.notificationMessageBuilderFactory = notificationMessageBuilderFactory;
    }

    public void setAdditionalInfo(String description) {
        this.additionalInfo = description;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * The list is stored as given, so later changes made by the caller show through getSteps.
     */
    @Required
    public void setSteps(List<StepDesc> steps) {
        this.steps = steps;
    }


    public List<StepDesc> getSteps() {
        return steps;
    }


    public boolean isNotifyMe() {
        return notifyMe;
    }

    public void setNotifyMe(boolean notifyMe) {
        this.notifyMe = notifyMe;
    }

}
