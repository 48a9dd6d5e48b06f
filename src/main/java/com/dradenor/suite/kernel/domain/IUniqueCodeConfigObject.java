/*
 * Subtype of IUniqueCode with no members of its own.
 */
package com.dradenor.suite.kernel.domain;

public interface IUniqueCodeConfigObject extends IUniqueCode {

}
