/*
 * No-op callback, returned when there is no deferred work to run after storing.
 */
package com.dradenor.suite.modules.attachment.services.content.impl;

import com.dradenor.suite.modules.attachment.services.content.IContentCallback;

public class FakeContentCallbackImpl implements IContentCallback {

    @Override
    public void execute() {
    }
}
