/*
 * Form panel for an approval entity. onCopy loads the stored approval by id through the registered
 * loader, puts a copy of it into the panel, and then reopens the comment sub-tab so that it
 * reflects the new object. getTitle builds the heading from the object's state.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.comment.frontend.model.components.subtab.CommentSubTab;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.view.model.components.subtab.ISubTab;

public class ApprovalFormPanel extends NewBasicEntityFormPanel<Approval> {
  
  public void onCopy(Long id) {
    assert getNServiceRegister() != null;
    Loader<Approval> loader = getNServiceRegister().getService(Approval.class, Loader.class);
    Approval approval = loader.load(id);
    // The panel receives the result of copy(), not the loaded instance, so the loaded approval
    // only serves as the source.
    setObject((Approval) approval.copy());
    // Must run after setObject so the comment sub-tab opens against the copy; if the panel has no
    // comment sub-tab, nothing happens.
    initCommentSubTab();
  }

  private void initCommentSubTab() {
    if (findCommentSubTab() != null) {
      findCommentSubTab().onAfterOpen();
    }
  }

  /**
   * Returns the first CommentSubTab in the container, or null when none exists.
   */
  private CommentSubTab findCommentSubTab() {
    for (ISubTab subTab : getSubTabContainer().getSubTabs()) {
      if (subTab instanceof CommentSubTab) {
        return (CommentSubTab)subTab;
      }
    }
    return null;
  }
  
  /**
   * Kopieren ist immer aktiv, wenn keine Data Box bearbeitet wird.
   */
  @Override
  protected boolean isCopyButtonEnabled() {
    if (getEditingBox() == null) {
      return true;
    }
    return super.isCopyButtonEnabled();
  }
  
  public TranslatableLabel getTitle() {
    // A new approval gets a fixed translation key; otherwise the heading is the code, followed by
    // ", " and the name when a name is set. For example, code A1 with name Foo gives "A1, Foo",
    // and A1 with no name gives "A1".
    if (getObject().isNew()) {
      return new TranslatableLabel("formPanel.addNew.title.qlfApproval");
    }
    String title;
    if (getObject().getName() == null) { 
      title = getObject().getCode();
    } else {
      title = getObject().getCode() + ", " + getObject().getName(); 
    }
    return new TranslatableLabel(title, false);
  }
}
