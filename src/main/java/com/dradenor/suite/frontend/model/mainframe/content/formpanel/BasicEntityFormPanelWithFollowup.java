/*
 * Adds a follow-up action button to entity form panels whose objects carry a follow-up DTO. The
 * button is built once, only for internal users, and is placed after the copy button. It shows
 * only for saved, non-deleted objects, and only after permissions have been resolved. When the
 * form opens, the button receives the object's follow-up DTO. After a save, it receives the DTO
 * only if it still has none, because a follow-up may first exist once the object is saved.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.followup.frontend.FollowupUtil;
import com.dradenor.suite.modules.followup.frontend.model.mainframe.content.toolbarbuttons.FollowupActionToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BasicEntityFormPanelWithFollowup<BE extends IFollowupDTOHolder & IBasicEntity> extends BusinessViewEntityFormPanel<BE> {

    @Autowired
    protected FollowupUtil followupUtil;

    private FollowupActionToolbarButton followupActionToolbarButton;

    /**
     * Starts false, so the button stays hidden until resolvePermissions has run; that method
     * always sets it to true.
     */
    private boolean followupPermission = false;

    @Override
    protected void resolvePermissions() {
        super.resolvePermissions();
        
        followupPermission = true;
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        if (CurrentUser.get().isInternal()) {
            // Reusing the existing instance means a repeated toolbar initialization adds the same
            // button again instead of building a new one.
            if (followupActionToolbarButton == null) {
                followupActionToolbarButton = new FollowupActionToolbarButton(this, followupUtil, permissionService) {

                    @Override
                    public boolean isVisible() {
                        // All conditions must hold, so the button is hidden for a new unsaved
                        // object, for one marked for deletion, and for one reported deleted by a
                        // delete event.
                        if (super.isVisible() && !((IBasicEntity) getObject()).isNew() && !isFormObjectMarkedDeleted() && isFormObjectDeleted() == false && followupPermission) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
            }

            addToolbarButtonAfter(followupActionToolbarButton, CopyToolbarButton.class);
        }
    }

    /** Set the followup DTO of the object to the button after it is opened */
    @Override
    public void onAfterOpen() {
        super.onAfterOpen();

        // The button is null for non-internal users or before the toolbar is initialized, so the
        // DTO is handed over only when the button exists.
        if (followupActionToolbarButton != null)
            followupActionToolbarButton.setFollowupDTO(getObject().getFollowupDto());
    }

    /** Set the followup DTO of the object to the button after it is saved */
    @Override
    public void onAfterSave() {
        super.onAfterSave();

        // followup can be inserted after form save
        if (followupActionToolbarButton != null && followupActionToolbarButton.getFollowupDTO() == null)
            followupActionToolbarButton.setFollowupDTO(getObject().getFollowupDto());
    }
}
