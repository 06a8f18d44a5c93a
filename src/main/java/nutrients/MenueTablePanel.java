package nutrients;

import javax.swing.JTable;

/**
 * The menu card (Speisekarte): the plan of MenueCalendarPanel with a page instead of a date in
 * the first column, so its CSV header starts with "page".
 */
public class MenueTablePanel extends MenueCalendarPanel {

    public MenueTablePanel() {
        super("page", "MenueCalendarPanel.page", new Object[] {"1", "2", "3", "4", "5", "6", "7", "8"});
    }

    public JTable getMenueTable() {
        return getCalendarTable();
    }
}
