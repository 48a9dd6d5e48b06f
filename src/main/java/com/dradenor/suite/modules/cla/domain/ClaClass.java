/*
 * Persistent, audited and versionable entity for one class that belongs to a ClaType. It holds a
 * multilingual name, definition, strategy and action plan, plus an icon, an integer level and
 * optional minimum and maximum result bounds. Its only logic is swapLevels, which exchanges the
 * levels of two classes. Every other member is a plain getter or setter over a mapped column.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "CLA_CLASS")
@RelatedEntity(name = "claClass", XGOClass = ClaType.class, keyAttributeString = "[name]")
public class ClaClass extends DomainObjectVersionable {

    /**
     * translation key of the label for the {@link ClaClassIcon#NOT_CLASSIFIED} icon.
     */
    public static final String NOT_CLASSIFIED_TRANSLATION_KEY = "ClaClass.not_classified";

    /**
     * CascadeType.ALL means persisting, merging or removing a class does the same to its linked
     * ClaMultilanguageString row; the same holds for the three fields below.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "CLA_MLNAME")
    private ClaMultilanguageString name;

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "CLA_MLDEFINITION")
    private ClaMultilanguageString definition;

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "CLA_MLSTRATEGY")
    private ClaMultilanguageString strategy;

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "CLA_MLACTIONPLAN")
    private ClaMultilanguageString actionPlan;

    /**
     * The icon is stored as the enum constant's name, so renaming a constant leaves stored rows
     * that no longer match it. New instances start as NOT_CLASSIFIED.
     */
    @Column(name = "CLA_CLASSICON")
    @Enumerated(EnumType.STRING)
    @Attribute
    private ClaClassIcon classIcon = ClaClassIcon.NOT_CLASSIFIED;

    /**
     * Every class must reference its type (nullable = false). The type is loaded lazily, on first
     * access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKCLA_TYPE_ID", nullable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private ClaType type;

    /**
     * level is a primitive int, so an unset level reads as 0 rather than null.
     */
    @Column(name = "CLA_LEVEL")
    private int level;
    
    /**
     * Unlike level, the two result bounds are Integer and may be null.
     */
    @Column (name = "MINRESULT")
    private Integer minResult;

    @Column (name = "MAXRESULT")
    private Integer maxResult;
    
    /**
     * Exchanges the two levels in memory only and saves nothing. For example, levels 2 and 5
     * become 5 and 2. The asserts run only with assertions enabled; without them a null argument
     * fails with a NullPointerException at getLevel.
     */
    public static void swapLevels(ClaClass class1, ClaClass class2) {

        assert class1 != null;
        assert class2 != null;

        int class1OldLevel = class1.getLevel();
        class1.setLevel(class2.getLevel());
        class2.setLevel(class1OldLevel);
    }

    public ClaMultilanguageString getName() {
        return name;
    }

    public void setName(ClaMultilanguageString name) {
        this.name = name;
    }

    public ClaMultilanguageString getDefinition() {
        return definition;
    }

    public void setDefinition(ClaMultilanguageString definition) {
        this.definition = definition;
    }

    public ClaMultilanguageString getStrategy() {
        return strategy;
    }

    public void setStrategy(ClaMultilanguageString strategy) {
        this.strategy = strategy;
    }

    public ClaMultilanguageString getActionPlan() {
        return actionPlan;
    }

    public void setActionPlan(ClaMultilanguageString actionPlan) {
        this.actionPlan = actionPlan;
    }

    public ClaClassIcon getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(ClaClassIcon classIcon) {
        this.classIcon = classIcon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ClaType getType() {
        return type;
    }

    public void setType(ClaType type) {
        this.type = type;
    }
    
    public Integer getMinResult() {
        return minResult;
    }

    public void setMinResult(Integer minResult) {
        this.minResult = minResult;
    }

    public Integer getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(Integer maxResult) {
        this.maxResult = maxResult;
    }   
    
}
