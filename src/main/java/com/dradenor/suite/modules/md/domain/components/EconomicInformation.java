/*
 * Embeddable value that stores a supplier's economic and company data in S_-prefixed columns of
 * the owning entity's table. It holds no logic apart from copy. The @Length limits on the string
 * getters match the column lengths, so an over-long value fails bean validation before it reaches
 * the database. Callers that need an independent instance use copy, which relies on the class
 * implementing Cloneable.
 */
package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.validator.constraints.Length;

@Embeddable
@ComponentEntity
public class EconomicInformation implements Cloneable {

    /**
     * Primitive with a non-null column that starts false, so a new instance persists false unless
     * it is set.
     */
    @Column(name = "S_EIINTERCOMPANY", nullable = false)
    private boolean intercompany = false;

    /**
     * BigDecimal keeps the exact decimal value, unlike annualSales, which is a floating-point
     * Double.
     */
    @Column(name = "S_EITURNOVER", precision = 2)
    @Attribute
    private BigDecimal turnover;

    @Column(name = "S_EIEMPCAPACITY")
    private Integer numberOfEmployees;

    /**
     * TemporalType.DATE keeps only the date part, so a year is held as a full Date and any time of
     * day is dropped on save.
     */
    @Column(name = "S_FOUNDYEAR")
    @Temporal(TemporalType.DATE)
    private Date foundationYear;

    @Column(name = "S_ANNUAL_SALES")
    private Double annualSales;

    @Column(name = "S_EQUIFAX_RATING")
    private Integer equifaxRating;

    /**
     * STRING stores the constant's name, so reordering the enum is harmless, but renaming a
     * constant leaves existing rows without a match.
     */
    @Column(name = "S_FISCAL_YEAR_END")
    @Enumerated(EnumType.STRING)
    private EconomicInformationFiscalYearEnd fiscalYearEnd;

    /**
     * Boolean wrapper with three states: null means unset, unlike the primitive intercompany.
     */
    @Column(name = "S_TAX_EXMPT")
    private Boolean taxExmpt;

    @Column(name = "S_W9_BUSINESS_NAME", length = 100)
    private String w9BusinessName;

    @Column(name = "S_STOCK_EXCHANGE", length = 30)
    private String stockExchange;

    @Column(name = "S_STOCK_SYMBOL", length = 20)
    private String stockSymbol;

    @Column(name = "S_W9_NAME", length = 100)
    private String w9Name;


    public boolean isIntercompany() {
        return intercompany;
    }

    public void setIntercompany(boolean intercompany) {
        this.intercompany = intercompany;
    }

    public BigDecimal getTurnover() {
        return turnover;
    }

    public void setTurnover(BigDecimal turnover) {
        this.turnover = turnover;
    }

    public Integer getNumberOfEmployees() {
        return numberOfEmployees;
    }

    public void setNumberOfEmployees(Integer numberOfEmployees) {
        this.numberOfEmployees = numberOfEmployees;
    }

    public Date getFoundationYear() {
        return foundationYear;
    }

    public void setFoundationYear(Date foundationYear) {
        this.foundationYear = foundationYear;
    }

    public Double getAnnualSales() {
        return annualSales;
    }

    public void setAnnualSales(Double annualSales) {
        this.annualSales = annualSales;
    }

    public Integer getEquifaxRating() {
        return equifaxRating;
    }

    public void setEquifaxRating(Integer equifaxRating) {
        this.equifaxRating = equifaxRating;
    }

    public EconomicInformationFiscalYearEnd getFiscalYearEnd() {
        return fiscalYearEnd;
    }

    public void setFiscalYearEnd(EconomicInformationFiscalYearEnd fiscalYearEnd) {
        this.fiscalYearEnd = fiscalYearEnd;
    }

    public Boolean getTaxExmpt() {
        return taxExmpt;
    }

    public void setTaxExmpt(Boolean taxExmpt) {
        this.taxExmpt = taxExmpt;
    }

    /**
     * Matches the column length of 100: a 101-character name fails validation.
     */
    @Length(max = 100)
    public String getW9BusinessName() {
        return w9BusinessName;
    }

    public void setW9BusinessName(String w9BusinessName) {
        this.w9BusinessName = w9BusinessName;
    }

    @Length(max = 30)
    public String getStockExchange() {
        return stockExchange;
    }

    public void setStockExchange(String stockExchange) {
        this.stockExchange = stockExchange;
    }

    @Length(max = 20)
    public String getStockSymbol() {
        return stockSymbol;
    }

    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }

    @Length(max = 100)
    public String getW9Name() {
        return w9Name;
    }

    public void setW9Name(String w9Name) {
        this.w9Name = w9Name;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same Date and BigDecimal
     * objects. Calling setTime on the copy's foundationYear also changes the original.
     */
    public EconomicInformation copy() {
        try {
            return (EconomicInformation) clone();
        } catch (final Exception e) {
            // Since the class implements Cloneable, clone does not throw here. The catch turns the
            // checked CloneNotSupportedException into an unchecked InfrastructureException.
            throw new InfrastructureException(e);
        }
    }
}
