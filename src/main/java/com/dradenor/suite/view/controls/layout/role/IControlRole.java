/*
 * A serializable role whose name is written onto a control.
 */
package com.dradenor.suite.view.controls.layout.role;

import java.io.Serializable;

public interface IControlRole extends Serializable {

    String getName();
}
