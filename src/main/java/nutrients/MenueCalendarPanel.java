package nutrients;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The menu plan (Speiseplan): one row a day for the seven days from today. Meals and menus are
 * dropped from the list of MenuePlanPanel into the second column; the model keeps the dropped
 * Product itself. The filled rows are shown in PreviewFrame or exported as CSV to the path in
 * csv-export_URL. MenueTablePanel, the menu card, is the same panel with a page per row.
 */
public class MenueCalendarPanel extends javax.swing.JPanel {

    private JTable calendarTable = new JTable();
    /**
     * "date" or "page": the first name of the CSV header, which tells PreviewFrame how to show the
     * first column.
     */
    private String sFirstColumn;

    public MenueCalendarPanel() {
        this("date", "MenueCalendarPanel.date", nextSevenDays());
    }

    protected MenueCalendarPanel(String sFirstColumn, String sFirstColumnTitleKey, Object[] firstColumnValues) {
        this.sFirstColumn = sFirstColumn;
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        DefaultTableModel model = new DefaultTableModel(
                new Object[] {bundle.getString(sFirstColumnTitleKey), bundle.getString("MenueCalendarPanel.dish")}, 0) {
            public boolean isCellEditable(int iRow, int iColumn) {
                return false;
            }
            // The first column holds the date or page; drops land only in the dish column.
            public void setValueAt(Object value, int iRow, int iColumn) {
                if (iColumn > 0) super.setValueAt(value, iRow, iColumn);
            }
        };
        for (int x = 0; x < firstColumnValues.length; x++) {
            model.addRow(new Object[] {firstColumnValues[x], null});
        }
        calendarTable.setModel(model);

        javax.swing.JButton previewButton = new javax.swing.JButton(bundle.getString("MenueCalendarPanel.previewButton.text"));
        previewButton.addActionListener(evt -> new PreviewFrame().setProductData(getCSV()));
        javax.swing.JButton exportButton = new javax.swing.JButton(bundle.getString("MenueCalendarPanel.exportButton.text"));
        exportButton.addActionListener(evt -> exportCSV());
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttonPanel.add(previewButton);
        buttonPanel.add(exportButton);

        setLayout(new java.awt.BorderLayout());
        add(new javax.swing.JScrollPane(calendarTable), java.awt.BorderLayout.CENTER);
        add(buttonPanel, java.awt.BorderLayout.PAGE_END);
    }

    private static Object[] nextSevenDays() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN);
        Calendar calendar = Calendar.getInstance();
        Object[] days = new Object[7];
        for (int x = 0; x < days.length; x++) {
            days[x] = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public JTable getCalendarTable() {
        return calendarTable;
    }

    /**
     * Builds the CSV that PreviewFrame reads: a header of the first column's name, name,
     * description, allergens, additives and the names of the active nutrients, then one line a
     * dish with its values per 100 g. Each dish is read anew from the database by type and name.
     */
    public StringBuilder getCSV() {
        StringBuilder csv = new StringBuilder(sFirstColumn + ";name;description;allergens;additives");
        ResultSet result = SQLiteQueryHandler.executeQuery("SELECT name FROM big7 WHERE active=1 ORDER BY sequence");
        try {
            while (result.next()) {
                csv.append(";").append(csvField(result.getString("name")));
            }
        } catch (Exception ex) {
            System.out.println("MenueCalendarPanel.getCSV " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
        csv.append("\n");

        DecimalFormat decFormat = new DecimalFormat("#0.00");
        DecimalFormat intFormat = new DecimalFormat("#0");
        for (int iRow = 0; iRow < calendarTable.getRowCount(); iRow++) {
            for (int iColumn = 1; iColumn < calendarTable.getColumnCount(); iColumn++) {
                Object value = calendarTable.getValueAt(iRow, iColumn);
                if (!(value instanceof Product)) continue;
                Product product = new Product(((Product) value).getType(), ((Product) value).getName());
                product.init();
                csv.append(csvField(String.valueOf(calendarTable.getValueAt(iRow, 0)))).append(";");
                csv.append(csvField(product.getName())).append(";");
                csv.append(csvField(product.getDescription())).append(";");
                csv.append(csvField(getNames("SELECT name FROM allergens WHERE ID=?", product.getAllergens()))).append(";");
                csv.append(csvField(getNames("SELECT name || ' (' || e_no || ')' AS name FROM additives WHERE ID=?", product.getAdditives())));
                double[] big7 = product.getBig7();
                for (int x = 0; x < big7.length; x++) {
                    csv.append(";").append((x < 2 ? intFormat : decFormat).format(big7[x]));
                }
                csv.append("\n");
            }
        }
        return csv;
    }

    /**
     * The names of the given IDs, joined by ", ", as the query with one parameter returns them.
     */
    private static String getNames(String sQuery, int[] iIDs) {
        StringBuilder names = new StringBuilder();
        try (PreparedStatement statement = SQLiteQueryHandler.getConnection().prepareStatement(sQuery)) {
            for (int x = 0; x < iIDs.length; x++) {
                statement.setInt(1, iIDs[x]);
                try (ResultSet result = statement.executeQuery()) {
                    if (result.next()) names.append(names.length() > 0 ? ", " : "").append(result.getString("name"));
                }
            }
        } catch (Exception ex) {
            System.out.println("MenueCalendarPanel.getNames " + ex.toString());
        }
        return names.toString();
    }

    /**
     * PreviewFrame splits lines at line breaks and fields at ";", so neither may stay in a field.
     */
    private static String csvField(String sValue) {
        return sValue == null ? "" : sValue.replace(";", ",").replace("\r", " ").replace("\n", " ");
    }

    private void exportCSV() {
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        String sPath = System.getProperty("csv-export_URL");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(sPath), StandardCharsets.UTF_8)) {
            writer.write(getCSV().toString());
        } catch (Exception ex) {
            System.out.println("MenueCalendarPanel.exportCSV " + ex.toString());
            JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("MenueCalendarPanel.exportFailed"), ex.toString()),
                    bundle.getString("MenueCalendarPanel.exportButton.text"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("MenueCalendarPanel.exported"), sPath),
                bundle.getString("MenueCalendarPanel.exportButton.text"), JOptionPane.INFORMATION_MESSAGE);
    }
}
