/*
 * Shows a product's main nutrient values, allergen names and additive names in three stacked
 * titled sections, with bars showing each value's share of a daily need. Construction builds the
 * widgets and then loads one table row per active entry of the big7 database table; the update
 * methods later fill column 1 of those rows and rebuild the two text areas from database lookups
 * by ID. setProduct gathers a product's values, drops duplicate IDs and calls the three update
 * methods. The inner table class re-reads the formatted value text on each paint and scales the
 * bars against a calorie need loaded once from the nutritional_needs table.
 */
package nutrients;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultPanel extends javax.swing.JPanel implements UpdateLocaleInterface {

    /**
     * getInstance creates this panel on first use and then returns the same one each time;
     * ResultFrame places it in its content pane, and since a Swing component has a single parent,
     * adding it to another container takes it out of the previous one.
     */
    private static ResultPanel instance = null;

    public ResultPanel() {
        // initComponents has to come first, because fillTabelle inserts rows into the model of
        // mainnutrients_Tabelle, which is null until then.
        initComponents();
        fillTabelle();
    }

    public static ResultPanel getInstance() {
        if (instance == null) {
            instance = new ResultPanel();
        }

        return instance;
    }

    /** All visuell components are created in initComponents() */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        nutrients_Panel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The table's constructor already queries the calorie need. Its paintComponent reaches its
        // model through this outer field, which holds the same table once this assignment is done.
        mainnutrients_Tabelle = new TableBackgroundPaint();
        jLabel1 = new javax.swing.JLabel();
        allergens_Panel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        allergens_TextArea = new javax.swing.JTextArea();
        additives_Panel = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        additives_TextArea = new javax.swing.JTextArea();

        setLayout(new java.awt.GridBagLayout());

        // Column headers, border titles and the footnote label come from this bundle; a missing
        // bundle or key makes getString throw, and the panel is not built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("nutrients/Bundle");
        nutrients_Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ResultPanel.nutrients_Panel.border.title"))); // NOI18N
        nutrients_Panel.setPreferredSize(new java.awt.Dimension(200, 100));
        nutrients_Panel.setLayout(new BorderLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(200, 150));

        // Four columns: name, value, unit and daily need; the German names here are replaced by
        // the bundle headers below. isCellEditable indexes canEdit by column, so the array needs
        // one entry per column.
        mainnutrients_Tabelle.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Bezeichnung", "Wert", "Einheit", "Tagesbedarf"
                }) {

            boolean[] canEdit = new boolean[]{
                false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        mainnutrients_Tabelle.setPreferredSize(new java.awt.Dimension(200, 150));
        jScrollPane1.setViewportView(mainnutrients_Tabelle);
        if (mainnutrients_Tabelle.getColumnModel().getColumnCount() > 0) {
            mainnutrients_Tabelle.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("ResultPanel.mainnutrients_Tabelle.columnModel.title0")); // NOI18N
            mainnutrients_Tabelle.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("ResultPanel.mainnutrients_Tabelle.columnModel.title1")); // NOI18N
            mainnutrients_Tabelle.getColumnModel().getColumn(2).setHeaderValue(bundle.getString("ResultPanel.mainnutrients_Tabelle.columnModel.title2")); // NOI18N
            mainnutrients_Tabelle.getColumnModel().getColumn(3).setHeaderValue(bundle.getString("ResultPanel.mainnutrients_Tabelle.columnModel.title3")); // NOI18N
        }

        nutrients_Panel.add(jScrollPane1, BorderLayout.CENTER);

        // Style 2 is Font.ITALIC.
        jLabel1.setFont(new java.awt.Font("Tahoma", 2, 11));
        jLabel1.setForeground(new java.awt.Color(51, 51, 51));
        jLabel1.setText(bundle.getString("ResultPanel.jLabel1.text")); // NOI18N
        nutrients_Panel.add(jLabel1, BorderLayout.PAGE_END);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // The three sections share extra height by weighty 0.6, 0.2 and 0.2, so 100 spare pixels
        // go 60 to the nutrients, 20 to the allergens and 20 to the additives.
        gridBagConstraints.weighty = 0.6;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(nutrients_Panel, gridBagConstraints);

        allergens_Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ResultPanel.allergens_Panel.border.title"))); // NOI18N
        allergens_Panel.setPreferredSize(new java.awt.Dimension(200, 100));
        allergens_Panel.setLayout(new javax.swing.BoxLayout(allergens_Panel, javax.swing.BoxLayout.LINE_AXIS));

        jScrollPane2.setPreferredSize(new java.awt.Dimension(200, 100));

        allergens_TextArea.setColumns(20);
        allergens_TextArea.setEditable(false);
        allergens_TextArea.setRows(5);
        jScrollPane2.setViewportView(allergens_TextArea);

        allergens_Panel.add(jScrollPane2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(allergens_Panel, gridBagConstraints);

        additives_Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ResultPanel.additives_Panel.border.title"))); // NOI18N
        additives_Panel.setPreferredSize(new java.awt.Dimension(200, 100));
        additives_Panel.setLayout(new javax.swing.BoxLayout(additives_Panel, javax.swing.BoxLayout.LINE_AXIS));

        jScrollPane3.setPreferredSize(new java.awt.Dimension(200, 100));

        additives_TextArea.setColumns(20);
        additives_TextArea.setEditable(false);
        additives_TextArea.setRows(5);
        jScrollPane3.setViewportView(additives_TextArea);

        additives_Panel.add(jScrollPane3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(additives_Panel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /** Fills the base data into the nutritional table */
    private void fillTabelle() {
        //insert whole recognized nutrients list to result list 
        String sNameResult = "";
        String sunitResult = "";

        // Row order matters: updateBig7Values writes array entry x into row x, and paintComponent
        // reads rows 0, 2, 4 and 6 as calories, fat, carbohydrates and protein, so the sequence
        // column decides which value lands where.
        String sQuery = "SELECT name,unit FROM big7 WHERE active=1 ORDER BY sequence";
        ResultSet result;
        int iRowIndex = 0;

        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
        if (handler != null) {
            // On failure executeQuery returns null; result.next() then throws, the catch below
            // logs it and the table stays empty, and releaseResultset returns at once on null.
            result = SQLiteQueryHandler.executeQuery(sQuery);

            try {
                while (result.next()) {
                    sNameResult = result.getString("name");
                    sunitResult = result.getString("unit");
                    ((DefaultTableModel) mainnutrients_Tabelle.getModel()).insertRow(iRowIndex, new Object[]{sNameResult, "", sunitResult});
                    iRowIndex++;
                }
            } catch (Exception ex) {
                System.out.println("ResultFrame.fuelleTabelle " + ex.toString());
            }


            SQLiteQueryHandler.releaseResultset(result);
        }
    }

    /** 
     * @param arrayOfValues With this double array the big 7 values are set.
     * 
     * Updates the table of the nutrient comparisons with the calculated 
     * nutrient values (delivered by the parameter arrayOfValues) given by the 
     * nutritional calculation.
     */
    public void updateBig7Values(double[] arrayOfValues) {

        DecimalFormat decFormat = new DecimalFormat("#0.00");
        DecimalFormat intFormat = new DecimalFormat("#0");

        // Entries beyond the row count are skipped, and rows with no entry keep their old text.
        // NaN is shown as zero with two decimals in every row, including rows 0 and 1.
        for (int x = 0; x < arrayOfValues.length; x++) {
            if (Double.isNaN(arrayOfValues[x])) {
                if (((DefaultTableModel) mainnutrients_Tabelle.getModel()).getRowCount() > x) {
                    ((DefaultTableModel) mainnutrients_Tabelle.getModel()).setValueAt(decFormat.format(0.0), x, 1);
                }
            } else {
                if (((DefaultTableModel) mainnutrients_Tabelle.getModel()).getRowCount() > x) {
                    // Rows 0 and 1 get whole numbers, the rest two decimals: 1234.56 becomes
                    // "1235" and 3.456 becomes "3.46", or "3,46" where the default locale uses a
                    // decimal comma, which paintComponent turns back into a dot before parsing.
                    if ((x == 0) || (x == 1)) {
                        ((DefaultTableModel) mainnutrients_Tabelle.getModel()).setValueAt(intFormat.format(arrayOfValues[x]), x, 1);
                    } else {
                        ((DefaultTableModel) mainnutrients_Tabelle.getModel()).setValueAt(decFormat.format(arrayOfValues[x]), x, 1);
                    }
                }
            }

        }

        // repaint makes paintComponent redraw the bars from the new cell text.
        mainnutrients_Tabelle.repaint();
    }

    /** 
     * @param allergensList With this String[] allergens are set.
     * 
     * Updates the table of the nutrient comparisons with the allergens (delivered
     * by the parameter allergensList) given by the nutritional calculation.
     */
    public void updateAllergens(String[] allergensList) {
        int iID = 0;
        String sQuery = "";
        ResultSet result;
        String sResult;

        // The area is rebuilt on every call, so an empty list leaves it blank.
        allergens_TextArea.setText("");

        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
        if (handler != null) {
            for (int x = 0; x < allergensList.length; x++) {
                try {
                    // An entry that is not an integer stays 0 and is looked up as ID 0; only the
                    // parsed int enters the query text.
                    iID = 0;
                    try {
                        iID = Integer.parseInt(allergensList[x]);
                    } catch (NumberFormatException ex) {
                    }
                    sQuery = "SELECT name FROM allergens WHERE ID =" + iID;
                    result = SQLiteQueryHandler.executeQuery(sQuery);
                    // Only the first matching row is used, giving one line per ID. An exception
                    // for one ID, such as a null result after a failed query, is logged and the
                    // loop goes on with the next ID.
                    if (result.next()) {
                        sResult = result.getString("name");
                        allergens_TextArea.append(sResult + "\n");
                    }

                    SQLiteQueryHandler.releaseResultset(result);
                } catch (Exception ex) {
                    System.out.println("ResultFrame.updateallergens " + ex.toString());
                }
            }
        }
    }

    /** 
     * @param additivesList With this String[] additives are set.
     * 
     * Updates the table of the nutrient comparisons with the additives (delivered
     * by the parameter additivesList) given by the nutritional calculation.
     */
    public void updateAdditives(String[] additivesList) {
        int iID = 0;
        String sQuery;
        ResultSet result;
        String sNameResult;
        String sENrResult;

        additives_TextArea.setText("");

        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
        if (handler != null) {
            for (int x = 0; x < additivesList.length; x++) {
                try {
                    iID = 0;
                    try {
                        iID = Integer.parseInt(additivesList[x]);
                    } catch (NumberFormatException ex) {
                    }

                    // Unlike the allergens, every matching row is appended, each as its name
                    // followed by its e_no in parentheses.
                    sQuery = "SELECT name,e_no FROM additives WHERE ID =" + iID;
                    result = SQLiteQueryHandler.executeQuery(sQuery);
                    // This inner catch lets releaseResultset still run when reading the rows
                    // fails.
                    try {
                        while (result.next()) {
                            sNameResult = result.getString("name");
                            sENrResult = result.getString("e_no");
                            additives_TextArea.append(sNameResult + " (" + sENrResult + ")\n");

                        }
                    } catch (Exception ex) {
                        System.out.println("Error while getting values from result set:" + ex.toString());
                    }
                    SQLiteQueryHandler.releaseResultset(result);
                } catch (Exception ex) {
                    System.out.println("ResultFrame.updateadditives " + ex.toString());
                }
            }
        }
    }

    /** 
     * @param product Information to this product will be retrieved from SQLite database.
     * 
     * Updates the nutrient comparision with the nutritional calculation results of the given product.
     */
    public void setProduct(Product product) {

        product.getProducts();

        int iTotalGrams = 0;

        Vector<String> allAllergens = new Vector<String>();
        Vector<String> allAdditives = new Vector<String>();

        // getGrams must hold an integer string; otherwise parseInt throws NumberFormatException
        // and setProduct ends before any section is updated.
        iTotalGrams += Integer.parseInt(product.getGrams());

        //allergens
        int[] iAllergens = product.getAllergens();
        // Duplicates are dropped while first-seen order is kept: allergen IDs 3, 5, 3 become "3",
        // "5". The IDs are kept as strings because updateAllergens and updateAdditives parse them
        // back to int.
        for (int y = 0; y < iAllergens.length; y++) {
            if (!allAllergens.contains(String.valueOf(iAllergens[y]))) {
                allAllergens.add(String.valueOf(iAllergens[y]));
            }
        }

        //additives
        int[] iAdditives = product.getAdditives();
        // Additive IDs are de-duplicated the same way.
        for (int y = 0; y < iAdditives.length; y++) {
            if (!allAdditives.contains(String.valueOf(iAdditives[y]))) {
                allAdditives.add(String.valueOf(iAdditives[y]));
            }

        }

        //calculate and set
        updateBig7Values(product.getBig7());

        //set allergens
        allAllergens.trimToSize();
        // Each section is updated from its own list; an empty array clears that text area.
        updateAllergens(allAllergens.toArray(new String[allAllergens.size()]));

        //set additives
        allAdditives.trimToSize();
        updateAdditives(allAdditives.toArray(new String[allAdditives.size()]));
    }

    public void updateLocale() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel additives_Panel;
    private javax.swing.JTextArea additives_TextArea;
    private javax.swing.JPanel allergens_Panel;
    private javax.swing.JTextArea allergens_TextArea;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTable mainnutrients_Tabelle;
    private javax.swing.JPanel nutrients_Panel;
    // End of variables declaration//GEN-END:variables

    /** Table that paints bars in the daily need column relative to the calorie requirement. */
    class TableBackgroundPaint extends JTable {

        // variables with default values
        private int iCalories = 2600;
        /**
         * The fat, carbohydrate and protein targets in paintComponent are these percentage shares
         * of iCalories, converted to grams by the factors below.
         */
        private int pCarbonhydratesPerc = 55; // in percents
        private int pFatPerc = 30; // in percents
        private int pProteinPerc = 15; // in percents
        private double dCarbonhydratesFac = 0.24; // in grams per kcal
        private double dFatFac = 0.11; // in grams per kcal
        private double dProteinFac = 0.24; // in grams per kcal
        // variables for internal using
        String sValue;
        /**
         * Scratch fields reused by each of the four bar blocks in paintComponent.
         */
        double dValue;
        int iWidth;
        double dAmount;
        Rectangle rect;

        public TableBackgroundPaint() {

            fillNutritionalNeeds();
        }

        /**
         * Runs once per table from the constructor; without a handler or a selected row, iCalories
         * keeps its default of 2600.
         */
        private void fillNutritionalNeeds() {
            SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
            if (handler == null) {
                return;
            }

            // selected_value picks the column to read: 1 for male, 2 for female, 3 for middle.
            String[] valueNames = {"male", "female", "middle"};
            String sQuery = "";
            ResultSet result;
            int iIDResult = 0;
            int iDefaultResult = 0;

            // Only the first row with a positive selected_value is used; with none, iDefaultResult
            // stays 0 and the method returns below before a second query.
            sQuery = "SELECT ID, selected_value FROM nutritional_needs WHERE selected_value>0";
            result = SQLiteQueryHandler.executeQuery(sQuery);
            try {
                if (result.next()) {
                    iIDResult = result.getInt("ID");
                    iDefaultResult = result.getInt("selected_value");
                }
            } catch (Exception ex) {
                System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
            }
            SQLiteQueryHandler.releaseResultset(result);

            if (iDefaultResult == 0) {
                return;
            }

            // The second query reads the chosen column of that same row into iCalories.
            sQuery = "SELECT " + valueNames[iDefaultResult - 1] + " FROM nutritional_needs WHERE ID=" + iIDResult;
            result = SQLiteQueryHandler.executeQuery(sQuery);
            try {
                if (result.next()) {
                    iCalories = result.getInt(valueNames[iDefaultResult - 1]);
                }
            } catch (Exception ex) {
                System.out.println("ResultPanel.fillNutritionalNeeds " + ex.toString());
            }
            SQLiteQueryHandler.releaseResultset(result);
        }

        public void paintComponent(Graphics g) {
            // Bars are drawn after the normal painting, so they lie over the cells of the
            // daily-need column.
            super.paintComponent(g);
            g.setColor(Color.orange);

            try { // Calories
                // Reads back the formatted text from the value column. Before the first update the
                // cell is "", parseDouble throws and no bar is drawn. A row the table lacks draws
                // no bar either.
                sValue = ((DefaultTableModel) mainnutrients_Tabelle.getModel()).getValueAt(0, 1).toString();
                sValue = sValue.replace(",", ".");
                dValue = Double.parseDouble(sValue);
                rect = getCellRect(0, 3, true);
                // The calorie bar width is the cell width times value over need, truncated: 1300
                // kcal against 2600 in a 100-pixel cell gives 50 pixels.
                iWidth = (int) (rect.width * (dValue / iCalories));
                g.fillRect(rect.x, rect.y, iWidth, rect.height);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            }

            try { // Fat
                sValue = ((DefaultTableModel) mainnutrients_Tabelle.getModel()).getValueAt(2, 1).toString();
                sValue = sValue.replace(",", ".");
                dValue = Double.parseDouble(sValue);
                rect = getCellRect(2, 3, true);
                // iCalories / 100 is integer division, so 2650 and 2600 both give 26; with the
                // defaults the fat target is 26 * 30 = 780 kcal, times 0.11 is 85.8 g, and 42.9 g
                // fills half the cell.
                dAmount = (iCalories / 100) * pFatPerc;
                iWidth = (int) (rect.width * (dValue / (dAmount * dFatFac)));
                g.fillRect(rect.x, rect.y, iWidth, rect.height);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            }

            try { // Carbonhydrates
                sValue = ((DefaultTableModel) mainnutrients_Tabelle.getModel()).getValueAt(4, 1).toString();
                sValue = sValue.replace(",", ".");
                dValue = Double.parseDouble(sValue);
                rect = getCellRect(4, 3, true);
                // With the defaults, 26 * 55 = 1430 kcal, times 0.24 is 343.2 g of carbohydrates
                // for a full cell.
                dAmount = (iCalories / 100) * pCarbonhydratesPerc;
                iWidth = (int) (rect.width * (dValue / (dAmount * dCarbonhydratesFac)));
                g.fillRect(rect.x, rect.y, iWidth, rect.height);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            }

            try { // Protein
                sValue = ((DefaultTableModel) mainnutrients_Tabelle.getModel()).getValueAt(6, 1).toString();
                sValue = sValue.replace(",", ".");
                dValue = Double.parseDouble(sValue);
                rect = getCellRect(6, 3, true);
                // With the defaults, 26 * 15 = 390 kcal, times 0.24 is 93.6 g of protein for a
                // full cell.
                dAmount = (iCalories / 100) * pProteinPerc;
                iWidth = (int) (rect.width * (dValue / (dAmount * dProteinFac)));
                g.fillRect(rect.x, rect.y, iWidth, rect.height);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            }
        }

    }
}
