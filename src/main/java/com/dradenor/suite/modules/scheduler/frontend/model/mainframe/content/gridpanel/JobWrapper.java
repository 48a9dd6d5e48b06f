/*
 * Read-only grid row view of an AbstractJob that passes id, free-running flag and description
 * straight through. getName turns the job's name translation key into translated text.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;

public class JobWrapper {
    private AbstractJob job;

    public JobWrapper(AbstractJob job) {
        this.job = job;
    }

    public AbstractJob getJob() {
        return job;
    }

    public Long getId() {
        return job.getId();
    }

    /**
     * A new label is built on each call, so the name is translated every time a row is read.
     */
    public String getName() {
        return new TranslatableLabel(job.getNameTranslationKey()).getTranslation();
    }

    public boolean isFreeRunning() {
        return job.isFreeRunning();
    }

    public String getDescription() {
        return job.getDescription();
    }
}
