package com.dradenor.suite.common.config;

import java.beans.PropertyEditorSupport;

/**
 * Converts text to ApplicationMode; any text other than RELEASE (case-insensitive)
 * gives the default mode.
 */
public class ApplicationModeEditor extends PropertyEditorSupport {
    @Override
    public void setAsText(String text) {
        ApplicationMode m = ApplicationMode.DEFAULT;
        // Null or any other text, such as "prod", falls back to DEFAULT, never an error.
        if (text != null && text.toUpperCase().equals(ApplicationMode.RELEASE.toString()))
            m = ApplicationMode.RELEASE;

        setValue(m);
    }
}
