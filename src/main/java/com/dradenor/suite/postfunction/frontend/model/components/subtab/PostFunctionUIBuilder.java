/*
 * Assembles the editing form for one post function from the chapters the configurer supplies. A
 * single PostFunctionSharedData object carries the template, post function, configurer, register,
 * sub box and a fresh PostFunctionUIController. Every chapter receives that same instance, so what
 * one chapter stores is visible to the others. Chapters that are change listeners are subscribed
 * to the controller, which lets one chapter announce a ChangeType to the rest.
 */
package com.dradenor.suite.postfunction.frontend.model.components.subtab;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.postfunction.configuration.PostFunctionSharedData;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.controller.IChapterChangeListener;
import com.dradenor.suite.postfunction.frontend.controller.PostFunctionUIController;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

import java.util.List;

public class PostFunctionUIBuilder {

  /**
   * Each call creates a new controller and new shared data, so forms built by separate calls never
   * share listeners or state.
   */
  public CMAutoControlsContainer<CMControl> buildContainer(IDomainObject template,
                                                           PostFunction postFunction,
                                                           IPostFunctionConfigurer configurer,
                                                           PostFunctionRegister postFunctionRegister,
                                                           PostFunctionsSubBox subBox) {

    PostFunctionSharedData sharedData = new PostFunctionSharedData();

    // UI controller with chapters change listeners
    PostFunctionUIController controller = new PostFunctionUIController();

    sharedData.setController(controller);
    sharedData.setTemplate(template);
    sharedData.setPostFunction(postFunction);
    sharedData.setConfigurer(configurer);
    sharedData.setRegister(postFunctionRegister);

    // Shared controller between chapters
    sharedData.setController(controller);
    sharedData.setSubBox(subBox);

    // Chapter containers are stacked in this single-column layout in the order getChapters returns
    // them.
    CMAutoControlsContainer<CMControl> mainControlContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
    List<IPostFunctionChapter> chapters = configurer.getChapters();
    // A null chapter list yields an empty layout instead of failing.
    if (chapters == null) {
      return mainControlContainer;
    }
    for (IPostFunctionChapter chapter : chapters) {

      // Shared data between chapters. Chapters can affect each others.
      chapter.setSharedData(sharedData);
      // Only chapters that implement the listener interface receive notifications; the others
      // still get the shared data and are laid out.
      if (chapter instanceof IChapterChangeListener) {
        controller.addListener((IChapterChangeListener) chapter);
      }
      mainControlContainer.addControl(chapter.createControlsContainer());
    }

    return mainControlContainer;
  }
}
