/*
 * Carries one notification template into the export XML as a notificationTemplate element, filled
 * field by field by NotificationTemplateConverter. The subject and long text are only translation
 * references, and their wording goes into the DataDto's translation pack.
 */
package com.dradenor.suite.modules.data.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "notificationTemplate")
public class NotificationTemplateDto implements IEntityDto {

	private String eventName;
	/**
	 * Receivers as one string, taken from the template's receivers string rather than as a
	 * structured list.
	 */
	private String receivers;
	private boolean active;
	/**
	 * Null when the template has no subject, because the converter skips it; JAXB leaves null
	 * elements out.
	 */
	private MlStringDto subject;
	private MlStringDto longText;
	/**
	 * Boxed types, so a value the template lacks can stay null and is then left out of the XML.
	 */
	private Float delay;
	private Integer repeatCount;
	private Float repeatInterval;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public MlStringDto getSubject() {
		return subject;
	}

	public void setSubject(MlStringDto subject) {
		this.subject = subject;
	}

	public MlStringDto getLongText() {
		return longText;
	}

	public void setLongText(MlStringDto longText) {
		this.longText = longText;
	}

	public Float getDelay() {
		return delay;
	}

	public void setDelay(Float delay) {
		this.delay = delay;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	public Float getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(Float repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}
}
