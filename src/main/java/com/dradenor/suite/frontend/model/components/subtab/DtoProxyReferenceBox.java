/*
 * Stands in for a domain-object box that cannot be initialised, showing only that box's
 * not-available label as its content. Title, visibility, expansion and lock state are all read
 * from and written to the proxied box, so both always report the same state. The label container
 * is built on the first expand, or on onInit if the proxied box is already expanded. The
 * before-init and after-init callbacks throw, while init errors are ignored.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.SubTab;

public final class DtoProxyReferenceBox<R extends DtoAbstractDomainObjectBox & NotAvailableInitBox> extends SubTab implements
        InitHandler<IReference> {

    private R proxiedBox;

    public DtoProxyReferenceBox(final R proxiedBox) {
        this.proxiedBox = proxiedBox;
        // The first expand builds the label container and then clears the command, so later
        // expands keep the existing container instead of rebuilding it.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setOnExpandCommand(null);
            }
        });
    }

    @Override
    public TranslatableLabel getTitle() {
        return proxiedBox.getTitle();
    }

    @Override
    public TranslatableLabel getTitleDetail() {
        return proxiedBox.getTitleDetail();
    }

    @Override
    public void onBeforeInit() {
        // Callers running the full init sequence on this box fail here; only onInit and
        // onInitError are usable.
        throw new UnsupportedOperationException("Unsupported on Dto box");
    }

    @Override
    public void onInit(IReference domainObject) {
        // Because isExpanded delegates, this checks the proxied box; a collapsed box waits for the
        // expand command instead.
        if (isExpanded()) {
            initControlContainer();
        }
    }

    @Override
    public void onAfterInit() {
        throw new UnsupportedOperationException("Unsupported on Dto box");
    }

    @Override
    public void onInitError(RuntimeException ex) {
        // nothing to do
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void initControlContainer() {
        final CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        CText label = new CTextImpl();
        // The label text comes from the proxied box at build time, so later changes to it need a
        // rebuild.
        label.setObjectToModel(new TranslatableLabel(proxiedBox.getNotAvailableLabel()));
        controlsContainer.addControl(label);
    }

    public R getProxiedBox() {
        return proxiedBox;
    }

    @Override
    public boolean isExpanded() {
        return proxiedBox.isExpanded();
    }

    @Override
    public boolean isVisible() {
        return proxiedBox.isVisible();
    }

    @Override
    public boolean isUnlockable() {
        return proxiedBox.isUnlockable();
    }

    @Override
    public boolean isLocked() {
        return proxiedBox.isLocked();
    }

    /**
     * Returns whatever the proxied box returns, not this proxy, so chained calls continue on the
     * proxied box.
     */
    @Override
    public IBox setVisible(boolean visible) {
        return proxiedBox.setVisible(visible);
    }

    @Override
    public IBox setExpanded(boolean expanded) {
        return proxiedBox.setExpanded(expanded);
    }

    @Override
    public void setLocked(boolean locked) {
        proxiedBox.setLocked(locked);
    }

    @Override
    public void setUnlockable(boolean unlockable) {
        proxiedBox.setUnlockable(unlockable);
    }

}
