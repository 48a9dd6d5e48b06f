package com.dradenor.suite.view.controls.text.password;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;

/**
 * For field where user enters a password; the input is not shown.
 */
public interface CPasswordTextField extends CCheckable<String> {

}
