/*
 * Holds the state shared by the post-function chapter classes: the control container a chapter
 * builds and the shared data through which it reaches the post function, sub box, configurer and
 * controller.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.postfunction.configuration.PostFunctionSharedData;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public abstract class BasePostfunctionChapter implements IPostFunctionChapter
{
    protected CMAutoControlsContainer<CMControl> container;
    /**
     * Must be set before createControlsContainer is called, because the subclasses read it while
     * building their controls.
     */
    protected PostFunctionSharedData              sharedData;


    public CMAutoControlsContainer getContainer()
    {
        return container;
    }


    public void setContainer(CMAutoControlsContainer<CMControl> container)
    {
        this.container = container;
    }


    @Override
    public PostFunctionSharedData getSharedData()
    {
        return sharedData;
    }


    @Override
    public void setSharedData(PostFunctionSharedData sharedData)
    {
        this.sharedData = sharedData;
    }
}
