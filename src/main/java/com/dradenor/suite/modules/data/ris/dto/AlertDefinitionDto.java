/*
 * Mutable bean describing one alert rule. It holds what the alert watches (a nested SensorDto) and
 * when it fires: direction, trigger type, threshold type, a target value, a change value and a
 * time period. It also holds how it is presented: title, description, importance and type. It has
 * no XML root of its own and is written and read as an entry of ScorecardDto's alertDefinitions
 * list, where JAXB maps each getter and setter pair to a child element named after the property.
 * Every setter stores the given value as is, without validating or copying it.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.ris.domain.alert.AlertDirection;
import com.dradenor.suite.modules.ris.domain.alert.AlertImportance;
import com.dradenor.suite.modules.ris.domain.alert.AlertTriggerType;
import com.dradenor.suite.modules.ris.domain.alert.AlertType;
import com.dradenor.suite.modules.ris.domain.alert.ThresholdType;

import java.math.BigDecimal;

public class AlertDefinitionDto {

    /**
     * Primitive flag, so it reads false until set and can never be absent, unlike the object
     * fields below, which stay null when nothing supplies them.
     */
    private boolean active;
    private MlStringDto title;
    private MlStringDto description;
    private AlertImportance importance;
    private AlertType type;
    /**
     * Nested bean, so its three properties appear as children of a sensor element rather than as
     * flat fields of the alert.
     */
    private SensorDto sensor;
    /**
     * Also primitive, so it defaults to false.
     */
    private boolean repeating;
    private AlertDirection direction;
    private AlertTriggerType trigger;
    private ThresholdType threshold;
    /**
     * BigDecimal keeps the exact decimal that was read, such as 2.50 with its scale of two, rather
     * than a rounded double.
     */
    private BigDecimal targetValue;
    private TimePeriod during;
    private BigDecimal changeValue;
    /**
     * Free text rather than an enum, so no range of allowed values is checked here.
     */
    private String notificationTrigger;
    
    public boolean isActive() {
        return active;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public MlStringDto getTitle() {
        return title;
    }
    
    public void setTitle(MlStringDto title) {
        this.title = title;
    }
    
    public MlStringDto getDescription() {
        return description;
    }
    
    public void setDescription(MlStringDto description) {
        this.description = description;
    }
    
    public AlertImportance getImportance() {
        return importance;
    }
    
    public void setImportance(AlertImportance importance) {
        this.importance = importance;
    }
    
    public AlertType getType() {
        return type;
    }
    
    public void setType(AlertType type) {
        this.type = type;
    }
    
    public SensorDto getSensor() {
        return sensor;
    }
    
    public void setSensor(SensorDto sensor) {
        this.sensor = sensor;
    }
    
    public boolean isRepeating() {
        return repeating;
    }
    
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }
    
    public AlertDirection getDirection() {
        return direction;
    }
    
    public void setDirection(AlertDirection direction) {
        this.direction = direction;
    }
    
    public AlertTriggerType getTrigger() {
        return trigger;
    }
    
    public void setTrigger(AlertTriggerType trigger) {
        this.trigger = trigger;
    }
    
    public ThresholdType getThreshold() {
        return threshold;
    }
    
    public void setThreshold(ThresholdType threshold) {
        this.threshold = threshold;
    }
    
    public BigDecimal getTargetValue() {
        return targetValue;
    }
    
    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }
    
    public TimePeriod getDuring() {
        return during;
    }
    
    public void setDuring(TimePeriod during) {
        this.during = during;
    }
    
    public BigDecimal getChangeValue() {
        return changeValue;
    }
    
    public void setChangeValue(BigDecimal changeValue) {
        this.changeValue = changeValue;
    }
    
    public String getNotificationTrigger() {
        return notificationTrigger;
    }
    
    public void setNotificationTrigger(String notificationTrigger) {
        this.notificationTrigger = notificationTrigger;
    }
}
