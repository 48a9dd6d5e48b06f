/*
 * Task-name validator that pairs workflow names with task names. When the only workflow name is
 * "*", it returns one "*" per task name, so every task matches any workflow. For example, three
 * task names with workflows ["*"] yield ["*", "*", "*"]. Any other input uses the inherited
 * behaviour.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.kernel.workflow.datasource.GroupingStringValidatorImpl;

import java.util.ArrayList;
import java.util.List;

public class QLFTaskNamesValidator extends GroupingStringValidatorImpl {

    public QLFTaskNamesValidator(String taskNameGroupExpression) {
        super(taskNameGroupExpression);
    }

    @Override
    public List<String> getWorkflowNames() {
        if (workflowNames.size() == 1 && workflowNames.contains("*")) {
            List<String> worklows = createCustomCollectionWAnyWorkflow(taskNames.size());
            return worklows;
        }

        return super.getWorkflowNames();
    }

    private List<String> createCustomCollectionWAnyWorkflow(int size) {
        List<String> list = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            list.add("*");
        }
        return list;
    }

}
