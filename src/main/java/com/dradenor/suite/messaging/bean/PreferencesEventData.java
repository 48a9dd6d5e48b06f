/*
 * Carries one set of a user's regional and display preferences as a JAXB-bound bean, where setters
 * fill it before marshalling and getters read it after unmarshalling.
 */
package com.dradenor.suite.messaging.bean;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * With access type NONE only the annotated fields below are bound, so a new field without an
 * annotation stays out of the XML; the empty type name makes this type anonymous.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "", namespace = "http://suite.example/messaging")
public class PreferencesEventData {
	
	@XmlElement(name = "timezone")
	private String timezone;
	
	@XmlElement(name = "locale")
	private String locale;
	
	@XmlElement(name = "dateFormat")
	private String dateFormat;
	
	@XmlElement(name = "numberFormat")
	private String numberFormat;
	
	@XmlElement(name = "currencyCode")
	private String currencyCode;
	
	@XmlElement(name = "firstDayOfWeak")
	private Integer firstDayOfWeak;
	
	/**
	 * Items sit inside one enabledSuiteApps element, each as an enabledSuiteApp child; a null set
	 * drops the wrapper, an empty set writes it with no children, and repeated names in input
	 * collapse into one member.
	 */
	@XmlElementWrapper(name = "enabledSuiteApps")
	@XmlElement(name = "enabledSuiteApp")
	private Set<String> enabledSuiteApps;

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Integer getFirstDayOfWeak() {
		return firstDayOfWeak;
	}

	public void setFirstDayOfWeak(Integer firstDayOfWeak) {
		this.firstDayOfWeak = firstDayOfWeak;
	}

	/**
	 * Returns the held set itself, so changes made through it alter this bean.
	 */
	public Set<String> getEnabledSuiteApps() {
		return enabledSuiteApps;
	}

	public void setEnabledSuiteApps(Set<String> enabledSuiteApps) {
		this.enabledSuiteApps = enabledSuiteApps;
	}
	
}
