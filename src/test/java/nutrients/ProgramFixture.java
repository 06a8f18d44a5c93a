package nutrients;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test support: runs the program on a new database built from the shipped SQL, with its file
 * paths in a temporary folder, and answers the program's option dialogs.
 * Each test class runs in a JVM of its own (see the surefire configuration).
 */
final class ProgramFixture {

    static Path dir;
    /** Title and text of every option dialog the program showed, in order. */
    static final List<String> messages = new CopyOnWriteArrayList<String>();
    /**
     * Answers for the next option dialogs: an Integer option, the text of an input dialog, or a
     * String[] for the text fields of a dialog built from fields. Without one, YES/OK is chosen.
     */
    static final Deque<Object> answers = new ConcurrentLinkedDeque<Object>();

    interface Action {
        void run() throws Exception;
    }

    /** Starts the program the way its users do, through Nutrients.main. */
    static NutrientsView start() throws Exception {
        prepare();
        Nutrients.main(new String[0]);
        return NutrientsView.getInstance();
    }

    /** Database copy, paths and the dialog answerer, before any part of the program is built. */
    static void prepare() throws Exception {
        if (dir != null) return;
        dir = Files.createTempDirectory("nutrients");
        Path db = dir.resolve("lebensmittel.db");
        String sSQL = new String(Files.readAllBytes(Paths.get("src/main/sql/lebensmittel.sql")), java.nio.charset.StandardCharsets.UTF_8);
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:sqlite:" + db);
             Statement statement = connection.createStatement()) {
            statement.executeUpdate(sSQL);
        }
        System.setProperty("database_URL", db.toString());
        System.setProperty("csv-export_URL", dir.resolve("menue-plan.csv").toString());
        System.setProperty("ean-import_URL", dir.resolve("ean-codes.txt").toString());
        System.setProperty("database_product_table", "products");
        Thread answerer = new Thread(ProgramFixture::answerDialogs);
        answerer.setDaemon(true);
        answerer.start();
    }

    private static void answerDialogs() {
        Set<JOptionPane> handled = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
        while (true) {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (!(window instanceof JDialog) || !window.isShowing()) continue;
                        List<JOptionPane> panes = findAll((Container) window, JOptionPane.class);
                        if (panes.isEmpty() || !handled.add(panes.get(0))) continue;
                        JOptionPane pane = panes.get(0);
                        messages.add(((JDialog) window).getTitle() + ": " + text(pane.getMessage()));
                        Object answer = answers.poll();
                        if (pane.getWantsInput()) {
                            pane.setInputValue(answer);
                            pane.setValue(JOptionPane.OK_OPTION);
                        } else if (answer instanceof String[]) {
                            List<JTextComponent> fields = findAll(pane, JTextComponent.class);
                            for (int x = 0; x < fields.size(); x++) fields.get(x).setText(((String[]) answer)[x]);
                            pane.setValue(JOptionPane.OK_OPTION);
                        } else {
                            pane.setValue(answer == null ? Integer.valueOf(JOptionPane.YES_OPTION) : answer);
                        }
                    }
                });
                Thread.sleep(50);
            } catch (Exception ex) {
                // the next round tries again
            }
        }
    }

    private static String text(Object message) {
        if (!(message instanceof Object[])) return String.valueOf(message);
        StringBuilder text = new StringBuilder();
        for (Object part : (Object[]) message) text.append(part).append(' ');
        return text.toString();
    }

    /** Messages of failed SQL, which SQLiteQueryHandler shows as dialogs. */
    static List<String> databaseErrors() {
        List<String> errors = new ArrayList<String>();
        for (String message : messages) if (message.startsWith("Datenbankfehler")) errors.add(message);
        return errors;
    }

    static void onEdt(Action action) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) throw failure[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String sName) throws Exception {
        Field field = owner.getClass().getDeclaredField(sName);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void call(Object owner, String sName) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(sName);
        method.setAccessible(true);
        method.invoke(owner);
    }

    static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container) found.addAll(findAll((Container) component, type));
        }
        return found;
    }

    static <T> T find(Container root, Class<T> type) {
        return findAll(root, type).get(0);
    }

    /** The texts of the entries of a list. */
    static List<String> names(javax.swing.JList<?> list) {
        List<String> names = new ArrayList<String>();
        for (int x = 0; x < list.getModel().getSize(); x++) names.add(list.getModel().getElementAt(x).toString());
        return names;
    }

    /** Selects the entry with this text, as a click on it does. */
    static void select(javax.swing.JList<?> list, String sName) throws Exception {
        int iIndex = names(list).indexOf(sName);
        if (iIndex < 0) throw new AssertionError(sName + " not in " + names(list));
        onEdt(() -> list.setSelectedIndex(iIndex));
    }

    static AbstractButton button(Container root, String sText) {
        for (AbstractButton button : findAll(root, AbstractButton.class)) if (sText.equals(button.getText())) return button;
        throw new AssertionError("no button " + sText);
    }

    /** How many statements the program's connection holds open (sqlite-jdbc keeps them in a private set). */
    static int openStatements() throws Exception {
        Field stmts = org.sqlite.core.DB.class.getDeclaredField("stmts");
        stmts.setAccessible(true);
        return ((Set<?>) stmts.get(((org.sqlite.SQLiteConnection) SQLiteQueryHandler.getConnection()).getDatabase())).size();
    }

    /** The first column of the first row the query returns, or null. */
    static String query(String sQuery) throws Exception {
        try (Statement statement = SQLiteQueryHandler.getConnection().createStatement();
             ResultSet result = statement.executeQuery(sQuery)) {
            return result.next() ? result.getString(1) : null;
        }
    }
}
