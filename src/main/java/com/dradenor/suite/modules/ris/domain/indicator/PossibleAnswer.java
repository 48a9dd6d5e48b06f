/*
 * An ordered, versioned answer option of an indicator, with a multilingual title. A numeric
 * hardfact range from minimum to maximum, a hardfact text, a translated value, a position and a
 * numeric code are stored alongside it. copy() duplicates the answer with its own title copy, and
 * toString() shows the title's translation.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Entity(name = "RIS_POSSIBLE_ANSWER")
@RelatedEntity(name = "risPossibleAnswer",
        XGOClass = Indicator.class,
        keyAttributeString = "[title]")
@Audited
public class PossibleAnswer extends DomainObjectVersionable
        implements IPositionable {

    /**
     * Cascades persist, remove and save-update, so the title row follows this answer; copy()
     * therefore gives each copy its own title.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_TITLE")
    private RiskMultilanguageString title = new RiskMultilanguageString();

    /**
     * Up to 22 integer and 12 fraction digits, checked by bean validation; null when no lower
     * bound is set.
     */
    @Column(name = "MIN_HARDFACT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal minHardfact;

    /**
     * Same digit limits as the minimum; null when no upper bound is set.
     */
    @Column(name = "MAX_HARDFACT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxHardfact;

    /**
     * Bean validation limits the text to 1000 characters.
     */
    @Column(name = "TEXT_HARDFACT")
    @Length(max = 1000)
    private String hardfactText;

    /**
     * Same digit limits as the hardfact bounds.
     */
    @Column(name = "TRANSLATED_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal translatedValue;

    /**
     * Order key for IPositionable; null until assigned.
     */
    @Column(name = "PA_POSITION")
    private Long position;

    /**
     * Taken from the next id of DomainObjectUtil when the object is constructed; a row loaded by
     * JPA has it replaced by the stored column value.
     */
    @Column(name = "PA_CODE")
    private Long code = DomainObjectUtil.instance().getNextId();

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(RiskMultilanguageString title) {
        this.title = title;
    }

    public BigDecimal getMinHardfact() {
        return minHardfact;
    }

    public void setMinHardfact(BigDecimal minHardfact) {
        this.minHardfact = minHardfact;
    }

    public BigDecimal getMaxHardfact() {
        return maxHardfact;
    }

    public void setMaxHardfact(BigDecimal maxHardfact) {
        this.maxHardfact = maxHardfact;
    }

    public String getHardfactText() {
        return hardfactText;
    }

    public void setHardfactText(String hardfactText) {
        this.hardfactText = hardfactText;
    }

    public BigDecimal getTranslatedValue() {
        return translatedValue;
    }

    public void setTranslatedValue(BigDecimal translatedValue) {
        this.translatedValue = translatedValue;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public PossibleAnswer copy() {
        PossibleAnswer copy = (PossibleAnswer) super.copy();
        // Without its own title, the copy would share the original's title row, which cascades
        // removal.
        copy.setTitle(getTitle().copy());
        return copy;
    }

    /**
     * Presents the possible answer by its title translation.
     */
    @Override
    public String toString() {
        // Shows the translation chosen by RiskMultilanguageString, so the result depends on that
        // class's language lookup.
        return getTitle().getTranslation();
    }

}
