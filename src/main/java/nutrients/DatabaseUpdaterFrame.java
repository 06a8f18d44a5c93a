package nutrients;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.text.StyledDocument;

/**
 * Dieses GUI dient der Anzeige unterschiedlicher Datenbankversionen.
 */
public class DatabaseUpdaterFrame extends javax.swing.JFrame {

    private DatabaseStructure activeStructure = null;
    private DatabaseStructure patchStructure = null;
    Connection activeConnection = null;
    Connection patchConnection = null;
    Set<String> tablesToCreateSet = null;
    Set<String> tablesToDeleteSet = null;
    Set<String> tablesToCheckSet = null;
    StyledDocument document = null;

    /**
     * Creates new form DatabaseUpdaterFrame
     */
    public DatabaseUpdaterFrame() {
        // The frame is sized after initComponents, so this 800x600 overrides the 400x50 size that
        // pack() produced there.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage(
                getClass().getResource("it-logo.jpg")));
        setSize(new Dimension(800, 600));
        // Centering on the screen uses the current size, so it has to come after setSize.
        setLocationRelativeTo(null);
        setTitle("Datenbank-Updater");
        // Setting the content type installs a new document in the text pane, so the document has
        // to be fetched after this line, not before.
        mainTextPanel.setContentType("text/html");
        document = mainTextPanel.getStyledDocument();

        // The patch.db file is expected next to the jar file
        String sPath = getPatchDatabaseLocation();
        // An empty path means the patch location could not be worked out. No structure is built
        // then, and neither check runs.
        if (sPath.length() > 0) {
            activeStructure = new DatabaseStructure();
            // The alias "patch" must match the alias passed to compareTables in checkTableSchema
            // and the one in the DETACH statement in acceptButtonActionPerformed.
            patchStructure = new DatabaseStructure(sPath, "patch");
        }
        
        if (activeStructure == null || patchStructure == null) {
            // Datenbank nicht anlegen
        } else {
            try {
                document.insertString(document.getLength(), "Es wurde eine Patch-Datenbank im Installationsverzeichnis gefunden.\n", null);
                document.insertString(document.getLength(), "Die Datenbanken werden nun verglichen....\n\n", null);
            } catch (Exception ignore) {
            }
            // checkDatabaseSchema must run first because it fills tablesToCheckSet, which
            // checkTableSchema iterates.
            checkDatabaseSchema();
            checkTableSchema();
        }
    }

    private void checkDatabaseSchema() {
        try {
            String[] aActiveTables = activeStructure.getTableNames();
            String[] aPatchTables = patchStructure.getTableNames();
            Set<String> activeTablesSet = new HashSet<String>(Arrays.asList(aActiveTables));
            Set<String> patchTablesSet = new HashSet<String>(Arrays.asList(aPatchTables));
            tablesToCreateSet = new HashSet<String>();
            tablesToDeleteSet = new HashSet<String>();
            tablesToCheckSet = new HashSet<String>(Arrays.asList(aPatchTables));  // contains all tables and will be reduced to those that exist in both databases
            document.insertString(document.getLength(), "Datenbankprüfung:\n", null);

            if (activeTablesSet.equals(patchTablesSet)) {
                document.insertString(document.getLength(), "    => Die Tabellen sind identisch.\n", null);
            } else {
                // => The active database lacks table for which an SQL statement is defined in the patch database - those must be created from the patch database.
                for (int x = 0; x < aPatchTables.length; x++) {
                    if (!activeTablesSet.contains(aPatchTables[x])) {
                        document.insertString(document.getLength(), "    + => Die Tabelle " + aPatchTables[x] + " muss neu erstellt werden.\n", null);
                        tablesToCreateSet.add(aPatchTables[x]);
                        // Removing the table here keeps tablesToCheckSet limited to tables that
                        // appear in both databases.
                        tablesToCheckSet.remove(aPatchTables[x]);
                    }
                }
                // => The active database contains tables which are not defined in the patch database - those must be deleted from the active database.
                for (int x = 0; x < aActiveTables.length; x++) {
                    if (!patchTablesSet.contains(aActiveTables[x])) {
                        document.insertString(document.getLength(), "    - => Die Tabelle " + aActiveTables[x] + " muss entfernt werden.\n", null);
                        tablesToDeleteSet.add(aActiveTables[x]);
                        tablesToCheckSet.remove(aActiveTables[x]);
                    }
                }
            }

        } catch (Exception ex) {
            System.out.println("DatabaseUpdaterFrame.DatabaseUpdaterFrame:\n" + ex.toString());
        }
    }

    private void checkTableSchema() {
        try {
            document.insertString(document.getLength(), "\n\nTabellenprüfung:\n", null);
            Iterator<String> iterator = tablesToCheckSet.iterator();
            while (iterator.hasNext()) {
                boolean bTableDifferent = false;
                String sTableName = iterator.next();
                String sActiveTableSQL = activeStructure.getTableSQLCreate(sTableName);
                String sPatchTableSQL = patchStructure.getTableSQLCreate(sTableName);
                if (sPatchTableSQL.equals(sActiveTableSQL)) {
                    document.insertString(document.getLength(), "    ok  => Die Tabelle " + sTableName + " hat die aktuelle Struktur.\n", null);
                } else if (sPatchTableSQL.length() == 0) {
                    // The table is not defined in the patch database.
                    document.insertString(document.getLength(), "    nok => Die Tabelle " + sTableName + " muss neu erstellt werden.\n", null);
                } else {
                    document.insertString(document.getLength(), "    nok => Die Tabelle " + sTableName + " muss strukturell angepasst werden.\n", null);
                    bTableDifferent = true;
                }

                if (bTableDifferent) {
                    // compareTables is called on the active table. Besides returning the
                    // differences, it builds that table's copy-and-update statement, which
                    // acceptButtonActionPerformed runs later. The result arrays are indexed 0 =
                    // obsolete, 1 = different and 2 = missing fields.
                    String[][] result = activeStructure.getTable(sTableName).compareTables("patch", patchStructure.getTable(sTableName));
                    if (result[0].length > 0) {
                        for (int x = 0; x < result[0].length; x++) {
                            document.insertString(document.getLength(), "           Das Tabellenfeld " + result[0][x] + " ist überflüssing.\n", null);
                        }
                    }
                    if (result[1].length > 0) {
                        for (int x = 0; x < result[1].length; x++) {
                            document.insertString(document.getLength(), "           Das Tabellenfeld " + result[1][x] + " ist unterschiedlich.\n", null);
                        }
                    }
                    if (result[2].length > 0) {
                        for (int x = 0; x < result[2].length; x++) {
                            document.insertString(document.getLength(), "           Das Tabellenfeld " + result[2][x] + " fehlt.\n", null);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            System.out.println("DatabaseUpdaterFrame.DatabaseUpdaterFrame:\n" + ex.toString());
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        mainTextPanel = new javax.swing.JTextPane();
        jPanel1 = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        acceptButton = new javax.swing.JButton();

        // Closing disposes only this frame and does not end the application. Like Abbrechen, it
        // detaches the patch database again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                cancelButtonActionPerformed(null);
            }
        });
        setMinimumSize(new java.awt.Dimension(400, 50));
        setPreferredSize(new java.awt.Dimension(400, 50));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setViewportView(mainTextPanel);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jPanel1.setPreferredSize(new java.awt.Dimension(390, 33));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        cancelButton.setText("Abbrechen");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(cancelButton);

        acceptButton.setText("Ausführen");
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });
        jPanel1.add(acceptButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * This relies on the sets and statements that the constructor's checks prepared. Tables are
     * dropped first, then created, then rebuilt, and each set holds different tables.
     */
    private void acceptButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_acceptButtonActionPerformed
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
        if (handler != null) {
            // Eventuell vorhandene Tabellen, die nicht in der Patchdatenbank definiert sind, werden jetzt gelöscht.
            Iterator<String> iterator = tablesToDeleteSet.iterator();
            while (iterator.hasNext()) {
                String sQuery = "DROP TABLE " + iterator.next();
                SQLiteQueryHandler.execute(sQuery);
            }
            // Eventuell fehlende Tabellen, die in der Patchdatenbank definiert sind, werden jetzt erstellt.
            iterator = tablesToCreateSet.iterator();
            while (iterator.hasNext()) {
                String sQuery = patchStructure.getTableSQLCreate(iterator.next());
                SQLiteQueryHandler.execute(sQuery);
            }
            // Eventuell fehlende Spaltendefinitionen, die in der Patchdatenbank definiert sind, werden jetzt mit dem neuen Layout überschrieben.
            iterator = tablesToCheckSet.iterator();
            while (iterator.hasNext()) {
                // Copy tables and update data
                // This is done by renaming the old table to a temporary table holding the old fields and data,
                // then the table is created with the new statement.
                // Finally all data is transferred back from the temporary table for the fields with the same names
                // and the temporary table is dropped.
                String sName = iterator.next();
                // A table whose CREATE statement already matched never went through compareTables,
                // so its statement here is still the initial empty string and nothing runs.
                // executeUpdate runs every statement of the script, execute only the first.
                String sQuery = activeStructure.getTable(sName).getSQLCopyAndUpdate();
                if (sQuery.length() > 0) SQLiteQueryHandler.executeUpdate(sQuery);
            }

            // The patch database stays attached until after the rebuild loop, because the UPDATE
            // for the products table reads from "patch".<table>.
            if (patchStructure != null) {
                String sQuery = "DETACH DATABASE \"patch\";";
                SQLiteQueryHandler.execute(sQuery);
            }
            dispose();
        }
    }//GEN-LAST:event_acceptButtonActionPerformed

    /**
     * Closes the window without changing the database; the patch database is detached again.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (patchStructure != null) {
            SQLiteQueryHandler.execute("DETACH DATABASE \"patch\";");
        }
        dispose();
    }

    /**
     * Die Methode liefert den Pfad zur Patchdatei innerhalb des
     * Installationsverzeichnisses.
     *
     * @return Der Pfad zur Patch-Datenbank.
     */
    public static String getPatchDatabaseLocation() {
        String sPatchDBLocation = getCWD();
        // When run from a build directory, the location is taken from the database_URL property
        if (sPatchDBLocation.contains("/build/classes")) {
            sPatchDBLocation = System.getProperty("database_URL");
        }

        try {
            // Backslashes become slashes, and the last path segment is then replaced. For example,
            // "C:\app\nutrients.jar" becomes "C:/app/nutrients.jar", then "C:/app", then
            // "C:/app/patch.db". A path without "/", or a null value from database_URL, throws
            // inside this try and yields "".
            sPatchDBLocation = sPatchDBLocation.replace("\\", "/");
            sPatchDBLocation = sPatchDBLocation.substring(0, sPatchDBLocation.lastIndexOf("/"));
            sPatchDBLocation += "/patch.db";
            return sPatchDBLocation;
        } catch (Exception ex) {
            // An exception occurred - return an empty string.
            return "";
        }
    }

    /**
     * The method returns the path to the jar file.
     *
     * @return The path to the jar file.
     */
    private static String getCWD() {
        // This is the location of the jar or class directory that NutrientsView was loaded from.
        // It comes in URL form, so it may be percent-encoded.
        String path = NutrientsView.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // On Windows the URL path looks like "/C:/app/nutrients.jar". The leading slash is dropped
        // to give "C:/app/nutrients.jar".
        if (System.getProperty("file.separator").equals("\\") && path.startsWith("/")) {
            path = path.substring(1);
        }
        String decodedPath = path;
        try {
            // This turns percent escapes back into characters, so "My%20Apps" becomes "My Apps".
            // A '+' is kept, since URLDecoder would turn it into a space.
            decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            return decodedPath;
        } catch (Exception ex) {
            System.out.println("Exception while getting location of jar file:" + ex.toString());
            return null;
        }
    }

    /**
     * This holds the tables of one database, read from its sqlite_master and keyed by table name.
     * Without an alias it describes the active (main) database. With an alias it describes the
     * database attached under that alias.
     */
    public class DatabaseStructure {

        String sAlias = "";
        String sPathToDatabase = "";
        String sSQLCreate = "";
        Map<String, TableStructure> mListOfTables = new Hashtable<String, TableStructure>();

        /**
         * Der Default-Konstruktor wird ohne Parameter aufgerufen, wenn die
         * Struktur der aktiven Datenbank ermittelt werden soll. Hier bleibt der
         * Alias leer.
         */
        public DatabaseStructure() {
            init();
        }

        /**
         * Die aktuelle und die alten Datenbankstrukturen lassen sich nur
         * miteinander vergleichen, wenn sie zunächst an der aktuellen Datenbank
         * angehängt werden. Damit dies sinnvoll möglich ist muss in der SQL
         * Abfrage einen Pointer auf die Datenbank verwendet werden. Dies
         * geschieht in dem '(alias)'.'(Tabellenname)' Notation. Der Alias
         * identifiziert dabei die Datenbank.
         *
         * @param sPathToDatabase Der Pfad zur Datenbank.
         * @param sAlias Der Alias, der auf die Datenbank zeigt
         */
        public DatabaseStructure(String sPathToDatabase, String sAlias) {
            this.sPathToDatabase = sPathToDatabase;
            this.sAlias = sAlias;
            init();
        }

        private void init() {
            SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
            if (handler != null) {
                String sQuery = "";
                // ATTACH runs only when both a path and an alias are given. The active database is
                // read directly and needs no attach.
                if (sPathToDatabase.length() > 0 && sAlias.length() > 0) { // try to connect to the database to enable retrieval of structure from there.
                    sQuery = "ATTACH DATABASE \"" + sPathToDatabase + "\" AS \"" + sAlias + "\";";
                    SQLiteQueryHandler.execute(sQuery);
                }
                if (sAlias.length() > 0) {
                    // The alias prefix makes the query read the attached database's own table list
                    // instead of the main one.
                    sQuery = "SELECT name, sql FROM " + sAlias + ".sqlite_master WHERE type=\"table\";";
                } else {
                    sQuery = "SELECT name, sql FROM sqlite_master WHERE type=\"table\";";
                }
                // First part: Get list of tables
                ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
                try {
                    // Part Two: Get all defined tables and save the create command for later and for the structure
                    while (result.next()) {
                        String sNameResult = result.getString("name");
                        String sSQLResult = result.getString("sql");
                        // Ignore sqlite_sequence table
                        if (!sNameResult.equals("sqlite_sequence")) {
                            TableStructure tblStruct = new TableStructure(sAlias, sNameResult, sSQLResult);
                            mListOfTables.put(sNameResult, tblStruct);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("DatabaseStructure.init " + ex.toString());
                }
                SQLiteQueryHandler.releaseResultset(result);
            }
        }

        public String getAlias() {
            return sAlias;
        }

        public String getPath() {
            return sPathToDatabase;
        }

        public String getSQL() {
            return sSQLCreate;
        }

        public String[] getTableNames() {
            String[] array = mListOfTables.keySet().toArray(new String[0]);
            return array;
        }

        /**
         * An unknown table name gives the empty string rather than null.
         */
        public String getTableSQLCreate(String sTableName) {
            TableStructure oTable = mListOfTables.get(sTableName);
            if (oTable != null) {
                return oTable.getSQLCreate();
            }
            return "";
        }

        public TableStructure getTable(String sTableName) {
            return mListOfTables.get(sTableName);
        }

    }

    public class TableStructure {

        String sAlias = "";
        String sName = "";
        String sSQLCreate = "";
        String sSQLCopyAndUpdateTable = "";
        HashMap<String, Map<String, String>> pragma = new HashMap<String, Map<String, String>>();
        //The table contains several fields, that have the following properties: CID, NAME, TYPE, NOTNULL, DEFAULT
        //Value (might be null), PK (Primary Key).
        // It is used when the table's structure is compared with other table structures.
        HashMap<String, FieldStructure> fieldMap = new HashMap<String, FieldStructure>();

        public TableStructure(String sAlias, String sName, String sSQLCreate) {
            this.sAlias = sAlias;
            this.sName = sName;
            this.sSQLCreate = sSQLCreate;
            init();
        }

        private void init() {
            //First of all get the pragma for the table and save these details internally
            SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
            if (handler != null) {
                String sQuery = "";
                if (sAlias.length() > 0) {
                    sQuery = "PRAGMA " + sAlias + ".table_info(" + sName + ")";
                } else {
                    sQuery = "PRAGMA table_info(" + sName + ")";
                }
                ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
                try {

                    while (result.next()) {
                        // For each field a Map object is created as a value holder.
                        Map<String, String> fieldInfo = new HashMap<String, String>();
                        String sCID = result.getString("cid");
                        if (sCID == null) {
                            sCID = "NULL";
                        }
                        String sNAME = result.getString("name");
                        if (sNAME == null) {
                            sNAME = "NULL";
                        }
                        String sTYPE = result.getString("type");
                        if (sTYPE == null) {
                            sTYPE = "NULL";
                        }
                        String sNOTNULL = result.getString("notnull");
                        if (sNOTNULL == null) {
                            sNOTNULL = "NULL";
                        }
                        String sDEFAULTVALUE = result.getString("dflt_value");
                        if (sDEFAULTVALUE == null) {
                            sDEFAULTVALUE = "NULL";
                        }
                        String sPK = result.getString("pk");
                        if (sPK == null) {
                            sPK = "NULL";
                        }

                        // Each pragma.put replaces the previous entry for the field,
                        // so only the last one (pk) is kept in the pragma map.
                        HashMap itemCID = new HashMap<String, String>();
                        itemCID.put("cid", sCID);
                        fieldInfo.put("cid", sCID);
                        pragma.put(sNAME, itemCID);

                        HashMap itemNAME = new HashMap<String, String>();
                        itemNAME.put("name", sNAME);
                        fieldInfo.put("name", sNAME);
                        pragma.put(sNAME, itemNAME);

                        HashMap itemTYPE = new HashMap<String, String>();
                        itemTYPE.put("type", sTYPE);
                        fieldInfo.put("type", sTYPE);
                        pragma.put(sNAME, itemTYPE);

                        HashMap itemNOTNULL = new HashMap<String, String>();
                        itemNOTNULL.put("notnull", sNOTNULL);
                        fieldInfo.put("notnull", sNOTNULL);
                        pragma.put(sNAME, itemNOTNULL);

                        HashMap itemDEFAULTVALUE = new HashMap<String, String>();
                        itemDEFAULTVALUE.put("dflt_value", sDEFAULTVALUE);
                        fieldInfo.put("dflt_value", sDEFAULTVALUE);
                        pragma.put(sNAME, itemDEFAULTVALUE);

                        HashMap itemPK = new HashMap<String, String>();
                        itemPK.put("pk", sPK);
                        fieldInfo.put("pk", sPK);
                        pragma.put(sNAME, itemPK);

                        FieldStructure fieldStruct = new FieldStructure(sNAME, fieldInfo);
                        fieldMap.put(sNAME, fieldStruct);

                   }
                } catch (Exception ex) {
                    System.out.println("TableStructure.init " + ex.toString());
                }
                SQLiteQueryHandler.releaseResultset(result);
            }
        }

        public String getName() {
            return sName;
        }

        public String getSQLCreate() {
            return sSQLCreate;
        }
        
        /**
         * This stays empty until compareTables has been called on this table.
         */
        public String getSQLCopyAndUpdate() {
            return sSQLCopyAndUpdateTable;
        }

        public HashMap<String, Map<String, String>> getPragma() {
            return pragma;
        }

        /**
         * This method compares the structure of the current table with the
         * structure of the provided table. The following differences might be
         * found:
         *
         * 1. A fieldname is in "this" table structure, but not in the provided
         * table structure. 2. A fieldname is in the provided table structure,
         * but not in "this" table structure. 3. A fieldname is in both table
         * structures, but one or more properties of each field are different.
         * Therefore the fieldnames of differences are returned in three string
         * arrays, that are provided in a two-dimensional string array.
         * The copy and update statement of this table is built as well.
         *
         * @param sAliasName The alias of the patch database.
         * @param oPatchTableStructure The table structure that is
         * compared with the current table structure.
         * @return A two-dimensional string array, that has the following
         * structure: {<li/>0 {"Fields to delete"}, <li/>1 {"Fields to update"},
         * <li/>2 {"Fields to create"} }
         */
        public String[][] compareTables(String sAliasName, TableStructure oPatchTableStructure) {

            // Fields to update
            Set<String> different = new HashSet<String>();
            // Fields to create
            Set<String> missing = new HashSet<String>();
            // Fields to delete
            Set<String> obsolete = new HashSet<String>();

            Set<String> activeUsed = new HashSet<>();
            Set<String> patchUsed = new HashSet<>();
            

            HashMap<String, FieldStructure> oPatchFieldMap = oPatchTableStructure.getFieldMap();
            
            // Iterate over current database fields and check, whether those are listed in patch.db
            Iterator iterator = fieldMap.keySet().iterator();
            while (iterator.hasNext()) {
                String sFieldName = iterator.next().toString();
                // activeUsed starts with all active column names. After the obsolete ones are
                // removed below, it holds exactly the columns present in both tables.
                activeUsed.add(sFieldName); // Add fields to activeUsed
                if (oPatchFieldMap.containsKey(sFieldName)) {
                    // Field name found in the patch table. That means that the field may be equal or not.
                    // now both values must be compared.
                    FieldStructure activeFieldStruct = fieldMap.get(sFieldName);
                    FieldStructure patchFieldStruct = oPatchFieldMap.get(sFieldName);
                    // The keys include "cid", the column position. A column that moved to a
                    // different position is therefore reported as different, for example as
                    // "amount.cid".
                    String[] aFieldKeys = activeFieldStruct.getFieldKeys();
                    for (int x = 0; x < aFieldKeys.length; x++) {
                        if (patchFieldStruct.getFieldValue(aFieldKeys[x]) == null) {
                            // The property has no value in the patch field.
                            different.add(sFieldName + "." + aFieldKeys[x]);
                        } else if (!patchFieldStruct.getFieldValue(aFieldKeys[x]).equals(activeFieldStruct.getFieldValue(aFieldKeys[x]))) {
                            // One of the field's properties is different.
                            different.add(sFieldName + "." + aFieldKeys[x]);
                        }
                    }
                } else {
                    // Field name is not in the patch table.
                    // Therefore, it is added to the 'obsolete'- (delete) list.
                    obsolete.add(sFieldName);
                }
            }
            // Second the patch table fields are checked whether they are listed in current database
            iterator = oPatchFieldMap.keySet().iterator();
            while (iterator.hasNext()) {
                String sFieldName = iterator.next().toString();
                patchUsed.add(sFieldName); // Add fields that are used in Patch
                if (!fieldMap.containsKey(sFieldName)) {
                    // Field name is not in current fieldMap.
                    // Therefore, it is added to the 'missing'-(insert) list.
                    missing.add(sFieldName);
                }
            }          

            // Fields that are used in current and patch.db but that are not obsolete
            activeUsed.removeAll(obsolete); // might be empty
            
            String sActiveFields = "";
            Iterator activeFields = activeUsed.iterator();
            while (activeFields.hasNext()) {
                sActiveFields += activeFields.next().toString() + ", ";
            }
            // This strips the final ", ", so "ID, name, " becomes "ID, name". A table that shares
            // no column with its patch version has nothing to copy back.
            if (sActiveFields.length() > 0) {
                sActiveFields = sActiveFields.substring(0, sActiveFields.length()-2);
            }

            // All fields of the patch table except ID and active are used to update the products table
            patchUsed.remove("ID");
            patchUsed.remove("active");
            String sPatchTableName = "";
            
            oPatchTableStructure.getSQLCreate();
            
            // Build new SQLUpdateAndCopy command
            sSQLCopyAndUpdateTable += ("ALTER TABLE " + getName() + " RENAME TO TMP_" + getName() + ";\n");
            sSQLCopyAndUpdateTable += (oPatchTableStructure.getSQLCreate()+";\n");
            // The INSERT and SELECT clauses use the same string, so the column order lines up even
            // though HashSet order is arbitrary.
            if (sActiveFields.length() > 0) {
                sSQLCopyAndUpdateTable += ("INSERT INTO " + getName() + " (" + sActiveFields + ") \n");
                sSQLCopyAndUpdateTable += ("SELECT " + sActiveFields + " FROM TMP_" + getName() + ";\n");
            }
            sSQLCopyAndUpdateTable += ("DROP TABLE TMP_" + getName() + ";");
            
            // Only the products table also has its values overwritten with data from the patch
            // table.
            if (getName().equals("products")) {
                // The alias prefix makes the subquery read the table in the attached patch
                // database, not the one just rebuilt.
                sPatchTableName = sAliasName + "." + oPatchTableStructure.getName();

                String sPatchField = "";
                sSQLCopyAndUpdateTable += ("\nUPDATE " + getName() + " SET \n");
                Iterator patchFields = patchUsed.iterator();
                while (patchFields.hasNext()) {
                    sPatchField = patchFields.next().toString();
                    // Each remaining patch column is set from the patch row with the same ID. Inside
                    // the subquery a bare "products" would name the patch table, so the live table
                    // is addressed as main.products.
                    sSQLCopyAndUpdateTable += sPatchField+"=(SELECT "+sPatchTableName+"."+sPatchField+" FROM "+sPatchTableName+" WHERE "+sPatchTableName+".ID=main."+getName()+".ID),\n";
                }
                // This strips the trailing ",\n" of the last assignment. Only the rows that have
                // a patch row with a non-empty SBLS are updated.
                sSQLCopyAndUpdateTable = sSQLCopyAndUpdateTable.substring(0,sSQLCopyAndUpdateTable.length()-2);
                sSQLCopyAndUpdateTable+=("\nWHERE ID IN (SELECT ID FROM "+sPatchTableName+" WHERE NOT SBLS=\"\");");
            }
            
            String[][] array = new String[3][0];
            array[0] = obsolete.toArray(new String[0]);
            array[1] = different.toArray(new String[0]);
            array[2] = missing.toArray(new String[0]);
            return array;
        }

        public HashMap<String, FieldStructure> getFieldMap() {
            return fieldMap;
        }

    }

    class FieldStructure {

        private String sName = "";
        // The Map class fieldInfo contains the pragma information for a given field.
        // The keys are:
        // 'cid' = the field's row ID
        // 'name' = the field or column's name
        // 'type' = the declared type of the field
        // 'notnull' = 1 if not null otherwise 0
        // 'dflt_value' = null or the default value used for the field
        // 'pk' = 1 if the field or column is primary key otherwise 0
        Map<String, String> fieldInfo;

        public FieldStructure(String sName, Map<String, String> fieldInfo) {
            this.sName = sName;
            this.fieldInfo = fieldInfo;
        }

        public String getName() {
            return sName;
        }

        public String[] getFieldKeys() {
            return fieldInfo.keySet().toArray(new String[0]);
        }

        /**
         * sKey must be one of the six keys stored by TableStructure.init. Any other key gives null
         * from the map, and toString then throws NullPointerException.
         */
        public String getFieldValue(String sKey) {
            return fieldInfo.get(sKey).toString();
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane mainTextPanel;
    // End of variables declaration//GEN-END:variables
}
