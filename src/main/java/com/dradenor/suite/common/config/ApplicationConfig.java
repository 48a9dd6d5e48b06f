/*
 * Serializable holder of the application mode, which is DEFAULT until setMode replaces it.
 */
package com.dradenor.suite.common.config;

import java.io.Serializable;

public class ApplicationConfig implements Serializable {

    public ApplicationMode getMode() {
        return mode;
    }

    public void setMode(ApplicationMode mode) {
        this.mode = mode;
    }

    private ApplicationMode mode = ApplicationMode.DEFAULT;
}
