/*
 * Lombok generates the getters and setters for the four fields; nothing checks that dynamicData is
 * set when dynamic is true.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export;

import lombok.Getter;
import lombok.Setter;

/**
 * One exported grid column: its key, the caption key, and for dynamic columns the data to rebuild it.
 */
@Getter
@Setter
public class ExportSettingElement {

    private String key;
    private String title;
    private boolean dynamic;
    private String dynamicData;
}
