/*
 * Lists four style element kinds: headline, empty line, divider and text.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.style;

public enum StyleElementType
{
   HEADLINE, EMPTY_LINE, DIVIDER, TEXT;
}
