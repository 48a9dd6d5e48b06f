package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.postfunction.configuration.PostFunctionSharedData;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * A section of the post function editor that builds its own controls from shared data.
 */
public interface IPostFunctionChapter
{
    /**
     * Method for creation of chapter control.
     */
    CMAutoControlsContainer createControlsContainer();

    /**
     * Method for getting shared data for chapter.
     */
    PostFunctionSharedData getSharedData();

    /**
     * Method for setting shared data for chapter.
     */
    void setSharedData(PostFunctionSharedData sharedData);
}
