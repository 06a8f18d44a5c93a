/*
 * Tests that a patch database at DatabaseUpdaterFrame's patch location is compared with the
 * program's lebensmittel.db when the program starts. Cancelling must leave the database unchanged.
 * Running the update from a new DatabaseUpdaterFrame must bring over a new table, drop an old one,
 * add a column and take over values keyed by SBLS. It relies on the ProgramFixture helpers
 * prepare, start, query, field, button, onEdt and databaseErrors, and the patch file is deleted
 * after all tests.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** J19: a patch.db beside the program, through DatabaseUpdaterFrame as the program opens it. */
class DatabaseUpdaterTest {

    /**
     * The path is taken once, when the class loads, from the updater's own patch location.
     */
    static Path patch = Paths.get(DatabaseUpdaterFrame.getPatchDatabaseLocation());

    @AfterAll
    static void removePatch() throws Exception {
        // deleteIfExists keeps the cleanup from throwing when a test failed before the copy was
        // made.
        Files.deleteIfExists(patch);
    }

    static DatabaseUpdaterFrame shownUpdater() {
        // Returns the first showing updater, or null if none is open, in which case reading its
        // report fails.
        for (Frame frame : Frame.getFrames()) if (frame instanceof DatabaseUpdaterFrame && frame.isShowing()) return (DatabaseUpdaterFrame) frame;
        return null;
    }

    @Test
    void thePatchDatabaseIsOfferedAndApplied() throws Exception {
        // the patch: a table more, a table less, a column more in products, new values for one BLS product
        prepare();
        // The copy is taken before the program database changes, so old_notes exists only in the
        // program database.
        Files.copy(dir.resolve("lebensmittel.db"), patch);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("lebensmittel.db"));
             Statement statement = connection.createStatement()) {
            // A table present only in the program database must be reported for removal.
            statement.executeUpdate("CREATE TABLE old_notes (ID INTEGER PRIMARY KEY, note TEXT)");
        }
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + patch);
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE product_prices (ID INTEGER PRIMARY KEY, product_ID INTEGER, price REAL)");
            statement.executeUpdate("ALTER TABLE products ADD COLUMN origin TEXT DEFAULT ''");
            statement.executeUpdate("UPDATE products SET big7_1=745, origin='BLS', SBLS='M401000' WHERE name='Butter'");
            statement.executeUpdate("UPDATE products SET big7_1=1 WHERE name='Zucker'");
        }
        // Starting the program with a patch file present opens the updater.
        start();
        // The count is kept to show that the update neither adds nor loses products.
        String sProducts = query("SELECT COUNT(*) FROM products");

        DatabaseUpdaterFrame updater = shownUpdater();
        // The whole text of the report pane is read, from offset 0 to the document length.
        String sReport = ((JTextPane) field(updater, "mainTextPanel")).getDocument().getText(0, ((JTextPane) field(updater, "mainTextPanel")).getDocument().getLength());
        assertTrue(sReport.contains("Die Tabelle product_prices muss neu erstellt werden"), sReport);
        assertTrue(sReport.contains("Die Tabelle old_notes muss entfernt werden"), sReport);
        assertTrue(sReport.contains("Die Tabelle products muss strukturell angepasst werden"), sReport);
        assertTrue(sReport.contains("Das Tabellenfeld origin fehlt"), sReport);
        // receipts is the same in both databases, so it is reported as current.
        assertTrue(sReport.contains("Die Tabelle receipts hat die aktuelle Struktur"), sReport);

        // Abbrechen closes the updater, and no change is applied.
        onEdt(() -> button(updater.getContentPane(), "Abbrechen").doClick());
        assertFalse(updater.isDisplayable());
        assertNull(query("SELECT name FROM sqlite_master WHERE name='product_prices'"));

        // A new frame compares the databases again, and Ausführen applies the changes.
        DatabaseUpdaterFrame again = new DatabaseUpdaterFrame();
        onEdt(() -> button(again.getContentPane(), "Ausführen").doClick());
        assertEquals(java.util.List.of(), databaseErrors());
        assertEquals("product_prices", query("SELECT name FROM sqlite_master WHERE name='product_prices'"));
        assertNull(query("SELECT name FROM sqlite_master WHERE name='old_notes'"));
        assertEquals(sProducts, query("SELECT COUNT(*) FROM products"));
        assertEquals("BLS", query("SELECT origin FROM products WHERE name='Butter'"));
        // The expected text shows the value read as a real number.
        assertEquals("745.0", query("SELECT big7_1 FROM products WHERE name='Butter'"));
        assertEquals("400.0", query("SELECT big7_1 FROM products WHERE name='Zucker'"), "no SBLS, no takeover");
        assertEquals("", query("SELECT origin FROM products WHERE name='Zucker'"));
        // Data outside the patched rows, such as allergen 7, stays as it was.
        assertEquals("Milch", query("SELECT name FROM allergens WHERE ID=7"));
    }
}
