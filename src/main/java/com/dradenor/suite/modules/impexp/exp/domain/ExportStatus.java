/*
 * Export lifecycle states, stored by constant name; a new export starts at NONE.
 */
package com.dradenor.suite.modules.impexp.exp.domain;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExpStatus;

public enum ExportStatus implements IImpExpStatus {

    NONE, CREATED, EXPORTING, EXPORTED_WITH_ERRORS, EXPORTED
}
