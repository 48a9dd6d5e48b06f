/*
 * Subtype of IUniqueCode that adds no further members.
 */
package com.dradenor.suite.kernel.domain;

public interface IUniqueCodeBusinessObject extends IUniqueCode {

}
