/*
 * Drives the product editing tab and the settings panel of one running program through reflection,
 * then checks the results in the widgets and in the SQLite database. startProgram builds the
 * program once, and every test shares that view and its two panels. Database rows that one test
 * adds or changes, such as a new product, an activated product or a new additive, stay in place
 * for the tests that follow. UI steps run on the event thread through onEdt. The fixture's
 * background thread answers dialogs from the answers queue, so each answer is queued before the
 * action that opens its dialog.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Produkt bearbeiten and Einstellungen: J12, J13, J16, J17 through the panels as NutrientsView
 * builds them; J18, hidden in DEMO, through the parts that CustomizeProductsPanel builds.
 */
class ProductSettingsTest {

    /**
     * Set once in startProgram and shared by every test, so a test sees the panel and database
     * state that earlier tests left behind.
     */
    static NutrientsView view;
    static EditProductPanel edit;
    static CustomizeProductsPanel settings;

    @BeforeAll
    static void startProgram() throws Exception {
        view = start();
        // The panels are read by their private field names with getDeclaredField, so the field has
        // to be declared in NutrientsView itself, and renaming it makes every test fail with
        // NoSuchFieldException.
        edit = field(view, "editProductPanel");
        settings = field(view, "customizeProduktePanel");
    }

    /**
     * Walks the whole component tree below the panel and collects the component names of ticked
     * boxes in tree order, so assertions compare against the names the boxes were given, not their
     * labels.
     */
    static List<String> checked(JPanel panel) {
        List<String> checked = new ArrayList<String>();
        for (JCheckBox box : findAll(panel, JCheckBox.class)) if (box.isSelected()) checked.add(box.getName());
        return checked;
    }

    @Test
    void selectingAProductShowsItsDataAndBuiltInOnesStayReadOnly() throws Exception {
        // The % in the filter text works as a wildcard here: G% leaves Gouda as the only hit in
        // the shipped data.
        JList<?> products = field(edit, "activeproducts_List");
        onEdt(() -> {
            ((JTextField) field(edit, "filteractive_TextField")).setText("G%");
            ((JButton) field(edit, "filteractive_Button")).doClick();
        });
        assertEquals(List.of("Gouda"), names(products));
        select(products, "Gouda");
        assertEquals("Milch und Milchprodukte", ((JComboBox<?>) field(edit, "productGroup_Combo")).getSelectedItem());
        assertEquals("4001234000037", ((JTextField) field(edit, "ean_TextField")).getText());
        // The model holds Double values, so the double literal is boxed to Double and compared by
        // equals; a String or Float in the cell would fail.
        assertEquals(356.0, ((JTable) field(edit, "mainnutrients_Tabelle")).getValueAt(0, 1));
        assertEquals(List.of("Milch"), checked(field(edit, "allergens_Panel2")));
        assertEquals(List.of("Carotin"), checked(field(edit, "additives_Panel2")));
        // Gouda is a shipped product, so both the save button and the value table stay disabled
        // for it.
        assertFalse(((JButton) field(edit, "saveProductChanges")).isEnabled());
        assertFalse(((JTable) field(edit, "mainnutrients_Tabelle")).isEnabled());
    }

    @Test
    void anOwnProductIsCreatedRenamedAndSavedWithGermanDecimals() throws Exception {
        // a group whose ID is not its place in the list
        try (java.sql.Statement statement = SQLiteQueryHandler.getConnection().createStatement()) {
            statement.executeUpdate("INSERT INTO product_groups (ID, name) VALUES (40, 'Frühstück')");
        }
        // Reloads the tab's lists so the group inserted above is offered in the group combo.
        onEdt(() -> call(edit, "updateDatabaseContent"));
        // Queued before CREATE_PRODUCT so the name input dialog receives it; with nothing queued,
        // the fixture would only press OK.
        answers.add("Mein Müsli");
        onEdt(() -> edit.new ContextMenuListener(edit).actionPerformed(new ActionEvent(edit, 0, "CREATE_PRODUCT")));
        // The new product starts with group ID 20 and product ID 100001; later queries find it by
        // that ID.
        assertEquals("20", query("SELECT productgroup_ID FROM products WHERE name='Mein Müsli'"));
        assertEquals("100001", query("SELECT ID FROM products WHERE name='Mein Müsli'"));
        JList<?> products = field(edit, "activeproducts_List");
        assertEquals("Mein Müsli", String.valueOf(products.getSelectedValue()));
        assertTrue(((JButton) field(edit, "saveProductChanges")).isEnabled());

        JTable values = field(edit, "mainnutrients_Tabelle");
        // Counted before saving so the comparison after the save shows whether the save path left
        // any statement of the shared connection open.
        int iOpenStatements = openStatements();
        onEdt(() -> {
            // Row 0 gets a plain integer, row 2 a German decimal comma and row 4 a point. Both 2,5
            // and 2.5 must end up stored as 2.5.
            values.setValueAt("370", 0, 1);
            values.setValueAt("2,5", 2, 1);
            values.setValueAt("2.5", 4, 1);
            ((JTextField) field(edit, "productname_TextField")).setText("Mein Früchtemüsli");
            ((JTextField) field(edit, "ean_TextField")).setText("4009999000019");
            ((JComboBox<?>) field(edit, "productGroup_Combo")).setSelectedItem("Frühstück");
            // Boxes are picked by their position in the panel; the names read back later show they
            // are Glutenhaltiges Getreide and Ascorbinsäure.
            findAll((JPanel) field(edit, "allergens_Panel2"), JCheckBox.class).get(0).setSelected(true);
            findAll((JPanel) field(edit, "additives_Panel2"), JCheckBox.class).get(3).setSelected(true);
            ((JButton) field(edit, "saveProductChanges")).doClick();
        });
        // Any failed SQL during the save would have shown a dialog titled Datenbankfehler, which
        // the fixture records in messages.
        assertEquals(List.of(), databaseErrors());
        assertEquals(iOpenStatements, openStatements(), "saving leaves no statement open");
        assertEquals("Mein Früchtemüsli", query("SELECT name FROM products WHERE ID=100001"));
        assertEquals("2.5", query("SELECT big7_3 FROM products WHERE ID=100001"));
        assertEquals("2.5", query("SELECT big7_5 FROM products WHERE ID=100001"), "a point as shown counts as the decimal comma");
        assertEquals("1", query("SELECT valid FROM products WHERE ID=100001"));
        // 40 and not the combo index: the group is stored by its database ID.
        assertEquals("40", query("SELECT productgroup_ID FROM products WHERE ID=100001"));

        // Clearing first makes the next select a real selection change; setting the same index
        // again would fire no event, and the panel would not reload from the database.
        onEdt(() -> products.clearSelection());
        select(products, "Mein Früchtemüsli");
        assertEquals(2.5, values.getValueAt(2, 1));
        assertEquals(370.0, values.getValueAt(0, 1), "a value not edited again is kept");
        assertEquals("4009999000019", ((JTextField) field(edit, "ean_TextField")).getText());
        assertEquals(List.of("Glutenhaltiges Getreide"), checked(field(edit, "allergens_Panel2")));
        assertEquals(List.of("Ascorbinsäure"), checked(field(edit, "additives_Panel2")));

        // saved again unchanged, the values read back stay as they are
        onEdt(() -> ((JButton) field(edit, "saveProductChanges")).doClick());
        assertEquals("2.5", query("SELECT big7_3 FROM products WHERE ID=100001"));
        assertEquals("Frühstück", ((JComboBox<?>) field(edit, "productGroup_Combo")).getSelectedItem());

        // with no product selected any more, saving stores nothing
        onEdt(() -> products.clearSelection());
        onEdt(() -> ((JButton) field(edit, "saveProductChanges")).doClick());
        assertEquals("2.5", query("SELECT big7_3 FROM products WHERE ID=100001"));
    }

    /**
     * Activating a product only moves it between the panel's lists. The products table changes
     * only when saveActiveProducts is clicked, as the 0 and then 1 of the active column show.
     */
    @Test
    void productsAreActivatedAndTheInactiveListFiltersByGroup() throws Exception {
        JList<?> inactive = field(settings, "inactiveproducts_List");
        JList<?> active = field(settings, "activeproducts_List");
        assertEquals(List.of("Haferflocken", "Tofu natur"), names(inactive));
        JComboBox<?> groups = field(settings, "productGroupActive_Combo");
        onEdt(() -> groups.setSelectedItem("Getreide und Nudeln"));
        assertEquals(List.of("Haferflocken"), names(inactive));
        // Index 0 brings Tofu natur back into the inactive list, which the select below needs.
        onEdt(() -> groups.setSelectedIndex(0));

        select(inactive, "Tofu natur");
        onEdt(() -> ((JButton) field(settings, "addButton")).doClick());
        assertTrue(names(active).contains("Tofu natur"));
        assertEquals("0", query("SELECT active FROM products WHERE name='Tofu natur'"));
        onEdt(() -> ((JButton) field(settings, "saveActiveProducts")).doClick());
        assertEquals("1", query("SELECT active FROM products WHERE name='Tofu natur'"));

        // the other tabs list it now
        onEdt(() -> {
            ((JTextField) field(edit, "filteractive_TextField")).setText("Tofu%");
            ((JButton) field(edit, "filteractive_Button")).doClick();
        });
        assertEquals(List.of("Tofu natur"), names(field(edit, "activeproducts_List")));
    }

    @Test
    void savedSettingsAreReadAtTheNextStart() throws Exception {
        // Saving settings writes this file next to the compiled classes. It is deleted in finally
        // so later starts do not read it.
        Path properties = Paths.get("target/classes/main.properties");
        String sDatabase = System.getProperty("database_URL");
        // The folder name carries an umlaut, so the round trip also covers non-ASCII characters in
        // the path.
        String sExport = dir + "/Müller/plan-export.csv";
        try {
            onEdt(() -> {
                ((JTextField) field(settings, "csvdestinaltionPath_TextField")).setText(sExport);
                ((JButton) field(settings, "saveFileProperties")).doClick();
            });
            assertTrue(Files.exists(properties));
            // With the property cleared, the value seen after building a second NutrientsView can
            // only have come from the saved file.
            System.clearProperty("csv-export_URL");
            NutrientsView next = new NutrientsView();
            assertEquals(sExport, System.getProperty("csv-export_URL"));
            // The other keys come back too: the database path is unchanged, and the log file
            // setting reads NO.
            assertEquals(sDatabase, System.getProperty("database_URL"));
            assertEquals("NO", System.getProperty("use_logfile"));
            next.dispose();
        } finally {
            Files.deleteIfExists(properties);
        }
    }

    @Test
    void groupListsAddRenameAndRefuseToDeleteAGroupInUse() throws Exception {
        // Built on its own for receipt groups, apart from the panels NutrientsView holds.
        DBSimpleItemListPanel groups = new DBSimpleItemListPanel(DBSimpleItemListPanel.ReceiptGroups);
        JList<?> list = field(groups, "dbSimpleItemList_List");
        answers.add("Vorspeisen");
        onEdt(() -> groups.new ContextMenuListener(groups).actionPerformed(new ActionEvent(groups, 0, "CREATE_ITEM")));
        assertTrue(names(list).contains("Vorspeisen"));
        select(list, "Vorspeisen");
        answers.add("Kalte Vorspeisen");
        onEdt(() -> groups.new ContextMenuListener(groups).actionPerformed(new ActionEvent(groups, 0, "RENAME_ITEM")));
        assertEquals("1", query("SELECT COUNT(*) FROM receipt_groups WHERE name='Kalte Vorspeisen'"));

        select(list, "Beilagen");
        // Cleared so that index 0 is the refusal dialog. Beilagen still holds recipes in the
        // shipped data, so its row must survive.
        messages.clear();
        onEdt(() -> groups.new ContextMenuListener(groups).actionPerformed(new ActionEvent(groups, 0, "DELETE_ITEM")));
        assertTrue(messages.get(0).contains("kann nicht gelöscht werden"), messages.toString());
        assertEquals("1", query("SELECT COUNT(*) FROM receipt_groups WHERE name='Beilagen'"));

        select(list, "Kalte Vorspeisen");
        // No answer is queued, so any confirmation here gets the fixture's default YES, and the
        // unused group is removed.
        onEdt(() -> groups.new ContextMenuListener(groups).actionPerformed(new ActionEvent(groups, 0, "DELETE_ITEM")));
        assertEquals("0", query("SELECT COUNT(*) FROM receipt_groups WHERE name='Kalte Vorspeisen'"));
    }

    /**
     * Filters the product tab by the name itself and selects the hit; select throws AssertionError
     * when the filter left it out.
     */
    static void showProduct(String sName) throws Exception {
        onEdt(() -> {
            ((JTextField) field(edit, "filteractive_TextField")).setText(sName);
            ((JButton) field(edit, "filteractive_Button")).doClick();
        });
        select(field(edit, "activeproducts_List"), sName);
    }

    @Test
    void anAdditiveIsAddedAndTheChosenDailyNeedIsStoredAndUsed() throws Exception {
        JTable additives = field(settings, "additivesTable");
        // A String[] answer fills the text fields of the additive dialog in their order: E number
        // first, then name.
        answers.add(new String[] {"E 101", "Riboflavin"});
        onEdt(() -> settings.new ContextMenuListener(additives).actionPerformed(new ActionEvent(additives, 0, "CREATE_ADDITIVE")));
        String sID = query("SELECT ID FROM additives WHERE e_no='E 101' AND name='Riboflavin'");
        // query returns null when no row matches, so this proves the additive row exists.
        assertNotNull(sID);

        // the product tab, shown again, still ticks and saves each product's own additives
        onEdt(() -> call(edit, "updateDatabaseContent"));
        showProduct("Gouda");
        // Gouda still ticks only Carotin after the additive list grew by one entry.
        assertEquals(List.of("Carotin"), checked(field(edit, "additives_Panel2")));
        answers.add("Mein Brot");
        onEdt(() -> edit.new ContextMenuListener(edit).actionPerformed(new ActionEvent(edit, 0, "CREATE_PRODUCT")));
        onEdt(() -> {
            // Ticks only the box named Riboflavin and clears every other one, so the saved link
            // can only be the new additive.
            for (JCheckBox box : findAll((JPanel) field(edit, "additives_Panel2"), JCheckBox.class)) box.setSelected("Riboflavin".equals(box.getName()));
            ((JButton) field(edit, "saveProductChanges")).doClick();
        });
        assertEquals(sID, query("SELECT additive_ID FROM products_additives WHERE product_ID=(SELECT ID FROM products WHERE name='Mein Brot')"));
        showProduct("Mein Brot");
        assertEquals(List.of("Riboflavin"), checked(field(edit, "additives_Panel2")));

        onEdt(() -> {
            ((JRadioButton) field(settings, "averageAgeGroup_RadioButton1")).doClick();
            ((JRadioButton) field(settings, "averageFemale_RadioButton")).doClick();
        });
        // Each radio click stores its choice in nutritional_needs: row 1 gets selected_value 2,
        // and only one row keeps a value above 0.
        assertEquals("2", query("SELECT selected_value FROM nutritional_needs WHERE ID=1"));
        assertEquals("1", query("SELECT COUNT(*) FROM nutritional_needs WHERE selected_value>0"));
        // A ResultPanel built after the choice picks up the stored need, seen in its table's
        // iCalories field.
        Object table = field(new ResultPanel(), "mainnutrients_Tabelle");
        assertEquals(2000, (int) (Integer) field(table, "iCalories"));
    }
}
