/*
 * Tests MenuePlanPanel as NutrientsView builds it: the name filter of the meal and menu list,
 * drops onto MenueCalendarPanel and MenueTablePanel, the CSV from getCSV, the PreviewFrame preview
 * and the CSV export. A drop is simulated by Drop, a DropTargetDropEvent that carries a
 * TransferableProduct and is handed straight to the panel's DropTarget at a point converted to
 * panel coordinates. All tests share one running program, so the calendar tests first clear the
 * rows they check.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Speiseplan / Speisekarte: J8 to J11, through MenuePlanPanel as NutrientsView builds it. */
class MenuePlanTest {

    /**
     * The panels are found by field name after the program has started.
     */
    static NutrientsView view;
    static MenuePlanPanel plan;
    static MenueCalendarPanel calendar;
    static MenueTablePanel card;

    @BeforeAll
    static void startProgram() throws Exception {
        view = start();
        plan = field(view, "menuePlanPanel");
        calendar = field(plan, "menueCalendarPanel1");
        card = field(plan, "menueTablePanel1");
        // The menu plan tab is selected and validated so that components have their sizes and
        // places, which the coordinate conversions in the drop helpers need.
        onEdt(() -> ((JTabbedPane) field(view, "tabbedPanel")).setSelectedIndex(1));
        onEdt(() -> view.validate());
    }

    /** A drop as the drag of a list entry delivers it, at a point of the panel. */
    static class Drop extends DropTargetDropEvent {
        /**
         * The transferable is fixed when the event is built and returned by getTransferable.
         */
        final Transferable transferable;
        /**
         * Set by dropComplete, so a test can tell whether the panel finished the drop with
         * success.
         */
        boolean completed;

        Drop(java.awt.Component target, Point point, Product product) {
            // The target must already have a DropTarget; copy is offered both as the drop action
            // and as the source actions.
            super(target.getDropTarget().getDropTargetContext(), point, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
            // TransferableProduct is an inner class of MenuePlanPanel, so it is created through
            // the plan instance.
            transferable = plan.new TransferableProduct(product);
        }

        public Transferable getTransferable() {
            return transferable;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return transferable.isDataFlavorSupported(flavor);
        }

        /**
         * Accepting and rejecting do nothing, since no native drag session stands behind this
         * event.
         */
        public void acceptDrop(int iAction) {
        }

        public void rejectDrop() {
        }

        public void dropComplete(boolean bSuccess) {
            completed = bSuccess;
        }
    }

    /** Drops the dish on the panel around the table, over the dish cell of the given row. */
    static void dropOnRow(MenueCalendarPanel panel, String sName, int iType, int iRow) throws Exception {
        onEdt(() -> {
            JTable table = panel.getCalendarTable();
            // The centre of the dish cell in column 1, including the cell spacing.
            Rectangle cell = table.getCellRect(iRow, 1, true);
            // The point is converted into the panel's coordinates because the drop target is the
            // panel around the table, not the table itself.
            Point point = SwingUtilities.convertPoint(table, cell.x + cell.width / 2, cell.y + cell.height / 2, panel);
            Drop drop = new Drop(panel, point, new Product(iType, sName));
            panel.getDropTarget().drop(drop);
            assertTrue(drop.completed);
        });
    }

    static void clear(MenueCalendarPanel panel) throws Exception {
        onEdt(() -> {
            // Only column 1 is cleared; the model ignores writes to column 0 in any case.
            for (int x = 0; x < panel.getCalendarTable().getRowCount(); x++) panel.getCalendarTable().setValueAt(null, x, 1);
        });
    }

    static String[] csvLineOf(String sCSV, String sName) {
        // The dish name is the second field; the first line with that name is returned.
        for (String sLine : sCSV.split("\n")) if (sLine.split(";")[1].equals(sName)) return sLine.split(";");
        throw new AssertionError(sName + " not in " + sCSV);
    }

    @Test
    void theListShowsActiveMealsAndMenusFilteredByName() throws Exception {
        JList<?> list = field(plan, "mealAndMenueList");
        // Unfiltered, the list holds six active meals and menus.
        assertEquals(6, list.getModel().getSize());
        onEdt(() -> {
            ((javax.swing.JTextField) field(plan, "filterReceiptText")).setText("%menü");
            ((javax.swing.JButton) field(plan, "filterReceiptButton")).doClick();
        });
        List<String> names = new ArrayList<String>();
        for (int x = 0; x < list.getModel().getSize(); x++) names.add(list.getModel().getElementAt(x).toString());
        assertEquals(List.of("Fischmenü", "Tagesmenü"), names);
    }

    @Test
    void aDishDroppedBesideTheTableBodyLandsInTheRowUnderThePointer() throws Exception {
        clear(calendar);
        dropOnRow(calendar, "Apfelpfannkuchen", Product.MEAL, 3);
        // The cell holds the Product, and its text is the dish name.
        assertEquals("Apfelpfannkuchen", String.valueOf(calendar.getCalendarTable().getValueAt(3, 1)));
        assertTrue(calendar.getCalendarTable().getValueAt(3, 1) instanceof Product);
        // Each of the other six rows stays empty.
        for (int x = 0; x < 7; x++) if (x != 3) assertNull(calendar.getCalendarTable().getValueAt(x, 1));

        // a drop on the column header lies outside the cells and changes none
        clear(calendar);
        onEdt(() -> {
            javax.swing.table.JTableHeader header = calendar.getCalendarTable().getTableHeader();
            Rectangle cell = header.getHeaderRect(1);
            // The point lies in the middle of the header cell of column 1, converted into the
            // panel's coordinates, above the table body.
            Point point = SwingUtilities.convertPoint(header, cell.x + cell.width / 2, cell.height / 2, calendar);
            calendar.getDropTarget().drop(new Drop(calendar, point, new Product(Product.MEAL, "Apfelpfannkuchen")));
        });
        for (int x = 0; x < 7; x++) assertNull(calendar.getCalendarTable().getValueAt(x, 1));
    }

    @Test
    void theCsvOfThePlanHoldsEachDishWithItsValuesPer100g() throws Exception {
        clear(calendar);
        dropOnRow(calendar, "Spaghetti mit Tomatensoße", Product.MEAL, 0);
        dropOnRow(calendar, "Fischmenü", Product.MENU, 1);
        String sCSV = calendar.getCSV().toString();
        String[] lines = sCSV.split("\n");
        // A header and two dishes make three lines.
        assertEquals(3, lines.length);
        String[] header = lines[0].split(";");
        assertEquals("date", header[0]);
        // Thirteen fields: five fixed names and eight active nutrients.
        assertEquals(13, header.length);

        Product meal = new Product(Product.MEAL, "Spaghetti mit Tomatensoße");
        meal.init();
        double[] big7 = meal.getBig7();
        String[] line = csvLineOf(sCSV, "Spaghetti mit Tomatensoße");
        assertEquals(13, line.length);
        assertEquals(calendar.getCalendarTable().getValueAt(0, 0), line[0]);
        assertEquals("Nudeln mit hausgemachter Tomatensoße", line[2]);
        assertEquals("Glutenhaltiges Getreide", line[3]);
        // Field 5 is the first nutrient; the first two nutrients are written without decimals.
        assertEquals(new DecimalFormat("#0").format(big7[0]), line[5]);
        // Nutrient index 7 is field 5 + 7 = 12, written with two decimals.
        assertEquals(new DecimalFormat("#0.00").format(big7[7]), line[12]);
        // twice the same instance dropped: the CSV is built anew each time, not from the dropped Product
        assertEquals(sCSV, calendar.getCSV().toString());

        // The Vorschau button opens a PreviewFrame with the current CSV.
        onEdt(() -> button(calendar, "Vorschau").doClick());
        PreviewFrame preview = null;
        // The last showing PreviewFrame in the frame list is taken.
        for (java.awt.Frame frame : java.awt.Frame.getFrames()) if (frame instanceof PreviewFrame && frame.isShowing()) preview = (PreviewFrame) frame;
        JTextPane text = field(preview, "preview_TextPanel");
        assertTrue(text.getText().contains("Fischmen"), text.getText());
        // a blank line before a dish is passed over, and the preview shows the dish
        PreviewFrame shown = preview;
        // Header, blank line, then the first dish line only.
        onEdt(() -> shown.setProductData(new StringBuilder(lines[0] + "\n\n" + lines[1])));
        assertTrue(text.getText().contains("Spaghetti"), text.getText());
        assertFalse(text.getText().contains("Fischmen"));
        // With the full CSV loaded again, toggling the name box removes the Fischmenü text from
        // the preview.
        onEdt(() -> shown.setProductData(new StringBuilder(sCSV)));
        javax.swing.JCheckBox nameCheckBox = field(preview, "nameCheckBox");
        onEdt(nameCheckBox::doClick);
        assertFalse(text.getText().contains("Fischmen"));
        preview.dispose();
    }

    @Test
    void theExportWritesTheCardToTheSetPath() throws Exception {
        // The card is not cleared first; row 2 is the row whose first column reads "3".
        dropOnRow(card, "Tagesmenü", Product.MENU, 2);
        // The message list is emptied so that the first entry is the export confirmation.
        messages.clear();
        onEdt(() -> button(card, "CSV-Export").doClick());
        String sPath = System.getProperty("csv-export_URL");
        String sCSV = new String(Files.readAllBytes(Paths.get(sPath)), StandardCharsets.UTF_8);
        // The file must equal a fresh getCSV of the card.
        assertEquals(card.getCSV().toString(), sCSV);
        assertTrue(sCSV.startsWith("page;"));
        // Row index 2 of the page values 1 to 8 is page "3".
        assertEquals("3", csvLineOf(sCSV, "Tagesmenü")[0]);
        // The confirmation names the path written to.
        assertTrue(messages.get(0).contains(sPath), messages.toString());
    }
}
