/*
 * Maps one selectable answer of a choice criterion: a required multilingual title, optional
 * numeric bounds and a text pattern for hard-fact matching, a translated value, a code and a
 * position. Both constructors generate the code from DomainObjectUtil when it is still null. The
 * numeric setters pass values through NumberUtil with a scale argument, 12 for the bounds and 2
 * for the translated value. isHardFactAnalog tests a value against the bounds. defaultValue is
 * transient and is read by ClaAnswerChoiceType.removeAnswerStep.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.IPositionable;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "CLA_ANSWER_STEP")
@RelatedEntity(name="claAnswerStep", XGOClass = ClaCriterion.class)
@Audited
public class ClaAnswerStep extends DomainObjectVersionable implements IPositionable
{
    /**
     * The title is required, eagerly joined and saved or removed together with the step.
     */
    @Attribute
    @NotNull
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_TITLE", nullable = false)
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private ClaMultilanguageString title = new ClaMultilanguageString();
    
    @Column(name = "AS_HARDFACT_MIN")
    @Digits(integer=22, fraction=12)
    private BigDecimal hardfactMin;
    
    @Column(name = "AS_HARDFACT_MAX")
    @Digits(integer=22, fraction=12)
    private BigDecimal hardfactMax;
    
    @Column(name = "AS_HARDFACT_TEXT")
    @LengthInBytes(max=4000)
    private String hardfactText;
    
    @Column(name = "AS_TRANSLATED_VALUE")
    @Digits(integer=22, fraction=12)
    private BigDecimal translatedValue;
    
    /**
     * Assigned a fresh id from DomainObjectUtil when it is still null after the superclass
     * constructor runs.
     */
    @Column(name = "AS_CODE")
    private Long code;
    
    @Column(name = "AS_POSITION")
    private Integer position;
    
    /**
     * Not persisted, so the flag is false after loading and only reflects what was set in memory.
     */
    @Transient
    @TransientField
    private boolean defaultValue;
    
    public ClaAnswerStep()
    {
        if (this.code == null)
        {
            this.code = DomainObjectUtil.instance().getNextId();
        }
    }

    public ClaAnswerStep(Long id)
    {
        super(id);
        
        if (this.code == null)
        {
            this.code = DomainObjectUtil.instance().getNextId();
        }
    }
    
    @Override
    public Integer getPosition()
    {
        return position;
    }

    public void setPosition(Integer position)
    {
        this.position = position;
    }
    
    public ClaMultilanguageString getTitle()
    {
        return title;
    }

    public void setTitle(ClaMultilanguageString title)
    {
        this.title = title;
    }


    public BigDecimal getHardfactMin()
    {
        return hardfactMin;
    }

    public void setHardfactMin(BigDecimal hardfactMin)
    {
        // The scale argument 12 matches the fraction limit declared by @Digits.
        this.hardfactMin = NumberUtil.convertObjectToBigDecimal(hardfactMin, 12);
    }

    public BigDecimal getHardfactMax()
    {
        return hardfactMax;
    }

    public void setHardfactMax(BigDecimal hardfactMax)
    {
        this.hardfactMax = NumberUtil.convertObjectToBigDecimal(hardfactMax, 12);
    }

    public BigDecimal getTranslatedValue()
    {
        return translatedValue;
    }

    public void setTranslatedValue(BigDecimal translatedValue)
    {
        // The scale argument here is 2, although the column's @Digits allows 12 fraction digits.
        this.translatedValue = NumberUtil.convertObjectToBigDecimal(translatedValue, 2);
    }

    public Long getCode()
    {
        return code;
    }

    public void setCode(Long code)
    {
        this.code = code;
    }

    public boolean isDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Override
    public ClaAnswerStep copy()
    {
        // The title is copied so that the copy owns a separate ClaMultilanguageString; with
        // cascade REMOVE, a shared title would be deleted along with either step.
        ClaAnswerStep copy = (ClaAnswerStep) super.copy();
        copy.setTitle(this.getTitle().copy());
        
        return copy;
    }

    /**
     * The accepted interval is exclusive at the minimum and inclusive at the maximum, and a null
     * bound leaves that side open. With min 10 and max 20, the value 10 is rejected, 15 and 20 are
     * accepted, and 20.5 is rejected. A null value throws, so callers must handle null before
     * calling.
     */
    public boolean isHardFactAnalog(BigDecimal hardFact)
    {
        if (hardFact == null)
        {
            throw new InappropriateUsageException(new TranslatableLabel("HF.null.mustManageOnTopLevel"));
        }
        
        // The value is brought to scale argument 2 before it is compared with bounds held at 12.
        // compareTo returns -1, 0 or 1, so "!= 1" means less than or equal to, and "== 1" means
        // greater than.
        hardFact = NumberUtil.convertObjectToBigDecimal(hardFact, 2);
        if ((hardfactMin != null) && (hardFact.compareTo(hardfactMin) != 1))
        {
            return false;
        }
        
        if ((hardfactMax != null) && (hardFact.compareTo(hardfactMax) == 1))
        {
            return false;
        }
        
        return true;
    }
    
    public String getHardfactText()
    {
        return hardfactText;
    }

    public void setHardfactText(String hardfactText)
    {
        this.hardfactText = hardfactText;
    }

}
