/*
 * Describes the source an alert watches through three properties: a primitive indexUsed flag that
 * defaults to false, an IndexType, and an indicator code string. It is embedded as the sensor of
 * an AlertDefinitionDto. Nothing here ties the flag to the other two fields, so both may be set or
 * both may be null.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.ris.domain.alert.IndexType;

public class SensorDto {
    
    private boolean indexUsed;
    private IndexType index;
    private String indicatorCode;
    
    public boolean isIndexUsed() {
        return indexUsed;
    }
    
    public void setIndexUsed(boolean indexUsed) {
        this.indexUsed = indexUsed;
    }
    
    public IndexType getIndex() {
        return index;
    }
    
    public void setIndex(IndexType index) {
        this.index = index;
    }
    
    public String getIndicatorCode() {
        return indicatorCode;
    }
    
    public void setIndicatorCode(String indicatorCode) {
        this.indicatorCode = indicatorCode;
    }
}
