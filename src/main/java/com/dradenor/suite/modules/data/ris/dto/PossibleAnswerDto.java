/*
 * One selectable entry of a ChoiceTypeDto, pairing a multilingual title with a Long code and a
 * BigDecimal translated value.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAttribute;

public class PossibleAnswerDto {
    
    private MlStringDto title;
    private BigDecimal translatedValue;
    private Long code;
    
    public MlStringDto getTitle() {
        return title;
    }
    
    public void setTitle(MlStringDto title) {
        this.title = title;
    }
    
    public BigDecimal getTranslatedValue() {
        return translatedValue;
    }
    
    public void setTranslatedValue(BigDecimal translatedValue) {
        this.translatedValue = translatedValue;
    }

    /**
     * Mapped as an XML attribute, so each entry reads as a possibleAnswer element carrying code,
     * with title and translatedValue as child elements.
     */
    @XmlAttribute
    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }
}
