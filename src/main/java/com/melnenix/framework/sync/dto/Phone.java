package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Phone complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * According to Melnenix Solutions Interface.
 * *
 * <pre>
 * &lt;complexType name="Phone">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dataSourceAppId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="phoneExtension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="phoneNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="primary" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="typeDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Phone", propOrder = { "dataSourceAppId", "id", "phoneExtension", "phoneNumber", "primary", "type", "typeDescription" })
public class Phone {

    // FIELD access: the field names fix the element names of the Phone complex type, in the
    // propOrder sequence.
    protected String dataSourceAppId;
    // Boxed Long, so an unset id is null and is left out of the XML rather than written as 0.
    protected Long id;
    protected String phoneExtension;
    protected String phoneNumber;
    // Boxed Boolean gives three states: true, false, or absent (null). Callers must check for null
    // before unboxing.
    protected Boolean primary;
    // Free-form string. No set of allowed values is enforced here.
    protected String type;
    protected String typeDescription;

    /**
     * Gets the value of the dataSourceAppId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    /**
     * Sets the value of the dataSourceAppId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getId() {
        // Null when no id was sent. Unboxing it directly throws NullPointerException.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the phoneExtension property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPhoneExtension() {
        return phoneExtension;
    }

    /**
     * Sets the value of the phoneExtension property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPhoneExtension(String value) {
        this.phoneExtension = value;
    }

    /**
     * Gets the value of the phoneNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the value of the phoneNumber property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
    }

    /**
     * Gets the value of the primary property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isPrimary() {
        // The is-prefix on a Boolean wrapper does not follow the JavaBeans pattern, which only
        // applies is to primitive boolean. Bean tools may not see this as a property, but JAXB is
        // unaffected because it binds the field.
        return primary;
    }

    /**
     * Sets the value of the primary property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setPrimary(Boolean value) {
        // Null clears the value, so the element is omitted on marshal.
        this.primary = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the typeDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTypeDescription() {
        return typeDescription;
    }

    /**
     * Sets the value of the typeDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTypeDescription(String value) {
        this.typeDescription = value;
    }

}
