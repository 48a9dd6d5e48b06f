package com.dradenor.suite.modules.qlf.domain.process.postfunction;

import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

/**
 * Post-function trigger points in the workflow. getName returns the constant name, so renaming a
 * constant changes the stored or matched key.
 */
public enum QlfPostFunctionWorkflowEvent implements IPostFunctionWorkflowEvent {
    ON_FINISH_INTERNAL, // при выполнении шага квалификации
    ON_FINISH_EXTERNAL, // при выполнении шага квалификации
    ON_FINISH_3PARTY, // при выполнении шага квалификации
    ON_FINISH, // при выполнении шага 'завершение квалифкации'
    ON_RELEASE; // при достижении статуса релиз

    public String getName() {
        return name();
    }
}
