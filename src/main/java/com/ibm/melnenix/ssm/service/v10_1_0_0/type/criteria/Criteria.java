package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for criteria complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="criteria">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="orderBys" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="orderBy" type="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}orderBy" minOccurs="0" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="returnBlockSize" type="{http://www.w3.org/2001/XMLSchema}int" default="50" />
 *         &lt;element name="startingRow" type="{http://www.w3.org/2001/XMLSchema}int" />
 *         &lt;element name="wheres" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="where" type="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}typedWhere" minOccurs="0" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "criteria", propOrder = {
    "orderBys",
    "returnBlockSize",
    "startingRow",
    "wheres"
})
public class Criteria {

    // Null here means no orderBys element is written. This differs from an empty wrapper, which
    // writes the element with no children.
    protected Criteria.OrderBys orderBys;
    // The default of 50 applies only when unmarshalling an empty element. A Criteria built in Java
    // starts at 0 until it is set.
    @XmlElement(defaultValue = "50")
    protected int returnBlockSize;
    // This is a primitive int, so it is always marshalled. An unset value goes out as 0, never as
    // an absent element.
    protected int startingRow;
    // Null omits the wheres element entirely. Callers must create and set a Wheres before adding
    // conditions through it.
    protected Criteria.Wheres wheres;

    /**
     * Gets the value of the orderBys property.
     *
     * @return
     *     possible object is
     *     {@link Criteria.OrderBys }
     *
     */
    public Criteria.OrderBys getOrderBys() {
        return orderBys;
    }

    /**
     * Sets the value of the orderBys property.
     *
     * @param value
     *     allowed object is
     *     {@link Criteria.OrderBys }
     *
     */
    public void setOrderBys(Criteria.OrderBys value) {
        this.orderBys = value;
    }

    /**
     * Gets the value of the returnBlockSize property.
     *
     */
    public int getReturnBlockSize() {
        return returnBlockSize;
    }

    /**
     * Sets the value of the returnBlockSize property.
     *
     */
    public void setReturnBlockSize(int value) {
        // No range check is done here. Zero or negative values pass through to the XML unchanged.
        this.returnBlockSize = value;
    }

    /**
     * Gets the value of the startingRow property.
     *
     */
    public int getStartingRow() {
        return startingRow;
    }

    /**
     * Sets the value of the startingRow property.
     *
     */
    public void setStartingRow(int value) {
        // This is not validated. Negative values are stored and sent as given.
        this.startingRow = value;
    }

    /**
     * Gets the value of the wheres property.
     *
     * @return
     *     possible object is
     *     {@link Criteria.Wheres }
     *
     */
    public Criteria.Wheres getWheres() {
        return wheres;
    }

    /**
     * Sets the value of the wheres property.
     *
     * @param value
     *     allowed object is
     *     {@link Criteria.Wheres }
     *
     */
    public void setWheres(Criteria.Wheres value) {
        this.wheres = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="orderBy" type="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}orderBy" minOccurs="0" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "orderBy"
    })
    public static class OrderBys {

        // The list stays null until getOrderBy() is first called, so an untouched OrderBys
        // marshals with no orderBy children.
        protected List<OrderBy> orderBy;

        /**
         * Gets the value of the orderBy property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the orderBy property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getOrderBy().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link OrderBy }
         *
         *
         */
        public List<OrderBy> getOrderBy() {
            // The list is created on first access so that callers can always add to it. The same
            // list instance is returned on every later call.
            if (orderBy == null) {
                orderBy = new ArrayList<OrderBy>();
            }
            return this.orderBy;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="where" type="{http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com}typedWhere" minOccurs="0" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "where"
    })
    public static class Wheres {

        // Elements may be any TypedWhere subclass. JAXB records the concrete type so it can be
        // read back.
        protected List<TypedWhere> where;

        /**
         * Gets the value of the where property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the where property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getWhere().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TypedWhere }
         *
         *
         */
        public List<TypedWhere> getWhere() {
            // This creates the list lazily on first access, and later calls return the same live
            // list.
            if (where == null) {
                where = new ArrayList<TypedWhere>();
            }
            return this.where;
        }

    }

}
