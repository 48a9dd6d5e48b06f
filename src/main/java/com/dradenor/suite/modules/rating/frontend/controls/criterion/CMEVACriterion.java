/*
 * Declares the contract of a criterion control assembled from role-tagged child controls: weight,
 * main and secondary labels, descriptions, a comment area, an N/A checkbox, nested criteria, a KO
 * marker, data columns and combo containers. Most setters and add methods return the criterion
 * itself, so a layout can be built as one chained call. Nested criteria can point back to their
 * enclosing criterion through the parent accessors. The EVAControlRole constants name the slots
 * that the role-driven layout assigns each child to.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.modules.rating.frontend.controls.combo.container.CMEVACombosContainer;
import com.dradenor.suite.modules.rating.frontend.model.icon.EVAIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;
import com.dradenor.suite.view.controls.text.area.CTextArea;

import java.util.List;

public interface CMEVACriterion extends CEVACriterion<CMControl>, CMRoleDrivenLayout<CMControl, CMEVACriterion.EVAControlRole> {
    
    /**
     * Each constant holds a fixed string that getName returns, as the IControlRole contract
     * requires. The string is passed in through the constructor and is not always the lower-cased
     * constant name: MAIN_LABEL returns "ratinglabel" and EVALUATOR returns "evaluation".
     */
    public enum EVAControlRole implements IControlRole {
        WEIGHT("weight"),
        MAIN_LABEL("ratinglabel"),
        SECONDARY_LABEL("rating"),
        DESCRIPTION("description"),
        COMMENT("comment"),
        NA("na"),
        EVA_CRITERION("evacriterion"),        
        EVA_COMBO("combofield"),
        KO("ko"),
        EVALUATOR("evaluation");
        
        /**
         * This field is final and is set once per constant, so a role's name cannot change at run
         * time.
         */
        private final String name;

        private EVAControlRole(String name) {
            this.name = name;
        }
        
        @Override
        public String getName() {
            return name;
        }
    }
    
    abstract public CMEVACriterion setExpanded(boolean expanded);
    
    abstract public CText getWeightControl();
    
    abstract public CMEVACriterion setWeightControl(CText weightControl);  
    
    abstract public CLabel getMainLabel();
    
    abstract public CMEVACriterion setMainLabelControl(CLabel mainLabelControl);
    
    abstract public CMControl getSecondaryLabel();
    
    abstract public CMEVACriterion setSecondaryLabelControl(CMControl secondaryLabelControl);    
    
    abstract public CMEVACriterion addDescriptionControl(CText descriptionControl);
    
    abstract public CMEVACriterion setCommentControl(CTextArea commentControl);

    abstract public CTextArea getCommentControl();
    
    abstract public CMEVACriterion setNAControl(CCheckBox naControl);
    
    /**
     * This adds a nested criterion of the same interface type, so criteria can form a tree. Use
     * setParentCMEVACriterion to link the child back to its parent.
     */
    abstract public CMEVACriterion addEVACriterionControl(CMEVACriterion evaCriterionControl);
    
    /**
     * This is the list form of addEVACriterionControl and likewise returns the criterion for
     * chaining.
     */
    abstract public CMEVACriterion addEVACriterionControls(List<CMEVACriterion> evaCriterionControls);
    
    abstract public CMEVACriterion setKOControl(CText koControl);
    
    abstract public CMEVACriterion addDataColumn(CWideChapterImpl dataColumn);
    
    /**
     * The parameter is a boxed Integer, so callers can pass null. This interface does not say what
     * a null amount means.
     */
    abstract public CMEVACriterion setShownColumnsAmount(Integer amount);
    
    abstract public CMEVACriterion addDataControl(CMControl dataControl);
    
    abstract public CMEVACriterion addDataControl(CMControl dataControl, CMChapter.ControlViewMode controlViewMode);
    
    abstract public CMEVACriterion addEVACombosContainer(CMEVACombosContainer evaCombosContainer);
    
    abstract public CMEVACriterion setType(CEVACriterion.Type type);    
    
    abstract public CMEVACriterion setFulfillmentIcon(EVAIcon fullfilmentIcon);

    abstract public CMEVACriterion setCommentExist(boolean commentExist);
    
    abstract public CMEVACriterion setAttachmentExist(boolean attachmentExist);
    
    abstract public CMEVACriterion setDependencyHolder(boolean dependencyHolder);
    
    /**
     * Unlike most setters here, this returns void, so it cannot sit inside a chained call.
     * CEvaBulkEvaluationCriterionColumn declares a method with the same name and signature.
     */
    abstract public void setParentCMEVACriterion(final CMEVACriterion parentCMEVACriterion);
    
    abstract public CMEVACriterion getParentCMEVACriterion();
    
    /**
     * The override checkbox, its getter and the manual reason accessors share names with
     * CEvaBulkEvaluationCriterionColumn. Here too the checkbox setter chains, while the manual
     * reason setter returns void.
     */
    abstract public CMEVACriterion setHftOverwriteCheckBoxControl(final CCheckBox overwriteCheckBoxControl);
    
    abstract public CCheckBox getHftOverwriteCheckBoxControl();
    
    abstract public CTextArea getHftManualReasonTextField();
    
    abstract public void setHftManualReasonTextField(CTextArea manualReasonTextField);
}
