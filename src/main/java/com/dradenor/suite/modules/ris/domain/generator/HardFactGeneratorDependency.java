package com.dradenor.suite.modules.ris.domain.generator;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Links a RIS generator to the type, template and indicator it draws on, and to which value it
 * yields.
 */
@Audited
@AuditTable(value = "AUDIT_HF_GENERATOR_RIS_DEP")
@Entity(name = "HF_GENERATOR_RIS_DEPENDENCY")
@RelatedEntity(name = "risHardFactGeneratorDependency", XGOClass = HardFactGenerator.class)
public class HardFactGeneratorDependency extends DomainObjectVersionable {

    /**
     * Stored by enum name, so renaming a HardFactGeneratorValue constant breaks existing rows.
     */
    @Column(name = "VALUE", length = 50)
    @Enumerated(EnumType.STRING)
    private HardFactGeneratorValue hardFactGeneratorValue;

    /**
     * Type, template and indicator are lazy. They are checked for existence only in the Flush
     * validation group.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "RISTYPE_ID")
    @ExistsInDB(groups = Flush.class)
    private Type type;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TEMPLATE_ID")
    @ExistsInDB(groups = Flush.class)
    private Template template;

    /**
     * Owning side of the generator link.
     */
    @OneToOne
    @JoinColumn(name = "GENERATOR_ID")
    private HardFactGenerator hardFactGenerator;

    /**
     * Stores a pointer, not the indicator itself, so the reference follows the indicator across
     * its history versions.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "INDICATORPOINTER_ID")
    @ExistsInDB(groups = Flush.class)
    private IndicatorPointer indicatorPointer;

    public HardFactGeneratorDependency() {

    }

    public HardFactGeneratorValue getHardFactGeneratorValue() {
        return hardFactGeneratorValue;
    }

    public void setHardFactGeneratorValue(HardFactGeneratorValue hardFactGeneratorValue) {
        this.hardFactGeneratorValue = hardFactGeneratorValue;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public HardFactGenerator getHardFactGenerator() {
        return hardFactGenerator;
    }

    public void setHardFactGenerator(HardFactGenerator hardFactGenerator) {
        this.hardFactGenerator = hardFactGenerator;
    }

    /**
     * Resolves through the pointer and yields null when no pointer is set.
     */
    public Indicator getIndicator() {
        return indicatorPointer != null ? indicatorPointer.getIndicator() : null;
    }

    public void setIndicator(Indicator indicator) {
        // A null indicator clears the pointer. Otherwise the pointer comes from the indicator's
        // history description, and the cast assumes it is an IndicatorPointer.
        this.indicatorPointer = indicator != null ? indicator.getHistoryDescription().getHistorizableObjectPointer() : null;
    }

    public IndicatorPointer getIndicatorPointer() {
        return indicatorPointer;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

}
