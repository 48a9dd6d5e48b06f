/*
 * Returns the one internal profile settings record, looked up by a fixed id, and on first access
 * creates and persists a default one in the same transaction. Callers therefore always get an
 * object back and never have to create the settings row themselves.
 */
package com.dradenor.suite.modules.resparea.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class InternalProfileSettingsServiceUtilImpl implements IInternalProfileSettingsServiceUtil {

    private final DAO<InternalProfileSettings> dao = DAOImpl.createDAO(InternalProfileSettings.class);

    @Override
    @Transactional
    public InternalProfileSettings getInternalProfileSettings() {
        // At most one row can match, because the criteria restrict on the id alone.
        List<InternalProfileSettings> found = dao.loadByCriteria(dao.getDetachedCriteria()
                .add(Restrictions.idEq(InternalProfileSettings.INTERNAL_PROFILE_SETTINGS_ID)));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        // No row yet. A fresh default instance is persisted and returned, so a later call finds it
        // instead of creating another.
        InternalProfileSettings settings = new InternalProfileSettings();
        dao.persist(settings);
        return settings;
    }
}
