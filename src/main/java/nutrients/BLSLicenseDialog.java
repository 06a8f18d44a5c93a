/*
 * Builds a dialog that shows the bundle text BLSLicenseDialog.text in the centre, with a close
 * button below that disposes it; the dialog holds no other state.
 */
package nutrients;

import java.util.ResourceBundle;

/**
 * Shown at start with a BLS licence: a short note on the licensed BLS data.
 */
public class BLSLicenseDialog extends javax.swing.JDialog {

    public BLSLicenseDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        setTitle(bundle.getString("BLSLicenseDialog.title"));
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The whole notice comes from the bundle, so the text changes with the locale and not in
        // code.
        panel.add(new javax.swing.JLabel(bundle.getString("BLSLicenseDialog.text")), java.awt.BorderLayout.CENTER);
        javax.swing.JButton closeButton = new javax.swing.JButton(bundle.getString("Dialog.close"));
        closeButton.addActionListener(evt -> dispose());
        panel.add(closeButton, java.awt.BorderLayout.PAGE_END);
        getContentPane().add(panel);
        // The dialog is packed first, so centring on the parent uses its real size.
        pack();
        setLocationRelativeTo(parent);
    }
}
