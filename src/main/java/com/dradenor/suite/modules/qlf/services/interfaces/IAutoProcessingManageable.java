package com.dradenor.suite.modules.qlf.services.interfaces;

/**
 * Flags that tell the workflow to start or release a task without user interaction.
 */
public interface IAutoProcessingManageable {

    /**
     * Returns {@code true} if assessment should be started without user interaction or if
     * {@code processTaskAutoStartConfiguration} is present in serialized process.
     *
     * @return {@code true} if should be started automatically
     */
    boolean shouldAutoStart();

    /**
     * If is auto start, but only when from seria.
     */
    boolean shouldAutoStartFromSeria();

    /**
     * Returns {@code true} if assessment should be released without user interaction or if
     * {@code processTaskAutoReleaseConfiguration} is present in serialized process.
     *
     * @return {@code true} if should be released automatically
     */
    boolean shouldAutoRelease();
}
