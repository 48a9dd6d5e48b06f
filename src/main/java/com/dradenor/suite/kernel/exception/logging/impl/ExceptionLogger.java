/*
 * Records a throwable under a freshly generated numeric id: it goes to the application logger
 * first, then to a UTF-8 text report file. logException drives the flow. logExceptionInFile reads
 * the root folder from configuration, getFilePath and getFinalFolderName pick a subfolder and a
 * unique file name, and write fills the report. The report holds version, session, JDBC and
 * database data, the message and stack trace, the current account's grouped permissions, sorted
 * application, system and environment properties, and the latest schema scripts. Failures while
 * building the file are logged and swallowed, so callers always get the id back.
 */
package com.dradenor.suite.kernel.exception.logging.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.config.ApplicationVersion;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.ScriptSQL;
import com.dradenor.suite.kernel.exception.logging.IExceptionLogger;
import com.dradenor.suite.kernel.hibernate.DriverAndDatabaseVersionIdentityChecker;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.Restriction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ExceptionLogger implements IExceptionLogger {

  /**
   * Configuration key whose value is compared with the three strategy constants below. Any other
   * value, including an unset one, puts report files directly in the root folder.
   */
  private static final String LOG_EXCEPTIONS_FOLDER_STRATEGY = "log.exceptions.folder.strategy";

  private static final String MONTH_STRATEGY = "month";

  private static final String YEAR_STRATEGY = "year";

  private static final String VERSION_STRATEGY = "version";

  /**
   * Configuration key for the root report folder. When it is null or blank, no report file is
   * written and only a warning is logged.
   */
  private static final String LOG_EXCEPTIONS_FOLDER = "log.exceptions.folder";

  private final Logger logger;

  @Autowired
  App app;

  /**
   * Used by getAccount to reload the current user's Account by id.
   */
  @Operator(Account.class)
  Loader<Account> accountLoader;

  @Autowired
  @Qualifier("dataSource")
  DataSource dataSource;

  /**
   * Supplies the JDBC driver and database version lines of the report.
   */
  @Autowired
  DriverAndDatabaseVersionIdentityChecker driverAndDatabaseVersionIdentityChecker;

  /**
   * Read by findScriptSQL for the schema-script section at the end of the report.
   */
  private DAO<ScriptSQL> scriptSQLDAO = DAOImpl.createDAO(ScriptSQL.class);


  public ExceptionLogger() {
    this.logger = Log.getLogger(ExceptionLogger.class.getName());
  }

  @Override
  public int logException(final Throwable t, final String messageTranslation) {
    // One id is shared by the log entry and the report file name, so the two can be matched.
    final int exceptionId = ExceptionIdGenerator.getExceptionId();
    logger.errorWithExceptionId(messageTranslation, t, exceptionId);
    // Called after the logger entry. Any exception it meets is caught inside, so the id below is
    // returned even when no file is produced.
    logExceptionInFile(t, messageTranslation, exceptionId);
    return exceptionId;
  }

  private void logExceptionInFile(final Throwable t, final String msg, final int exceptionId) {
    try {
      final String commonFolderPath =
          ApplicationConfigurationProperties.getInstance().getString(LOG_EXCEPTIONS_FOLDER);
      if (StringUtil.isNullOrBlank(commonFolderPath)) {
        logger.warn(new StringBuilder("Logging exception with id= ").append(exceptionId)
            .append(" was rejected, because log.exceptions.folder is not set").toString());
        return;
      }
      final Date now = new Date();
      // This same Date object is printed in the report's Time line and inside the file name.
      now.setDateFormat(new SimpleDateFormat("yyyyMMdd_HHmmss"));
      final String filePath = getFilePath(exceptionId, commonFolderPath, now);

      // The charset is given explicitly, so report content does not depend on the platform default
      // encoding.
      final PrintWriter writer =
          new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
      write(writer, t, msg, exceptionId, now);
      writer.close();
    } catch (final Exception e) {
      logger.error(
          new StringBuilder("Unable to log exception with id=").append(exceptionId)
              .append(", error : ").append(e.getMessage()).toString(),
          e.getStackTrace());
    }
  }

  /**
   * Writes the report sections in fixed order: header, message, stack trace, account and
   * permissions, then application properties, system properties, environment variables and recent
   * schema scripts.
   */
  private void write(final PrintWriter writer, final Throwable t, final String msg,
      final int exceptionId, final Date now) {
    final String br = System.getProperty("line.separator");
    writer.println(new StringBuilder("ExceptionId: ").append(exceptionId).toString());
    writer.println(new StringBuilder("Software version: ").append(
        app.getVersion().getFullVersion()).toString());
    writer.println(new StringBuilder("Time: ").append(now).toString());
    writer.println(new StringBuilder("SessionId: ").append(CurrentUser.getSessionId()).toString());
    writer.println(new StringBuilder("JDBC driver : ").append(
        driverAndDatabaseVersionIdentityChecker.getDriverVersion()).toString());
    writer.println(new StringBuilder("Database : ").append(
        driverAndDatabaseVersionIdentityChecker.getDatabaseVersion()).toString());
    // Prints the translated message and the throwable's own message on separate lines, framed by
    // line separators.
    writer.println(new StringBuilder(String.valueOf(br)).append("Message: ").append(msg).append(br)
        .append(t.getMessage()).append(br).toString());
    writer.println(new StringBuilder("Stacktrace:").append(br).append(getStackTrace(t)).toString());
    final Account account = getAccount();
    if (account != null) {
      writer.println(new StringBuilder("Account: ").append(account.getLogin()).toString());
      if (CurrentUser.get().getPerson() != null) {
        writer.println(new StringBuilder("Person: ")
            .append(account.getPerson().getFullName()).toString());
      } else {
        writer.println("Person: no person");
      }
      writer.println(new StringBuilder("Permissions:").append(br).toString());
      // Groups permissions by protected object type. The set detects the first permission of a
      // type, which starts a LinkedList; later ones are appended. Arrays.asList alone is
      // fixed-size and would reject add. Example: A/read, B/write, A/write gives A:[read, write]
      // and B:[write].
      final Map<String, List<Permission>> protectedObjectPermissionsMap = new HashMap<>();
      final Set<String> protectedObjectTypes = new HashSet<>();
      for (final Permission permission : (Set<Permission>) account.getPermissions()) {
        if (protectedObjectTypes.add(permission.getProtectedObjectType())) {
          protectedObjectPermissionsMap.put(permission.getProtectedObjectType(),
              new LinkedList<Permission>(Arrays.asList(permission)));
        } else {
          protectedObjectPermissionsMap.get(permission.getProtectedObjectType()).add(permission);
        }
      }
      // The TreeSet prints types alphabetically. Permissions within a type keep the order of the
      // account's set.
      for (final String protectedObjectType : new TreeSet<>(protectedObjectPermissionsMap.keySet())) {
        writer.println(new StringBuilder("\t").append(protectedObjectType).append(":").toString());
        for (final Permission permission : protectedObjectPermissionsMap.get(protectedObjectType)) {
          // The level is padded to 30 characters so the Active and Revoke columns line up. Longer
          // levels are printed unpadded.
          writer
              .println(new StringBuilder("\t\t")
                  .append(StringUtils.rightPad(permission.getLevel(), 30)).append("\tActive:")
                  .append(permission.isActive()).append("\tRevoke:").append(permission.isRevoke())
                  .toString());

          // A null or empty restriction collection prints no Restrictions header.
          if (!(permission.getRestrictions() == null || permission.getRestrictions().isEmpty())) {
            writer.println("\t\t\tRestrictions:");
            for (final Restriction restriction : permission.getRestrictions()) {
              writer.println(new StringBuilder("\t\t\t\t").append(restriction.getType())
                  .append("\t").append(restriction.getDetails()).toString());
            }
          }
        }
      }
    } else {
      writer.println("No account, nobody was log in");
    }

    writer.println(new StringBuilder(String.valueOf(br)).append("Application Properties:")
        .toString());
    // Keys are sorted so reports list properties in a stable, comparable order.
    for (final String key : new TreeSet<>(ApplicationConfigurationProperties.getInstance()
        .getAllKeys())) {
      writer.println(new StringBuilder("\t").append(key).append(" = ")
          .append(ApplicationConfigurationProperties.getInstance().getString(key)).toString());
    }

    writer.println(new StringBuilder(String.valueOf(br)).append("System properties:").toString());
    // The Properties key set is typed as Object. The raw cast lets the TreeSet treat the keys as
    // Strings and sort them.
    for (final String key : new TreeSet<>((Collection<String>) (Set) System.getProperties()
        .keySet())) {
      writer.println(new StringBuilder("\t").append(key).append(" = ")
          .append(System.getProperty(key)).toString());
    }

    writer.println(new StringBuilder(String.valueOf(br)).append("Environment properties:")
        .toString());
    for (final String key : new TreeSet<>(System.getenv().keySet())) {
      writer.println(new StringBuilder("\t").append(key).append(" = ")
          .append(System.getenv(key)).toString());
    }
    writer.println(new StringBuilder(String.valueOf(br)).append(
        "Latest schema updating scripts (5) :").toString());
    final List<ScriptSQL> list = findScriptSQL();
    // Prints at most five scripts, or fewer if fewer exist. findScriptSQL already returns them
    // newest number first.
    for (int i = 0; i < 5 && i < list.size(); i++) {
      final ScriptSQL scriptSQL = list.get(i);
      writer.println(scriptSQL.getDate() + " : " + scriptSQL.getSql());
    }
  }

  /**
   * Loads every ScriptSQL row ordered by number descending; the caller uses only the head of the
   * list.
   */
  private List<ScriptSQL> findScriptSQL() {
    final DetachedCriteria scriptCriteria = DetachedCriteria.forClass(ScriptSQL.class);
    scriptCriteria.addOrder(Order.desc("number"));
    return scriptSQLDAO.findByCriteria(scriptCriteria);
  }

  private Account getAccount() {
    // Returns null when no user is bound, which write reports as nobody logged in. Otherwise the
    // account is reloaded by the current user's id.
    return CurrentUser.get() == null ? null : accountLoader.load(CurrentUser.get().getId());
  }

  /**
   * Captures the full printStackTrace rendering as text, including any cause chain it prints.
   */
  private String getStackTrace(final Throwable t) {
    final StringWriter sWriter = new StringWriter();
    t.printStackTrace(new PrintWriter(sWriter));
    return sWriter.getBuffer().toString();
  }

  /**
   * Builds root + separator + strategy folder. With no strategy, the folder name is empty, so the
   * path resolves to the root folder itself.
   */
  private String getFilePath(final int exceptionId, final String commonFolderPath, final Date now)
      throws FileNotFoundException {
    final String finalFolderName = getFinalFolderName(now);
    final File finalFolder = new File(new StringBuilder(String.valueOf(commonFolderPath))
        .append(File.separator).append(finalFolderName).toString());
    // Creates missing parent folders. If that fails, opening the FileOutputStream fails later and
    // the error lands in logExceptionInFile's catch.
    if (!finalFolder.isDirectory()) {
      finalFolder.mkdirs();
    }
    // The name has the form "<id>_exception_<now>.txt", for example "42_exception_<now>.txt".
    String fileName =
        new StringBuilder(String.valueOf(finalFolder.getAbsolutePath())).append(File.separator)
            .append(exceptionId).append("_exception_").append(now).append(".txt").toString();

    // On a clash, a random suffix from 0 to 9999 is added, giving "42_exception_<now>_<n>.txt".
    // This second name is used without another existence check.
    if (new File(fileName).exists()) {
      fileName =
          new StringBuilder(String.valueOf(finalFolder.getAbsolutePath())).append(File.separator)
              .append(exceptionId).append("_exception_").append(now).append("_")
              .append(new Random().nextInt(10000)).append(".txt").toString();
    }

    return fileName;
  }

  private String getFinalFolderName(final Date now) {
    final String folderStrategy =
        ApplicationConfigurationProperties.getInstance()
            .getString(LOG_EXCEPTIONS_FOLDER_STRATEGY);
    String finalFolder = "";
    if (MONTH_STRATEGY.equals(folderStrategy)) {
      // Adds 1900 to the year and 1 to the month. For example, year 124 and month 2 give "2024_3";
      // the month is not zero-padded.
      finalFolder =
          new StringBuilder(String.valueOf(now.getYear() + 1900)).append("_")
              .append(now.getMonth() + 1).toString();
    } else if (YEAR_STRATEGY.equals(folderStrategy)) {
      finalFolder = String.valueOf(now.getYear() + 1900);
    } else if (VERSION_STRATEGY.equals(folderStrategy)) {
      // Joins four version parameter names with "_" and ends with "_version". The version object
      // turns this pattern into the folder name.
      final String versionPattern =
          new StringBuilder(String.valueOf(ApplicationVersion.Parameter.SUITE.getName()))
              .append("_").append(ApplicationVersion.Parameter.PRODUCT_LINE.getName()).append("_")
              .append(ApplicationVersion.Parameter.BUILD.getName()).append("_")
              .append(ApplicationVersion.Parameter.PRODUCT.getName()).append("_version").toString();

      finalFolder = app.getVersion().getFullVersion(versionPattern);
    } else {
      // Reached for an unset key as well as an unknown value. The empty folder name is returned.
      logger.warn("log.exceptions.folder.strategy is not specified, log exception in common folder");
    }
    return finalFolder;
  }

}
