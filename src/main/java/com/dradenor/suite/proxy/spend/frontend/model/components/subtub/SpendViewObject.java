/*
 * Holds one grid row: a material label, a currency sign and the summed spend for each period
 * column. SpendGridHelper fills it, and the getters expose it to the view.
 */
package com.dradenor.suite.proxy.spend.frontend.model.components.subtub;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SpendViewObject {

    private String materialName;
    
    private String currencySign;
    
    /**
     * Keyed by period column id; a column with no matching spend has no key here.
     */
    private Map<String, BigDecimal> columnIdToValue = new HashMap<String, BigDecimal>();
        
    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Map<String, BigDecimal>  getColumnIdToValueMap() {
        return columnIdToValue;
    }

    public void setColumnIdToValue(Map<String, BigDecimal> columnIdToValue) {
        this.columnIdToValue = columnIdToValue;
    }
    
    public SpendViewObject getPeriodValue() {
        return this;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }
    
}
