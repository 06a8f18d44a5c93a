package nutrients;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class allows to update the database structure. It takes the active
 * and patch databases and adds missing columns to the product table.
 */
public class DatabaseUpdater
{

    /**
     * Connection to the database whose product table gets new columns; stays null unless the patch
     * database opened and SQLiteQueryHandler.getInstance returned an instance.
     */
    Connection activeConnection;
    /**
     * Set by checkForPatchDatabase when the JDBC connection to patch.db opens, otherwise null.
     */
    Connection patchConnection;

    public DatabaseUpdater()
    {
        activeConnection = null;
        patchConnection = null;

        // The active connection is fetched only after the patch connection opens, so a failed
        // patch open leaves both fields null.
        if(checkForPatchDatabase())
        {
            // If a patch database has been found, the current connection will be returned by the query handler.
            SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();

            if(handler != null)
            {
                // Get the current database connection, so that the updates can be performed.
                activeConnection = SQLiteQueryHandler.getConnection();
            }
        }
    }

    public Connection getActiveConnection()
    {
        return activeConnection;
    }

    public Connection getPatchConnection()
    {
        return patchConnection;
    }

    public void getTableFields(Connection connection, String[] tableNames)
    {
        for(int x = 0; x < tableNames.length; x ++)
        {
            String sQuery = "PRAGMA table_info(" + tableNames[x] + ")";
            Statement statemet = null;
            ResultSet result = null;

            try
            {
                statemet = connection.createStatement();
                // JDBC query timeouts are given in seconds.
                statemet.setQueryTimeout(1000);
                result = statemet.executeQuery(sQuery);

                while (result.next())
                {
                    System.out.println("CID          : " + result.getString("cid"));
                    System.out.println("NAME         : " + result.getString("name"));
                    System.out.println("TYPE         : " + result.getString("type"));
                    System.out.println("NOT NULL     : " + result.getString("notnull"));
                    System.out.println("DEFAULT VALUE: " + result.getString("dflt_value"));
                    System.out.println("PRIMARY KEY  : " + result.getString("pk"));
                }

                result.close();
                statemet.close();
            }
            catch(Exception ex)
            {
                // A failure on one table is logged and the loop goes on with the next name.
                System.out.println("DatabaseUpdater.getTableFields " + ex.toString());

                // If the failure happened before statemet was assigned, close throws, and that
                // error is swallowed here.
                try
                {
                    if(result != null) result.close();
                    statemet.close();
                }
                catch(Exception ignore)
                {
                    // empty
                }
            }
        }
    }

    /**
     * Returns the CREATE statement stored for the table, or an empty string if no row matches or
     * the query fails.
     */
    public String getTableSQL(Connection connection, String tableName)
    {
        String sQuery = "SELECT sql FROM sqlite_master where type=\"table\" AND name=?;";
        PreparedStatement statemet = null;
        ResultSet result = null;
        String sResult = "";

        try
        {
            statemet = connection.prepareStatement(sQuery);
            statemet.setQueryTimeout(1000);
            statemet.setString(1, tableName);
            result = statemet.executeQuery();

            // If several rows matched, the last one read wins; for a single table name there is
            // normally one row.
            while (result.next())
            {
                sResult = result.getString("sql");
            }

            result.close();
            statemet.close();
        }
        catch(Exception ex)
        {
            System.out.println("DatabaseUpdater.getTableFields " + ex.toString());

            try
            {
                if(result != null) result.close();
                statemet.close();
            }
            catch(Exception ignore)
            {
                // empty
            }
        }

        return sResult;
    }

    /**
     * Collects the name of every table listed in sqlite_master and prints each name with its
     * definition.
     */
    public String[] getTableNames(Connection connection)
    {
        List<String> tableNames = new ArrayList<String>();
        String sQuery = "SELECT name, sql FROM sqlite_master WHERE type=\"table\"";
        Statement statemet = null;
        ResultSet result = null;

        try
        {
            statemet = connection.createStatement();
            statemet.setQueryTimeout(1000);
            result = statemet.executeQuery(sQuery);

            while (result.next())
            {
                System.out.println("Table-Name: " + result.getString("name"));
                System.out.println("SQL-Table def: " + result.getString("sql"));
                tableNames.add(result.getString("name"));
            }

            result.close();
            statemet.close();
        }
        catch(Exception ex)
        {
            System.out.println("DatabaseUpdater.getTableNames " + ex.toString());

            try
            {
                if(result != null) result.close();
                statemet.close();
            }
            catch(Exception ignore)
            {
                // empty
            }

            // Any error discards the names gathered so far, so callers get either the full list or
            // an empty array.
            return new String[0];
        }

        return tableNames.toArray(new String[tableNames.size()]);
    }

    /**
     * Builds the path of patch.db in the folder that holds the code location. Example:
     * "C:\app\nutrients.jar" becomes "C:/app/nutrients.jar", is cut at the last slash to "C:/app",
     * and ends as "C:/app/patch.db".
     */
    public String getPatchDatabaseLocation()
    {
        String sPatchDBLocation = getCWD();

        // When running from a build output folder, the database_URL system property is used as the
        // base path instead.
        if(sPatchDBLocation.contains("/build/classes"))
        {
            sPatchDBLocation = System.getProperty("database_URL");
        }

        try
        {
            sPatchDBLocation = sPatchDBLocation.replace("\\", "/");
            sPatchDBLocation = sPatchDBLocation.substring(0, sPatchDBLocation.lastIndexOf("/"));
            sPatchDBLocation += "/patch.db";

            return sPatchDBLocation;
        }
        catch(Exception ex)
        {
            // A missing database_URL property or a path with no slash throws here, and an empty
            // string is returned.
            return "";
        }
    }

    /**
     * Uses the same path derivation as getPatchDatabaseLocation, then loads the SQLite JDBC driver
     * and opens jdbc:sqlite:<path> into patchConnection.
     */
    private boolean checkForPatchDatabase()
    {
        String sTempDb = getCWD();

        if(sTempDb.contains("/build/classes"))
        {
            sTempDb = System.getProperty("database_URL");
        }

        try
        {
            sTempDb = sTempDb.replace("\\", "/");
            sTempDb = sTempDb.substring(0, sTempDb.lastIndexOf("/"));
            sTempDb += "/patch.db";

            String sDriverName = "org.sqlite.JDBC";
            Class.forName(sDriverName);
            String sJdbc = "jdbc:sqlite";
            String sDbUrl = sJdbc + ":" + sTempDb;

            patchConnection = DriverManager.getConnection(sDbUrl);

            return true;
        }
        catch(Exception ex)
        {
            // On any failure the user sees an information dialog with the exception text, and
            // false is returned so the constructor skips the active connection.
            JOptionPane.showMessageDialog(null, "Die angegebene Datenbank konnte nicht geöffnent werden.\n" +
                    ex.toString(), "Öffnen der Datenbankverbindung", JOptionPane.INFORMATION_MESSAGE);
            System.out.println("SQLiteQueryHandler " + ex.toString());
        }

        return false;
    }

    /**
     * Returns the decoded file-system path of the jar or class folder that NutrientsView was
     * loaded from, or null if decoding fails. Example: "/C:/my%20app/x.jar" on Windows becomes
     * "C:/my app/x.jar".
     */
    private String getCWD()
    {
        String path = NutrientsView.class.getProtectionDomain().getCodeSource().getLocation().getPath();

        // On Windows the URL path starts with a slash before the drive letter.
        if (System.getProperty("file.separator").equals("\\") && path.startsWith("/"))
        {
            path = path.substring(1);
        }

        String decodedPath = path;

        try
        {
            // Turns escapes such as %20 back into spaces so the path works on the file system. A
            // '+' in the path is kept, since URLDecoder would turn it into a space.
            decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            return decodedPath;
        }
        catch(Exception ex)
        {
            System.out.println("Exception while getting location of jar file:" + ex.toString());
            return null;
        }
    }

    /**
     * Adds an INTEGER column readonly with default 0 to the product table when selecting it fails,
     * so existing rows read as 0.
     */
    private void checkFor_Products_ReadOnly()
    {
        if(activeConnection != null)
        {
            String sProductTable = System.getProperty("database_product_table");
            String sQuery = "SELECT readonly FROM " + sProductTable;

            try(Statement statemet = activeConnection.createStatement())
            {
                statemet.setQueryTimeout(1000);
                // Any exception from the probe is taken to mean the column is missing, including a
                // missing table or property; in those cases the ALTER below also fails and is only
                // logged.
                statemet.execute(sQuery);
            }
            catch(Exception ex)
            {
                sQuery = "ALTER TABLE " + sProductTable + " ADD COLUMN readonly INTEGER DEFAULT 0";

                try(Statement statemet = activeConnection.createStatement())
                {
                    statemet.setQueryTimeout(1000);
                    statemet.execute(sQuery);
                }
                catch(Exception ex1)
                {
                    System.out.println("DatabaseUpdater.checkFor_Products_ReadOnly " + ex1.toString());
                }
            }
        }
    }

    /**
     * Same probe-then-alter pattern as checkFor_Products_ReadOnly, for an INTEGER column valid
     * whose default 1 applies to existing rows.
     */
    private void checkFor_Products_Valid()
    {
        if(activeConnection != null)
        {
            String sProductTable = System.getProperty("database_product_table");
            String sQuery = "SELECT valid FROM " + sProductTable;

            try(Statement statemet = activeConnection.createStatement())
            {
                statemet.setQueryTimeout(1000);
                statemet.execute(sQuery);
            }
            catch(Exception ex)
            {
                sQuery = "ALTER TABLE " + sProductTable + " ADD COLUMN valid INTEGER DEFAULT 1";

                try(Statement statemet = activeConnection.createStatement())
                {
                    statemet.setQueryTimeout(1000);
                    statemet.execute(sQuery);
                }
                catch(Exception ex1)
                {
                    System.out.println("DatabaseUpdater.checkFor_Products_Valid " + ex1.toString());
                }
            }
        }
    }

    /**
     * Same probe-then-alter pattern for a TEXT column SBLS. It has no default, so existing rows
     * get NULL.
     */
    private void checkFor_Products_SBLS()
    {
        if(activeConnection != null)
        {
            String sProductTable = System.getProperty("database_product_table");
            String sQuery = "SELECT SBLS FROM " + sProductTable;

            try(Statement statemet = activeConnection.createStatement())
            {
                statemet.setQueryTimeout(1000);
                statemet.execute(sQuery);
            }
            catch(Exception ex)
            {
                sQuery = "ALTER TABLE " + sProductTable + " ADD COLUMN SBLS TEXT";

                try(Statement statemet = activeConnection.createStatement())
                {
                    statemet.setQueryTimeout(1000);
                    statemet.execute(sQuery);
                }
                catch(Exception ex1)
                {
                    System.out.println("DatabaseUpdater.checkFor_Products_SBLS " + ex1.toString());
                }
            }
        }
    }
}
