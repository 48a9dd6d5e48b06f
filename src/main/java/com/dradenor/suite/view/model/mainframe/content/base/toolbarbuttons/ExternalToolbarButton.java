/*
 * Toolbar button whose only payload is a URL. It is built with a null click command, and its URL
 * is set afterwards through a chaining setter.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

/**
 * Внешняя кнопка - кнопка перехода по ссылке {@link #getUrl()}.
 */
public class ExternalToolbarButton extends AbstractToolbarButton implements IMExternalToolbarButton {

    private String url;

    /**
     * Внешняя кнопка.
     */
    public ExternalToolbarButton(String titleKey, ToolbarIcon icon, boolean boxRelated) {
        // The command is null on purpose, since this button carries a URL instead of an action.
        super(titleKey, icon, null, boxRelated);
    }

    public ExternalToolbarButton(String titleKey, ToolbarIcon icon) {
        super(titleKey, icon, null);
    }

    @Override
    public IMExternalToolbarButton setUrl(String url) {
        // Returns this so that creating the button and setting its URL can be done in one
        // expression.
        this.url = url;
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
