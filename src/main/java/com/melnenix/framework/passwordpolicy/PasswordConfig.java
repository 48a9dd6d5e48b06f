package com.melnenix.framework.passwordpolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PasswordConfig complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PasswordConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="checkHistory" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="counts" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="days" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="expireMinute" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="lockMinute" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxBadPassword" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxRepeat" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxSimilarity" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minAlpha" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minDigit" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minLength" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minLow" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minPunct" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="minUpper" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxChangeCount" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="maxChangeMinute" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="regEx" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="resetToLogin" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordConfig", propOrder = { "checkHistory", "counts",
		"days", "expireMinute", "lockMinute", "maxBadPassword", "maxRepeat",
		"maxSimilarity", "minAlpha", "minDigit", "minLength", "minLow",
		"minPunct", "minUpper", "maxChangeCount", "maxChangeMinute", "regEx",
		"resetToLogin" })
public class PasswordConfig {

	// With FIELD access, JAXB binds these fields directly, so their names must match the element
	// names in propOrder; renaming a field without updating propOrder makes the JAXB context fail
	// to build.
	protected boolean checkHistory;
	// Primitive fields can never be null, so an element that is absent on unmarshal leaves the
	// Java default of zero or false rather than signalling that no value was sent.
	protected int counts;
	protected int days;
	// This is a long, unlike lockMinute, because the schema types expireMinute as xs:long;
	// narrowing it to int would overflow values above about 2.1 billion.
	protected long expireMinute;
	protected int lockMinute;
	protected int maxBadPassword;
	protected int maxRepeat;
	protected int maxSimilarity;
	protected int minAlpha;
	protected int minDigit;
	protected int minLength;
	protected int minLow;
	protected int minPunct;
	protected int minUpper;
	protected int maxChangeCount;
	// This is also xs:long in the schema, so it must stay a long to match the wire type.
	protected long maxChangeMinute;
	// Required and nillable together mean the element is always written, and a null value is sent
	// as xsi:nil rather than being left out.
	@XmlElement(required = true, nillable = true)
	protected String regEx;
	// This element comes last in propOrder, so element order on the wire differs from alphabetical
	// order; readers that check sequence depend on propOrder.
	protected boolean resetToLogin;

	/**
	 * Gets the value of the checkHistory property.
	 * 
	 */
	public boolean isCheckHistory() {
		return checkHistory;
	}

	/**
	 * Sets the value of the checkHistory property.
	 * 
	 */
	public void setCheckHistory(boolean value) {
		this.checkHistory = value;
	}

	/**
	 * Gets the value of the counts property.
	 * 
	 */
	public int getCounts() {
		return counts;
	}

	/**
	 * Sets the value of the counts property.
	 * 
	 */
	public void setCounts(int value) {
		this.counts = value;
	}

	/**
	 * Gets the value of the days property.
	 * 
	 */
	public int getDays() {
		return days;
	}

	/**
	 * Sets the value of the days property.
	 * 
	 */
	public void setDays(int value) {
		this.days = value;
	}

	/**
	 * Gets the value of the expireMinute property.
	 * 
	 */
	public long getExpireMinute() {
		return expireMinute;
	}

	/**
	 * Sets the value of the expireMinute property.
	 * 
	 */
	public void setExpireMinute(long value) {
		this.expireMinute = value;
	}

	/**
	 * Gets the value of the lockMinute property.
	 * 
	 */
	public int getLockMinute() {
		return lockMinute;
	}

	/**
	 * Sets the value of the lockMinute property.
	 * 
	 */
	public void setLockMinute(int value) {
		this.lockMinute = value;
	}

	/**
	 * Gets the value of the maxBadPassword property.
	 * 
	 */
	public int getMaxBadPassword() {
		return maxBadPassword;
	}

	/**
	 * Sets the value of the maxBadPassword property.
	 * 
	 */
	public void setMaxBadPassword(int value) {
		this.maxBadPassword = value;
	}

	/**
	 * Gets the value of the maxRepeat property.
	 * 
	 */
	public int getMaxRepeat() {
		return maxRepeat;
	}

	/**
	 * Sets the value of the maxRepeat property.
	 * 
	 */
	public void setMaxRepeat(int value) {
		this.maxRepeat = value;
	}

	/**
	 * Gets the value of the maxSimilarity property.
	 * 
	 */
	public int getMaxSimilarity() {
		return maxSimilarity;
	}

	/**
	 * Sets the value of the maxSimilarity property.
	 * 
	 */
	public void setMaxSimilarity(int value) {
		this.maxSimilarity = value;
	}

	/**
	 * Gets the value of the minAlpha property.
	 * 
	 */
	public int getMinAlpha() {
		return minAlpha;
	}

	/**
	 * Sets the value of the minAlpha property.
	 * 
	 */
	public void setMinAlpha(int value) {
		this.minAlpha = value;
	}

	/**
	 * Gets the value of the minDigit property.
	 * 
	 */
	public int getMinDigit() {
		return minDigit;
	}

	/**
	 * Sets the value of the minDigit property.
	 * 
	 */
	public void setMinDigit(int value) {
		this.minDigit = value;
	}

	/**
	 * Gets the value of the minLength property.
	 * 
	 */
	public int getMinLength() {
		return minLength;
	}

	/**
	 * Sets the value of the minLength property.
	 * 
	 */
	public void setMinLength(int value) {
		this.minLength = value;
	}

	/**
	 * Gets the value of the minLow property.
	 * 
	 */
	public int getMinLow() {
		return minLow;
	}

	/**
	 * Sets the value of the minLow property.
	 * 
	 */
	public void setMinLow(int value) {
		this.minLow = value;
	}

	/**
	 * Gets the value of the minPunct property.
	 * 
	 */
	public int getMinPunct() {
		return minPunct;
	}

	/**
	 * Sets the value of the minPunct property.
	 * 
	 */
	public void setMinPunct(int value) {
		this.minPunct = value;
	}

	/**
	 * Gets the value of the minUpper property.
	 * 
	 */
	public int getMinUpper() {
		return minUpper;
	}

	/**
	 * Sets the value of the minUpper property.
	 * 
	 */
	public void setMinUpper(int value) {
		this.minUpper = value;
	}

	/**
	 * Gets the value of the maxChangeCount property.
	 * 
	 */
	public int getMaxChangeCount() {
		return maxChangeCount;
	}

	/**
	 * Sets the value of the maxChangeCount property.
	 * 
	 */
	public void setMaxChangeCount(int value) {
		this.maxChangeCount = value;
	}

	/**
	 * Gets the value of the maxChangeMinute property.
	 * 
	 */
	public long getMaxChangeMinute() {
		return maxChangeMinute;
	}

	/**
	 * Sets the value of the maxChangeMinute property.
	 * 
	 */
	public void setMaxChangeMinute(long value) {
		this.maxChangeMinute = value;
	}

	/**
	 * Gets the value of the regEx property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRegEx() {
		return regEx;
	}

	/**
	 * Sets the value of the regEx property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRegEx(String value) {
		this.regEx = value;
	}

	/**
	 * Gets the value of the resetToLogin property.
	 * 
	 */
	public boolean isResetToLogin() {
		return resetToLogin;
	}

	/**
	 * Sets the value of the resetToLogin property.
	 * 
	 */
	public void setResetToLogin(boolean value) {
		this.resetToLogin = value;
	}

}
