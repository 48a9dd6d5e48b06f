/*
 * Guava predicate that matches an XWETask whose getTaskIdentity equals the stored name; a null
 * name throws on apply, while a null identity simply fails to match.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Predicate;
import com.dradenor.suite.xwe.obj.XWETask;

import javax.validation.constraints.NotNull;

public class TaskNameEqualityPredicate implements Predicate<XWETask> {

    private final String taskName;

    TaskNameEqualityPredicate(@NotNull final String taskName) {
        this.taskName = taskName;
    }

    @Override
    public boolean apply(final XWETask input) {
        return taskName.equals(input.getTaskIdentity());
    }
}
