/*
 * A JUnit test that sets up a fresh H2 database in Oracle mode behind a TCP server, then calls the
 * setup check through an Oracle thin URL with settings for that database. It checks the error
 * texts returned: none for the right password, a read-state error for a wrong password or a port
 * nobody listens on, and a downgrade refusal once installation tables exist. validate turns the
 * check's messages into a list of plain strings.
 */
package com.dradenor.suite.qlf.mini.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessages;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.io.FileUtils;
import org.h2.tools.Server;
import org.junit.Test;

import standin.MiniQlfSetupCheck;

/**
 * The installer's validation plug-in checks the database of its settings (select.database ORACLE, reached through the
 * Oracle stand-in on an H2 TCP server of a fresh database; the installer's tree and call are the README's example,
 * standin.MiniQlfSetupCheck): the right settings pass, a wrong password or address is
 * reported with the validator's message, and an installed full-QLF database refuses the Mini-QLF edition.
 */
public class MiniQlfSetupValidationTest {

    /**
     * The common start of the read-state errors; the tests check it as a prefix, since the rest
     * comes from the failing connection.
     */
    private static final String CANNOT_READ = "SLM installation cannot proceed. Unable to read current qlf installation state: ";

    @Test
    public void theSetupValidatorChecksTheDatabaseOfTheSettings() throws Exception {
        File dir = new File("target/mini-setup-h2");
        // The directory is deleted first, so the database starts empty on every run.
        FileUtils.deleteDirectory(dir);
        // Opening the file URL creates the database and its user with this password; the
        // connection is closed at once, and later access goes through the TCP server.
        DriverManager.getConnection("jdbc:h2:file:" + dir.getAbsolutePath() + "/srm;MODE=Oracle", "minisetup", "Secret31").close();
        // Port 0 lets the server pick a free port; baseDir makes the tcp URL's "/srm" point at the
        // file created above.
        Server server = Server.createTcpServer("-tcpPort", "0", "-baseDir", dir.getAbsolutePath()).start();
        try {
            String port = String.valueOf(server.getPort());
            // An empty error list prints as "[]", so the right settings produce no message at all.
            assertEquals("[]", validate(port, "Secret31").toString());
            assertTrue(validate(port, "wrong").get(0).startsWith(CANNOT_READ + "Wrong user name or password"));
            // A port is bound and released at once, so nothing listens there and the connection
            // attempt fails.
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            assertTrue(validate(String.valueOf(closed.getLocalPort()), "Secret31").get(0).startsWith(CANNOT_READ));

            // installed (the schema updater's SCRIPT table) with no recorded edition: full QLF, no way back to Mini-QLF
            Connection db = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/srm", "minisetup", "Secret31");
            // The installation tables are created over TCP in the same database the check reads.
            db.createStatement().execute("create table SCRIPT (S_ID bigint)");
            // SYSTEM_PROPERTIES exists but stays empty, so no edition is recorded.
            db.createStatement().execute("create table SYSTEM_PROPERTIES (PROPERTY_KEY varchar(255), PROPERTY_VALUE varchar(255))");
            db.close();
            // The whole list must be exactly this one message.
            assertEquals("[SLM installation cannot proceed. Invalid configuration found: is impossible to downgrade SLM from full QLF to mini QLF]",
                    validate(port, "Secret31").toString());
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port held.
            server.stop();
        }
    }

    private static java.util.List<String> validate(String port, String password) {
        // the installer's node tree and call, as the README's example makes them
        ValidationMessages messages = MiniQlfSetupCheck.validate("jdbc:oracle:thin:@//localhost:" + port + "/srm", "minisetup", password);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        // Collects each error's message text in order; warnings or other kinds of message are not
        // included.
        for (int i = 0; i < messages.getErrors().size(); i++) {
            texts.add(messages.getErrors().get(i).getMessage());
        }
        return texts;
    }
}
