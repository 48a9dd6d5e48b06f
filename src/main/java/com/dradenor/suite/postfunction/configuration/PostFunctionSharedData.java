/*
 * Mutable holder shared by the post function editor chapters, with no checks of its own.
 * ActionChapter reads the configurer, register, post function and sub box from it.
 * ActionOptionsChapter reads the template, register, post function and sub box. These values must
 * be set before a chapter builds its controls.
 */
package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.frontend.controller.PostFunctionUIController;
import com.dradenor.suite.postfunction.frontend.model.components.subtab.PostFunctionsSubBox;

public class PostFunctionSharedData{

    /**
     * ActionOptionsChapter passes this to the register as the preferred provider only when it
     * implements IPostFunctionProvider.
     */
    private IDomainObject template;
    private PostFunction postFunction;
    private IPostFunctionConfigurer configurer;
    private PostFunctionRegister register;
    private PostFunctionUIController controller;
    /**
     * Its box mode decides whether action options are editable, and it is the box refreshed after
     * the action type changes.
     */
    private PostFunctionsSubBox subBox;

    public IDomainObject getTemplate(){
        return template;
    }

    public void setTemplate(IDomainObject template){
        this.template = template;
    }

    public PostFunction getPostFunction(){
        return postFunction;
    }

    public void setPostFunction(PostFunction postFunction){
        this.postFunction = postFunction;
    }

    public IPostFunctionConfigurer getConfigurer(){
        return configurer;
    }

    public void setConfigurer(IPostFunctionConfigurer configurer){
        this.configurer = configurer;
    }

    public PostFunctionRegister getRegister(){
        return register;
    }

    public void setRegister(PostFunctionRegister register){
        this.register = register;
    }

    public PostFunctionUIController getController(){
        return controller;
    }

    public void setController(PostFunctionUIController controller){
        this.controller = controller;
    }

    public PostFunctionsSubBox getSubBox(){
        return subBox;
    }

    public void setSubBox(PostFunctionsSubBox subBox){
        this.subBox = subBox;
    }
}
