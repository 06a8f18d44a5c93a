/*
 * Builds a licence dialog that shows the LIC system property, takes an e-mail address and a
 * licence key, and on save writes both into nutriplan_settings. saveLicense trims both fields and
 * refuses empty ones with a warning. It then runs one UPDATE without a WHERE clause, so every row
 * of the table gets the pair, confirms, and closes the dialog. On a database error the message is
 * shown and the dialog stays open.
 */
package nutrients;

import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Hilfe > Lizenz: shows the licence state (property LIC) and stores e-mail address and licence
 * key as the one row of the settings table. The key is checked at the next start.
 */
public class LicenseDialog extends javax.swing.JDialog {

    /**
     * Both fields start empty; the stored address and key are not read back into them.
     */
    private javax.swing.JTextField email_TextField = new javax.swing.JTextField(30);
    private javax.swing.JTextField licenseKey_TextField = new javax.swing.JTextField(30);

    public LicenseDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        setTitle(bundle.getString("LicenseDialog.title"));
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 5, 5));
        panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // LIC is shown as it stands; an unset property appears as "null".
        panel.add(new javax.swing.JLabel(MessageFormat.format(bundle.getString("LicenseDialog.state"), System.getProperty("LIC"))));
        panel.add(new javax.swing.JLabel(bundle.getString("LicenseDialog.email")));
        panel.add(email_TextField);
        panel.add(new javax.swing.JLabel(bundle.getString("LicenseDialog.key")));
        panel.add(licenseKey_TextField);
        panel.add(new javax.swing.JLabel(bundle.getString("LicenseDialog.note")));
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        javax.swing.JButton saveButton = new javax.swing.JButton(bundle.getString("Dialog.save"));
        // Only save stores anything; close disposes the dialog without writing.
        saveButton.addActionListener(evt -> saveLicense());
        javax.swing.JButton closeButton = new javax.swing.JButton(bundle.getString("Dialog.close"));
        closeButton.addActionListener(evt -> dispose());
        buttonPanel.add(saveButton);
        buttonPanel.add(closeButton);
        panel.add(buttonPanel);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Both fields must be filled; otherwise nothing is stored and the user is told so.
     */
    private void saveLicense() {
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        String sEmailAddress = email_TextField.getText().trim();
        String sLicenseKey = licenseKey_TextField.getText().trim();
        // Because of the trim, a field of only spaces counts as empty.
        if (sEmailAddress.length() == 0 || sLicenseKey.length() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("LicenseDialog.empty"), getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        SQLiteQueryHandler.getInstance();
        // Both values are bound as parameters, so quotes or semicolons in the address or key are
        // stored as typed.
        try (PreparedStatement statement = SQLiteQueryHandler.getConnection().prepareStatement(
                "UPDATE nutriplan_settings SET email_address=?, license_key=?")) {
            statement.setString(1, sEmailAddress);
            statement.setString(2, sLicenseKey);
            // The number of changed rows is not read, so the saved message follows any update that
            // runs without an exception.
            statement.executeUpdate();
            JOptionPane.showMessageDialog(this, bundle.getString("LicenseDialog.saved"), getTitle(), JOptionPane.INFORMATION_MESSAGE);
            // The dialog is disposed only after a successful update.
            dispose();
        } catch (Exception ex) {
            System.out.println("LicenseDialog.saveLicense " + ex.toString());
            // On failure the dialog stays open with its fields filled, so the user can try again.
            JOptionPane.showMessageDialog(this, "Die angegebene Transaktion konnte nicht ausgeführt werden!\n" + ex.toString(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
        }
    }
}
