/*
 * Bare constants with no fields; only the constant chosen matters.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums;

/**
 * Which regions an entity question of business class REGION offers.
 */
public enum RegionSubType {
    NONE,
    COUNTRIES_ONLY,
    STATES_ONLY
}
