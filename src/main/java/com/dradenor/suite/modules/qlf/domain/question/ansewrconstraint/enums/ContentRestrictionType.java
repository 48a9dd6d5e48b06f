/*
 * Two constants only; FIRSTX works together with IText's restricted character count.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums;

/**
 * How much of a text answer is checked: all of it, or only its first characters.
 */
public enum ContentRestrictionType {
    ALL,
    FIRSTX
}
