/*
 * Shared string constants for grid export; KEY_SETTINGS also names the XML root element of the
 * export settings.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export;

public final class ExportConstants {

    private ExportConstants() {
    }

    public static final String FORK_DESCRIPTION_KEY = "exportFork";
    public static final String EXPORT_SEARCHENGINE_POSTFIX = "4export";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_ENGINE_BEANNAME = "seBean";
}
