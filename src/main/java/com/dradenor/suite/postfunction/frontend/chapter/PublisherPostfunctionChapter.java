/*
 * Lets a chapter broadcast a change type by forwarding it to the controller held in the shared
 * data. The method is final, so every publishing chapter sends changes through that controller.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.postfunction.frontend.controller.IChapterChangePublisher;

public abstract class PublisherPostfunctionChapter extends BasePostfunctionChapter implements IChapterChangePublisher
{
    @Override
    public final void notifyChapters(ChangeType changeType)
    {
        sharedData.getController().notifyChapters(changeType);
    }
}
