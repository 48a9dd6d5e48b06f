package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for supplierKey complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="supplierKey"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com}businessObjectKey"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="bvdNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="companyName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="dataSource" type="{http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com}dataSourceKey" minOccurs="0"/&gt;
 *         &lt;element name="dataSourceAppId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="dunsNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="equifaxNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="erpNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="extId1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="extId2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="extId3" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="extId4" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="extId5" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="federalTaxId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="internalId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *         &lt;element name="legalName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="masterId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sapId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="vatNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "supplierKey", propOrder = {
    "bvdNumber",
    "companyName",
    "dataSource",
    "dataSourceAppId",
    "dunsNumber",
    "equifaxNumber",
    "erpNumber",
    "extId1",
    "extId2",
    "extId3",
    "extId4",
    "extId5",
    "federalTaxId",
    "internalId",
    "legalName",
    "masterId",
    "sapId",
    "vatNumber"
}
)
@XmlSeeAlso({
    // Listing both subclasses lets JAXB marshal either a RequestSupplierIdentifier or a Supplier
    // wherever a SupplierKey is declared, and resolve them on unmarshal through xsi:type.
    RequestSupplierIdentifier.class,
    Supplier.class
})
public class SupplierKey
    extends BusinessObjectKey
{

    // Every field maps to an optional element, so any subset may be set and the rest remain null
    // and are omitted.
    protected String bvdNumber;
    protected String companyName;
    // dataSource nests a full DataSourceKey element, while dataSourceAppId is a separate plain
    // string; the two are set on their own.
    protected DataSourceKey dataSource;
    protected String dataSourceAppId;
    protected String dunsNumber;
    protected String equifaxNumber;
    protected String erpNumber;
    // The five extId fields are independent strings; nothing here ties one to another or requires
    // them in sequence.
    protected String extId1;
    protected String extId2;
    protected String extId3;
    protected String extId4;
    protected String extId5;
    protected String federalTaxId;
    // internalId is the only numeric field; it is nullable so an unset id is left out rather than
    // written as zero.
    protected Long internalId;
    protected String legalName;
    protected String masterId;
    protected String sapId;
    protected String vatNumber;

    /**
     * Gets the value of the bvdNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBvdNumber() {
        return bvdNumber;
    }

    /**
     * Sets the value of the bvdNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBvdNumber(String value) {
        this.bvdNumber = value;
    }

    /**
     * Gets the value of the companyName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Sets the value of the companyName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCompanyName(String value) {
        this.companyName = value;
    }

    /**
     * Gets the value of the dataSource property.
     *
     * @return
     *     possible object is
     *     {@link DataSourceKey }
     *
     */
    public DataSourceKey getDataSource() {
        return dataSource;
    }

    /**
     * Sets the value of the dataSource property.
     *
     * @param value
     *     allowed object is
     *     {@link DataSourceKey }
     *
     */
    public void setDataSource(DataSourceKey value) {
        // This stores the reference given, so later changes to that DataSourceKey show up in this
        // key.
        this.dataSource = value;
    }

    /**
     * Gets the value of the dataSourceAppId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    /**
     * Sets the value of the dataSourceAppId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    /**
     * Gets the value of the dunsNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDunsNumber() {
        return dunsNumber;
    }

    /**
     * Sets the value of the dunsNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDunsNumber(String value) {
        this.dunsNumber = value;
    }

    /**
     * Gets the value of the equifaxNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEquifaxNumber() {
        return equifaxNumber;
    }

    /**
     * Sets the value of the equifaxNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEquifaxNumber(String value) {
        this.equifaxNumber = value;
    }

    /**
     * Gets the value of the erpNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getErpNumber() {
        return erpNumber;
    }

    /**
     * Sets the value of the erpNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setErpNumber(String value) {
        this.erpNumber = value;
    }

    /**
     * Gets the value of the extId1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExtId1() {
        return extId1;
    }

    /**
     * Sets the value of the extId1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExtId1(String value) {
        this.extId1 = value;
    }

    /**
     * Gets the value of the extId2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExtId2() {
        return extId2;
    }

    /**
     * Sets the value of the extId2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExtId2(String value) {
        this.extId2 = value;
    }

    /**
     * Gets the value of the extId3 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExtId3() {
        return extId3;
    }

    /**
     * Sets the value of the extId3 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExtId3(String value) {
        this.extId3 = value;
    }

    /**
     * Gets the value of the extId4 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExtId4() {
        return extId4;
    }

    /**
     * Sets the value of the extId4 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExtId4(String value) {
        this.extId4 = value;
    }

    /**
     * Gets the value of the extId5 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExtId5() {
        return extId5;
    }

    /**
     * Sets the value of the extId5 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExtId5(String value) {
        this.extId5 = value;
    }

    /**
     * Gets the value of the federalTaxId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFederalTaxId() {
        return federalTaxId;
    }

    /**
     * Sets the value of the federalTaxId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFederalTaxId(String value) {
        this.federalTaxId = value;
    }

    /**
     * Gets the value of the internalId property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of the internalId property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setInternalId(Long value) {
        this.internalId = value;
    }

    /**
     * Gets the value of the legalName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Sets the value of the legalName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLegalName(String value) {
        this.legalName = value;
    }

    /**
     * Gets the value of the masterId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMasterId() {
        return masterId;
    }

    /**
     * Sets the value of the masterId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMasterId(String value) {
        this.masterId = value;
    }

    /**
     * Gets the value of the sapId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSapId() {
        return sapId;
    }

    /**
     * Sets the value of the sapId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSapId(String value) {
        this.sapId = value;
    }

    /**
     * Gets the value of the vatNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVatNumber() {
        return vatNumber;
    }

    /**
     * Sets the value of the vatNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVatNumber(String value) {
        this.vatNumber = value;
    }

}
