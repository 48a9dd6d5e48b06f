/*
 * Brings a database schema up to date at subsystem start by running numbered SQL script files and
 * recording each executed statement through ScriptService. createSchema drives the run while the
 * static inited flag is unset: it may drop and recreate the schema, makes sure the script-tracking
 * tables exist, loads the recorded scripts and statements, then builds the ordered list of script
 * files. It hands each script to execute, which picks the starting statement and passes it to
 * executeScriptSQLs. Scripts are split into statements at the slash delimiter, and the statement
 * counts stored per script let later runs resume after what already ran. A configured list of
 * scripts with statement ranges can replace the full run, and a failing statement destroys the
 * application context and ends the run with SchemaUpdaterException.
 */
package com.dradenor.suite.kernel.hibernate;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.Script;
import com.dradenor.suite.kernel.domain.ScriptExceptionDO;
import com.dradenor.suite.kernel.domain.ScriptSQL;
import com.dradenor.suite.kernel.services.ScriptService;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.util.Utf8BOMAwareInputStream;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;

/**
 * Checks the database schema and brings it up to date by executing
 * DDL and DML statements from the corresponding .sql files in the
 * configured folders.
 */
public class SchemaUpdater implements ApplicationContextAware, ISubsystemInitializer {

  /**
   * Statements in every script file are separated by this character; each occurrence splits, so a
   * statement cannot itself contain one.
   */
  public static final String                SCRIPTDELIMETER                 = "/";
  protected final Logger                    logger                          = Log.getLogger(getClass());

  /**
   * One of the MODE_ constants; createSchema compares it ignoring case for the off and production
   * checks, while getAllScripts and validateForDrop compare it exactly; it must be set before
   * createSchema, which dereferences it.
   */
  private String                            mode;

  private String                            user;
  private String                            password;
  /**
   * Replaces &1 in the DB2 dropping script; it is not read on any other path.
   */
  private String                            schema;
  private JdbcTemplate                      template;
  private DataSource                        dataSource;
  private String                            schemaCreationScriptPath;
  /**
   * Resolved by initPathes relative to the single resource matched by schemaCreationScriptPath;
   * schemaCreationScript stays null for H2.
   */
  private Resource                          schemaCreationScript;
  private Resource                          scriptTableCreationScript;
  private String                            ddlScriptsPath;
  private String                            dmlScriptsPath;
  private String                            testScriptsPath;
  private Resource                          systemIncrementalScriptResource;
  private Resource                          ddlScripts;
  private Resource                          dmlScripts;
  /**
   * User name, compared ignoring case, for which validateForDrop refuses dropCreate mode.
   */
  private String                            schemaToProtect;
  private ScriptService                     scriptService;
  /**
   * Set by validateForDrop; when true every script is treated as new and the stored-statement
   * comparison is skipped.
   */
  private boolean                           isSchemaDroped                  = false;
  /**
   * True for H2 or when no SCRIPT table exists; it feeds the compiled-script decisions in
   * getAllScripts.
   */
  private boolean                           isDBEmpty                       = false;
  /**
   * Static, so it is shared by every instance: after the first createSchema run sets it, later
   * calls do nothing until setInited(false).
   */
  private static boolean                    inited;

  private static final String               DB2_SCRIPTS_INNER_PATH          = "db2/";
  private static final String               H2_SCRIPTS_INNER_PATH           = "h2/";
  private static final String               ORACLE_SCRIPTS_INNER_PATH       = "oracle/";
  private static final String               SCHEMA_CREATION_SCRIPT_NAME     = "create-new-user.sql";
  private static final String               SCRIPT_TABLE_CREATION_SCRIPT_NAME     = "create-script-tables.sql";
  private static final String               SYSTEM_INCREMENTAL_SCRIPT_NAME   = "system-incremental.sql";

  public static final String                MODE_DROP_CREATE                = "dropCreate";
  public static final String                MODE_PRODUCTION                 = "production";
  public static final String                MODE_UPDATER_OFF                = "SchemaUpdaterOff";

  /**
   * Name prefixes of iteration files (I-001.sql ...) and compiled files (C-001.sql ...); an
   * accepted compiled file stands in for every iteration file up to its own number, see
   * getAllScripts.
   */
  private static final String               ITERATION_SCRIPT_TYPE           = "I";
  private static final String               COMPILED_SCRIPT_TYPE            = "C";

  /**
   * Parallel ';'-separated lists parsed by getAllScriptsExecuteInfo; when scriptsToExecute is
   * blank the full run is used instead.
   */
  private String                            scriptsToExecute;
  private String                            scriptsIntervalToExecute;

  private String                            driverClassName;
  private String                            dbDialect;
  private String                            dbUrl;
  /**
   * Oracle admin credentials, filled by the setDbAdmin setters and read only by dropSchemaBySQL.
   */
  private String                            dbOracleAdminName;
  private String                            dbOracleAdminPassword;
  private String                            dbOracleAdminLogon;

  /**
   * Scripts and statements already recorded in the database, loaded by loadScriptsFromDB; they
   * must be loaded before getAllScripts or execute run. scriptSQLsDB shrinks as
   * getScriptSQLFromLoaded takes matches out.
   */
  private List<Script>                      scriptsDB;
  private List<ScriptSQL>                   scriptSQLsDB;
  /**
   * Full mixed list built by createSchema; it is still built when a range list is configured,
   * though only the range list then runs.
   */
  private List<Script>                      scriptsUpdate;
  private AbstractApplicationContext        applicationContext;
  /**
   * Becomes true once any script had at least one statement executed and saved; read through
   * isAnySQLExecuted.
   */
  private boolean                           anySQLExecuted                  = false;

  public String getMode() {
    return mode;
  }

  public boolean isAnySQLExecuted() {
    return anySQLExecuted;
  }

  /**
   * Resolves the dialect-specific script locations. schemaCreationScriptPath must match exactly
   * one resource; the creation, script-table and system-incremental scripts are resolved relative
   * to it under oracle/, db2/ or h2/. The DDL and DML folders are the configured paths plus that
   * same inner folder, e.g. ddlScriptsPath plus oracle/ for Oracle.
   */
  private void initPathes() throws IOException {
    String innerPath;
    Resource[] schemaDroppingScriptResources = applicationContext.getResources(schemaCreationScriptPath);
    if(schemaDroppingScriptResources.length != 1) {
      throw new InfrastructureException(new TranslatableLabel("Wrong path to the resource",false));
    }
    if (isOracleDialect()) {
      innerPath = ORACLE_SCRIPTS_INNER_PATH;
    }
    else if (isDB2Dialect()) {
      innerPath = DB2_SCRIPTS_INNER_PATH;
    }
    else {
      //there is no Schema creation scripts for H2 database in resources
      innerPath = H2_SCRIPTS_INNER_PATH;
    }

    // schemaCreationScript is only read by the two drop methods, which createSchema calls for
    // Oracle and DB2 alone.
    if (!isH2Dialect()) {
      schemaCreationScript = schemaDroppingScriptResources[0].createRelative(innerPath + SCHEMA_CREATION_SCRIPT_NAME);
    }

    scriptTableCreationScript = schemaDroppingScriptResources[0].createRelative(innerPath + SCRIPT_TABLE_CREATION_SCRIPT_NAME);
    systemIncrementalScriptResource = schemaDroppingScriptResources[0].createRelative(innerPath + SYSTEM_INCREMENTAL_SCRIPT_NAME);

    Resource[] ddlScriptsResources = applicationContext.getResources(ddlScriptsPath + innerPath);
    Resource[] dmlScriptsResources = applicationContext.getResources(dmlScriptsPath + innerPath);

    if(ddlScriptsResources.length != 1 && dmlScriptsResources.length != 1) {
      throw new InfrastructureException(new TranslatableLabel("Wrong path to the resource",false));
    }
    // Only the first match of each folder is used.
    ddlScripts = ddlScriptsResources[0];
    dmlScripts = dmlScriptsResources[0];
  }

  /**
   * Subsystem initialization entry point; it delegates entirely to createSchema.
   */
  @Override
  public void initialize() throws InterruptedException, SQLException, IOException {
    createSchema();
  }

  /**
   * Order matters: paths must be resolved before any script is read, the schema is dropped before
   * the script tables are created, and recorded scripts are loaded before the file lists are built
   * because getAllScripts and execute compare against them. The pool's validation query is cleared
   * for the run and put back only after the scripts finish without throwing.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST - ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "correct usage of satic field")
  public void createSchema() throws IOException, InterruptedException, SQLException {

    logger.trace("SchemaUpdater started mode: {}, inited:{} ", mode, inited);
    if (!mode.equalsIgnoreCase(MODE_UPDATER_OFF)) {
      if (!inited) {
        // Set before any work, so a run that fails is not repeated by a later call unless
        // setInited(false) is used.
        inited = true;
        isSchemaDroped = validateForDrop();
        // validation query is disabled while the schema is being updated
        String savedValdatonQuery = null;
        if (dataSource instanceof BasicDataSource) {
          savedValdatonQuery = ((BasicDataSource) dataSource).getValidationQuery();
          ((BasicDataSource) dataSource).setValidationQuery(null);
        }

        initPathes();
        if (isSchemaDroped) {
          /**
           * This logic for Oracle and DB2.
           */
          if (isOracleDialect()) {
            dropSchemaBySQL();
          }
          if (isDB2Dialect()) {
            dropSchemaByDB2();
          }
          logger.info("Schema has been droped and created.");
          // Create the scripts tables
          executeScriptTableCreate();
        }
        else {
          logger.info("Schema hasn't been droped. Working with existing schema.");
        }
        // H2 always counts as empty, so in production mode its script tables are created on every
        // run.
        if (isH2Dialect()) {
          isDBEmpty = true;
        }
        else {
          isDBEmpty = isDBUserSchemaEmpty();
        }

        // dropCreate already created the tables above; here only production mode creates them, and
        // only for an empty schema.
        if (mode.equalsIgnoreCase(MODE_PRODUCTION) && isDBEmpty) {
          // Create the scripts tables
          executeScriptTableCreate();
        }
        
        loadScriptsFromDB();
        
        scriptsUpdate = getAllScriptsMixed();
        // A non-blank scriptsToExecute replaces the normal run: only the listed scripts run, in
        // the listed order and within their ranges, and test scripts are skipped.
        if (scriptsToExecute != null && !scriptsToExecute.trim().equals("")) {
          List<ScriptToExecuteInfo> execInfo = getAllScriptsExecuteInfo();
          executeScripts(getScriptsAccordingToExecutionInfo(execInfo));
        }
        else {
          // Normal run: system-incremental first, then the paired DDL/DML scripts, then any test
          // scripts.
          executeScripts(scriptsUpdate);
          executeScripts(getAllScriptsTest());
        }
        if (dataSource instanceof BasicDataSource) {
          ((BasicDataSource) dataSource).setValidationQuery(savedValdatonQuery);
        }
      }
    }
  }
  
  /**
   * Loads recorded scripts and their statements, the statements ordered by script; getAllScripts,
   * execute and executeScriptSQLs all read these lists.
   */
  private void loadScriptsFromDB() {
    scriptsDB = scriptService.findAllScripts();
    scriptSQLsDB = scriptService.findScriptSQLsOrderedByScript();
  }

  private boolean isOracleDialect() {
    return DomainObjectUtil.isOracle(dbDialect);
  }

  private boolean isH2Dialect() {
    return DomainObjectUtil.isH2Dialect(dbDialect);
  }

  private boolean isDB2Dialect() {
    return DomainObjectUtil.isDB2Dialect(dbDialect);
  }

  /**
   * Drops and recreates the Oracle schema user through a separate JDBC connection opened with the
   * admin credentials rather than the pool. In the creation script &1 becomes the user and &2 the
   * password, then each non-blank slash-separated part runs in order, with one commit after all
   * parts. Any other SQLException, a missing driver or an unreadable script is logged and rethrown
   * as SchemaUpdaterException.
   */
  private void dropSchemaBySQL() throws IOException, InterruptedException, SQLException {
    Connection connection = null;
    Statement statement = null;

    try {
      Properties info = new Properties();
      info.put("user", dbOracleAdminName);
      info.put("password", dbOracleAdminPassword);
      info.put("internal_logon", dbOracleAdminLogon);

      Class.forName(driverClassName);
      connection = DriverManager.getConnection(dbUrl, info);
      statement = connection.createStatement();    

      String schemaScript = getResourceAsString(schemaCreationScript);
      schemaScript = schemaScript.replaceAll("&1", user);
      schemaScript = schemaScript.replaceAll("&2", password);

      String[] schemaScriptSQLs = StringUtils.delimitedListToStringArray(schemaScript, SCRIPTDELIMETER);
      for (String sql : schemaScriptSQLs) {
        if (!sql.trim().equals("")) {
          try {
            statement.executeQuery(sql);
          }
          // ignore ORA-01918 (user does not exist)
          catch (SQLException e) {
            if (e.getErrorCode() != 1918) {
              throw e;
            }
          }
        }
      }
      connection.commit();
    }
    catch (SQLException e) {
      String error = "Excpected exception caught: " + e.getMessage() + " SQL ERROR CODE:" + e.getErrorCode();
      logger.info(error);
      throw new SchemaUpdaterException("Error during execution schema dropping script\n" + getExceptionMessage(e));
    }
    catch (ClassNotFoundException e) {
      String error = "Excpected exception caught: " + e.getMessage();
      logger.info(error);
      throw new SchemaUpdaterException("Error during execution schema dropping script\n" + getExceptionMessage(e));
    }
    catch (IOException e) {
      String error = "Excpected exception caught: " + e.getMessage();
      logger.info(error);
      throw new SchemaUpdaterException("Error during execution schema dropping script\n" + getExceptionMessage(e));
    }
    finally {
      // The nested finally closes the connection even when closing the statement fails.
      try {
        if (statement != null) {
          statement.close();
        }
      }
      catch (SQLException e) {
        // doNothing
      }
      finally {
        if (connection != null) {
          connection.close();
        }
      }
    }

  }

  /**
   * Runs the DB2 dropping script through a direct JDBC connection opened with the application
   * user's own credentials. &1 becomes the schema and &3 the user; each non-blank part is
   * prepared, executed and committed on its own, so earlier parts stay applied when a later one
   * fails. Error codes -204 and -440 are only logged and the loop goes on; any other SQL error
   * ends it with SchemaUpdaterException, and a missing driver class is rethrown as
   * RuntimeException.
   */
  private void dropSchemaByDB2() throws IOException, InterruptedException, SQLException {
    Properties connProperties = new Properties();
    connProperties.put("user", user);
    connProperties.put("password", password);
    connProperties.put("retrieveMessagesFromServerOnGetMessage", true);

    try {
      Class.forName(driverClassName);
    }
    catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    Connection c = null;
    try {
      c = DriverManager.getConnection(dbUrl, connProperties);

      String hsqlUserDroppingScript = getResourceAsString(schemaCreationScript);
      hsqlUserDroppingScript = hsqlUserDroppingScript.replaceAll("&1", schema);
      hsqlUserDroppingScript = hsqlUserDroppingScript.replaceAll("&3", user);

      String[] sqls = StringUtils.delimitedListToStringArray(hsqlUserDroppingScript, SCRIPTDELIMETER);
      for (String sql : sqls) {
        PreparedStatement preparedStatement = null;
        try {
          if (sql.trim().length() > 0) {
            preparedStatement = c.prepareStatement(sql);
            preparedStatement.execute();
            c.commit();
          }
        }
        catch (SQLException e) {
          e.getErrorCode();
          if (e.getErrorCode() == -204 || e.getErrorCode() == -440) {
            logger.info("Excpected exception caught: " + e.getMessage() + " SQL ERROR CODE:" + e.getErrorCode());

          }
          else {
            throw new SchemaUpdaterException("Error during execution schema dropping script\n" + getExceptionMessage(e));
          }
        }
        finally {
          if (preparedStatement != null) {
            preparedStatement.close();
          }
        }
      }
    }
    finally {
      if (c != null) {
        c.close();
      }
    }
  }

  // Returns true if the scripts table does not exist in the current schema
  private boolean isDBUserSchemaEmpty() {
    // Counts tables named SCRIPT, ignoring case: the Oracle query reads user_tables alone, while
    // the other dialects filter user_tables by current_schema. Any failure, such as a missing
    // view, becomes SchemaUpdaterException rather than a result.
    String sql = "";
    try {
      if (isOracleDialect()) {
        sql = "select count(*) from user_tables where upper(table_name) like upper('SCRIPT')";
      }
      else {
        sql = "select count(*) from user_tables" + " where upper(table_schema) like upper(current_schema) and upper(table_name) like upper('SCRIPT')";
      }
      int scriptTbalesAmount = template.queryForInt(sql);
      // A count of 0 means the tracking tables are missing, so the schema is treated as empty.
      if (scriptTbalesAmount <= 0) {
        return true;
      }

    }
    catch (Exception e) {
      StringBuffer excMessage = new StringBuffer();
      excMessage.append("Error during execution scripts' tables check script\n").append(getExceptionMessage(e));
      throw new SchemaUpdaterException(excMessage.toString());
    }

    return false;
  }

  /**
   * Creates the script-tracking tables by running each trimmed, non-empty slash-separated part of
   * the dialect's create-script-tables.sql through the pooled template. Only IOException is
   * wrapped here; SQL failures surface as Spring's DataAccessException.
   */
  private void executeScriptTableCreate() {
    try {
      String scriptTableCreate = getResourceAsString(scriptTableCreationScript);
      String[] sqls = StringUtils.delimitedListToStringArray(scriptTableCreate, SCRIPTDELIMETER);
      for (String sql : sqls) {
        String sqlTrimmed = StringUtils.trimWhitespace(sql);
        if (sqlTrimmed.length() > 0) {
          template.execute(sqlTrimmed);
        }
      }
    }
    catch (IOException e) {
      StringBuffer excMessage = new StringBuffer();
      excMessage.append("Error during execution scripts' tables creation script\n").append(getExceptionMessage(e));
      throw new SchemaUpdaterException(excMessage.toString());
    }
  }

  /**
   * Resets the static guard so the next createSchema call runs again; it affects every instance.
   */
  public static void setInited(boolean initValue) {
    inited = initValue;
  }

  /**
   * Wraps system-incremental.sql, read afresh on each call, as a ddl-typed script; an unreadable
   * file becomes SchemaUpdaterException.
   */
  public Script getSystemIncrementalScriptResource() {
    Script script = new Script(SYSTEM_INCREMENTAL_SCRIPT_NAME);
    try {
      script.setContent(getResourceAsString(systemIncrementalScriptResource));
    }
    catch (IOException e) {
      StringBuffer excMessage = new StringBuffer();
      excMessage.append("Error during execution scripts' tables creation script\n").append(getExceptionMessage(e));
      throw new SchemaUpdaterException(excMessage.toString());
    }
    script.setType("ddl");
    return script;
  }
  
  /**
   * Reads the I/C scripts of the DDL folder and tags each as ddl, the type execute uses to match
   * recorded scripts.
   */
  public List<Script> getAllScriptsDDL() {
    List<Script> ddlScripts = getAllScripts(this.ddlScripts);
    for (Script ddlScript : ddlScripts) {
      ddlScript.setType("ddl");
    }
    return ddlScripts;
  }

  /**
   * Reads the I/C scripts of the DML folder and tags each as dml, the type execute uses to match
   * recorded scripts.
   */
  public List<Script> getAllScriptsDML() {
    List<Script> dmlScripts = getAllScripts(this.dmlScripts);
    for (Script dmlScript : dmlScripts) {
      dmlScript.setType("dml");
    }
    return dmlScripts;
  }

  // Selects and joins ddl and dml scripts srored in resources
  public List<Script> getAllScriptsMixed() {
    // The DDL and DML folders must yield the same number of scripts, which are interleaved
    // pairwise after system-incremental. Example: DDL [I-001, I-002] and DML [I-001, I-002] give
    // [system-incremental, ddl I-001, dml I-001, ddl I-002, dml I-002].
    List<Script> allScripts = new ArrayList<Script>();
    Script systemIncrementalScript = getSystemIncrementalScriptResource();
    List<Script> ddlScripts = getAllScriptsDDL();
    List<Script> dmlScripts = getAllScriptsDML();
    if (ddlScripts.size() != dmlScripts.size()) {
      logger.error("DML and DDL scripts are not matched.");
      throw new SchemaUpdaterException("DML and DDL scripts are not matched.");
    }
    allScripts.add(systemIncrementalScript);
    for (int i = 0; i < ddlScripts.size(); i++) {
      allScripts.add(ddlScripts.get(i));
      allScripts.add(dmlScripts.get(i));
    }
    return allScripts;
  }
  
  /**
   * Returns an empty list unless testScriptsPath is set. The test folders are testScriptsPath plus
   * ddl/ or dml/, then oracle/ for Oracle and db2/ for every other dialect, H2 included; the
   * scripts are picked by the same rules as getAllScripts, with DDL before DML.
   */
  public List<Script> getAllScriptsTest() throws IOException {
  	List<Script> testScripts = new ArrayList<Script>();
  	if (testScriptsPath != null) {
  		String innerPath;
      if (isOracleDialect()) {
        innerPath = ORACLE_SCRIPTS_INNER_PATH;
      }
      else {
        innerPath = DB2_SCRIPTS_INNER_PATH;
      }
      Resource[] ddlScriptsResources = applicationContext.getResources(testScriptsPath + "ddl/" + innerPath);
      Resource[] dmlScriptsResources = applicationContext.getResources(testScriptsPath + "dml/" + innerPath);

      if(ddlScriptsResources.length != 1 && dmlScriptsResources.length != 1) {
        throw new InfrastructureException(new TranslatableLabel("Wrong path to the resource",false));
      }
      testScripts.addAll(getAllScripts(ddlScriptsResources[0]));
      testScripts.addAll(getAllScripts(dmlScriptsResources[0]));
  	}
  	return testScripts;
  }

  // Choose scripts.
  public List<Script> getAllScripts(Resource path) {
    // Collects scripts by probing names in sequence rather than listing the folder. I-files are
    // read until one is missing; then, if compiled scripts are accepted, C-files are probed and
    // the first accepted one replaces every I-file up to its own number.
    List<Script> scripts = new ArrayList<Script>();
    int scriptIndex = 1;
    String scriptName = "";
    String scriptType = ITERATION_SCRIPT_TYPE;
    // True when an odd number of these hold: mode is dropCreate, mode is production on an empty
    // schema, a recorded name contains C. The two modes exclude each other, so dropCreate with no
    // recorded C-script gives true, and production on an existing schema needs a recorded one.
    boolean acceptCompiledScripts = mode.equals(MODE_DROP_CREATE) ^ (mode.equals(MODE_PRODUCTION) && isDBEmpty) ^ containsCompiledScript(scriptsDB);
    while (true) {
      // Numbers are zero-padded to three digits: 7 gives I-007.sql, 42 gives I-042.sql, 120 gives
      // I-120.sql.
      if (scriptIndex < 10) // I-001 type name scripts
      {
        scriptName = scriptType + "-00" + scriptIndex + ".sql";
      }
      else if (scriptIndex < 100) // I-010 type name scripts
      {
        scriptName = scriptType + "-0" + scriptIndex + ".sql";
      }
      else
      // I-100 type name scripts
      {
        scriptName = scriptType + "-" + scriptIndex + ".sql";
      }

      Resource scriptResource = null;
      // Checked on every probe, so a folder that cannot be resolved stops the whole search with
      // SchemaUpdaterException.
      checkResource(path);
      try {
        scriptResource = path.createRelative(scriptName);
        // A null URL counts as missing; unlike in the catch below, switching to compiled scripts
        // on this path restarts the count at 1.
        if (scriptResource.getURL() != null) {
          // Script was found
        }
        else {
          // Script wasn't found as resource
          if (scriptType.equals(ITERATION_SCRIPT_TYPE)) {
            if (acceptCompiledScripts) {
              scriptType = COMPILED_SCRIPT_TYPE;
              scriptIndex = 1;
            }
            else {
              break;
            }
          }
          else if (scriptType.equals(COMPILED_SCRIPT_TYPE)) {
            if (scriptIndex == 1) {
              // Break out from main WHILE if not finded script name was
              // last
              break;
            }
            else {
              // In order to repeat searching last script
              scriptIndex--;
              continue;
            }
          }
        }
      }
      catch (IOException e) {
        // Script wasn't found as resource
        if (scriptType.equals(ITERATION_SCRIPT_TYPE)) {
          // The index is not reset here, so the compiled search starts at the number after the
          // last I-file and counts down. Example: with I-001 to I-005 present and I-006 missing,
          // C-006.sql, C-005.sql and so on are tried in turn.
          if (acceptCompiledScripts) {
            scriptType = COMPILED_SCRIPT_TYPE;
            continue;
          }
          else {
            break;
          }
        }
        else if (scriptType.equals(COMPILED_SCRIPT_TYPE)) {
          if (scriptIndex == 1) {
            // Break out from main WHILE if not finded script name was last
            break;
          }
          else {
            // In order to repeat searching last script
            scriptIndex--;
            continue;
          }
        }
      }

      try {
        // Script was found as resource file and can be openned
        if (!scriptType.equals(COMPILED_SCRIPT_TYPE)) {
          // Iteration scripts are kept in number order, and the index moves on to probe the next
          // name.
          Script script = new Script(scriptName);
          script.setContent(getResourceAsString(scriptResource));
          scripts.add(script);
          scriptIndex++;
        }
        else {
          Script script = new Script(scriptName);
          script.setContent(getResourceAsString(scriptResource));

          // The compiled script is looked up by name only, whatever its recorded type.
          Script scriptFound = getScriptByNameAndType(script.getName(), scriptsDB, null);
          // Same XOR as above, but using whether this compiled script is already recorded. In
          // production on an existing schema, or in any other mode, it is taken only if recorded;
          // in dropCreate or on an empty production schema, only if it is not.
          boolean acceptCurrentCompiledScript = mode.equals(MODE_DROP_CREATE) ^ (mode.equals(MODE_PRODUCTION) && isDBEmpty) ^ (scriptFound != null);
          if (acceptCurrentCompiledScript) {
            // Keeps the I-files numbered above the compiled one and puts the compiled one first.
            // Example: scripts holds I-001 to I-005 and C-003.sql is accepted at index 3, so
            // subList(3, 5) keeps I-004 and I-005 and the result is [C-003, I-004, I-005].
            scripts = scripts.subList(scriptIndex, scripts.size());
            scripts.add(0, script);
            break;
          }
          else {
            // In order to repeat searching last script
            scriptIndex--;
            continue;
          }
        }
      }
      catch (IOException e) {
        // A file that was found but cannot be read is an error, unlike a missing one.
        StringBuffer excMessage = new StringBuffer();
        excMessage.append("Error during script [").append(scriptName).append("] object initialization.\n").append(getExceptionMessage(e));
        throw new SchemaUpdaterException(excMessage.toString());
      }
    }
    return scripts;
  }

  /**
   * Builds the run list from the parsed range entries in their given order, taking each script by
   * name from freshly read DDL or DML files and setting its statement range. A type other than ddl
   * or dml, or a name not among the files, stops the run. If one script is listed twice, both list
   * entries are the same object and carry the range that was set last.
   */
  private List<Script> getScriptsAccordingToExecutionInfo(List<ScriptToExecuteInfo> execInfo) {
    Script ordinaryScript;
    List<Script> sortedScripts = new ArrayList<Script>();
    List<Script> ddlScripts = getAllScriptsDDL();
    List<Script> dmlScripts = getAllScriptsDML();

    for (ScriptToExecuteInfo scriptInfo : execInfo) {
      ordinaryScript = null;
      
      if (scriptInfo.getType().equalsIgnoreCase("ddl")) {
        ordinaryScript = getScriptByNameAndType(scriptInfo.getName(), ddlScripts, null);
      }
      else if (scriptInfo.getType().equalsIgnoreCase("dml")) {
        ordinaryScript = getScriptByNameAndType(scriptInfo.getName(), dmlScripts, null);
      }
      
      if (ordinaryScript == null) {
        // throw an exception with message that specified scirpt name in
        // custom.properties does not exist in list of exist script files
        throw new SchemaUpdaterException("Specified script name in custom.properties [" + scriptInfo.getName() + "] does not exist in list of exist script files");
      }
      else {
        setScriptSqlRangeAccordingToExecutionInfo(scriptInfo, ordinaryScript);
        sortedScripts.add(ordinaryScript);
      }
    }
    return sortedScripts;
  }

  /**
   * Turns the start and end positions into 0-based statement indexes, splitting the way
   * executeScriptSQLs does. Positions other than s and e go through Integer.parseInt, which throws
   * on a non-number. Example: with 4 statements, 1-e gives 1..3 and s-s gives 0..0, while 2-5
   * fails as out of range and 3-1 fails as inverted. A script with no statements fails every
   * position, since 0 already exceeds the last index -1.
   */
  private void setScriptSqlRangeAccordingToExecutionInfo(ScriptToExecuteInfo scriptInfo, Script script) {
    int startSqlIndex, endSqlIndex;

    // Split as executeScriptSQLs splits, so the indexes name the same statements there.
    String[] sqls = Iterables.toArray(Splitter.on(SCRIPTDELIMETER).trimResults().omitEmptyStrings().split(script.getContent()), String.class);

    if (scriptInfo.getStartPosition().equalsIgnoreCase("s")) {
      startSqlIndex = 0;
    }
    else if (scriptInfo.getStartPosition().equalsIgnoreCase("e")) {
      // "s" and "e" stand for the first and last statement index; anything else must be a number.
      startSqlIndex = (sqls.length - 1);
    }
    else {
      startSqlIndex = Integer.parseInt(scriptInfo.getStartPosition());
    }

    if (scriptInfo.getEndPosition().equalsIgnoreCase("s")) {
      endSqlIndex = 0;
    }
    else if (scriptInfo.getEndPosition().equalsIgnoreCase("e")) {
      endSqlIndex = (sqls.length - 1);
    }
    else {
      endSqlIndex = Integer.parseInt(scriptInfo.getEndPosition());
    }

    if ((endSqlIndex > (sqls.length - 1)) || (startSqlIndex > (sqls.length - 1))) {
      // thowing an exception of that one of specified script sql indexes is
      // out of range
      throw new SchemaUpdaterException("One of specified script sql indexes is out of range");
    }
    else if (endSqlIndex < startSqlIndex) {
      // throwing an exception that specified script sql indexes range is
      // incorrect
      throw new SchemaUpdaterException("Specified script sql indexes range is incorrect");

    }
    else {
      script.setStartSqlIndex(startSqlIndex);
      script.setEndSqlIndex(endSqlIndex);
    }
  }

  /**
   * Returns the first script whose name matches ignoring case and, when type is non-null, whose
   * type also matches ignoring case; returns null when none does.
   */
  private Script getScriptByNameAndType(String scriptName, List<Script> listToSearch, String type) {
    if (type == null) {
      for (Script currScript : listToSearch) {
        if (currScript.getName().equalsIgnoreCase(scriptName)) {
          return currScript;
        }
      }
      return null;
    }
    else {
      for (Script currScript : listToSearch) {
        if (currScript.getName().equalsIgnoreCase(scriptName) && currScript.getType().equalsIgnoreCase(type)) {
          return currScript;
        }
      }
      return null;
    }
  }

  /**
   * True when any recorded name contains an uppercase C anywhere, not only as its prefix.
   */
  private boolean containsCompiledScript(List<Script> listToSearch) {
    for (Script currScript : listToSearch) {
      if (currScript.getName().contains(COMPILED_SCRIPT_TYPE)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the recorded statement with this number for a script matched by name ignoring case and
   * by type exactly, and removes it from scriptSQLsDB so each stored statement is handed out once.
   * The removal inside the for-each is followed at once by break, so the iterator is not used
   * again; returns null when nothing matches.
   */
  private ScriptSQL getScriptSQLFromLoaded(Script parent, int number) {
    ScriptSQL result = null;
    for (ScriptSQL scriptSQL : scriptSQLsDB) {
      if (scriptSQL.getScript().getName().equalsIgnoreCase(parent.getName()) && scriptSQL.getScript().getType().equals(parent.getType())
          && scriptSQL.getNumber() == number) {
        result = scriptSQL;
        scriptSQLsDB.remove(scriptSQL); // matched sqls are removed so they are not found again
        break;
      }
    }
    return result;
  }

  /**
   * Runs scripts strictly in list order; a failing script throws out of the loop, so the scripts
   * after it do not run.
   */
  private void executeScripts(List<Script> scripts) {
    for (Script script : scripts) {
      execute(script);
    }
  }

  /**
   * Reads the whole resource as UTF-8 text through Utf8BOMAwareInputStream; checkResource first
   * turns an unresolvable location into SchemaUpdaterException. The finally closes the underlying
   * stream even when reading fails.
   */
  private String getResourceAsString(Resource resource) throws IOException {
    String sql = null;
    checkResource(resource);
    InputStream inputStream = resource.getInputStream();

    InputStreamReader reader = null;
    try {
      reader = new InputStreamReader(new Utf8BOMAwareInputStream(inputStream), "utf-8");
      sql = FileCopyUtils.copyToString(reader);
    }
    catch (IOException e) {
      throw e;
    }
    finally {
      try {
        inputStream.close();
      }
      catch (IOException e) {
        throw e;
      }
    }
    return sql;
  }

  /**
   * Runs one script's statements from startIndex and records each success. Statements are the
   * trimmed, non-empty slash-separated parts, so index i is the i-th such part. They run only when
   * startIndex does not exceed the statement count and either isOldScript is false or this is the
   * system-incremental script; otherwise only a skip warning is logged.
   */
  private void executeScriptSQLs(Script script, int startIndex, boolean isOldScript) throws SchemaUpdaterException {
    String scriptContent = script.getContent();
    if (scriptContent != null) {
      // Content with no delimiter at all is skipped silently: nothing runs and nothing is
      // recorded.
      if (!scriptContent.contains(SCRIPTDELIMETER)) {
        return;
      }
    }
    Iterable<String> splittedSqls = Splitter.on(SCRIPTDELIMETER).trimResults().omitEmptyStrings().split(scriptContent);
    String[] sqls = Iterables.toArray(splittedSqls, String.class);
    ScriptExceptionDO scriptException = null;
    boolean isSystemIncrementalScript = script.getName().equals(SYSTEM_INCREMENTAL_SCRIPT_NAME);

    // Example: a recorded script with 3 executed statements whose file now has 5 gets startIndex
    // 3. Statements 0..2 are compared with the stored ones, then 3 and 4 run and are saved with
    // numbers 3 and 4, leaving the count at 5. When startIndex equals the statement count the
    // check passes and nothing runs.
    if (sqls.length >= startIndex && (!isOldScript || isSystemIncrementalScript)) {
      // Execute script from specified number of sql
      if (!isSchemaDroped) { // to avoid log errors if schema has just been
                             // updated and DB is empty
        // A requested range may start past the statements recorded so far; only recorded ones
        // are compared.
        for (int i = 0; i < Math.min(startIndex, script.getNumberOfSQLs()); i++) {
          ScriptSQL scriptSQL = getScriptSQLFromLoaded(script, i); // scriptSQL
                                                                   // contains
                                                                   // SQL form DB
          String singleSQL = getTrimmedSingleSql(sqls[i]);

          if (!scriptSQL.getSql().equals(singleSQL)) { // warn if the already
                                                       // executed sql differs
                                                       // from the file
            StringBuffer warning = new StringBuffer();
            warning.append("\n\n****************WARNING****************\n");
            warning.append("[Script] name:'").append(script.getName()).append("', type'").append(script.getType()).append("'\n");
            warning.append("[Sql] number:'").append((i + 1)).append("', content:\n'").append(singleSQL).append("'\n");
            warning.append("CONTENT OF SQL IS MODIFIED");
            logger.error(warning.toString());
          }
        }
      }
      boolean isScriptModified = false;
      // Assumed successful until a statement fails; the first failure ends the loop, so the later
      // statements of this script are not tried.
      script.setSucceed(true);
      // A range requested in scriptsToExecute ends at its end index, inclusive.
      for (int sqlIndex = startIndex; sqlIndex < sqls.length && (script.isEndSqlIndexDefault() || sqlIndex <= script.getEndSqlIndex()); sqlIndex++) {
        // Indexes below 0 are stepped over until the loop reaches 0.
        if (sqlIndex >= 0) {
          String singleSQL = getTrimmedSingleSql(sqls[sqlIndex]);
          int sqlLen = singleSQL.length();
          if (sqlLen > 0) {
            logger.info("\nExecuting " + script.getType() + " script " + script.getName() + " #" + sqlIndex + " sql");
            // Numbered with the count of statements recorded so far, which equals sqlIndex only
            // when execution resumed from that count.
            ScriptSQL scriptSQL = new ScriptSQL(script.getNumberOfSQLs(), singleSQL, getCurrentTime(), true);
            scriptSQL.setScript(script);

            try {
              template.execute(singleSQL);
              // The counter only moves after a successful execute. When a failure is reported in a
              // run resumed from the stored count, getNumberOfSQLs()+1 is therefore the 1-based
              // number of the statement that failed.
              script.incrementNumberOfSQLs();
              isScriptModified = true;
              // Each statement record is saved right after its success, so statements run before a
              // later failure stay recorded.
              scriptService.save(scriptSQL);
            }
            catch (Exception e) {
              script.setSucceed(false);
              scriptException = new ScriptExceptionDO(getCurrentTime(), e.getMessage());
              processSqlExecutionException(e, scriptSQL, scriptException);
              break;
            }
          }
        }
      }
      // The script row is saved only when at least one statement ran, and it is saved before any
      // failure is reported, so it keeps the count of statements that succeeded.
      if (isScriptModified) {
        scriptService.save(script);
        anySQLExecuted = true;
      }
      if (!script.isSucceed()) {
        // shutdown the context to prevent starting further
        applicationContext.destroy();
        throw new SchemaUpdaterException(getSchemaUpdaterExceptionMessage(script, scriptException));
      }
    }
    else {
      // Old scripts, and starts beyond the last statement, only produce this warning.
      StringBuffer warning = new StringBuffer();
      warning.append("\n\n****************WARNING****************\n");
      warning.append("[Script] name:'").append(script.getName()).append("', type'").append(script.getType()).append("'\n");
      warning.append("CONTENT OF SQL IS NOT EXECUTED AND CHECKED. OLD SQL.");
      logger.error(warning.toString());
    }
  }

  /**
   * Normalizes a statement so file text and stored text compare equal whatever the line endings:
   * it trims, turns each CR into LF, then collapses each LF pair once. Example: "a\r\nb" becomes
   * "a\n\nb" and then "a\nb".
   */
  private String getTrimmedSingleSql(String sql) {
    String singleSQL = StringUtils.trimWhitespace(sql);
    singleSQL = singleSQL.replace("\r", "\n");
    singleSQL = singleSQL.replace("\n\n", "\n");
    return singleSQL;
  }

  /**
   * Decides whether a script is new and where it starts, then hands it to executeScriptSQLs. A
   * script is known when scriptsDB holds one with the same name and type, both ignoring case.
   * Unknown scripts, and every script right after a drop, are first saved with the current time
   * and then run from the range start or from 0.
   */
  private void execute(Script script) {

    if (!isSchemaDroped) {
      Script scriptFound = getScriptByNameAndType(script.getName(), scriptsDB, script.getType());
      if (scriptFound == null) {
        // if the script is new
        script.setDate(getCurrentTime());
        scriptService.save(script);
        executeScriptSQLs(script, Math.max(0, script.getStartSqlIndex()), false);
      }
      else {
        // if the script was changed (new sql statements were added)
        int startIndex = script.isStartSqlIndexDefault() ? scriptFound.getNumberOfSQLs() : script.getStartSqlIndex();
        // The recorded script takes the file's current content, while its stored count of executed
        // SQLs becomes the point where execution resumes, unless scriptsToExecute gave a range.
        scriptFound.setContent(script.getContent());
        scriptFound.setEndSqlIndex(script.getEndSqlIndex());
        
        // Sorted as text, any I- name comes after every C- name, and the three-digit padding keeps
        // numeric order up to 999; with no I- or C- name recorded this call throws.
        String lastPreviouslyExecutedScriptFileName = getLastPreviouslyExecutedScriptFileName();
        // Only the script whose name sorts last among the recorded I-/C- names is treated as still
        // growing. Every other known script counts as old and gets no new statements run, unless
        // scriptsToExecute gave a range for it.
        executeScriptSQLs(scriptFound, startIndex, script.isStartSqlIndexDefault() && !scriptFound.getName().equals(lastPreviouslyExecutedScriptFileName));
      }
    }
    else {
      // if scheme was just droped
      script.setDate(getCurrentTime());
      scriptService.save(script);
      executeScriptSQLs(script, Math.max(0, script.getStartSqlIndex()), false);
    }
  }

  /**
   * Logs the failing script with the exception and cause messages, copies the cause message into
   * scriptException and marks the statement record failed; this method does not save the record.
   */
  private void processSqlExecutionException(Exception e, ScriptSQL scriptSQL, ScriptExceptionDO scriptException) {
    StringBuffer exception = new StringBuffer();
    exception.append("\n\n****************EXCEPTION****************\n");
    exception.append("[Script] name:'").append(scriptSQL.getScript().getName()).append("', type'").append(scriptSQL.getScript().getType()).append("'\n");
    exception.append(e.getMessage());
    if (e.getCause() != null) {
      exception.append(e.getCause().getMessage());
    }
    logger.info(exception.toString());
    if (e.getCause() != null) {
      scriptException.setCauseMessage(e.getCause().getMessage());
    }
    scriptSQL.setSucceed(false);
  }

  /**
   * Builds the message thrown when a script fails, giving the statement number as the recorded
   * count plus 1. Example: a script that failed after 3 recorded statements reports sql number 4.
   */
  private String getSchemaUpdaterExceptionMessage(Script script, ScriptExceptionDO scriptException) {
    StringBuffer exceptionMessage = new StringBuffer();
    exceptionMessage.append("\nSchema update failed on script\n: [").append(script.getName()).append("], sql type: [").append(script.getType())
        .append("], sql number: [").append((script.getNumberOfSQLs() + 1)).append("]\n").append(scriptException.getMessage());
    if (scriptException.getCauseMessage() != null) {
      exceptionMessage.append("\n").append(scriptException.getCauseMessage());
    }
    return exceptionMessage.toString();
  }

  /**
   * Drops only in dropCreate mode with a non-null user. Example: with schemaToProtect ADMIN and
   * user admin, dropCreate throws instead of returning false; a null user just returns false, and
   * a null schemaToProtect protects nothing.
   */
  private boolean validateForDrop() {
    if (MODE_DROP_CREATE.equals(mode) && user != null && user.equalsIgnoreCase(schemaToProtect)) {
      throw new SchemaUpdaterException("schema updater mode = \'" + MODE_DROP_CREATE + "\' cannot be appied to protected schema with name = " + schemaToProtect
          + "\n");
    }
    return MODE_DROP_CREATE.equals(mode) && user != null && !user.equalsIgnoreCase(schemaToProtect);
  }

  /**
   * Current local time, used to date scripts, statement records and exception records.
   */
  private Date getCurrentTime() {
    return Calendar.getInstance().getTime();
  }

  /**
   * Pairs the i-th entry of scriptsToExecute with the i-th entry of scriptsIntervalToExecute.
   * Example: "ddl:I-003.sql;dml:I-003.sql" with "2-e;s-s" gives DDL I-003.sql from statement 2 to
   * the end, and DML I-003.sql with statement 0 only.
   */
  public List<ScriptToExecuteInfo> getAllScriptsExecuteInfo() {
    List<ScriptToExecuteInfo> scriptsToExecuteInfo = new ArrayList<ScriptToExecuteInfo>();
    ScriptToExecuteInfo info;

    String[] scriptsInfo = StringUtils.delimitedListToStringArray(scriptsToExecute, ";");
    String[] scriptsIntervalInfo = StringUtils.delimitedListToStringArray(scriptsIntervalToExecute, ";");
    String name, type, startPosition, endPosition;
    String scriptInfo, scriptIntervalInfo;
    int indexOfInnerDelimeter;

    for (int scriptIndex = 0; scriptIndex < scriptsInfo.length; scriptIndex++) {
      scriptInfo = scriptsInfo[scriptIndex].trim();
      // The interval entry is read before the blank check, so the interval list needs an entry at
      // every position of the script list, blank ones included; a shorter list throws
      // ArrayIndexOutOfBoundsException.
      scriptIntervalInfo = scriptsIntervalInfo[scriptIndex].trim();

      if (scriptInfo.length() == 0) {
        continue; // empty execution info
      }
      // Type and name split at the first ':'; an entry without one makes substring(0, -1) throw.
      indexOfInnerDelimeter = scriptInfo.indexOf(":");
      type = scriptInfo.substring(0, indexOfInnerDelimeter);
      name = scriptInfo.substring(indexOfInnerDelimeter + 1, scriptInfo.length());
      // Positions split at the first '-', so a leading minus cannot be written; 10-12 gives 10 and
      // 12.
      indexOfInnerDelimeter = scriptIntervalInfo.indexOf("-");
      startPosition = scriptIntervalInfo.substring(0, indexOfInnerDelimeter);
      endPosition = scriptIntervalInfo.substring(indexOfInnerDelimeter + 1, scriptIntervalInfo.length());
      info = new ScriptToExecuteInfo(name, type, startPosition, endPosition);
      scriptsToExecuteInfo.add(info);
    }
    return scriptsToExecuteInfo;
  }

  /**
   * Holds one parsed range entry: script type and name, plus start and end positions kept as raw
   * text (s, e or a number).
   */
  static class ScriptToExecuteInfo {
    private String name, type;
    private String startPosition, endPosition;

    ScriptToExecuteInfo(String name, String type, String startPosition, String endPosition) {
      this.name = name;
      this.type = type;
      this.startPosition = startPosition;
      this.endPosition = endPosition;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public String getStartPosition() {
      return startPosition;
    }

    public String getEndPosition() {
      return endPosition;
    }
  }

  /**
   * Runtime exception raised for every failure of the update; as a non-static inner class it is
   * created through an instance. getMessage returns the message given to the constructor, which is
   * also kept in its own field.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SIC - SIC_INNER_SHOULD_BE_STATIC", justification = "usage of inner class is correct")
  class SchemaUpdaterException extends RuntimeException {

    private String message;

    SchemaUpdaterException(String message) {
      super(message);
      setMessage(message);
    }

    public void setMessage(String message) {
      this.message = message;
    }

    @Override
    public String getMessage() {
      return this.message;
    }
  }

  /**
   * Joins the message of e and, when there is a cause, the cause's message on a new line; a null
   * message shows as the text null.
   */
  private String getExceptionMessage(Exception e) {
    StringBuffer excMessage = new StringBuffer();
    excMessage.append(e.getMessage());
    if (e.getCause() != null) {
      excMessage.append("\n").append(e.getCause().getMessage());
    }
    return excMessage.toString();
  }

  /**
   * Fails fast, naming the resource's description, when the location cannot be turned into a URL;
   * the URL itself is discarded.
   */
  private void checkResource(Resource path) {
    try {
      path.getURL();
    }
    catch (IOException e) {
      StringBuffer excMessage = new StringBuffer();
      excMessage.append("Wrong resource path is setted for scripts allocation [").append(path.getDescription()).append("]\n")
          .append(getExceptionMessage(e));
      throw new SchemaUpdaterException(excMessage.toString());
    }
  }
  
  public void setMode(String mode) {
    this.mode = mode;
  }
  
  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  /**
   * Also builds the JdbcTemplate used for every pooled statement, so the data source must be set
   * before any statement can run.
   */
  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
    this.template = new JdbcTemplate(dataSource);
  }

  public void setSchemaCreationScriptPath(String schemaCreationScriptPath) {
    this.schemaCreationScriptPath = schemaCreationScriptPath;
  }

  public void setDdlScriptsPath(String ddlScriptsPath) {
    this.ddlScriptsPath = ddlScriptsPath;
  }

  public void setDmlScriptsPath(String dmlScriptsPath) {
    this.dmlScriptsPath = dmlScriptsPath;
  }
  
  public void setTestScriptsPath(String testScriptsPath) {
  	this.testScriptsPath = testScriptsPath;
  }
  
  public void setSchemaToProtect(String schemaToProtect) {
    this.schemaToProtect = schemaToProtect;
  }

  public void setScriptService(ScriptService scriptService) {
    this.scriptService = scriptService;
  }

  public void setScriptsToExecute(String scriptsToExecute) {
    this.scriptsToExecute = scriptsToExecute;
  }

  public void setScriptsIntervalToExecute(String scriptsIntervalToExecute) {
    this.scriptsIntervalToExecute = scriptsIntervalToExecute;
  }

  public void setDbUrl(String dbUrl) {
    this.dbUrl = dbUrl;
  }
  
  public void setDriverClassName(String driverClassName) {
    this.driverClassName = driverClassName;
  }

  public void setDbAdminName(String dbAdminName) {
    this.dbOracleAdminName = dbAdminName;
  }

  public void setDbAdminPassword(String dbAdminPassword) {
    this.dbOracleAdminPassword = dbAdminPassword;
  }

  public void setDbAdminLogon(String dbAdminLogon) {
    this.dbOracleAdminLogon = dbAdminLogon;
  }

  public void setDbDialect(String dbDialect) {
    this.dbDialect = dbDialect;
  }

  /**
   * The cast accepts only an AbstractApplicationContext; that type supplies both getResources and
   * the destroy call made when a script fails.
   */
  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = (AbstractApplicationContext) applicationContext;
  }
  
  /**
   * Returns the greatest recorded I- or C- name in text order. Example: recorded
   * system-incremental.sql, C-002.sql, I-003.sql and I-004.sql give I-004.sql. DDL and DML names
   * are mixed, so both scripts of one number share the result.
   */
  public String getLastPreviouslyExecutedScriptFileName() {
    List<String> justNames = new ArrayList<String>();
    for (Script lastScriptCandidate : scriptsDB) {
      if (lastScriptCandidate.getName().startsWith("I-") || lastScriptCandidate.getName().startsWith("C-")) {
        justNames.add(lastScriptCandidate.getName());
      }
    }
    if(CollectionUtils.isEmpty(justNames)) {
      throw new RuntimeException("unable to find last executed script name among: " + scriptsDB);
    }
    Collections.sort(justNames);
    return justNames.get(justNames.size()-1);
  }

}
