/*
 * Declares no members and only types the change events passed to onChange.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

public interface IChangeAction {

}
