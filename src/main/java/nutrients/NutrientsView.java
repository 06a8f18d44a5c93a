/*
 * Builds the main application window: a tabbed frame holding six panels, a menu bar and an
 * optional separate result window. Construction runs in a fixed order. Settings are read from a
 * properties file next to the jar into system properties. A license lookup then sets the LIC
 * property, the title and the public limit dMaxCount. Finally the panels are created, the Swing
 * components are built, and the tabs are added and titled from the nutrients/Bundle resource
 * bundle. Switching language changes the default locale and asks this frame and each tab panel
 * implementing UpdateLocaleInterface to retitle itself.
 */
package nutrients;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NutrientsView extends javax.swing.JFrame implements UpdateLocaleInterface{

    /**
     * Set to the most recently constructed frame at the start of its constructor and read by
     * getInstance and by the language-switch task; null before any frame exists.
     */
    private static NutrientsView instance = null;
    /**
     * Null until the extended-nutrients menu item is checked, and cleared again when it is
     * unchecked.
     */
    private ResultFrame resultFrame;
    private EditProductPanel editProductPanel;
    private CustomizeProductsPanel customizeProduktePanel;
    private ReceiptTree receiptTreePanel;
    private EanCheckPanel eanCheckPanel;
    private ResourcePlanningPanel resourcePanel;
    private MenuePlanPanel menuePlanPanel;
    /**
     * Public and static so other classes can read it without a frame reference; it starts at 0.13
     * and the constructor raises it to 100000.0 only when LIC holds one of the two licensed
     * values.
     */
    public static double dMaxCount = 0.13;
    
    /** Creates new form NutrientsView */
    public NutrientsView() {
        // Assigned before any other work, so a getInstance call made while the rest of the
        // constructor runs returns this frame instead of null.
        instance = this;
	// Runs first so the file-based system properties, including any redirect of System.out to a
	// log file, are in place before the license lookup and the panels are created.
	loadPropertyFile();
        // Set before the title is built from it; checkForNewVersion parses this value as an
        // integer, so "0920" counts as 920.
        System.setProperty("Version", "0920");
        setTitle("NutriPlan Nährmittelrechner / Rezeptverwaltung DEMO v."+System.getProperty("Version"));
        
        // Leaves LIC as DEMO unless the stored key decrypts to a licensed value; the branch below
        // changes nothing unless LIC matches one of the two strings exactly.
        checkKey();
        if ((System.getProperty("LIC") != null)) {
            if (System.getProperty("LIC").equals("NUTRIPLAN")) {
                dMaxCount = 100000.0;
                setTitle("NutriPlan Nährmittelrechner / Rezeptverwaltung v."+System.getProperty("Version"));
            } else if (System.getProperty("LIC").equals("NUTRIPLAN@BLS")) {
                dMaxCount = 100000.0;
                setTitle("NutriPlan Nährmittelrechner / Rezeptverwaltung + BLS v."+System.getProperty("Version"));
                // Created and shown before the panels and the main window are built.
                BLSLicenseDialog note = new BLSLicenseDialog(this, true);
                note.setVisible(true);
            }
        }

        // The panels are created here, but they can only be added as tabs after initComponents,
        // because tabbedPanel is created there.
        editProductPanel = new EditProductPanel(this);
        customizeProduktePanel = new CustomizeProductsPanel(this);
        receiptTreePanel = new ReceiptTree();
        eanCheckPanel = new EanCheckPanel();
        resourcePanel = new ResourcePlanningPanel();
	menuePlanPanel = new MenuePlanPanel();

        // Builds tabbedPanel and the menu bar and ends with pack(); the setSize call below then
        // replaces the packed size with 800 by 600.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("it-logo.jpg")));

        setSize(new Dimension(800,600));
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
	// Tab indexes follow the add order: 0 recipe tree, 1 menu plan, 2 edit product, 3 EAN check, 4
	// settings, 5 resource planning. The title given to addTab is replaced at once by the bundle
	// text. Reordering the addTab calls means changing the setTitleAt indexes as well.
	tabbedPanel.addTab("Rezeptverwaltung:", receiptTreePanel);
	tabbedPanel.setTitleAt(0,bundle.getString("ReceiptTreePanel.title"));

	tabbedPanel.addTab("Speiseplan / Speisekarte:",menuePlanPanel);
	tabbedPanel.setTitleAt(1,bundle.getString("MenuePlanPanel.title"));
        
        tabbedPanel.addTab("Produkt bearbeiten:", editProductPanel);
        tabbedPanel.setTitleAt(2,bundle.getString("EditProductPanel.title"));

        tabbedPanel.addTab("EAN-Abgleich:", eanCheckPanel);
        tabbedPanel.setTitleAt(3,bundle.getString("EanCheckPanel.title"));

        tabbedPanel.addTab("Einstellungen:", customizeProduktePanel);
        tabbedPanel.setTitleAt(4,bundle.getString("CustomizeProduktePanel.title"));

        tabbedPanel.addTab("Ressourcenplanung:", resourcePanel);
        tabbedPanel.setTitleAt(5,bundle.getString("ResourcePanel.title"));
        
        // initComponents selects this item, so it is reset here to match whether a result frame
        // exists. The same test decides placement: centred on screen without a result frame, at x
        // 400 on the top edge with one.
        showExtNutrientsWindow_MenuItem.setSelected((resultFrame != null));
        //set this panel to a defined position
        if (resultFrame == null) setLocationRelativeTo(null);
        else if (resultFrame != null) setLocation(400, 0);
        
    }




    /**
     *
     * @return the instance of this object
     */
    public static NutrientsView getInstance() {
        return instance;
    }

    /**
     * Loads the selected ean numbers into the resource planning panel.
     * @param eanList The selected ean numbers.
     */
    public void loadSelectedEANsToResourcePanel(String eanList[]) {
        // Plain delegation; resourcePanel is assigned in the constructor, so this works once
        // construction has passed that point.
        resourcePanel.loadSelectedEANsToResourcePanel(eanList);
    }

    /**
     * Forwards the list unchanged to the resource panel's method of the same name.
     */
    public void loadSelectedEANsToResourcePanel1(String eanList[]){
	 resourcePanel.loadSelectedEANsToResourcePanel1(eanList);

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates every menu and the tab pane; none of the fields declared at the end of the class
        // exist before this call.
        languages_buttonGroup = new javax.swing.ButtonGroup();
        tabbedPanel = new javax.swing.JTabbedPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        file_Menu = new javax.swing.JMenu();
        fileExit_MenuItem = new javax.swing.JMenuItem();
        extended_Menu = new javax.swing.JMenu();
        showExtNutrientsWindow_MenuItem = new javax.swing.JCheckBoxMenuItem();
        language_Menu = new javax.swing.JMenu();
        languageGerman_MenuItem = new javax.swing.JRadioButtonMenuItem();
        languageEnglish_MenuItem = new javax.swing.JRadioButtonMenuItem();
        abaoutMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        licenseMenuItem = new javax.swing.JMenuItem();

        // Closing the window ends the whole process, just as the Exit menu item does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 500));
        tabbedPanel.setAutoscrolls(true);
        tabbedPanel.setVerifyInputWhenFocusTarget(false);
        getContentPane().add(tabbedPanel, java.awt.BorderLayout.CENTER);

        // Texts come from the bundle for the locale current at build time; updateLocale repeats
        // the same lookups after a language switch.
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        tabbedPanel.getAccessibleContext().setAccessibleName(bundle.getString("NutrientsView.tabbedPanel.AccessibleContext.accessibleName"));
        file_Menu.setText(bundle.getString("NutrientsView.file_Menu.text"));
        fileExit_MenuItem.setText(bundle.getString("NutrientsView.fileExit_MenuItem.text"));
        fileExit_MenuItem.setActionCommand(bundle.getString("NutrientsView.fileExit_MenuItem.actionCommand"));
        fileExit_MenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileExit_MenuItemActionPerformed(evt);
            }
        });

        file_Menu.add(fileExit_MenuItem);

        jMenuBar1.add(file_Menu);

        extended_Menu.setText(bundle.getString("NutrientsView.extended_Menu.text"));
        // Starts selected, but the constructor overrides this right after initComponents returns.
        showExtNutrientsWindow_MenuItem.setSelected(true);
        showExtNutrientsWindow_MenuItem.setText(bundle.getString("NutrientsView.showExtNutrientsWindow_MenuItem.text"));
        showExtNutrientsWindow_MenuItem.setActionCommand(bundle.getString("NutrientsView.showExtNutrientsWindow_MenuItem.actionCommand"));
        showExtNutrientsWindow_MenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showExtNutrientsWindow_MenuItemActionPerformed(evt);
            }
        });

        extended_Menu.add(showExtNutrientsWindow_MenuItem);

        language_Menu.setText(bundle.getString("NutrientsView.language_Menu.text"));
        // The language menu is disabled here, so its two items can't be chosen unless the menu is
        // enabled elsewhere.
        language_Menu.setEnabled(false);
        // Both language items share one ButtonGroup, so selecting one deselects the other; German
        // starts selected.
        languages_buttonGroup.add(languageGerman_MenuItem);
        languageGerman_MenuItem.setSelected(true);
        languageGerman_MenuItem.setText(bundle.getString("NutrientsView.languageGerman_MenuItem.text"));
        languageGerman_MenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                languageGerman_MenuItemActionPerformed(evt);
            }
        });

        language_Menu.add(languageGerman_MenuItem);

        languages_buttonGroup.add(languageEnglish_MenuItem);
        languageEnglish_MenuItem.setText(bundle.getString("NutrientsView.languageEnglish_MenuItem.text"));
        languageEnglish_MenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                languageEnglish_MenuItemActionPerformed(evt);
            }
        });

        language_Menu.add(languageEnglish_MenuItem);

        extended_Menu.add(language_Menu);

        jMenuBar1.add(extended_Menu);

        abaoutMenu.setText(bundle.getString("NutrientsView.abaoutMenu.text"));
        aboutMenuItem.setText(bundle.getString("NutrientsView.aboutMenuItem.text"));
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });

        abaoutMenu.add(aboutMenuItem);

        licenseMenuItem.setText(bundle.getString("NutrientsView.licenseMenuItem.text"));
        licenseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                licenseMenuItemActionPerformed(evt);
            }
        });

        abaoutMenu.add(licenseMenuItem);

        jMenuBar1.add(abaoutMenu);

        setJMenuBar(jMenuBar1);

        pack();
    }

    /**
     * Runs after the user has toggled the item, so isSelected already shows the new state.
     * Unchecking while a frame is open lets that frame run frameClosing, disposes it and drops the
     * reference. Checking fetches the shared ResultFrame, shows it, links it back to this view and
     * calls frameOpened. If getInstance returns null, nothing is shown and the item stays checked.
     */
    private void showExtNutrientsWindow_MenuItemActionPerformed(ActionEvent evt) {
        if ((!showExtNutrientsWindow_MenuItem.isSelected()) && (resultFrame != null)) {
            resultFrame.frameClosing();
            resultFrame.dispose();
            resultFrame = null;
        }
        if (showExtNutrientsWindow_MenuItem.isSelected()) {
            resultFrame = ResultFrame.getInstance();
            if (resultFrame != null) {
                resultFrame.setVisible(true);
                resultFrame.setNutrientsView(this);
                resultFrame.frameOpened();
            }
        }
    }

    /**
     * Lets the result frame report its own closing. setSelected fires no action event in Swing, so
     * the toggle handler does not run again. The notice is then passed on to the recipe tree.
     */
    public void handleResultFrameClosing() {
        showExtNutrientsWindow_MenuItem.setSelected(false);
        if (receiptTreePanel != null) receiptTreePanel.handleResultFrameClosing();
    }

    /**
     * Only brings the checkbox in line with the open result frame; no action handler runs.
     */
    public void handleResultFrameOpened() {
        showExtNutrientsWindow_MenuItem.setSelected(true);
    }
    private void fileExit_MenuItemActionPerformed(ActionEvent evt) {
        // Ends the JVM at once with status 0.
        System.exit(0);
    }

    /**
     * Both language items share this path; switchLanguage reads which item is selected.
     */
    private void languageGerman_MenuItemActionPerformed(ActionEvent evt) {
        switchLanguage();
    }

    private void languageEnglish_MenuItemActionPerformed(ActionEvent evt) {
        switchLanguage();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        AboutDialog about = new AboutDialog(this,true);
        about.setVisible(true);
    }

    private void licenseMenuItemActionPerformed(ActionEvent evt) {
        LicenseDialog license = new LicenseDialog(this,true);
        license.setVisible(true);
    }

    /**
     * Creates and shows the frame on the Swing event thread, where Swing components are meant to
     * be built.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new NutrientsView().setVisible(true);
            }
        });
    }

    /**
     *
     * @return reference to result frame
     */
    public ResultFrame getResultFrame() {
        return resultFrame;
    }
            //check also other components that are also implementing the UpdateLocaleInterface
        private void switchLanguage() {
            // Sets the JVM default locale, which later ResourceBundle.getBundle calls use to pick
            // the language file, and mirrors it in the user.* properties; the German branch does
            // the same for de_DE.
            if (languageEnglish_MenuItem.isSelected()) {
                Locale locale = new Locale("en", "GB");
                Locale.setDefault(locale);
                System.setProperty("user.language", locale.getLanguage());
                System.setProperty("user.country", locale.getCountry());
                System.setProperty("user.variant", locale.getVariant());
                languageGerman_MenuItem.setSelected(false);
            } else if (languageGerman_MenuItem.isSelected()) {
                Locale locale = new Locale("de", "DE");
                Locale.setDefault(locale);
                System.setProperty("user.language", locale.getLanguage());
                System.setProperty("user.country", locale.getCountry());
                System.setProperty("user.variant", locale.getVariant());
                languageEnglish_MenuItem.setSelected(false);
            }

            // Use SwingUtilities.invokeLater to schedule an update of the
            // displayed components. If the components are updated directly
            // by calling methods on them, the UI will become confused as to
            // whether or not a particular component has to be repainted.
            SwingUtilities.invokeLater(new Runnable() {
                // The frame's own tab titles and menus are updated first, then each direct child
                // of tabbedPanel, which are the tab panels. A failure in one panel is printed and
                // the loop goes on with the next.
                public void run() {
                    //update group box - titles (outside visible frames
                    instance.updateLocale();
                    
                    //update visible components
                    Component components[] = tabbedPanel.getComponents();
                    for (int x = 0; x < components.length; x++) {
                        Component component = components[x];
                        if (component instanceof UpdateLocaleInterface) {
                            try {
                                ((UpdateLocaleInterface) component).updateLocale();
                            } catch (Exception ex) {
                                System.out.println("Exception while updating language: "+ex.toString());
                            }
                        }
                    }
                }
            });
        }

        /**
         * Reads main.properties from the folder that holds the jar or class folder into system
         * properties, and falls back to default file names in that folder when reading fails.
         */
        private void loadPropertyFile() {
            String path = NutrientsView.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            // On Windows the location path has a slash before the drive, as in
            // /C:/apps/np/app.jar, which this strips to C:/apps/np/app.jar.
            if (System.getProperty("file.separator").equals("\\") && path.startsWith("/")) {
                path = path.substring(1);
            }
            try {
                // Decodes URL escapes, so "%20" becomes a space, while a '+' stays a '+'. If
                // decoding fails, the raw path is kept.
                path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            } catch (Exception ex) {
              System.out.println("Exception while getting location of jar file:"+ex.toString());
            }
            // Keeps only the folder: C:/apps/np/app.jar becomes C:/apps/np, while a class-folder
            // location ending in '/', such as /opt/np/classes/, only loses that final slash.
            path = path.substring(0, path.lastIndexOf("/"));

            String properties_path = path + "/main.properties";
            System.out.println("Opening property file:" + properties_path);
            
            //create input stream for property hanndling; it is closed when the try ends
            try (FileInputStream propertyFile = new FileInputStream(
                        properties_path)) {
                // Only the five known keys are copied into system properties, each with
                // backslashes turned into forward slashes, so C:\data\food.db is stored as
                // C:/data/food.db. Keys missing from the file leave any existing property as it
                // is.
                Properties properties = new Properties();
                if (propertyFile != null) {
                    properties.load(new java.io.InputStreamReader(propertyFile, "UTF-8"));
                    //set properties as program properties
                    if (properties.getProperty("database_URL") != null) {
                        System.setProperty("database_URL", properties.getProperty("database_URL").replace("\\", "/"));
                    }

                    if (properties.getProperty("csv-export_URL") != null) {
                        System.setProperty("csv-export_URL", properties.getProperty("csv-export_URL").replace("\\", "/"));
                    }

                    if (properties.getProperty("ean-import_URL") != null) {
                        System.setProperty("ean-import_URL", properties.getProperty("ean-import_URL").replace("\\", "/"));
                    }

                    if (properties.getProperty("logfile_URL") != null) {
                        System.setProperty("logfile_URL", properties.getProperty("logfile_URL").replace("\\", "/"));
                    }

                    if (properties.getProperty("use_logfile") != null) {
                        System.setProperty("use_logfile", properties.getProperty("use_logfile").replace("\\", "/"));
                    }
                }
                // Sends all later System.out output to the log file only when logfile_URL is
                // non-empty and use_logfile equals YES in any case; PrintStream(File) creates or
                // truncates that file.
                if (System.getProperty("logfile_URL") != null && System.getProperty("logfile_URL").length() > 0 && System.getProperty("use_logfile") != null && ((System.getProperty("use_logfile").toUpperCase().compareTo("YES") == 0))) {
                    System.setOut(new PrintStream(new File(System.getProperty("logfile_URL"))));
                }
            } catch (Exception ex) {
                // Reached when the file is missing or unreadable or any step above throws. Only
                // properties that are still unset get defaults in the jar's folder, so values
                // already taken from a partly processed file are kept.
                if (System.getProperty("database_URL") == null) {
                    System.setProperty("database_URL", path + "/lebensmittel.db");
                }
                if (System.getProperty("csv-export_URL") == null) {
                    System.setProperty("csv-export_URL", path + "/menue-plan.csv");
                }
                if (System.getProperty("ean-import_URL") == null) {
                    System.setProperty("ean-import_URL", path + "/ean-codes.txt");
                }
                if (System.getProperty("logfile_URL") == null) {
                    System.setProperty("logfile_URL", path + "/nutriplan.log");
                }
                // Retries the log redirect with the properties now set. use_logfile has no
                // default, so without it output stays on the console. Errors here are ignored.
                try {
                    if (System.getProperty("logfile_URL") != null && System.getProperty("logfile_URL").length() > 0 && System.getProperty("use_logfile") != null && ((System.getProperty("use_logfile").toUpperCase().compareTo("YES") == 0))) {
                        System.setOut(new PrintStream(new File(System.getProperty("logfile_URL"))));
                    }
                } catch (Exception ex3) {
                };
                // Printed after the redirect attempt, so with logging on this message goes to the
                // log file.
                System.out.println("Error while opening propery file:" + ex.toString());
            };
        }

    /**
     * Check if a key is available.
     */
    private void checkKey() {
        // DEMO is the starting value; only a successful decrypt below can replace it.
        System.setProperty("LIC","DEMO");
        //use singleton database handler
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
        // Without a database handler the lookup is skipped and LIC stays DEMO.
        if (handler != null) {
            KeyHelper key = KeyHelper.getInstance();
            //open result set
            String sEmailAddress = "";
            String sLicenseKey = "";
            String sQuery = "SELECT email_address, license_key FROM nutriplan_settings";
            ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
            try {
                // Every row is read, but each one overwrites the previous values, so the last row
                // counts; an empty table leaves both strings empty.
                while (result.next()) {
                   sEmailAddress = result.getString("email_address");
                   sLicenseKey = result.getString("license_key");
                }
            } catch (Exception ex) {
                System.out.println("Error while getting values from result set:" + ex.toString());
            }
            //close result set
            SQLiteQueryHandler.releaseResultset(result);
            // A key is derived from the stored e-mail address and used to decrypt the stored
            // license key; the decrypted text decides the license level.
            String sKey = key.setKey(sEmailAddress);
            String sDeCrypt = key.deCrypt(sKey, sLicenseKey);
            System.out.println("Lizenz:" + sDeCrypt);
            if (sDeCrypt.startsWith("NutriPlan")) System.setProperty("LIC","NUTRIPLAN");
            // Checked after the prefix test, so a result that passes both tests ends with LIC
            // holding the extended value.
            if (sDeCrypt.endsWith("BLS")) System.setProperty("LIC","NUTRIPLAN@BLS");
        }
    }

    /**
     * Reads two lines from a fixed update address: a version number and a message. The versions
     * are compared as integers, so 0921 against the installed 920 opens an information dialog
     * showing the message as HTML with a checkbox, while a lower or equal number shows nothing.
     * Network errors and a missing or non-numeric version line are caught and printed.
     */
    private void checkForNewVersion() {
        try {
            URL url = new URL("http://www.updates.example/nutriplan/versions/current_version.txt");
            URLConnection connection = url.openConnection();
            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String sVersion = input.readLine();
            String sComment = input.readLine();
            String sInstalled = System.getProperty("Version");
            int iInstalled = Integer.parseInt(sInstalled);
            int iVersion = Integer.parseInt(sVersion);
            if (iVersion > iInstalled) {
                JCheckBox checkbox = new JCheckBox("Do not show this message again.");
                String sMessage = "<html>"+sComment+"</html>";
                Object[] params = {sMessage, checkbox};
                JOptionPane.showMessageDialog(null,
                        params, "Neue Version verfügbar", JOptionPane.INFORMATION_MESSAGE);

                checkbox.isSelected();
            }
        } catch (Exception ex) {
            System.out.println("Error while getting the newes version number:" + ex.toString());
        }
    }

    /**
     * This method will be called in order to update all group box titles. After a language switch,
     * not all group boxes will be visible. In those cases, a language switch is not possible as not
     * all components are implementing the interface.
     */
    public void updateLocale() {
        //update titles of components
	ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        //rename tabs
	tabbedPanel.setTitleAt(0,bundle.getString("ReceiptTreePanel.title"));
	tabbedPanel.setTitleAt(1,bundle.getString("MenuePlanPanel.title"));
	tabbedPanel.setTitleAt(2,bundle.getString("EditProductPanel.title"));
	// The indexes follow the addTab order of the constructor.
	tabbedPanel.setTitleAt(3,bundle.getString("EanCheckPanel.title"));
	tabbedPanel.setTitleAt(4,bundle.getString("CustomizeProduktePanel.title"));
	tabbedPanel.setTitleAt(5,bundle.getString("ResourcePanel.title"));

        //main menu
        file_Menu.setText(bundle.getString("NutrientsView.file_Menu.text"));
        // Re-reads the same keys initComponents used, so a key renamed in one place must be
        // renamed in the other.
        fileExit_MenuItem.setText(bundle.getString("NutrientsView.fileExit_MenuItem.text"));
        extended_Menu.setText(bundle.getString("NutrientsView.extended_Menu.text"));
        showExtNutrientsWindow_MenuItem.setText(bundle.getString("NutrientsView.showExtNutrientsWindow_MenuItem.text"));
        language_Menu.setText(bundle.getString("NutrientsView.language_Menu.text"));
        languageGerman_MenuItem.setText(bundle.getString("NutrientsView.languageGerman_MenuItem.text"));
        languageEnglish_MenuItem.setText(bundle.getString("NutrientsView.languageEnglish_MenuItem.text"));
    }

    // Variables declaration
    private javax.swing.JMenu abaoutMenu;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenu extended_Menu;
    private javax.swing.JMenuItem fileExit_MenuItem;
    private javax.swing.JMenu file_Menu;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JRadioButtonMenuItem languageEnglish_MenuItem;
    private javax.swing.JRadioButtonMenuItem languageGerman_MenuItem;
    private javax.swing.JMenu language_Menu;
    private javax.swing.ButtonGroup languages_buttonGroup;
    private javax.swing.JMenuItem licenseMenuItem;
    private javax.swing.JCheckBoxMenuItem showExtNutrientsWindow_MenuItem;
    private javax.swing.JTabbedPane tabbedPanel;
    // End of variables declaration

}
