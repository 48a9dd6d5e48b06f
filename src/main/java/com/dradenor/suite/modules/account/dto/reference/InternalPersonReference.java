/*
 * Refers to an InternalPerson through the superclass's id and class, and carries the person's
 * email and phone, which are set after construction.
 */
package com.dradenor.suite.modules.account.dto.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

/**
 * Refers to an internal person by id, with the person's email and phone.
 */
public class InternalPersonReference extends ObjectReference<InternalPerson> {

    private String email;

    private String phone;

    public InternalPersonReference(Long id) {
        // The referenced class is always InternalPerson, so only the id varies between references.
        super(id, InternalPerson.class);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
