/*
 * Reads a file of EANs, one a line, from the path in the system property ean-import_URL. It looks
 * each EAN up among the active rows of the product table named by database_product_table, and
 * lists the EAN and the product name in a read-only two-column table. updateDatabaseContent runs
 * once in the constructor and again each time the panel is shown, and it empties the table first
 * so rows never pile up. The hand-over button passes the EANs of the selected rows to both
 * resource-panel methods of NutrientsView.
 */
package nutrients;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * EAN-Abgleich: reads the EAN file at ean-import_URL (one EAN a line) and shows each EAN with the
 * active product whose EAN_no matches it. The selected EANs are handed on to the resource
 * planning panel.
 */
public class EanCheckPanel extends javax.swing.JPanel {

    private JTable ean_Table = new JTable();
    private javax.swing.JLabel message_Label = new javax.swing.JLabel(" ");

    public EanCheckPanel() {
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        // No cell can be edited; the rows come only from updateDatabaseContent.
        ean_Table.setModel(new DefaultTableModel(new Object[] {bundle.getString("EanCheckPanel.column0"), bundle.getString("EanCheckPanel.column1")}, 0) {
            public boolean isCellEditable(int iRow, int iColumn) {
                return false;
            }
        });
        javax.swing.JButton handOver_Button = new javax.swing.JButton(bundle.getString("EanCheckPanel.handOverButton.text"));
        handOver_Button.addActionListener(evt -> handOverSelectedEANs());
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        buttonPanel.add(message_Label, java.awt.BorderLayout.CENTER);
        buttonPanel.add(handOver_Button, java.awt.BorderLayout.LINE_END);
        setLayout(new java.awt.BorderLayout());
        add(new javax.swing.JScrollPane(ean_Table), java.awt.BorderLayout.CENTER);
        add(buttonPanel, java.awt.BorderLayout.PAGE_END);
        // The file is read again each time the tab is shown, like the other panels reload.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                updateDatabaseContent();
            }
        });
        // The first fill happens at construction, before any componentShown event.
        updateDatabaseContent();
    }

    private void updateDatabaseContent() {
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        DefaultTableModel model = (DefaultTableModel) ean_Table.getModel();
        // The table is emptied first, so on a missing file or an error it shows no stale rows.
        model.setRowCount(0);
        String sPath = System.getProperty("ean-import_URL");
        // A missing property or a path that is not a regular file, such as a directory, ends here;
        // the message then shows the path, or "null".
        if (sPath == null || !new File(sPath).isFile()) {
            message_Label.setText(MessageFormat.format(bundle.getString("EanCheckPanel.missingFile"), sPath));
            return;
        }
        message_Label.setText(sPath);
        // The handler instance is obtained before the static connection is used, the same order
        // LicenseDialog keeps.
        SQLiteQueryHandler.getInstance();
        // The table name comes from a property and is joined into the text; the EAN is bound as a
        // parameter, and only rows with active=1 match.
        String sQuery = "SELECT name FROM " + System.getProperty("database_product_table") + " WHERE active=1 AND EAN_no=?";
        // One prepared statement is reused for every line of the file and is closed with the try
        // block.
        try (PreparedStatement statement = SQLiteQueryHandler.getConnection().prepareStatement(sQuery)) {
            List<String> lines = Files.readAllLines(new File(sPath).toPath(), StandardCharsets.UTF_8);
            for (String sLine : lines) {
                String sEAN = sLine.trim();
                // Lines are trimmed and blank ones skipped, so "a", "", "b" gives two rows; a
                // repeated EAN gives a repeated row.
                if (sEAN.length() == 0) continue;
                statement.setString(1, sEAN);
                String sName = bundle.getString("EanCheckPanel.noProduct");
                try (ResultSet result = statement.executeQuery()) {
                    // If several active products share the EAN, only the first returned row is
                    // shown; if none does, the bundle's noProduct text stays.
                    if (result.next()) sName = result.getString("name");
                }
                model.addRow(new Object[] {sEAN, sName});
            }
        } catch (Exception ex) {
            System.out.println("EanCheckPanel.updateDatabaseContent " + ex.toString());
            message_Label.setText(ex.toString());
        }
    }

    private void handOverSelectedEANs() {
        // The EANs go in the order getSelectedRows returns; with nothing selected an empty array
        // is handed over.
        int[] iSelectedRows = ean_Table.getSelectedRows();
        String[] eanList = new String[iSelectedRows.length];
        for (int x = 0; x < iSelectedRows.length; x++) {
            eanList[x] = ean_Table.getValueAt(iSelectedRows[x], 0).toString();
        }
        // Both resource-panel methods receive the same array.
        NutrientsView.getInstance().loadSelectedEANsToResourcePanel(eanList);
        NutrientsView.getInstance().loadSelectedEANsToResourcePanel1(eanList);
    }
}
