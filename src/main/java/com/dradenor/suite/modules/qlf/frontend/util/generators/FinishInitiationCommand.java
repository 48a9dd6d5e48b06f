/*
 * Wraps finishing initiation of the generator's currently selected registration service as a
 * command that RegistrationGenerator passes to an authentication runner.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

import com.dradenor.suite.common.util.ICommand;

import org.springframework.transaction.annotation.Transactional;

class FinishInitiationCommand implements ICommand {

    final RegistrationGenerator generator;

    FinishInitiationCommand(RegistrationGenerator generator) {
        this.generator = generator;
    }

    @Transactional
    @Override
    public void execute() {
        // Like the draft-save command, it resolves the service at execution time through
        // currentService, so it acts on the per-thread bean.
        generator.currentService().finishInitiation();
    }

}
