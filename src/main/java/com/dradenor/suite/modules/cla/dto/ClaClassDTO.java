package com.dradenor.suite.modules.cla.dto;

import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;

/**
 * This class represents a class in view layer.
 */
public class ClaClassDTO implements IClaDTO, Comparable<ClaClassDTO> {

    /**
     * Database id. BaseClaDTOUtil copies fields by matching names, so renaming any field here
     * silently drops it from that copying.
     */
    private Long id;

    /**
     * Name of class.
     */
    private ClaMultilanguageString name;

    /**
     * Definition of class.
     */
    private ClaMultilanguageString definition;

    /**
     * Evaluation strategy.
     */
    private ClaMultilanguageString strategy;

    /**
     * Action plan.
     */
    private ClaMultilanguageString actionPlan;

    /**
     * Copied by name from the domain object's field of the same name and type through reflection.
     */
    private ClaClassIcon classIcon;

    /**
     * Associated lower class bound.
     */
    private int level;

    /**
     * Minimum result (value of a selected criterion answer or calculated value).
     */
    private Integer minResult;

    /**
     * Maximum result (value of a selected criterion answer or calculated value).
     */
    private Integer maxResult;

    /**
     * True if an attachment is obligatory for criteria evaluation.
     */
    private boolean attachment;

    /**
     * Gets id of DTO object.
     *
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id
     *            id
     */
    public void setId(Long id) {
        this.id = id;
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

    /**
     * Level is the sort key used by compareTo.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    @Override
    public int compareTo(ClaClassDTO compareObject) {
        // Orders classes by ascending level, so a sorted collection lists the lowest class bound
        // first. Example: levels 3 and 7 give 3 - 7 = -4, so the level 3 class sorts first. The
        // subtraction overflows only when the levels are very far apart, such as near
        // Integer.MIN_VALUE and Integer.MAX_VALUE.
        return this.getLevel() - compareObject.getLevel();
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
