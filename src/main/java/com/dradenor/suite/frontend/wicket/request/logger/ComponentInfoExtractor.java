/*
 * Turns the Wicket component that received an event into a chain of ComponentInfo objects for
 * request logging. The target is classified first by its own type, then by its model object. The
 * chain is then built by walking Wicket parent links up to the root and linking only those
 * ancestors that map to a known info type. The result is the target info, whose parent links lead
 * out to the outermost recognized ancestor.
 */
package com.dradenor.suite.frontend.wicket.request.logger;

import com.dradenor.suite.frontend.wicket.request.logger.info.component.BoxInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.ButtonInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.DialogInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.FacetFilterInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.FrameInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.GridInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.GridRowInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.LazyPaneInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.MenuInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.OnValueChangeableComponentInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.PanelInfo;
import com.dradenor.suite.frontend.wicket.request.logger.info.component.SimpleInfo;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.box.WBox;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.application.request.logger.IComponentInfoExtractor;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;
import com.dradenor.suite.view.wicket.components.grid.WGrid;
import com.dradenor.suite.view.wicket.components.grid.content.row.IWGridRow;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;

/**
 * Contains logic related to extract component info from particular component.
 */
public class ComponentInfoExtractor implements IComponentInfoExtractor {
    @Override
    public ComponentInfo extract(final Component component) {
        // The target must be classified before the walk, because buildHierarchy attaches the
        // parent infos onto it.
        ComponentInfo targetComponentInfo = extractTargetInfo(component);
        buildHierarchy(targetComponentInfo, component);
        return targetComponentInfo;
    }

    /**
     * Builds event target hierarchy (for that it's necessary to go from especial component up
     * to root of hierarchy).
     *
     * @param initialComponentInfo target {@link ComponentInfo} from which we will start.
     * @param initialComponent initial {@link Component} that represents event target.
     */
    protected void buildHierarchy(
            final ComponentInfo initialComponentInfo,
            final Component initialComponent) {
        // currentInfo moves only when an ancestor is recognized, so each recognized ancestor is
        // linked to the previous recognized one. Example: a component whose model object is an
        // IButton, inside a plain container, inside a WBox, inside a WBaseFrame, yields
        // ButtonInfo, then BoxInfo, then FrameInfo; the plain container leaves no link.
        ComponentInfo currentInfo = initialComponentInfo;
        MarkupContainer parent = initialComponent.getParent();
        while (parent != null) {
            ComponentInfo parentInfo = extractParentInfo(parent);
            if (parentInfo != null) {
                currentInfo.setParent(parentInfo);
                currentInfo = parentInfo;
            }
            // The walk continues to the root even after a match, so every recognized level is
            // collected.
            parent = parent.getParent();
        }
    }

    /**
     * The type checks come first and do not touch the model; only other components have
     * getDefaultModelObject called. A null model object fails every instanceof test and falls
     * through to SimpleInfo.
     */
    protected ComponentInfo extractTargetInfo(final Component component) {
        if (component instanceof WAjaxLazyLoadingComponent) {
            return new LazyPaneInfo((WAjaxLazyLoadingComponent) component);
        } else if (component instanceof WCheckable) {
            return new OnValueChangeableComponentInfo((WCheckable) component);
        } else {
            final Object modelObject = component.getDefaultModelObject();
            if (modelObject instanceof IButton) {
                return new ButtonInfo(component, (IButton) modelObject);
            } else if (modelObject instanceof IMenuItem) {
                return new MenuInfo(component, (IMenuItem) modelObject);
            } else if (modelObject instanceof IWGridRow) {
                return new GridRowInfo(component, (IWGridRow) modelObject);
            } else {
                return new SimpleInfo(component);
            }
        }
    }

    /**
     * Returns null for any container not listed, and buildHierarchy treats that as a level to
     * skip. The checks run in this order and the first match wins, so a component of several of
     * these types gets the earliest one.
     */
    protected ComponentInfo extractParentInfo(final Component component) {
        if (component instanceof WGrid) {
            return new GridInfo((WGrid) component);
        } else if (component instanceof WBox) {
            return new BoxInfo((WBox) component);
        } else if (component instanceof WBaseContentPanel) {
            return new PanelInfo((WBaseContentPanel) component);
        } else if (component instanceof WBaseFrame) {
            return new FrameInfo((WBaseFrame) component);
        } else if (component instanceof WModalDialog) {
            return new DialogInfo(((WModalDialog) component));
        } else if (component instanceof WFacetFilterItem) {
            return new FacetFilterInfo(((WFacetFilterItem) component));
        }
        return null;
    }
}
