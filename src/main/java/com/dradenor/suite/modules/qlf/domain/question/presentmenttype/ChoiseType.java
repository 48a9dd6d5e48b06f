/*
 * Lists the input controls a question can be rendered with.
 */
package com.dradenor.suite.modules.qlf.domain.question.presentmenttype;

public enum ChoiseType {

    SINGLE_LINE,
    MULTI_LINE, RADIO_BUTTONS, DROP_DOWN, LIST_BOX, CHECK_BOX;
}
