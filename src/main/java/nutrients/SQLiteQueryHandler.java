package nutrients;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;

/**
 * 
 * The driver and connection to the database will be created in this class.
 * All common database querys will use this handler class.
 * 
 */
public class SQLiteQueryHandler {

    /**
     * The static query methods read this field directly, so getInstance must have run before any
     * of them is called.
     */
    private static SQLiteQueryHandler instance = null;
    private Connection connection = null;
    private int iTimeout = 30;
    private int iTotalCallCount = 0;

    protected SQLiteQueryHandler() {

        String sDriverName;
        String sDbUrl;
        String sTempDb; // database to be open
        String sJdbc;

        try {

            // buildup own connection to database
            sDriverName = "org.sqlite.JDBC";
            Class.forName(sDriverName);
            // The "database_URL" system property must be set before the first getInstance; it is
            // appended to "jdbc:sqlite:".
            sTempDb = System.getProperty("database_URL");
            sJdbc = "jdbc:sqlite";
            sDbUrl = sJdbc + ":" + sTempDb;

            // If opening fails, connection stays null but the instance is still created, so
            // getInstance never returns null and later queries fail with an error dialog.
            connection = DriverManager.getConnection(sDbUrl);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Die angegebene Datenbank konnte nicht geöffnent werden.\n" + ex.toString(), "Öffnen der Datenbankverbindung", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("SQLiteQueryHandler " + ex.toString());
        }

    }

    public static SQLiteQueryHandler getInstance() {
        if (instance == null) {
            instance = new SQLiteQueryHandler();
        }
        return instance;

    }

    /** 
     * @param sQuery The query will be executed over the connection to the database.
     * 
     * In this method the database query will be executed and a ResultSet will be returned.
     */
    protected static ResultSet executeQuery(String sQuery) {
        // Null after a failure, once the dialog has been shown; callers pass the result to
        // releaseResultset either way.
        ResultSet resultSet = null;
        Statement statemet = null;

        try {
            // A new Statement per query; the caller owns it and closes it through
            // releaseResultset.
            statemet = instance.connection.createStatement();
            // Timeout in seconds, 30 by default.
            statemet.setQueryTimeout(instance.iTimeout);
            resultSet = statemet.executeQuery(sQuery);
        } catch (Exception ex) {
            // Without a result set releaseResultset cannot reach the Statement, so it is closed here.
            try {
                statemet.close();
            } catch (Exception ignore) {
            }
            System.out.println("SQLiteQueryHandler.executeQuery " + ex.toString());
            JOptionPane.showMessageDialog(null, sQuery + "\n" + "Die angegebene Transaktion konnte nicht ausgeführt werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }

        return resultSet;
    }

    /** 
     * @param sQuery The query will be executed over the connection to the database.
     * 
     * This method will execute the query in order to write values into the database.
     */
    protected static int executeUpdate(String sQuery) {
        // -1 after a failure, otherwise the affected row count.
        int iResult = -1;

        // The Statement is closed when the try ends, whether the update succeeds or fails.
        try (Statement statemet = instance.connection.createStatement()) {
            statemet.setQueryTimeout(instance.iTimeout);
            iResult = statemet.executeUpdate(sQuery);
        } catch (Exception ex) {
            System.out.println("SQLiteQueryHandler.executeUpdate" + ex.toString());
            JOptionPane.showMessageDialog(null, sQuery + "\n" + "Die angegebene Transaktion konnte nicht ausgeführt werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }

        return iResult;
    }

    /** 
     * 
     * This method will execute the query in SQLite database.
     */
    protected static void execute(String sQuery) {
        try (Statement statemet = instance.connection.createStatement()) {
            statemet.setQueryTimeout(instance.iTimeout);
            statemet.execute(sQuery);
        } catch (Exception ex) {
            System.out.println("SQLiteQueryHandler.executeUpdate" + ex.toString());
            JOptionPane.showMessageDialog(null, sQuery + "\n" + "Die angegebene Transaktion konnte nicht ausgeführt werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** 
     * @param resultSet ResultSet object.
     * 
     * This method will release the Statement object and close the ResultSet.
     */
    protected static void releaseResultset(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        Statement statemet = null;

        try {
            statemet = resultSet.getStatement();
            // Closed separately so that a failing ResultSet close still lets the Statement be
            // closed.
            try {
                resultSet.close();
            } catch (Exception ignore) {
            }
            try {
                statemet.close();
            } catch (Exception ignore) {
            }

        } catch (Exception ex) {
            System.out.println("SQLiteQueryHandler.releaseResultset " + ex.toString());
            JOptionPane.showMessageDialog(null, "Die angegebene Transaktion konnte nicht ausgeführt werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }

    }

    protected static Connection getConnection() {

        // Null if opening the database failed.
        return instance.connection;
    }

    /** 
     * This method will close the connection.
     */
    protected static void closeConnection() {// close connection

        try {
            // The singleton stays; every later query on it fails.
            instance.connection.close();
        } catch (Exception ex) {
            System.out.println("SQLiteQueryHandler.closeConnection " + ex.toString());
            JOptionPane.showMessageDialog(null, "Die Datenbank konnte nicht geschlossen werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////PRIVATE METHODS/////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    /** 
     * @param sOriginal String (query) with place holders.
     * 
     * The string will be preparaed so that no wildcard placeholders are 
     * included and thus no wildcard values are searched. This prepared 
     * string will be returned.
     */
    private String escapePlaceholders(String sOriginal) {
        // Replaces placeholders by their non-wildcard equivalence

        if (sOriginal.contains(" LIKE ")) {
            // SQLite LIKE has no default escape character, so the backslash only works where the
            // query declares ESCAPE '\'. The replacement applies to the whole query text, not just
            // the pattern.
            sOriginal = sOriginal.replace("%", "\\%");
            sOriginal = sOriginal.replace("_", "\\_");
            sOriginal = sOriginal.replace("&", "\\&");
        }

        return sOriginal;
    }
}
