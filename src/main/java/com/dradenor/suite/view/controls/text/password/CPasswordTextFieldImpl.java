/*
 * Password control: it uses the same Dojo text box as other text fields and differs only in the
 * component it wraps.
 */
package com.dradenor.suite.view.controls.text.password;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * A text box rendered as an HTML password input.
 */
public class CPasswordTextFieldImpl extends CCheckableImpl<String, WTextField<String>> implements CPasswordTextField {

    public CPasswordTextFieldImpl(String wicketId) {
        super(wicketId, DojoType.TEXTBOX.getName());
    }

    public CPasswordTextFieldImpl() {
        this("control");
    }

    @Override
    protected WTextField<String> createWrappedComponent(String wicketId) {
        // The second argument sets the HTML input type. This is what makes the rendered input a
        // password input instead of a normal text box.
        return new WTextField<String>(wicketId, "password");
    }
}
