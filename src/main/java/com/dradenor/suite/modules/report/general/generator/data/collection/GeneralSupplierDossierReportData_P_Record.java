/*
 * Plain bean that carries five text fields of one contact. All start as null and are filled
 * through setters. Under JavaBean naming the getters yield properties that keep the prefix, such
 * as p_lastName, so any binding by property name must use those names.
 */
package com.dradenor.suite.modules.report.general.generator.data.collection;

/**
 * One contact row of the persons section of the general supplier dossier.
 */
public class GeneralSupplierDossierReportData_P_Record {

    private String p_lastName;
    private String p_firstName;
    private String p_phone;
    private String p_email;
    private String p_function;

    public String getP_lastName() {
        return p_lastName;
    }

    public void setP_lastName(String p_lastName) {
        this.p_lastName = p_lastName;
    }

    public String getP_firstName() {
        return p_firstName;
    }

    public void setP_firstName(String p_firstName) {
        this.p_firstName = p_firstName;
    }

    public String getP_phone() {
        return p_phone;
    }

    public void setP_phone(String p_phone) {
        this.p_phone = p_phone;
    }

    public String getP_email() {
        return p_email;
    }

    public void setP_email(String p_email) {
        this.p_email = p_email;
    }

    public String getP_function() {
        return p_function;
    }

    public void setP_function(String p_function) {
        this.p_function = p_function;
    }
}
