/*
 * Filter item whose choices are the calculation methods of one hard fact type's data type. The
 * type is passed in through setHardFactType, which also clears the current input.
 * getAvailableValues rebuilds the list from that type on every call. Null selection is allowed,
 * and changing the value runs an action that does nothing.
 */
package com.dradenor.suite.modules.hardfact.hibernate.datasource.projection;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.utils.IExtAvailableValuesFilterItem;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItemImpl;

import java.util.ArrayList;
import java.util.List;

public class CalculationMethodFilterItem extends EnumFilterItemImpl  implements IExtAvailableValuesFilterItem{
    
    private HardFactType hardFactType;
    
    public CalculationMethodFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter, @SuppressWarnings("rawtypes") Class<Enum> enumClass) {
        super(key, dataSourceFilter, enumClass);
    }
    
    @Override
    public List<Enum> getAvailableValues() {
        List<Enum> calculationMethods = new ArrayList<Enum>();
        
        // With no type chosen, the filter offers no choices at all, not every enum constant.
        if (this.hardFactType == null) {
            return calculationMethods;
        }
        
        // Adds one entry per DataTypeCalculationMethod, in the order the data type returns them;
        // repeated methods would appear more than once.
        for (DataTypeCalculationMethod dataTypeCalculationMethod : this.hardFactType.getDataType().getCalculationMethods()) {
            calculationMethods.add(dataTypeCalculationMethod.getMethod());
        }
        
        return calculationMethods;
    }

    /**
     * Clearing the input drops a method picked for the previous type, which may not be among the
     * new type's choices.
     */
    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
        this.setUserInput(null);
    }
    
    @Override
    public boolean isAllowedNullSelection() {
        return true;
    }

    @Override
    public IAction getOnValueChangedAction() {
        // The empty related-components array means no other view component is refreshed after a
        // change.
        return new Action(new ICommand() {
            
            @Override
            public void execute() {
                //intentionally does nothing
                
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { });
    }


}
