/*
 * Wraps a draft save of the registration service that RegistrationGenerator currently selects as a
 * command, so the generator can pass it to an authentication runner.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

import com.dradenor.suite.common.util.ICommand;

import org.springframework.transaction.annotation.Transactional;

class DraftSaveCommand implements ICommand {

    final RegistrationGenerator generator;

    DraftSaveCommand(RegistrationGenerator generator) {
        this.generator = generator;
    }

    @Transactional
    @Override
    public void execute() {
        // The service is looked up when the command runs, not when it is built, so it sees the
        // per-thread service set by the generator.
        generator.currentService().draftSave();
    }

}
