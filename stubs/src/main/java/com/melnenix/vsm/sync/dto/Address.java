// Stand-in for Address of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

public class Address {

    private String city;
    private String country;
    private String countryCode;
    private String dataSourceAppId;
    private Long id;
    private String poBox;
    private String poCity;
    private String poZip;
    private Boolean primary;
    private String regionCode;
    private String state;
    private String stateShortName;
    private String street1;
    private String street2;
    private String type;
    private String zip;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        this.dataSourceAppId = dataSourceAppId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getPoCity() {
        return poCity;
    }

    public void setPoCity(String poCity) {
        this.poCity = poCity;
    }

    public String getPoZip() {
        return poZip;
    }

    public void setPoZip(String poZip) {
        this.poZip = poZip;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
