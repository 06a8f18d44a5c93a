/*
 * Drives the recipe, meal and menu management panel of one running program through its lists,
 * context menu commands, outline and buttons, and checks the values shown in ResultPanel and the
 * rows stored in the database. startProgram builds the program once, and the tests share that tree
 * and the database, so items that a test creates, renames or deletes affect the tests after it.
 * Context menu commands go straight to a ContextMenuListener rather than through the popup. An
 * item is created with CREATE_, loaded into the outline with MODIFY_, filled through the category
 * tabs and the add button, and written back with the save button. The last test checks Product's
 * portion arithmetic alone, without the user interface.
 */
package nutrients;

import static nutrients.ProgramFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.netbeans.swing.outline.Outline;

/** Rezeptverwaltung: J3 to J7, through ReceiptTree as NutrientsView builds it. */
class ReceiptTreeTest {

    /**
     * Set once in startProgram and shared by all tests.
     */
    static NutrientsView view;
    static ReceiptTree tree;

    @BeforeAll
    static void startProgram() throws Exception {
        view = start();
        tree = field(view, "receiptTreePanel");
    }

    /**
     * Sends the command straight to a new ContextMenuListener, bypassing the popup and the enabled
     * state of its items. Commands such as DELETE_MENUE|||Probemenü carry the entry's name after
     * the separator.
     */
    static void command(String sCommand) throws Exception {
        onEdt(() -> tree.new ContextMenuListener(tree).actionPerformed(new ActionEvent(tree, 0, sCommand)));
    }

    /**
     * Reads column 1 of the ResultPanel singleton's main table as text. Row 0 is the one compared
     * with the kcal figures below, as the 720 of Margarine shows.
     */
    static String resultValue(int iRow) throws Exception {
        JTable table = field(ResultPanel.getInstance(), "mainnutrients_Tabelle");
        return String.valueOf(table.getValueAt(iRow, 1));
    }

    /**
     * Reads big7_1, big7_2 and so on as a double. Double.parseDouble throws NullPointerException
     * when no product has that name, because query then returns null.
     */
    static double productValue(String sName, int iColumn) throws Exception {
        return Double.parseDouble(query("SELECT big7_" + iColumn + " FROM products WHERE name='" + sName + "'"));
    }

    static Product loaded() throws Exception {
        // The root of the outline's model is the item currently loaded for editing, so its
        // children are the entries added to it.
        return (Product) ((javax.swing.tree.TreeModel) field(tree, "treeMdl")).getRoot();
    }

    /** Adds an entry of the category tab to the loaded item; the lists are then shown anew. */
    static void add(int iTab, String sList, String sName) throws Exception {
        JTabbedPane categories = field(tree, "categories_TabbedPanel");
        // Selecting tab 3 first makes the switch to iTab a real change even when iTab was already
        // showing, so the tab's handlers run.
        onEdt(() -> categories.setSelectedIndex(3));
        onEdt(() -> categories.setSelectedIndex(iTab));
        select(field(tree, sList), sName);
        onEdt(() -> ((javax.swing.JButton) field(tree, "addButton")).doClick());
        onEdt(() -> call(tree, "updateDatabaseContent"));
    }

    /** Creates an item through the context menu and loads it into the outline. */
    static void createAndLoad(String sKind, String sList, String sName) throws Exception {
        // Queued before CREATE_ so the name dialog receives it; MODIFY_ then loads the newly
        // selected entry into the outline.
        answers.add(sName);
        command("CREATE_" + sKind);
        select(field(tree, sList), sName);
        command("MODIFY_" + sKind);
    }

    static void save() throws Exception {
        onEdt(() -> ((javax.swing.JButton) field(tree, "save_Button")).doClick());
    }

    static List<String> lines(String sField) throws Exception {
        // The lines are sorted, so comparisons do not depend on the order in which the text area
        // lists them.
        List<String> lines = new ArrayList<String>(List.of(((JTextArea) field(ResultPanel.getInstance(), sField)).getText().split("\n")));
        lines.sort(null);
        return lines;
    }

    @Test
    void listsFilterByNameAndByGroup() throws Exception {
        JList<?> receipts = field(tree, "receipt_List");
        assertEquals(List.of("Gemüsereis", "Kartoffelpüree", "Pfannkuchen", "Tomatensoße"), names(receipts));
        onEdt(() -> {
            ((javax.swing.JTextField) field(tree, "filterreceipts_TextField")).setText("Kart%");
            ((javax.swing.JButton) field(tree, "filterreceipts_Button")).doClick();
        });
        assertEquals(List.of("Kartoffelpüree"), names(receipts));

        JComboBox<?> receiptGroups = field(tree, "receiptGroupsActive_Combo");
        onEdt(() -> receiptGroups.setSelectedItem("Beilagen"));
        // Within the group the order is not alphabetical, and the assertion pins it exactly as
        // shown.
        assertEquals(List.of("Kartoffelpüree", "Gemüsereis"), names(receipts));
        JComboBox<?> mealGroups = field(tree, "mealGroupsActive_Combo");
        onEdt(() -> mealGroups.setSelectedItem("Abendessen"));
        assertEquals(List.of("Lachs mit Gemüsereis"), names(field(tree, "meal_List")));
        JComboBox<?> menueGroups = field(tree, "menueGroupsActive_Combo");
        onEdt(() -> menueGroups.setSelectedItem("Festmenüs"));
        assertEquals(List.of(), names(field(tree, "menue_List")));
        onEdt(() -> menueGroups.setSelectedIndex(0));
        // Index 0 of a group combo lifts the filter again; the last steps reset the product and
        // recipe lists so later tests see all entries.
        assertEquals(List.of("Fischmenü", "Tagesmenü"), names(field(tree, "menue_List")));
        JComboBox<?> productGroups = field(tree, "productGroupsActive_Combo");
        onEdt(() -> productGroups.setSelectedItem("Obst"));
        assertEquals(List.of("Äpfel", "Bananen"), names(field(tree, "activeproducts_List")));
        onEdt(() -> productGroups.setSelectedIndex(0));
        onEdt(() -> receiptGroups.setSelectedIndex(0));
        assertEquals(4, names(receipts).size());
    }

    @Test
    void selectingAnEntryShowsItsValuesAllergensAndAdditives() throws Exception {
        select(field(tree, "activeproducts_List"), "Margarine");
        assertEquals("720", resultValue(0));
        JTextArea additives = field(ResultPanel.getInstance(), "additives_TextArea");
        assertTrue(additives.getText().contains("Lecithine (E 322)"), additives.getText());

        // a recipe shows the values of its ingredients weighted by their grams
        select(field(tree, "receipt_List"), "Pfannkuchen");
        // Example: 250 + 500 + 150 + 20 = 920 g in all, so each ingredient's value counts by its
        // grams out of 920, and the sum is rounded to compare with the shown text.
        double dKcal = (250 * productValue("Weizenmehl Type 405", 1) + 500 * productValue("Vollmilch 3,5 %", 1)
                + 150 * productValue("Hühnerei", 1) + 20 * productValue("Butter", 1)) / 920;
        assertEquals(String.valueOf(Math.round(dKcal)), resultValue(0));
        JTextArea allergens = field(ResultPanel.getInstance(), "allergens_TextArea");
        for (String sAllergen : new String[] {"Glutenhaltiges Getreide", "Milch", "Eier"}) {
            assertTrue(allergens.getText().contains(sAllergen), allergens.getText());
        }
    }

    @Test
    void aMealAndAMenuShowTheAllergensAndAdditivesOfWhatTheyHold() throws Exception {
        select(field(tree, "menue_List"), "Fischmenü");
        assertEquals(List.of("Eier", "Fisch", "Glutenhaltiges Getreide", "Milch"), lines("allergens_TextArea"));
        // Loading the menu for editing must leave the allergen text as it was when the menu was
        // only selected.
        command("MODIFY_MENUE");
        assertEquals(List.of("Eier", "Fisch", "Glutenhaltiges Getreide", "Milch"), lines("allergens_TextArea"), "loaded, the same");

        JList<?> meals = field(tree, "meal_List");
        createAndLoad("MEAL", "meal_List", "Brotzeit");
        add(0, "activeproducts_List", "Margarine");
        save();
        // Selecting the saved meal shows the additives of the Margarine it now holds.
        select(meals, "Brotzeit");
        assertEquals(List.of("Carotin (E 160a)", "Lecithine (E 322)", "Mono- und Diglyceride (E 471)"), lines("additives_TextArea"));
    }

    @Test
    void aMenuKeepsTheGramsOfItsProducts() throws Exception {
        JList<?> menues = field(tree, "menue_List");
        select(menues, "Tagesmenü");
        command("MODIFY_MENUE");
        add(0, "activeproducts_List", "Gouda");
        Outline outline = field(tree, "outline1");
        onEdt(() -> outline.expandPath(new TreePath(loaded())));
        // rows: the menu, its meal, Bananen, Gouda
        onEdt(() -> outline.setValueAt("150", 2, 1));
        onEdt(() -> outline.setValueAt("30", 3, 1));
        save();
        // Cleared so that selecting Tagesmenü again is a real change and the result panel shows
        // the saved state.
        onEdt(() -> menues.clearSelection());
        select(menues, "Tagesmenü");
        assertTrue(lines("additives_TextArea").contains("Carotin (E 160a)"));
        command("MODIFY_MENUE");
        List<String> children = new ArrayList<String>();
        for (Product child : loaded().getProducts()) children.add(child.getName() + " " + child.getGrams());
        // Children keep the order they were added in; the meal child shows 0 grams and the two
        // products keep 150 and 30.
        assertEquals(List.of("Hähnchen mit Kartoffelpüree 0", "Bananen 150", "Gouda 30"), children);
        assertEquals(List.of(), databaseErrors());
    }

    @Test
    void renamingARecipeOfTheLoadedMealKeepsItInTheMeal() throws Exception {
        select(field(tree, "meal_List"), "Lachs mit Gemüsereis");
        command("MODIFY_MEAL");
        select(field(tree, "receipt_List"), "Gemüsereis");
        answers.add("Bunter Gemüsereis");
        command("RENAME_RECEIPT|||Gemüsereis");
        save();
        assertEquals(List.of(), databaseErrors());
        // The used_receipts row of meal 3 must now point to the recipe with the new name, not to a
        // lost or copied one.
        assertEquals("Bunter Gemüsereis", query("SELECT name FROM receipts WHERE ID=(SELECT receipt_ID FROM used_receipts WHERE meal_ID=3)"));
        select(field(tree, "receipt_List"), "Bunter Gemüsereis");
        // Renamed back so other tests that look for Gemüsereis still find it.
        answers.add("Gemüsereis");
        command("RENAME_RECEIPT|||Bunter Gemüsereis");
    }

    @Test
    void aDeletedItemIsNoLongerSavedAndANewOneStartsEmpty() throws Exception {
        JList<?> menues = field(tree, "menue_List");
        createAndLoad("MENUE", "menue_List", "Probemenü");
        add(2, "meal_List", "Apfelpfannkuchen");
        save();
        String sMenueID = query("SELECT ID FROM menues WHERE name='Probemenü'");
        assertEquals("1", query("SELECT COUNT(*) FROM used_meals WHERE menue_ID=" + sMenueID));
        select(menues, "Probemenü");
        command("DELETE_MENUE|||Probemenü");
        // Deleting the menu also deletes its used_meals rows.
        assertEquals("0", query("SELECT COUNT(*) FROM used_meals WHERE menue_ID=" + sMenueID), "its meal lines go with it");
        messages.clear();
        // After the delete nothing is loaded, so saving must not show any dialog, not even an
        // error.
        save();
        assertEquals(List.of(), messages, "nothing is loaded, nothing is saved");

        createAndLoad("MENUE", "menue_List", "Neues Menü");
        // A new item starts with no children, even right after another item with a meal was
        // loaded.
        assertEquals(0, loaded().getProductCount());
        command("DELETE_MENUE|||Neues Menü");

        createAndLoad("MEAL", "meal_List", "Probegericht");
        add(1, "receipt_List", "Gemüsereis");
        save();
        String sMealID = query("SELECT ID FROM meals WHERE name='Probegericht'");
        assertEquals("1", query("SELECT COUNT(*) FROM used_receipts WHERE meal_ID=" + sMealID));
        select(field(tree, "meal_List"), "Probegericht");
        command("DELETE_MEAL|||Probegericht");
        assertEquals("0", query("SELECT COUNT(*) FROM used_receipts WHERE meal_ID=" + sMealID), "its recipe lines go with it");
    }

    @Test
    void deleteIsOfferedOnlyForOneSelectedEntryAndRefusedWhileUsed() throws Exception {
        JList<?> receipts = field(tree, "receipt_List");
        onEdt(() -> ((JTabbedPane) field(tree, "categories_TabbedPanel")).setSelectedIndex(1));
        onEdt(() -> receipts.clearSelection());
        // A right click with popupTrigger set, sent while nothing is selected, opens the list's
        // context menu. Its first path element in MenuSelectionManager is the popup.
        onEdt(() -> receipts.dispatchEvent(new MouseEvent(receipts, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        List<JMenuItem> items = findAll(popup, JMenuItem.class);
        onEdt(() -> popup.setVisible(false));
        // With no entry selected, item 2 is disabled and item 3 stays enabled; the item texts
        // serve as failure messages.
        assertFalse(items.get(2).isEnabled(), items.get(2).getText());
        assertTrue(items.get(3).isEnabled(), items.get(3).getText());

        // Sent directly, the delete still has to be refused: the program's last dialog names the
        // meal Hähnchen mit Kartoffelpüree, which uses the recipe, and the row remains.
        command("DELETE_RECEIPT|||Kartoffelpüree");
        assertTrue(messages.get(messages.size() - 1).contains("Hähnchen mit Kartoffelpüree"), messages.toString());
        assertEquals("1", query("SELECT COUNT(*) FROM receipts WHERE name='Kartoffelpüree'"));

        answers.add("Nur zum Löschen");
        command("CREATE_RECEIPT");
        select(receipts, "Nur zum Löschen");
        command("DELETE_RECEIPT|||Nur zum Löschen");
        assertEquals("0", query("SELECT COUNT(*) FROM receipts WHERE name='Nur zum Löschen'"));
        assertFalse(names(receipts).contains("Nur zum Löschen"));
        assertEquals(List.of(), databaseErrors());
    }

    @Test
    void aRecipeIsComposedSavedAndLoadedAgain() throws Exception {
        JList<?> receipts = field(tree, "receipt_List");
        // a group whose ID is not its place in the list
        try (java.sql.Statement statement = SQLiteQueryHandler.getConnection().createStatement()) {
            statement.executeUpdate("INSERT INTO receipt_groups (ID, name) VALUES (50, 'Kuchen')");
        }
        createAndLoad("RECEIPT", "receipt_List", "Testrezept");

        JTabbedPane categories = field(tree, "categories_TabbedPanel");
        onEdt(() -> categories.setSelectedIndex(1));
        // Tab 1 then tab 0 forces a real switch to the products tab, so its handlers run before
        // the list is used.
        onEdt(() -> categories.setSelectedIndex(0));
        JList<?> products = field(tree, "activeproducts_List");
        // Both products are selected at once, so one click of the add button adds two children.
        onEdt(() -> products.setSelectedIndices(new int[] {names(products).indexOf("Butter"), names(products).indexOf("Reis")}));
        onEdt(() -> ((javax.swing.JButton) field(tree, "addButton")).doClick());
        Outline outline = field(tree, "outline1");
        Product root = loaded();
        assertEquals(2, root.getProductCount());
        onEdt(() -> outline.expandPath(new TreePath(root)));
        // Row 0 is the recipe itself, so row 1 is its first child, Butter.
        onEdt(() -> outline.setValueAt("50", 1, 1));
        assertEquals("50", root.getProduct(0).getGrams());
        // Example: 50 g Butter counts as 0.5 × 741 and 100 g Reis as 350. That gives 720.5 over
        // 1.5 hundreds of grams, about 480.33, shown rounded as 480.
        assertEquals(String.valueOf(Math.round((0.5 * 741 + 350) / 1.5)), resultValue(0), "the result follows the grams");

        onEdt(() -> {
            ((JComboBox<?>) field(tree, "currentGroups_Combo")).setSelectedItem("Kuchen");
            ((JSpinner) field(tree, "currentPortion_Spinner")).setValue(2);
            ((JTextArea) field(tree, "description_TextArea")).setText("Butterreis");
            ((JTextArea) field(tree, "preparation_TextArea")).setText("Reis in Butter garen.");
        });
        // renaming the loaded recipe before saving keeps it savable
        answers.add("Butterreis");
        command("RENAME_RECEIPT|||Testrezept");
        save();
        assertEquals(List.of(), databaseErrors());
        // 50, the inserted group's ID rather than its place in the combo, shows the group is
        // stored by ID.
        assertEquals("50", query("SELECT receiptgroup_ID FROM receipts WHERE name='Butterreis'"));

        select(receipts, "Butterreis");
        command("MODIFY_RECEIPT");
        Product loaded = loaded();
        List<String> children = new ArrayList<String>();
        for (Product child : loaded.getProducts()) children.add(child.getName() + " " + child.getGrams());
        // Sorted, because the load order of the children is not checked.
        children.sort(null);
        assertEquals(List.of("Butter 50", "Reis 100"), children);
        assertEquals("Kuchen", ((JComboBox<?>) field(tree, "currentGroups_Combo")).getSelectedItem());
        assertEquals(2, ((JSpinner) field(tree, "currentPortion_Spinner")).getValue());
        assertEquals("Butterreis", ((JTextArea) field(tree, "description_TextArea")).getText());
        assertEquals("Reis in Butter garen.", ((JTextArea) field(tree, "preparation_TextArea")).getText());

        // removing a component
        onEdt(() -> outline.expandPath(new TreePath(loaded)));
        onEdt(() -> outline.getSelectionModel().setSelectionInterval(1, 1));
        onEdt(() -> ((javax.swing.JButton) field(tree, "removeButton")).doClick());
        assertEquals(1, loaded().getProductCount());
    }

    @Test
    void theExtendedWindowShowsTheResultsAndGivesThemBackOnClosing() throws Exception {
        javax.swing.JCheckBoxMenuItem menuItem = field(view, "showExtNutrientsWindow_MenuItem");
        // The first click opens the result window; the next two close it and open it again.
        onEdt(menuItem::doClick);
        ResultFrame frame = view.getResultFrame();
        onEdt(menuItem::doClick);
        onEdt(menuItem::doClick);
        // Only listeners from the program's own package are counted; exactly one means reopening
        // did not register a second closing listener.
        assertEquals(1, java.util.Arrays.stream(frame.getWindowListeners()).filter(l -> l.getClass().getName().startsWith("nutrients.")).count(),
                "opened again, it tells of its closing once");
        assertTrue(frame.isShowing());
        // While the window is open, the shared ResultPanel sits in its content pane.
        assertSame(ResultPanel.getInstance().getParent(), frame.getContentPane());
        // Closing the window clears the menu check and puts the panel back into the preparation
        // tabs under the title Nährwerte:.
        onEdt(() -> frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertFalse(menuItem.isSelected());
        JTabbedPane preparation = field(tree, "preparation_TabbedPanel");
        int iIndex = preparation.indexOfComponent(ResultPanel.getInstance());
        assertEquals("Nährwerte:", preparation.getTitleAt(iIndex));
    }

    @Test
    void portionsDivideTheGramsOfEachChild() {
        // Example: Butter 200 g in 2 portions gives 100 g, and Zucker gives 50 g. With 741 and
        // 400, getBig7() averages over 1.5 hundreds of grams, about 627.33. getBig7(true) gives
        // the sum 941, and after the meal is set to 2 portions, 470.5.
        Product meal = new Product(Product.MEAL, "Test");
        Product a = new Product(Product.PRODUCT, "Butter");
        a.init();
        a.setGrams("200");
        a.setPortions("2");
        Product b = new Product(Product.PRODUCT, "Zucker");
        b.init();
        b.setGrams("50");
        meal.addProduct(a);
        meal.addProduct(b);
        // 100 g of butter and 50 g of sugar per portion
        assertEquals((741 + 0.5 * 400) / 1.5, meal.getBig7()[0], 0.001);
        assertEquals(741 + 0.5 * 400, meal.getBig7(true)[0], 0.001);
        meal.setPortions("2");
        assertEquals((741 + 0.5 * 400) / 2, meal.getBig7(true)[0], 0.001, "per portion of the meal");
    }
}
