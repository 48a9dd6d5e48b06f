/*
 * Filter item listing the available hard fact types, linked to a calculation method filter item.
 * When the selected type changes, the action passes it to that item, which narrows its own choices
 * to the type's calculation methods and clears its input. Null selection is allowed.
 */
package com.dradenor.suite.modules.hardfact.hibernate.datasource.projection;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactTypeLoaderImpl;
import com.dradenor.suite.modules.hardfact.utils.IExtAvailableValuesFilterItem;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.List;

public class HartFactTypeFilterItem extends EnumFilterItem<HardFactType>  implements IExtAvailableValuesFilterItem{
    
    /**
     * Not assigned in this class. getAvailableValues casts it to HardFactTypeLoaderImpl, so
     * whatever fills it must be that implementation.
     */
    @Operator(HardFactType.class)
    private Loader hardFactTypeLoader;
    private CalculationMethodFilterItem calculationMethodFilterItem;
    
    public HartFactTypeFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
    }    
    
    @Override
    public List<HardFactType> getAvailableValues() {
        return ((HardFactTypeLoaderImpl) hardFactTypeLoader).findAllAvailable();
    }
    
    @Override
    public boolean isAllowedNullSelection() {
        return true;
    }
    
    @Override
    public IAction getOnValueChangedAction() {
        return new Action(new ICommand() {

            @Override
            public void execute() {
                // setCalculationMethodFilterItem must be called before the value changes, because
                // calculationMethodFilterItem is dereferenced here. If getSelectedValue returns
                // null, the other item offers no choices.
                calculationMethodFilterItem.setHardFactType(getSelectedValue());
            }
        });
    }

    public void setCalculationMethodFilterItem(CalculationMethodFilterItem calculationMethodFilterItem) {
        this.calculationMethodFilterItem = calculationMethodFilterItem;
    }

}
