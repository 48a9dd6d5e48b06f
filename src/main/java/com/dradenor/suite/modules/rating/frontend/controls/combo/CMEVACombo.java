package com.dradenor.suite.modules.rating.frontend.controls.combo;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;

/**
 * Mutable side of the combo; setters return this so calls can be chained.
 */
public interface CMEVACombo extends CEVACombo<CMControl>, CMRoleDrivenLayout<CMControl, CMEVACombo.EVAComboRole> {

    CMEVACombo setExpanded(boolean expanded);

    CMEVACombo setCommentExist(boolean commentExists);

    /**
     * @param mainLabel main label of the combo.
     */
    CMEVACombo setMainLabelControl(CLabel mainLabel);

    /**
     * @param secondaryLabel secondary label of the combo.
     */
    CMEVACombo setSecondaryLabelControl(CMControl secondaryLabel);

    /**
     * @param data data control added to the data controls container.
     */
    CMEVACombo addDataControl(CMControl data);

    /**
     * Available role in EVAComboField.
     */
    public static enum EVAComboRole implements IControlRole {
        /**
         * Each role's name is the slot that control fills in the combo.
         */
        MAIN_LABEL("result"),
        SECONDARY_LABEL("evaluator");

        private final String name;

        EVAComboRole(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
