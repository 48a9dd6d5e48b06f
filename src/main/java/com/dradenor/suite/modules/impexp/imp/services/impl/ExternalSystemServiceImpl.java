/*
 * A service for external systems built on the generic basic-entity service; its only addition is
 * listing all of them.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;
import com.dradenor.suite.modules.impexp.imp.services.IExternalSystemService;
import com.dradenor.suite.modules.md.services.newapproach.impl.AbstractBasicEntityServiceUtil;

import java.util.List;

/**
 * External systems looked up by code (or UUID) through the basic entity finder.
 */
public class ExternalSystemServiceImpl extends AbstractBasicEntityServiceUtil<ExternalSystem> implements IExternalSystemService {

    @Override
    public List<ExternalSystem> findAll() {
        // Loads every external system through the inherited beDAO, with no filtering here.
        return beDAO.loadAll();
    }
}
