/*
 * Declares the multi-step workflow task that clears a registration. The registration is either
 * accepted or declined, and the task exposes the external person and account tied to it.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public interface ClearRegistrationService extends IMultiStepTaskService<Registration> {

    void accept();

    void decline();

    ExternalPerson getPerson();

    ExternalAccount getAccount();
}
