/*
 * Shows a grid inside a widget. The wrapped component is a content widget whose content slot holds
 * a lazy-loading component, and that component is given the grid's wrapped component through a
 * markup adapter. The grid control is built up front, reads its grid through a model that asks the
 * current widget on each call, and has two dojo attributes set on its table.
 */
package com.dradenor.suite.view.controls.widget.grid;

import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.WMarkupAdapter;
import com.dradenor.suite.view.controls.widget.CWidgetImpl;
import com.dradenor.suite.view.controls.widget.content.WContentWidget;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.widget.grid.GridWidget;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class CGridWidgetImpl extends CWidgetImpl<GridWidget, WContentWidget<GridWidget>> {

  public CGridWidgetImpl(String wicketId) {
    super(wicketId, null);
  }

  public CGridWidgetImpl() {
    this("control");
  }

  @SuppressWarnings("serial")
  @Override
  protected WContentWidget<GridWidget> createWrappedComponent(String wicketId) {
    return new WContentWidget<GridWidget>(wicketId) {
      
      @Override
      protected Component createContentComponent(String wicketId) {
        // The grid control is built once, when the content widget's constructor asks for its
        // content, and its table is configured here before the lazy-loading component asks for it.
        final CGridImpl gridControl = new CGridImpl("control");
        // getObject resolves the grid on every call, so a grid replaced in the widget is picked up
        // without setting a new model.
        IModel<IGrid> model = new Model<IGrid>() {
          public IGrid getGrid() {
            return getWidget().getGrid();
          }

          @Override
          public IGrid getObject() {
            return getGrid();
          }
        };

        gridControl.setModel(model);

        gridControl.getWrappedComponent().getTableComponent()
            .add(new BaseAttributeModifier<Boolean>("isPortletContent", Boolean.TRUE));
        gridControl.getWrappedComponent().getTableComponent()
            .add(new BaseAttributeModifier<Boolean>("gridResize", Boolean.FALSE));

        return new WAjaxLazyLoadingComponent(wicketId) {

          @Override
          protected Component getLazyLoadingComponent(String wicketId) {
            return new WMarkupAdapter<CGridImpl>(wicketId, gridControl.getWrappedComponent());
          }
        };
      }
    };
  }
}
