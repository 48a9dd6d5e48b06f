/*
 * Wicket control container whose model object is one FormModalContent, created once per container
 * and bound to the WFormModalContent view class. The grid and filters-area accessors read and
 * write straight through to that content and return this for chaining.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.view.model.components.controlcontainer.WicketControlContainer;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.FormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.IFormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.WFormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter.IFiltersArea;

public class SingleSelectControlsContainer extends WicketControlContainer implements IMSingleSelectControlsContainer {

  private FormModalContent formModalContent;

  public SingleSelectControlsContainer() {
    // Both factories are overridable and run from the constructor, so a subclass override runs
    // before that subclass's own fields are initialised.
    formModalContent = createFormModalContentObject();

    setClazz(getFormModalContentViewClass());
    setObject(getFormModalContent());
  }

  protected FormModalContent createFormModalContentObject() {
    return new FormModalContent();
  }

  /**
   * @return class of Wicket view component, supposed to be bound to
   *         {@link FormModalContent} instance.
   * 
   */
  @SuppressWarnings( { "unchecked", "rawtypes" })
  protected Class<WComponent<IFormModalContent>> getFormModalContentViewClass() {
    // A class literal cannot carry type arguments, so the cast goes through the raw Class type and
    // is unchecked.
    return (Class) WFormModalContent.class;
  }

  /**
   * Final, so subclasses can change the content only through the factory.
   */
  protected final FormModalContent getFormModalContent() {
    return formModalContent;
  }

  public SingleSelectControlsContainer setGrid(IGrid grid) {
    getFormModalContent().setGrid(grid);
    return this;
  }

  public IGrid getGrid() {
    return getFormModalContent().getGrid();
  }
  
  public SingleSelectControlsContainer setFiltersArea(IFiltersArea filtersArea) {
	    getFormModalContent().setFiltersArea(filtersArea);
	    return this;
	  }
  
  public IFiltersArea getFiltersArea() {
	return getFormModalContent().getFiltersArea();
  }
}
