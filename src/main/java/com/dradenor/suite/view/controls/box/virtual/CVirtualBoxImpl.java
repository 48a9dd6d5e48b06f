/*
 * Virtual box control with no markup of its own: it renders the single content control that its
 * model currently names, or nothing when that control is null. The content sits in a controls
 * container whose list model is rebuilt on each read. Validity requires both the base check and
 * the content control's own check to pass.
 */
package com.dradenor.suite.view.controls.box.virtual;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual box component implementation. 
 *
 */
public class CVirtualBoxImpl extends CControlImpl<IVirtualBox, WVirtualBox>
        implements CVirtualBox {
    public CVirtualBoxImpl(final String wicketId) {
        super(wicketId, null);
    }

    public CVirtualBoxImpl() {
        this("control");
    }

    @Override
    protected WVirtualBox createWrappedComponent(final String wicketId) {
        final WControlsContainer<CControl> contentComponent =
                new WControlsContainer<CControl>("control", new ListModel<CControl>(new ArrayList<CControl>(1)) {
                    @Override
                    public List<CControl> getObject() {
                        // The same backing list is reused: it is cleared and refilled from the
                        // model on every getObject call. It therefore holds zero or one control
                        // and follows changes to the content control without needing a new model.
                        final List<CControl> singleControlList = super.getObject();
                        singleControlList.clear();
                        final CControl contentControl = CVirtualBoxImpl.this.getObjectFromModel().getContentControl();
                        if (contentControl != null) {
                            singleControlList.add(contentControl);
                        }
                        return singleControlList;
                    }
                });
        // Renders only the content control's markup, with no tag for the container itself.
        contentComponent.setRenderBodyOnly(true);
        final WVirtualBox virtualBox = new WVirtualBox(wicketId, contentComponent);

        return virtualBox;
    }

    @Override
    public boolean isValid() {
        if (super.isValid()) {
            final CControl contentControl = this.getObjectFromModel().getContentControl();
            // A missing content control counts as valid; only a present but invalid one makes the
            // box invalid.
            if (contentControl != null && !contentControl.isValid()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
