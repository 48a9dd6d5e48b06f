/*
 * Supplies a fixed success message by translating one label key each time buildMessage is called.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class DefaultForkResultSuccessfulMessageBuilder implements IForkResultSuccessfulMessageBuilder {

    /**
     * A translation key, not the text shown to the user.
     */
    private static final String DEFAULT_SUCCESSFUL_MESSAGE = "wizard.taskbutton.message.successful";

    @Override
    public String buildMessage() {
        return new TranslatableLabel(DEFAULT_SUCCESSFUL_MESSAGE, true).getTranslation();
    }
}
