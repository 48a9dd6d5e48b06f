/*
 * Adds a form panel bean name and a way to locate the object the task's form works on.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IObjectRetriever;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;

public class OpenableWorkflowTask extends BaseWorkflowTask implements IOpenableWorkflowTask {
    
/***** workflow openable task attributes ***************************************/

    String formPanelBeanName;
    IObjectRetriever objectRetriever;
    
/***** workflow openable task getters and setters *******************************/
    
    public String getFormPanelBeanName() {
        return formPanelBeanName;
    }

    public void setFormPanelBeanName(String formPanelBeanName) {
        this.formPanelBeanName = formPanelBeanName;
    }
    
    public IdClassPair getObject() {
        // A set retriever takes priority. With none set, the pair comes from the business process
        // instance, which must then be set or the call fails with NullPointerException.
        return objectRetriever != null ? objectRetriever.retrieveObject() : getBusinessProcessInstance()
                .getWorkflowIdClassPair();
    }
    
    public void setObjectRetriever(IObjectRetriever objectRetriever) {
        this.objectRetriever = objectRetriever;
    }
}
