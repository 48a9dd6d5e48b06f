/*
 * Toolbar button for a new template that reuses the CREATE_SERIES icon. The single-argument
 * constructor supplies the toolbar.button.newTemplate title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class NewTemplateToolbarButton extends AbstractToolbarButton{
        public NewTemplateToolbarButton(String title, ICommand onClickCommand){
                super(title,ToolbarIcon.CREATE_SERIES, onClickCommand);
        }
        public NewTemplateToolbarButton(ICommand onClickCommand){
                this("toolbar.button.newTemplate",onClickCommand);
        }
}
