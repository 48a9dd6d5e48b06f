/*
 * Subtype of IUniqueCode that declares no additional members.
 */
package com.dradenor.suite.kernel.domain;

public interface IUniqueCodeMasterData extends IUniqueCode {

}
