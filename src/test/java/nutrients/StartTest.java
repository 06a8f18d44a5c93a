/*
 * Starts the program once through the fixture and checks the main window in demo mode: its title
 * suffix, the LIC system property, the tab titles taken in order from the resource bundle, the
 * product list size, and that no database updater appears. Further tests save entries through the
 * licence dialog into nutriplan_settings, build a second view from the stored row, and check the
 * about dialog and that KeyHelper returns empty text for keys it cannot decrypt.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1 start, J2 menus and the licence check. */
class StartTest {

    /**
     * Set once in startProgram and shared by every test in the class.
     */
    static NutrientsView view;

    @BeforeAll
    static void startProgram() throws Exception {
        view = start();
    }

    @Test
    void startOpensTheMainWindowAsDemoWithItsTabs() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        assertTrue(view.isShowing());
        assertTrue(view.getTitle().endsWith("DEMO v.0920"), view.getTitle());
        assertEquals("DEMO", System.getProperty("LIC"));
        JTabbedPane tabs = field(view, "tabbedPanel");
        String[] keys = {"ReceiptTreePanel.title", "MenuePlanPanel.title", "EditProductPanel.title", "EanCheckPanel.title",
            "CustomizeProduktePanel.title", "ResourcePanel.title"};
        assertEquals(keys.length, tabs.getTabCount());
        // Order matters here: the tab at index x must carry the bundle text for keys[x], so a
        // reordered tab fails even when all titles exist.
        for (int x = 0; x < keys.length; x++) assertEquals(bundle.getString(keys[x]), tabs.getTitleAt(x));
        assertEquals(13, ((javax.swing.JList<?>) field(field(view, "receiptTreePanel"), "activeproducts_List")).getModel().getSize());
        // Passing the list as the message prints the actual errors when the count is not zero.
        assertEquals(0, databaseErrors().size(), databaseErrors().toString());
        // without a patch database no updater opens and none is created
        assertFalse(new java.io.File(DatabaseUpdaterFrame.getPatchDatabaseLocation()).exists());
        for (java.awt.Frame frame : java.awt.Frame.getFrames()) assertFalse(frame instanceof DatabaseUpdaterFrame);
    }

    @Test
    void aboutShowsTitleAndVersion() throws Exception {
        AboutDialog about = new AboutDialog(view, false);
        String sTexts = "";
        // Joins every label text with newlines so a single contains check searches all labels at
        // once.
        for (JLabel label : findAll(about.getContentPane(), JLabel.class)) sTexts += label.getText() + "\n";
        assertTrue(sTexts.contains(view.getTitle()), sTexts);
        assertTrue(sTexts.contains("0920"), sTexts);
        about.dispose();
    }

    @Test
    void aStoredKeyThatDoesNotDecryptKeepsDemo() throws Exception {
        LicenseDialog license = new LicenseDialog(view, false);
        assertTrue(find(license.getContentPane(), JLabel.class).getText().contains("DEMO"));
        java.util.List<JTextField> fields = findAll(license.getContentPane(), JTextField.class);
        fields.get(0).setText("kunde@example.org");
        // The click is routed through onEdt so the Swing handler runs on the event dispatch
        // thread.
        onEdt(() -> button(license.getContentPane(), "Speichern").doClick());
        // Only the email field is filled at this point, so the stored license_key must still be
        // empty text.
        assertEquals("", query("SELECT license_key FROM nutriplan_settings"), "an empty key is not stored");

        fields.get(1).setText("bm90LWEtcmVhbC1saWNlbmNlLWtleS1hdC1hbGw=");
        onEdt(() -> button(license.getContentPane(), "Speichern").doClick());
        // After saving with a key, the settings table holds exactly one row, and the next line
        // checks that it carries the entered email.
        assertEquals("1", query("SELECT COUNT(*) FROM nutriplan_settings"));
        assertEquals("kunde@example.org", query("SELECT email_address FROM nutriplan_settings"));

        // the next start reads the stored key and stays DEMO
        NutrientsView next = new NutrientsView();
        assertEquals("DEMO", System.getProperty("LIC"));
        assertTrue(next.getTitle().contains("DEMO"));
        // dMaxCount must keep this value after a start whose stored key fails to decrypt.
        assertEquals(0.13, NutrientsView.dMaxCount);
        next.dispose();
    }

    @Test
    void keyHelperGivesEmptyTextForEveryKeyThatDoesNotDecrypt() {
        KeyHelper key = KeyHelper.getInstance();
        // The result depends only on the email: the same address gives an equal value, another
        // address a different one.
        String sKey = key.setKey("kunde@example.org");
        assertEquals(sKey, key.setKey("kunde@example.org"));
        assertNotEquals(sKey, key.setKey("andere@example.org"));
        // Empty text, text that is not Base64 and well-formed Base64 that does not decrypt must
        // each return empty text rather than throw.
        assertEquals("", key.deCrypt(sKey, ""));
        assertEquals("", key.deCrypt(sKey, "kein Base64!"));
        assertEquals("", key.deCrypt(sKey, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"));
    }
}
