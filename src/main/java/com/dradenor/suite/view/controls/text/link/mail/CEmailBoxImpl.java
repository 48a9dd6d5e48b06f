/*
 * Email control: a link box using the email text box Dojo type, with an email address validator
 * added on construction and "control" as the default wicket id.
 */
package com.dradenor.suite.view.controls.text.link.mail;

import com.dradenor.suite.view.controls.text.link.CLinkBoxImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.utils.validators.EmailAddressValidator;

public class CEmailBoxImpl extends CLinkBoxImpl<String> implements CEmailBox {

    public CEmailBoxImpl(String wicketId) {
        super(wicketId, DojoType.EMAIL_TEXTBOX.getName());
        addValidators(new EmailAddressValidator());
    }

    public CEmailBoxImpl() {
        this("control");
    }

}
