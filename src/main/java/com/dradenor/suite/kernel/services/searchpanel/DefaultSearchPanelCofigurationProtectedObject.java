/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.dradenor.suite.kernel.services.searchpanel;

public final class DefaultSearchPanelCofigurationProtectedObject {}
