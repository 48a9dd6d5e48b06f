/*
 * Groups a supplier's economic and financial details into one nested XML element of the full
 * supplier record. Every value, including sales figures and the fiscal year end, is held as a
 * string. No number or date format is applied or checked here, and each null field is written as a
 * nil element.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier-economic-information", namespace = "http://dradenor.com/suite/restws")
public class SupplierEconomicInformation extends AbstractRestObject {
	
	/**
	 * Since annualSales is text, a value such as 1,200,000 passes through exactly as supplied,
	 * separators included.
	 */
	@XmlElement(nillable = true)
    private String annualSales;
	@XmlElement(nillable = true)
    private String equifaxRating;
	
	@XmlElement(nillable = true)
    private String fiscalYearEnd;
	/**
	 * The element name follows the field spelling taxExmpt, so renaming the field also changes the
	 * XML element that consumers read.
	 */
	@XmlElement(nillable = true)
    private String taxExmpt;
	@XmlElement(nillable = true)
    private String w9BusinessName;
	@XmlElement(nillable = true)
    private String stockExchange;
	@XmlElement(nillable = true)
    private String stockSymbol;
	@XmlElement(nillable = true)
    private String w9Name;
	
	public String getAnnualSales() {
        return annualSales;
    }
	public void setAnnualSales(String annualSales) {
        this.annualSales = annualSales;
    }
	 
    public String getEquifaxRating() {
        return equifaxRating;
    }
    public void setEquifaxRating(String equifaxRating) {
        this.equifaxRating = equifaxRating;
    }
	public String getFiscalYearEnd() {
		return fiscalYearEnd;
	}
	public void setFiscalYearEnd(String fiscalYearEnd) {
		this.fiscalYearEnd = fiscalYearEnd;
	}
	public String getTaxExmpt() {
		return taxExmpt;
	}
	public void setTaxExmpt(String taxExmpt) {
		this.taxExmpt = taxExmpt;
	}
	public String getW9BusinessName() {
		return w9BusinessName;
	}
	public void setW9BusinessName(String w9BusinessName) {
		this.w9BusinessName = w9BusinessName;
	}
	public String getStockExchange() {
		return stockExchange;
	}
	public void setStockExchange(String stockExchange) {
		this.stockExchange = stockExchange;
	}
	public String getStockSymbol() {
		return stockSymbol;
	}
	public void setStockSymbol(String stockSymbol) {
		this.stockSymbol = stockSymbol;
	}
	public String getW9Name() {
		return w9Name;
	}
	public void setW9Name(String w9Name) {
		this.w9Name = w9Name;
	}
	
}
