/*
 * Kinds a ConstraintDto type field can name.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public enum ConstraintType {

	CHARACTER, NUMBER, DATE, ENTITY, MULTIPLE_CHOICE, ATTACHMENT

}
