/*
 * Wide chapter column that keeps references to a comment area, an override checkbox, a manual
 * reason area and a parent criterion. Each setter for the three controls also adds that control to
 * the column's children, so setting them makes them part of the chapter. The parent criterion is
 * only stored, never added. Every getter returns the stored reference, which is null until the
 * matching setter has run.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;

public class CEvaBulkEvaluationCriterionColumn extends CWideChapterImpl {
    
    private CTextArea manualReasonTextField;
    private CCheckBox overwriteCheckBox;
    
    private CTextArea commentControl;
    
    private CMEVACriterion parentCMEVACriterion; 
   
    public CTextArea getCommentControl() {
        return commentControl;
    }               

    public CCheckBox getHftOverwriteCheckBoxControl() {
        return overwriteCheckBox;
    }

    public CWideChapterImpl setHftOverwriteCheckBoxControl(final CCheckBox overwriteCheckBox) {
        this.overwriteCheckBox = overwriteCheckBox;
        // The checkbox is cast to CMControl to match addControl. Each call adds another child, but
        // the field keeps only the latest checkbox.
        this.addControl((CMControl) overwriteCheckBox);
        return this;
    }
    
    /**
     * The comment area is added before it is stored. As with the other setters, calling this twice
     * adds two children, while the getter returns only the second.
     */
    public CWideChapterImpl setCommentControl(final CTextArea comment){
           this.addControl(comment);
           commentControl = comment;
           return this;
    }
    
    public CTextArea getHftManualReasonTextField() {
        return manualReasonTextField;
    }

    public void setHftManualReasonTextField(final CTextArea manualReasonTextField) {
        this.manualReasonTextField = manualReasonTextField;
        this.addControl(manualReasonTextField);
    }

    public CMEVACriterion getParentCMEVACriterion() {
           return parentCMEVACriterion;
    }

    /**
     * The parent is kept as a plain reference and does not become a child control of this column.
     */
    public void setParentCMEVACriterion(final CMEVACriterion parentCMEVACriterion) {
           this.parentCMEVACriterion = parentCMEVACriterion;
    }    
}
