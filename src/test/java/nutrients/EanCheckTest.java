/*
 * Drives EanCheckPanel inside the running NutrientsView. The first test writes an EAN file and
 * checks the rows, and the second selects rows, hands them over and checks the lists and fields of
 * ResourcePlanningPanel. Both switch from tab 3 to tab 0 and back so that componentShown reads the
 * file again, then wait on the event thread before reading the table.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** EAN-Abgleich and resource planning: J14, J15, through the panels as NutrientsView builds them. */
class EanCheckTest {

    static NutrientsView view;
    static EanCheckPanel eanCheck;
    static JTabbedPane tabs;

    @BeforeAll
    static void startProgram() throws Exception {
        // The panels are reached through the fixture's field helper by their field names in
        // NutrientsView.
        view = start();
        eanCheck = field(view, "eanCheckPanel");
        tabs = field(view, "tabbedPanel");
    }

    @Test
    void eachEanOfTheFileShowsItsActiveProductOrTheMark() throws Exception {
        String sPath = System.getProperty("ean-import_URL");
        // With the file removed, the panel's label must show the missing-file message, which
        // contains the path.
        Files.deleteIfExists(Paths.get(sPath));
        onEdt(() -> tabs.setSelectedIndex(3));
        assertTrue(findAll(eanCheck, JLabel.class).get(0).getText().contains(sPath));

        // Four lines, one of them blank: the blank line is skipped, giving three rows; the second
        // and third EANs find no active product.
        Files.write(Paths.get(sPath), "4001234000020\n\n9999999999999\n4001234000075\n".getBytes(StandardCharsets.UTF_8));
        // Leaving tab 3 and returning fires componentShown again, which reloads the file just
        // written.
        onEdt(() -> tabs.setSelectedIndex(0));
        onEdt(() -> tabs.setSelectedIndex(3));
        onEdt(() -> { }); // the tab's componentShown event
        JTable table = find(eanCheck, JTable.class);
        assertEquals(3, table.getRowCount());
        assertEquals("4001234000020", table.getValueAt(0, 0));
        assertEquals("Butter", table.getValueAt(0, 1));
        assertEquals("- kein Produkt -", table.getValueAt(1, 1));
        assertEquals("- kein Produkt -", table.getValueAt(2, 1), "Haferflocken are not active");
    }

    @Test
    void selectedEansAreHandedToTheResourcePlanningTab() throws Exception {
        Files.write(Paths.get(System.getProperty("ean-import_URL")), "4001234000020\n4001234000037\n4001234000044\n".getBytes(StandardCharsets.UTF_8));
        onEdt(() -> tabs.setSelectedIndex(0));
        onEdt(() -> tabs.setSelectedIndex(3));
        onEdt(() -> { }); // the tab's componentShown event
        JTable table = find(eanCheck, JTable.class);
        // Rows 1 and 2 hold the second and third EANs of the file.
        onEdt(() -> table.setRowSelectionInterval(1, 2));
        onEdt(() -> button(eanCheck, "Auswahl an Ressourcenplanung übergeben").doClick());

        // Index 5 is the resource planning tab.
        onEdt(() -> tabs.setSelectedIndex(5));
        ResourcePlanningPanel resources = field(view, "resourcePanel");
        // a click on its tab header opens the properties page, which lists them too
        JTabbedPane pages = field(resources, "jTabbedPane1");
        // The press is dispatched five pixels inside the bounds of page 1's header, in the tabbed
        // pane's own coordinates.
        java.awt.Rectangle header = pages.getBoundsAt(1);
        onEdt(() -> pages.dispatchEvent(new java.awt.event.MouseEvent(pages, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON1_DOWN_MASK, header.x + 5, header.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
        assertEquals(1, pages.getSelectedIndex());
        JList<?> incoming = field(resources, "incomeeans_List1");
        // Two EANs arrived, in the order they were selected.
        assertEquals(2, incoming.getModel().getSize());
        assertEquals("4001234000037", incoming.getModel().getElementAt(0));
        // The second list is filled by the second hand-over method with the same two EANs.
        assertEquals(2, ((JList<?>) field(resources, "incomeeans_List")).getModel().getSize());
        onEdt(() -> incoming.setSelectedIndex(1));
        // Selecting the second incoming EAN fills the product name and EAN fields, and the name
        // field stays disabled.
        assertEquals("Tomatenketchup", ((JTextField) field(resources, "productName_TextField")).getText());
        assertEquals("4001234000044", ((JTextField) field(resources, "eanCode_TextField")).getText());
        assertFalse(((JTextField) field(resources, "productName_TextField")).isEnabled());
    }
}
