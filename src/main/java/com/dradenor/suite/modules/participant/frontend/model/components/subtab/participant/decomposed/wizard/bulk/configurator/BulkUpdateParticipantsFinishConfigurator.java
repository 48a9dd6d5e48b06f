package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator;

/**
 * Final tab configurator which holds text displayed in finish tab
 *
 */
public class BulkUpdateParticipantsFinishConfigurator {

    // Title of tab
    private String title;

    // Headline at top of tab
    private String headline;

    // Text at tab
    private String text;

    /**
     * Each getter falls back to its own default translation key, so an unconfigured finish tab
     * still shows texts.
     */
    public String getTitle() {
        return title == null ? "bulk.update.participants.finish.title" : title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getHeadline() {
        return headline == null ? "bulk.update.participants.finish.headline" : headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    public String getText() {
        return text == null ? "bulk.update.participants.finish.text" : text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
