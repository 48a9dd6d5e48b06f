/*
 * Serves DataType records: getDataTypes loads every one through a DAO created with the instance,
 * and loadField fills in all properties of a given DataType through an injected loader.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.hardfact.domain.DataType;
import com.dradenor.suite.modules.hardfact.services.HardFactTypeService;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class HardFactTypeServiceImp implements HardFactTypeService {

    private DAO<DataType> dataTypeDao = DAOImpl.createDAO(DataType.class);

    public List<DataType> getDataTypes()
    {
        return dataTypeDao.loadAll();
    }

    @Operator(DataType.class)
    private Loader<DataType> dataTypeLoader;    
    
    /**
     * Runs in a read-only transaction, so loading the properties writes nothing.
     */
    @Transactional(readOnly=true)
    public void loadField( DataType data ) {
        dataTypeLoader.loadAllProperties(data);
    }

}
