/*
 * Declares listing of hard fact data types and loading of a data type's field.
 */
package com.dradenor.suite.modules.hardfact.services;

import com.dradenor.suite.modules.hardfact.domain.DataType;

import java.util.List;

public interface HardFactTypeService {

    public List<DataType> getDataTypes();
    
    public void loadField(DataType dataType);
}
