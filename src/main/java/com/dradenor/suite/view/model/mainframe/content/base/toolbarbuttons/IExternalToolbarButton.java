package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

/**
 * Внешняя тулбар-кнопка: другими словами, кнопка перехода по ссылке.
 */
public interface IExternalToolbarButton extends IToolbarButton {

    /**
     * Link target; may be null if never set.
     */
    String getUrl();
}
