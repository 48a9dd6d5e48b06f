/*
 * Describes one result class of an STI type: a percentage band bounded by minPercentage and
 * maxPercentage, an icon, and multilingual text and description. StiResultClassConverter fills it,
 * and StiTypeConverter gathers these into the type's set of result classes.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * StiResultClass as Data Transfer Object
 * 
 * 
 * 
 */
@XmlRootElement(name = "stiResultClass")
public class StiResultClassDto implements IEntityDto {

    /**
     * Holds the domain StiResultClassIcon value itself; no DTO type stands in between.
     */
    private StiResultClassIcon classIcon;
    private MlStringDto description;
    /**
     * Both bounds are plain ints, so an unset bound reads as 0, not null.
     */
    private int maxPercentage;
    private int minPercentage;
    private MlStringDto text;

    public StiResultClassIcon getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(final StiResultClassIcon classIcon) {
        this.classIcon = classIcon;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(final MlStringDto description) {
        this.description = description;
    }

    public int getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(final int maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public int getMinPercentage() {
        return minPercentage;
    }

    public void setMinPercentage(final int minPercentage) {
        this.minPercentage = minPercentage;
    }

    public MlStringDto getText() {
        return text;
    }

    public void setText(final MlStringDto text) {
        this.text = text;
    }
}
