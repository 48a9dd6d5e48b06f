/*
 * Holds one feedback entry: a translatable text, a severity level, the controls it concerns and a
 * dialog flag. Text, level and controls are fixed at construction. Only the dialog flag changes
 * later, through a setter that returns this instance so it can be chained onto a constructor call.
 */
package com.dradenor.suite.view.model.components.feedback.message;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FeedbackMessage {

    public enum Level {
        INFO,
        WARNING,
        ERROR
    }

    private final TranslatableLabel message;
    private final List<CControl> responsibles = new ArrayList<>();
    private final Level level;
    private boolean displayedOnDialog;

    public FeedbackMessage(TranslatableLabel message, Level level, CControl... responsible) {
        this.message = message;
        this.level = level;
        // A null array, as the two-argument constructor passes, leaves the list empty instead of
        // throwing.
        if (responsible != null) {
            this.responsibles.addAll(Arrays.asList(responsible));
        }
    }

    public FeedbackMessage(TranslatableLabel message, Level level) {
        this(message, level, (CControl[]) null);
    }

    public TranslatableLabel getMessage() {
        return message;
    }

    public List<CControl> getResponsibles() {
        // A read-only view, so callers cannot add or remove controls.
        return Collections.unmodifiableList(responsibles);
    }

    public Level getLevel() {
        return this.level;
    }

    public FeedbackMessage setDisplayedOnDialog(boolean displayedOnDialog) {
        this.displayedOnDialog = displayedOnDialog;
        return this;
    }

    public boolean isDisplayedOnDialog() {
        return displayedOnDialog;
    }
}
