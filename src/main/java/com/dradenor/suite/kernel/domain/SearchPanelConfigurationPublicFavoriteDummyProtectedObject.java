/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.dradenor.suite.kernel.domain;

public class SearchPanelConfigurationPublicFavoriteDummyProtectedObject {
}
