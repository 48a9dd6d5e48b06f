/*
 * Indicator type whose answers come from a list of PossibleAnswerDto entries; it is marshalled as
 * choiceType. The default value and the four tolerance and target bounds are Long codes, the same
 * type as PossibleAnswerDto.code, rather than numbers. Nothing here checks that a code matches an
 * entry in the list.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "choiceType")
public class ChoiceTypeDto extends IndicatorTypeDto {
    
    /**
     * Starts as an empty mutable list, so the getter returns an empty list rather than null unless
     * null is passed to the setter.
     */
    private List<PossibleAnswerDto> possibleAnswers = Lists.newArrayList();
    private Long defaultValueCode;
    private Long minToleranceCode;
    private Long minTargetCode;
    private Long maxTargetCode;
    private Long maxToleranceCode;
    
    /**
     * In XML the list sits inside a wrapper element named after the property, possibleAnswers,
     * with one possibleAnswer element per entry.
     */
    @XmlElementWrapper
    @XmlElement(name = "possibleAnswer")
    public List<PossibleAnswerDto> getPossibleAnswers() {
        return possibleAnswers;
    }
    
    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through this
     * object.
     */
    public void setPossibleAnswers(List<PossibleAnswerDto> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }
    
    public Long getDefaultValueCode() {
        return defaultValueCode;
    }
    
    public void setDefaultValueCode(Long defaultValueCode) {
        this.defaultValueCode = defaultValueCode;
    }
    
    public Long getMinToleranceCode() {
        return minToleranceCode;
    }
    
    public void setMinToleranceCode(Long minToleranceCode) {
        this.minToleranceCode = minToleranceCode;
    }
    
    public Long getMaxToleranceCode() {
        return maxToleranceCode;
    }
    
    public void setMaxToleranceCode(Long maxToleranceCode) {
        this.maxToleranceCode = maxToleranceCode;
    }
    
    public Long getMinTargetCode() {
        return minTargetCode;
    }
    
    public void setMinTargetCode(Long minTargetCode) {
        this.minTargetCode = minTargetCode;
    }
    
    public Long getMaxTargetCode() {
        return maxTargetCode;
    }
    
    public void setMaxTargetCode(Long maxTargetCode) {
        this.maxTargetCode = maxTargetCode;
    }    
}
