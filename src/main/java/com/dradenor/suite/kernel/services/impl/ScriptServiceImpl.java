/*
 * Saves and queries scripts, their numbered SQL statements and script exceptions through three
 * DAOs. The DAOs are created in initialize, which has to run before any other method, since the
 * fields stay null until then. Each save method persists an entity whose isNew is true and updates
 * it otherwise. Queries return scripts ordered by type then name, and SQL statements ordered by
 * their number within a script.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Script;
import com.dradenor.suite.kernel.domain.ScriptExceptionDO;
import com.dradenor.suite.kernel.domain.ScriptSQL;
import com.dradenor.suite.kernel.services.ScriptService;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class ScriptServiceImpl implements ScriptService, ISubsystemInitializer {

    /**
     * All three DAOs are null until initialize assigns them.
     */
    private DAO<ScriptSQL> scriptSQLDAO;
    private DAO<Script> scriptDAO;
    private DAO<ScriptExceptionDO> scriptExceptionDAO;

    @Override
    public void save(ScriptSQL SQL) {
        // isNew picks between inserting and updating; the same choice is made by the two save
        // overloads below.
        if (SQL.isNew()) {
            scriptSQLDAO.persist(SQL);
        } else {
            scriptSQLDAO.update(SQL);
        }
    }

    @Override
    public void save(Script script) {
        if (script.isNew()) {
            scriptDAO.persist(script);
        } else {
            scriptDAO.update(script);
        }
    }

    @Override
    public void save(ScriptExceptionDO scriptException) {
        if (scriptException.isNew()) {
            scriptExceptionDAO.persist(scriptException);
        } else {
            scriptExceptionDAO.update(scriptException);
        }
    }

    @Override
    public Script findScriptByNameAndType(String name, String type) {
        DetachedCriteria scriptCriteria = DetachedCriteria.forClass(Script.class);
        scriptCriteria.add(Property.forName("name").eq(name));
        scriptCriteria.add(Property.forName("type").eq(type));
        // Requests at most one row starting at offset 0; with no order set, which of several
        // scripts sharing name and type comes back is not fixed.
        List<Script> fetchedLanguages = scriptDAO.loadByCriteria(scriptCriteria, 0, 1); // only one result is sufficient
        
        // Returns null, not an exception, when no script has this name and type.
        return fetchedLanguages.isEmpty()? null : fetchedLanguages.get(0);
    }
    /**
     * The projection returns just the sql property values in number order, so the raw list holds
     * those values rather than ScriptSQL entities.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List findSQLsByScript(Script script) {
        DetachedCriteria scriptSQLCriteria = DetachedCriteria.forClass(ScriptSQL.class);
        scriptSQLCriteria.add(Restrictions.eq("script", script));
        scriptSQLCriteria.addOrder(Order.asc("number"));
        ProjectionList proList = Projections.projectionList();
        proList.add(Projections.property("sql"));
        scriptSQLCriteria.setProjection(proList);
        return scriptSQLDAO.findByCriteria(scriptSQLCriteria);

    }

    @Override
    public List<ScriptSQL> findScriptSQLsOrderedByScript() {
        DetachedCriteria scriptSQLCriteria = DetachedCriteria.forClass(ScriptSQL.class);
        // Sorts by script type, then script name, then statement number; the script alias added
        // below lets these script.* paths resolve for the whole criteria.
        scriptSQLCriteria.addOrder(Order.asc("script.type"));
        scriptSQLCriteria.addOrder(Order.asc("script.name"));
        scriptSQLCriteria.addOrder(Order.asc("number"));
        scriptSQLCriteria.createAlias("script", "script");
        return scriptSQLDAO.findByCriteria(scriptSQLCriteria);
    }

    @Override
    public List<Script> findAllScripts() {
        DetachedCriteria scriptCriteria = DetachedCriteria.forClass(Script.class);
        scriptCriteria.addOrder(Order.asc("type"));
        scriptCriteria.addOrder(Order.asc("name"));
        return scriptDAO.findByCriteria(scriptCriteria);
    }

    /**
     * Creates the DAOs used by every other method; it must run before any save or find call.
     */
    @Override
    public void initialize() throws Exception {
        scriptSQLDAO = DAOImpl.createDAO(ScriptSQL.class);
        scriptDAO = DAOImpl.createDAO(Script.class);
        scriptExceptionDAO = DAOImpl.createDAO(ScriptExceptionDO.class);

    }
}
