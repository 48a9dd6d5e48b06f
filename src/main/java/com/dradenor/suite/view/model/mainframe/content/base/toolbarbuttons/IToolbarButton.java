/*
 * Toolbar button contract that fixes the icon type to the ToolbarIcon enum and adds the
 * box-related flag. Each enum constant carries the icon name returned by both getName and
 * getNameForGrid.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * Интерфейс кнопки тулбара.
 */
public interface IToolbarButton extends IButton<IToolbarButton.ToolbarIcon> {

    /**
     * Определяет, привязана ли кнопка к блоку.
     */
    boolean isBoxRelated();

    /**
     * Иконки кнопок тулбара.
     */
    public enum ToolbarIcon implements IIcon {
        /**
         * Each constant holds a name with the TOOLBAR: prefix. Several constants share a name, so
         * two constants can show the same icon.
         */
        NEW("TOOLBAR:New"),
        COPY("TOOLBAR:Copy"),
        DELETE("TOOLBAR:Delete"),
        OPEN("TOOLBAR:Open"),
        EXPORT("TOOLBAR:Export"),
        REFRESH("TOOLBAR:Refresh"),
        SAVE("TOOLBAR:Save"),
        PRINT("TOOLBAR:Print"),
        RELEASE("TOOLBAR:Release"),
        START_PROCESS("TOOLBAR:StartProcess"),
        PREVIOUS("TOOLBAR:Previous"),
        NEXT("TOOLBAR:Next"),
        FINISH("TOOLBAR:Finish"),
        /**
         * ABORT maps to Abort2 rather than to a name that matches the constant.
         */
        ABORT("TOOLBAR:Abort2"),
        UNDELETE("TOOLBAR:Undelete"),
        CANCEL("TOOLBAR:Cancel"),
        ADD("TOOLBAR:Add"),
        /**
         * NEWVERSION shares its name with NEW, so both show the same icon.
         */
        NEWVERSION("TOOLBAR:New"),
        EDIT("TOOLBAR:Edit"),
        ADD_TO_CONTAINER("TOOLBAR:Container"),
        FOLLOW_UP_ACTION("TOOLBAR:Followup"),
        BULK_ACTION("TOOLBAR:Bulk"),
        REPORT("TOOLBAR:Report"),
        CONTRACTS("TOOLBAR:Contracts"),
        SPENDS("TOOLBAR:Spends"),
        FORWARD_ACTION("TOOLBAR:ForwardAction"),
        CALCULATOR("TOOLBAR:Calculator"),
        /**
         * REMOVE maps to Remove2.
         */
        REMOVE("TOOLBAR:Remove2"),
        SWITCH_RESULT_VIEW("TOOLBAR:SwitchResult"),
        SWITCH_PROCESS_VIEW("TOOLBAR:SwitchProcess"),
        /**
         * SUSPEND_CLOSE and PAUSE share the Pause name, so both show the same icon.
         */
        SUSPEND_CLOSE("TOOLBAR:Pause"),
        PAUSE("TOOLBAR:Pause"),
        RESEND("TOOLBAR:Resend"),
        RESUME("TOOLBAR:Resume"),
        CREATE_SERIES("TOOLBAR:CreateSeries"),
        WORK_AS_SUBSTITUTE("TOOLBAR:WorkAsSubstitute");


        /**
         * Fixed at construction, so the name behind a constant never changes.
         */
        private final String name;

        ToolbarIcon(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getNameForGrid() {
            // The grid uses the same name as everywhere else, so there is no separate grid icon.
            return getName();
        }
    }
}
