/*
 * Holds one forbidden text as an embeddable value whose equals and hashCode depend only on that
 * text, so a set of them keeps each text once.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * A text that a password policy forbids inside passwords; kept as an element of the policy's set,
 * so two are equal when their texts are.
 */
@Embeddable
@ComponentEntity
public class ForbiddenString implements Serializable {

    @Column(name = "FORBIDDEN", nullable = false)
    private String forbidden;

    public String getForbidden() {
        return forbidden;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ForbiddenString)) {
            return false;
        }
        String other = ((ForbiddenString) o).forbidden;
        // Null-aware comparison: two instances with null text are equal, and a null text never
        // equals a non-null one.
        return forbidden == null ? other == null : forbidden.equals(other);
    }

    @Override
    public int hashCode() {
        // A null text hashes to 0, matching equals, which treats two nulls as equal.
        return forbidden == null ? 0 : forbidden.hashCode();
    }
}
