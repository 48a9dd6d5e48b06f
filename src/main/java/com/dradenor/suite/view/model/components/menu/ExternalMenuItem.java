/*
 * Titled menu item that carries a URL; setUrl returns the item for chaining, and the one-argument
 * constructor leaves the URL null.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class ExternalMenuItem extends TitledMenuItem implements IMExternalMenuItem {
    private String url;

    public ExternalMenuItem(TranslatableLabel title, String url) {
        super(title);
        setUrl(url);
    }

    public ExternalMenuItem(TranslatableLabel title) {
        super(title);
    }

    @Override
    public IMExternalMenuItem setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
