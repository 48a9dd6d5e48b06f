package com.dradenor.suite.view.ui.configuration;

import java.io.Serializable;

/**
 * UIConfiguration for product or its parts.
 */
public interface UIConfiguration extends Serializable {

}
