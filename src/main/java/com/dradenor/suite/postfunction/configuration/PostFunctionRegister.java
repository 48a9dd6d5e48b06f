/*
 * Holds post function factories and configurers, each keyed by the fully qualified name of its
 * workflow object class, and answers lookups by class name or by action type. The maps are filled
 * from beans in the application context and are left unchanged once they hold entries. Lookups by
 * action type scan the factory map, which is a ConcurrentHashMap and has no fixed iteration order.
 */
package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.common.App;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.postfunction.services.IPostFunctionProvider;

import java.util.concurrent.ConcurrentHashMap;

public class PostFunctionRegister{

    private ConcurrentHashMap<String, IPostFunctionFactory> classPostFunctionFactoriesMap =
        new ConcurrentHashMap<String, IPostFunctionFactory>();
    private ConcurrentHashMap<String, IPostFunctionConfigurer> classPostFunctionConfigurersMap =
        new ConcurrentHashMap<String, IPostFunctionConfigurer>();

    private App app;

    private void initRegistry(){
        initFactoriesMap();
        initConfigurersMap();
    }

    public void setApp(App app){

        this.app = app;
    }

    public ConcurrentHashMap<String, IPostFunctionFactory> getClassPostFunctionFactoriesMap(){
        return classPostFunctionFactoriesMap;
    }

    public ConcurrentHashMap<String, IPostFunctionConfigurer> getClassPostFunctionConfigurerMap(){
        return classPostFunctionConfigurersMap;
    }

    public IPostFunctionConfigurer getPostFunctionConfigurer(String className){
        return getClassPostFunctionConfigurerMap().get(className);
    }

    public IPostFunctionFactory getPostFunctionFactory(String className){
        return getClassPostFunctionFactoriesMap().get(className);
    }

    /**
     * Returns the first factory in iteration order whose provider map has the type as a key, or
     * null if none has it. When several factories match, which one comes back is not defined.
     */
    public IPostFunctionFactory getPostFunctionFactory(PostFunctionActionType actionType){
        for(IPostFunctionFactory fct : getClassPostFunctionFactoriesMap().values()){
            if(fct.getActionsOptionsControlProvidersMap().containsKey(actionType)){
                return fct;
            }
        }
        return null;
    }

    /*
     * tries to find correct ActionTypeControlProvider for concrete object
     */
    public IActionTypeOptionControlProvider getActionOptionsControlProvider(PostFunctionActionType actionType,
                                                                            IPostFunctionProvider postFunctionTemplate){
        // The factory for the template's workflow class is tried first. If there is no template,
        // no factory for its class, or that factory has no provider for this type, every factory
        // is scanned for one that does. Example: the template's factory lacks type T and another
        // factory maps T, so the other factory's provider is returned.
        IPostFunctionFactory factory = null;
        if(postFunctionTemplate != null){
            factory = getPostFunctionFactory(postFunctionTemplate.getWorkflowObjectClass().getName());
        }

        if(factory == null || factory.getActionsOptionsControlProvidersMap().get(actionType) == null){
            for(IPostFunctionFactory fct : getClassPostFunctionFactoriesMap().values()){
                if(fct.getActionsOptionsControlProvidersMap().get(actionType) != null){
                    factory = fct;
                    break;
                }
            }
        }

        // Reached only when neither the preferred factory nor the scan found a provider for this
        // type.
        if(factory == null){
            return null;
        }
        return factory.getActionsOptionsControlProvidersMap().get(actionType);
    }

    private void initFactoriesMap(){

        // A non-empty map stops a second fill, so beans registered later are not picked up.
        if(!classPostFunctionFactoriesMap.isEmpty()){
            return;
        }

        for(IPostFunctionFactory postFunctionFactory : app.getContext().getBeansOfType(IPostFunctionFactory.class)
            .values()){
            // Two beans with the same workflow class name overwrite each other, and the one put
            // last stays.
            classPostFunctionFactoriesMap.put(postFunctionFactory.getWorkflowObjectClass().getName(), postFunctionFactory);
        }
    }

    private void initConfigurersMap(){
        if(!classPostFunctionConfigurersMap.isEmpty()){
            return;
        }

        // Keyed the same way as factories, by getWorkflowObjectClass().getName(); that class must
        // not be null here.
        for(IPostFunctionConfigurer postFunctionConfigurer : app.getContext().getBeansOfType(IPostFunctionConfigurer.class)
            .values()){
            classPostFunctionConfigurersMap.put(postFunctionConfigurer.getWorkflowObjectClass().getName(),
                                                postFunctionConfigurer);
        }
    }

}
