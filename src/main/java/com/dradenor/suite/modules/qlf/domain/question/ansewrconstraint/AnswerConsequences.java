/*
 * Holds one set of outcomes that an answer state can trigger: an optional score plus KO, attention
 * and active flags. The set is stored inline in the owning entity's row rather than in its own
 * table. Owners embed several copies under different column names, and clone returns an
 * independent copy of one set.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
@ComponentEntity
public class AnswerConsequences implements Serializable, Cloneable {

    /**
     * Null by default, so readers must allow for a missing score rather than assume zero.
     */
    Integer score = null;

    boolean KO = false;

    boolean attention = false;

    boolean active = false;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public boolean isKO() {
        return KO;
    }

    public void setKO(boolean KO) {
        this.KO = KO;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public AnswerConsequences clone() {
        AnswerConsequences clone = null;
        try {
            clone = (AnswerConsequences) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return clone;
    }
}
