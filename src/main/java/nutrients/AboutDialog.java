/*
 * Builds a small dialog in one column: the title of the parent frame, a version line from the
 * bundle filled with the system property Version, and a close button that disposes the dialog.
 */
package nutrients;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Hilfe > Über: shows the title of the main window and the program version.
 */
public class AboutDialog extends javax.swing.JDialog {

    public AboutDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        setTitle(bundle.getString("AboutDialog.title"));
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 5, 5));
        panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // With no parent frame the first label is left empty, so the constructor does not fail on
        // null.
        panel.add(new javax.swing.JLabel(parent != null ? parent.getTitle() : ""));
        // If the Version property is not set, MessageFormat prints the argument as "null".
        panel.add(new javax.swing.JLabel(MessageFormat.format(bundle.getString("AboutDialog.version"), System.getProperty("Version"))));
        javax.swing.JButton closeButton = new javax.swing.JButton(bundle.getString("Dialog.close"));
        closeButton.addActionListener(evt -> dispose());
        panel.add(closeButton);
        getContentPane().add(panel);
        // pack comes before setLocationRelativeTo so that the dialog's size is known when it is
        // centred on the parent.
        pack();
        setLocationRelativeTo(parent);
    }
}
