/*
 * Looks up each key's definition first, so an unknown key fails before any database access, and
 * then reads the stored row by key. Reading turns stored text into a typed value with
 * AppUIConfigFormatterUtil and writing turns a value back into text, while BLOB values bypass the
 * formatter both ways. setValue persists a new row the first time a key is written and updates
 * that row afterwards.
 */
package com.dradenor.suite.modules.config.spring;

import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigFormatterUtil;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.DataType;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.config.domain.AppUIConfigProperty;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and stores the values of the UI-configured application properties: the locally stored
 * AppUIConfigProperty when there is one, else the default of the property's definition.
 */
public class AppUIConfigService {

    @Autowired
    private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;

    private final DAO<AppUIConfigProperty> appUIConfigPropertyDAO = DAOImpl.createDAO(AppUIConfigProperty.class);

    /**
     * The typed value of the property (Boolean, Integer, Double, String or byte[] after its
     * definition's type); an unknown key is an AppUIConfigUnknownPropertyException.
     */
    @Transactional(readOnly = true)
    public Object getValue(String key) {
        AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getRequiredDefinitionByPropertyName(key);
        AppUIConfigProperty property = readLocalPropertyVersion(key);
        if (def.getType() == DataType.BLOB) {
            // A stored row wins even when its blob is null; the definition default applies only
            // when no row exists.
            return property != null ? property.getValueBlob() : def.getDefaultValueBlob();
        }
        // Likewise a stored row with null text yields null, not the default.
        String text = property != null ? property.getValue() : def.getDefaultValue();
        return text == null ? null : AppUIConfigFormatterUtil.parse(text, def);
    }

    /**
     * Stores the value locally: a byte[] for a BLOB property, else the value or its text form.
     */
    @Transactional
    public void setValue(String key, Object value) {
        AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getRequiredDefinitionByPropertyName(key);
        AppUIConfigProperty property = readLocalPropertyVersion(key);
        // Whether a row existed decides between persist and update below; a new row gets its key
        // only once, here.
        boolean isNew = property == null;
        if (isNew) {
            property = new AppUIConfigProperty();
            property.setKey(key);
        }
        if (def.getType() == DataType.BLOB) {
            // The cast needs a byte array (or null) for BLOB properties; any other type throws
            // ClassCastException.
            property.setValueBlob((byte[]) value);
        } else {
            property.setValue(AppUIConfigFormatterUtil.format(value, def));
        }
        if (isNew) {
            appUIConfigPropertyDAO.persist(property);
        } else {
            appUIConfigPropertyDAO.update(property);
        }
    }

    /**
     * The locally stored property with this key, or null when none is stored.
     */
    @Transactional(readOnly = true)
    public AppUIConfigProperty readLocalPropertyVersion(String key) {
        // The key column is unique, so at most one row can match.
        return appUIConfigPropertyDAO.findSingleEntityByCriteria(
                DetachedCriteria.forClass(AppUIConfigProperty.class).add(Restrictions.eq("key", key)));
    }
}
