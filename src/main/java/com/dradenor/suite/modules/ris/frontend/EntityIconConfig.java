/*
 * Pairs each RIS entity kind with two icon identifiers: a plain icon name, and a CSS class string
 * for grids that puts the shared iconDataTable class before a per-entity sboIcon class.
 */
package com.dradenor.suite.modules.ris.frontend;

/**
 * Helper enum for storing RIS module entities icons data.
 *
 */
public enum EntityIconConfig {
    ASSESSMENT_ICON("ris", "iconDataTable sboIconRis"),
    ALERT_ICON("risAlert", "iconDataTable sboIconRisAlert"),
    WORKFLOW_TASK_ICON("risTask", "iconDataTable sboIconRisTask"),
    CONFIG_ICON("risConf", "iconDataTable sboIconRisConf");

    private final String iconName;
    private final String iconNameForGrid;

    private EntityIconConfig(String iconName, String iconNameForGrid) {
        this.iconName = iconName;
        this.iconNameForGrid = iconNameForGrid;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconNameForGrid() {
        return iconNameForGrid;
    }
}
