/*
 * Lets the user choose which products count as active and edit the file path settings. When
 * NutrientsView.dMaxCount is at least 1.0, it also shows a tab for master data such as groups,
 * suppliers, storage locations, additives and the selected nutritional need. Product moves are
 * only recorded in mProductActivationMap, and they reach the product table when the save button
 * writes them and empties the map. updateDatabaseContent reads every list through the static
 * SQLiteQueryHandler calls, both at construction and each time the panel is shown. Settings pass
 * through system properties, which the constructor reads and savePropertyFile writes back, also to
 * main.properties.
 */
package nutrients;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Panel with three tabs built by initComponents. Every method that touches the database first asks
 * SQLiteQueryHandler.getInstance() and returns at once when it gives null, so without a database
 * the panel simply keeps whatever its components already show.
 */
public class CustomizeProductsPanel extends JPanel implements UpdateLocaleInterface{
    private NutrientsView mainView = null;
    /**
     * Pending activation changes keyed by product name, with 1 for a move to the active list and 0
     * for a move to the inactive list. A later move of the same name overwrites the earlier value,
     * so only the last state is saved. Entries stay until saveActiveProductsActionPerformed clears
     * the map, including across reloads of the lists when the panel is shown again.
     */
    HashMap mProductActivationMap = new HashMap();
    /** The log file stream of the last save with logging on, closed when the next save replaces it. */
    private PrintStream logStream = null;
    
    /**
     * Creates new form CustomizeProductsPanel
     * @param view of type NutrientsView
     */
    public CustomizeProductsPanel(NutrientsView view) {
        mainView = view;
        // initComponents creates every component field, so it has to run before the lines below
        // touch the scroll panes, lists and text fields; any of them used earlier would still be
        // null.
        initComponents();
        // Fixes the scroll step of both product lists at 15 pixels per unit, instead of the step
        // the list itself would report.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(15);
        jScrollPane2.getVerticalScrollBar().setUnitIncrement(15);
        // The fill, add and remove methods cast these models to DefaultListModel, so both lists
        // get one here. The model a JList starts with has no clear, addElement or removeElement,
        // and those casts would fail with ClassCastException. This must happen before
        // updateDatabaseContent below fills the lists.
        inactiveproducts_List.setModel(new DefaultListModel());
        activeproducts_List.setModel(new DefaultListModel());
        // Each path field shows its system property, under the same name that savePropertyFile
        // later writes back. An unset property gives null here, and the field then stays empty.
        databasePath_TextField.setText(System.getProperty("database_URL"));
        csvdestinaltionPath_TextField.setText(System.getProperty("csv-export_URL"));
        eansourcePath_TextField.setText(System.getProperty("ean-import_URL"));
        logfilePath_TextField.setText(System.getProperty("logfile_URL"));
        // The checkbox is ticked when use_logfile exists and is anything other than NO in any
        // letter case. "no" leaves it clear, "yes" or "1" tick it, and a missing property leaves
        // it clear. After one save the property holds only YES or NO.
        if(System.getProperty("use_logfile") != null && System.getProperty("use_logfile").toUpperCase().compareTo("NO") != 0) useLogFile_CheckBox.setSelected(true);
        else useLogFile_CheckBox.setSelected(false);
        // Fills the product lists, the group combo, the need radio buttons and the additives table
        // once now. formComponentShown repeats this every time the panel becomes visible.
        updateDatabaseContent();
        // Below 1.0 the master-data tab is taken out of the tabbed pane and hidden. The same value
        // also caps each product list at dMaxCount times 100 names, so 0.5 would give at most 50
        // names per list and no master-data tab.
        if(NutrientsView.dMaxCount < 1.0) {
            jTabbedPane1.remove(jPanel14);
            jPanel14.setVisible(false);
        }
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds the whole form. All components are created first, and then the tabs are filled in
        // this order: product lists, file paths and master data. Every field declared at the end
        // of the class gets its object here.
        averageGender_buttonGroup = new javax.swing.ButtonGroup();
        averageAge_buttonGroup = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        customizeProductListPanel = new javax.swing.JPanel();
        inactive_Panel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        inactiveproducts_List = new javax.swing.JList();
        jPanel8 = new javax.swing.JPanel();
        productGroupActive_Label = new javax.swing.JLabel();
        productGroupActive_Combo = new javax.swing.JComboBox();
        jPanel4 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        filterInaktiveText = new javax.swing.JTextField();
        filterInaktiveButton = new javax.swing.JButton();
        active_Panel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        activeproducts_List = new javax.swing.JList();
        jPanel5 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        filterAktiveText = new javax.swing.JTextField();
        filterAktiveButton = new javax.swing.JButton();
        buttonPanel1 = new javax.swing.JPanel();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        saveActiveProducts = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        databasePath_TextField = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        csvdestinaltionPath_TextField = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        eansourcePath_TextField = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        logfilePath_TextField = new javax.swing.JTextField();
        useLogFile_CheckBox = new javax.swing.JCheckBox();
        saveFileProperties = new javax.swing.JButton();
        jPanel14 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        // Each DBSimpleItemListPanel receives a list kind constant. This panel only places them in
        // tabs with a border and a title, and does not read or change their content.
        dBSimpleItemListPanel3 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.ProductGroups);
        dBSimpleItemListPanel4 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.ReceiptGroups);
        dBSimpleItemListPanel5 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.MealGroups);
        dBSimpleItemListPanel6 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.MenueGroups);
        jPanel16 = new javax.swing.JPanel();
        jTabbedPane3 = new javax.swing.JTabbedPane();
        dBSimpleItemListPanel1 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.SupplierList);
        dBSimpleItemListPanel2 = new nutrients.DBSimpleItemListPanel(DBSimpleItemListPanel.StorageLocationList); // lagerplatz
        jPanel24 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        additivesTable = new javax.swing.JTable();
        jPanel25 = new javax.swing.JPanel();
        jPanel42 = new javax.swing.JPanel();
        averageAgeGroup_RadioButton1 = new javax.swing.JRadioButton();
        averageAgeGroup_RadioButton2 = new javax.swing.JRadioButton();
        averageAgeGroup_RadioButton3 = new javax.swing.JRadioButton();
        averageAgeGroup_RadioButton4 = new javax.swing.JRadioButton();
        averageAgeGroup_RadioButton5 = new javax.swing.JRadioButton();
        jPanel41 = new javax.swing.JPanel();
        averageMale_RadioButton = new javax.swing.JRadioButton();
        averageFemale_RadioButton = new javax.swing.JRadioButton();
        averageMixed_RadioButton = new javax.swing.JRadioButton();

        // Runs formComponentShown on every show of the panel. The lists are then read again from
        // the database and reflect changes made elsewhere while the panel was hidden. Unsaved
        // moves in mProductActivationMap are not applied to the reloaded lists.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        customizeProductListPanel.setLayout(new java.awt.GridBagLayout());

        // All visible texts come from the nutrients/Bundle resource for the default locale. A key
        // missing from it makes getString throw MissingResourceException, and the constructor
        // fails with it.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("nutrients/Bundle"); // NOI18N
        inactive_Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.inactive_Panel.border.title"))); // NOI18N
        inactive_Panel.setAutoscrolls(true);
        inactive_Panel.setMaximumSize(new java.awt.Dimension(400, 5000));
        inactive_Panel.setMinimumSize(new java.awt.Dimension(400, 200));
        inactive_Panel.setPreferredSize(new java.awt.Dimension(200, 200));
        inactive_Panel.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(200, 200));

        inactiveproducts_List.setMaximumSize(new java.awt.Dimension(32767, 32767));
        inactiveproducts_List.setMinimumSize(new java.awt.Dimension(40, 20));
        jScrollPane1.setViewportView(inactiveproducts_List);

        // The scroll pane takes row 0 of the inactive panel and all spare space in it. Rows 1 and
        // 2, which hold the group combo and the filter row, keep their own heights.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        inactive_Panel.add(jScrollPane1, gridBagConstraints);

        jPanel8.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel8.setLayout(new javax.swing.BoxLayout(jPanel8, javax.swing.BoxLayout.LINE_AXIS));

        productGroupActive_Label.setText(bundle.getString("CustomizeProductsPanel.productGroupActive_Label.text")); // NOI18N
        productGroupActive_Label.setAlignmentX(0.5F);
        jPanel8.add(productGroupActive_Label);

        productGroupActive_Combo.setMaximumSize(new java.awt.Dimension(32767, 24));
        productGroupActive_Combo.setMinimumSize(new java.awt.Dimension(52, 20));
        productGroupActive_Combo.setPreferredSize(new java.awt.Dimension(57, 20));
        // Choosing a group refills the inactive list with that group's inactive products, and
        // choosing index 0 lists all of them.
        productGroupActive_Combo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                productGroupActive_ComboActionPerformed(evt);
            }
        });
        jPanel8.add(productGroupActive_Combo);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        inactive_Panel.add(jPanel8, gridBagConstraints);

        jPanel4.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.LINE_AXIS));

        jLabel3.setText(bundle.getString("CustomizeProductsPanel.jLabel3.text")); // NOI18N
        jLabel3.setPreferredSize(new java.awt.Dimension(30, 24));
        jPanel4.add(jLabel3);

        // Width may grow without limit but height stops at 24, so the BoxLayout row stretches the
        // field sideways only.
        filterInaktiveText.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 24));
        filterInaktiveText.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel4.add(filterInaktiveText);

        filterInaktiveButton.setText(bundle.getString("CustomizeProductsPanel.filterInaktiveButton.text")); // NOI18N
        filterInaktiveButton.setMaximumSize(new java.awt.Dimension(65, 24));
        filterInaktiveButton.setMinimumSize(new java.awt.Dimension(65, 24));
        filterInaktiveButton.setPreferredSize(new java.awt.Dimension(65, 24));
        // The typed text goes to fillInactiveProducts as a LIKE pattern, with no wildcards added,
        // so the user has to type % to get partial matches.
        filterInaktiveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterInaktiveButtonActionPerformed(evt);
            }
        });
        jPanel4.add(filterInaktiveButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        inactive_Panel.add(jPanel4, gridBagConstraints);

        // Column 0 holds the inactive list and column 2 the active list, each with half of the
        // spare width. The add and remove buttons sit between them in column 1, which gets no
        // spare width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        customizeProductListPanel.add(inactive_Panel, gridBagConstraints);

        active_Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.active_Panel.border.title"))); // NOI18N
        active_Panel.setPreferredSize(new java.awt.Dimension(200, 200));
        active_Panel.setLayout(new java.awt.GridBagLayout());

        jScrollPane2.setPreferredSize(new java.awt.Dimension(200, 200));

        activeproducts_List.setMaximumSize(new java.awt.Dimension(32767, 32767));
        activeproducts_List.setMinimumSize(new java.awt.Dimension(40, 20));
        jScrollPane2.setViewportView(activeproducts_List);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        active_Panel.add(jScrollPane2, gridBagConstraints);

        jPanel5.setMinimumSize(new java.awt.Dimension(99, 20));
        jPanel5.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.X_AXIS));

        jLabel4.setText(bundle.getString("CustomizeProductsPanel.jLabel4.text")); // NOI18N
        jLabel4.setPreferredSize(new java.awt.Dimension(30, 24));
        jPanel5.add(jLabel4);

        filterAktiveText.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 24));
        filterAktiveText.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel5.add(filterAktiveText);

        filterAktiveButton.setText(bundle.getString("CustomizeProductsPanel.filterAktiveButton.text")); // NOI18N
        filterAktiveButton.setMaximumSize(new java.awt.Dimension(65, 24));
        filterAktiveButton.setMinimumSize(new java.awt.Dimension(65, 24));
        filterAktiveButton.setPreferredSize(new java.awt.Dimension(65, 24));
        filterAktiveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterAktiveButtonActionPerformed(evt);
            }
        });
        jPanel5.add(filterAktiveButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        active_Panel.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        customizeProductListPanel.add(active_Panel, gridBagConstraints);

        // Stacks the add button above the remove button in the middle column.
        buttonPanel1.setLayout(new javax.swing.BoxLayout(buttonPanel1, javax.swing.BoxLayout.Y_AXIS));

        addButton.setText(bundle.getString("CustomizeProductsPanel.addButton.text")); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        buttonPanel1.add(addButton);

        removeButton.setText(bundle.getString("CustomizeProductsPanel.removeButton.text")); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        buttonPanel1.add(removeButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        customizeProductListPanel.add(buttonPanel1, gridBagConstraints);

        // The icon is loaded from the class path. If save.png is absent, getResource returns null
        // and the ImageIcon constructor throws, which stops construction of the panel.
        saveActiveProducts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/nutrients/save.png"))); // NOI18N
        saveActiveProducts.setText(bundle.getString("CustomizeProductsPanel.saveActiveProducts.text")); // NOI18N
        saveActiveProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveActiveProductsActionPerformed(evt);
            }
        });
        // The save button spans all three columns of row 1 and stays in its lower right corner,
        // below both lists.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        customizeProductListPanel.add(saveActiveProducts, gridBagConstraints);

        jTabbedPane1.addTab(bundle.getString("CustomizeProductsPanel.customizeProductListPanel.TabConstraints.tabTitle"), customizeProductListPanel); // NOI18N

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel2.border.title"))); // NOI18N

        jLabel1.setText(bundle.getString("CustomizeProductsPanel.jLabel1.text")); // NOI18N

        // The path field starts at 835 pixels wide and may grow, with the label above it after a
        // 17 pixel gap. The CSV, EAN and log panels below use the same arrangement.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(databasePath_TextField, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(databasePath_TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(jPanel2, gridBagConstraints);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel3.border.title"))); // NOI18N

        jLabel2.setText(bundle.getString("CustomizeProductsPanel.jLabel2.text")); // NOI18N

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(csvdestinaltionPath_TextField, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
                    .addComponent(jLabel2))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(csvdestinaltionPath_TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(jPanel3, gridBagConstraints);
        jPanel3.getAccessibleContext().setAccessibleName(bundle.getString("CustomizeProductsPanel.jPanel3.AccessibleContext.accessibleName")); // NOI18N

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel6.border.title"))); // NOI18N

        jLabel5.setText(bundle.getString("CustomizeProductsPanel.jLabel5.text")); // NOI18N

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(eansourcePath_TextField, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
                    .addComponent(jLabel5))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(eansourcePath_TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(jPanel6, gridBagConstraints);

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel7.border.title"))); // NOI18N

        jLabel6.setText(bundle.getString("CustomizeProductsPanel.jLabel6.text")); // NOI18N

        useLogFile_CheckBox.setText(bundle.getString("CustomizeProductsPanel.useLogFile_CheckBox.text")); // NOI18N

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(useLogFile_CheckBox)
                    .addComponent(logfilePath_TextField, javax.swing.GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
                    .addComponent(jLabel6))
                .addContainerGap())
        );
        // In the log panel the checkbox comes first, then after a 9 pixel gap the label and the
        // path field.
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(useLogFile_CheckBox)
                .addGap(9, 9, 9)
                .addComponent(jLabel6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(logfilePath_TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(jPanel7, gridBagConstraints);

        saveFileProperties.setIcon(new javax.swing.ImageIcon(getClass().getResource("/nutrients/save.png"))); // NOI18N
        saveFileProperties.setText(bundle.getString("CustomizeProductsPanel.saveFileProperties.text")); // NOI18N
        saveFileProperties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveFilePropertiesActionPerformed(evt);
            }
        });
        // Only this row has a vertical weight, so it takes all spare height. The four path panels
        // stay packed at the top, while the save button sits at the bottom right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(saveFileProperties, gridBagConstraints);

        jTabbedPane1.addTab(bundle.getString("CustomizeProductsPanel.jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        // The master-data tab splits spare width evenly between the four DBSimpleItemListPanel
        // tabs on the left and the tabs on the right, which hold the supplier list, storage list,
        // additives and needs.
        jPanel14.setLayout(new java.awt.GridBagLayout());

        jPanel9.setBorder(javax.swing.BorderFactory.createEmptyBorder(9, 9, 9, 9));
        jPanel9.setEnabled(false);
        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.LINE_AXIS));

        dBSimpleItemListPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DBSimpleItemsListPanel.productgroups.title"))); // NOI18N
        jTabbedPane2.addTab(bundle.getString("DBSimpleItemsListPanel.productgroups.title"), dBSimpleItemListPanel3);

        dBSimpleItemListPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DBSimpleItemsListPanel.receiptgroups.title"))); // NOI18N
        jTabbedPane2.addTab(bundle.getString("DBSimpleItemsListPanel.receiptgroups.title"), dBSimpleItemListPanel4);

        dBSimpleItemListPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DBSimpleItemsListPanel.mealgroups.title"))); // NOI18N
        jTabbedPane2.addTab(bundle.getString("DBSimpleItemsListPanel.mealgroups.title"), dBSimpleItemListPanel5);

        dBSimpleItemListPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DBSimpleItemsListPanel.menuegroups.title"))); // NOI18N
        jTabbedPane2.addTab(bundle.getString("DBSimpleItemsListPanel.menuegroups.title"), dBSimpleItemListPanel6);

        jPanel9.add(jTabbedPane2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        jPanel14.add(jPanel9, gridBagConstraints);

        jPanel16.setBorder(javax.swing.BorderFactory.createEmptyBorder(9, 9, 9, 9));
        jPanel16.setLayout(new javax.swing.BoxLayout(jPanel16, javax.swing.BoxLayout.LINE_AXIS));

        dBSimpleItemListPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DBSimpleItemsListPanel.supplier.title"))); // NOI18N
        jTabbedPane3.addTab(bundle.getString("DBSimpleItemsListPanel.supplier.title"), dBSimpleItemListPanel1);

        dBSimpleItemListPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.dBSimpleItemListPanel2.border.title"))); // NOI18N
        jTabbedPane3.addTab(bundle.getString("DBSimpleItemsListPanel.storage_locations.title"), dBSimpleItemListPanel2);

        jPanel24.setLayout(new java.awt.GridBagLayout());

        jPanel10.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel10.border.title"))); // NOI18N
        jPanel10.setLayout(new javax.swing.BoxLayout(jPanel10, javax.swing.BoxLayout.LINE_AXIS));

        // Starts with no rows and two columns. isCellEditable answers false for both, so no cell
        // can be edited in place, and rows come only from fillAdditives and the context menu. The
        // bundle texts set further down replace the column titles given here.
        additivesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "E-Nummer", "Beschreibung"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        additivesTable.getTableHeader().setReorderingAllowed(false);
        // A right click anywhere on the table opens the menu for adding an additive, and other
        // clicks do nothing.
        additivesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                additivesTableMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(additivesTable);
        if (additivesTable.getColumnModel().getColumnCount() > 0) {
            // The E number column stays between 100 and 200 pixels wide, and the description
            // column takes the rest.
            additivesTable.getColumnModel().getColumn(0).setMinWidth(100);
            additivesTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            additivesTable.getColumnModel().getColumn(0).setMaxWidth(200);
            additivesTable.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("CustomizeProductsPanel.additivesTable.columnModel.title0")); // NOI18N
            additivesTable.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("CustomizeProductsPanel.additivesTable.columnModel.title1")); // NOI18N
        }

        jPanel10.add(jScrollPane3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel24.add(jPanel10, gridBagConstraints);

        jTabbedPane3.addTab(bundle.getString("CustomizeProductsPanel.jPanel24.TabConstraints.tabTitle"), jPanel24); // NOI18N

        jPanel25.setAutoscrolls(true);
        jPanel25.setLayout(new java.awt.GridBagLayout());

        jPanel42.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel42.border.title"))); // NOI18N
        jPanel42.setLayout(new javax.swing.BoxLayout(jPanel42, javax.swing.BoxLayout.Y_AXIS));

        // The five age buttons share one group, so at most one of them is selected.
        // fillNutritionalNeeds replaces their texts with names from nutritional_needs.
        averageAge_buttonGroup.add(averageAgeGroup_RadioButton1);
        averageAgeGroup_RadioButton1.setText(bundle.getString("CustomizeProductsPanel.averageAgeGroup_RadioButton1.text")); // NOI18N
        averageAgeGroup_RadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageAgeGroup_RadioButton1ActionPerformed(evt);
            }
        });
        jPanel42.add(averageAgeGroup_RadioButton1);

        averageAge_buttonGroup.add(averageAgeGroup_RadioButton2);
        averageAgeGroup_RadioButton2.setText(bundle.getString("CustomizeProductsPanel.averageAgeGroup_RadioButton2.text")); // NOI18N
        averageAgeGroup_RadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageAgeGroup_RadioButton2ActionPerformed(evt);
            }
        });
        jPanel42.add(averageAgeGroup_RadioButton2);

        averageAge_buttonGroup.add(averageAgeGroup_RadioButton3);
        averageAgeGroup_RadioButton3.setText(bundle.getString("CustomizeProductsPanel.averageAgeGroup_RadioButton3.text")); // NOI18N
        averageAgeGroup_RadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageAgeGroup_RadioButton3ActionPerformed(evt);
            }
        });
        jPanel42.add(averageAgeGroup_RadioButton3);

        averageAge_buttonGroup.add(averageAgeGroup_RadioButton4);
        averageAgeGroup_RadioButton4.setText(bundle.getString("CustomizeProductsPanel.averageAgeGroup_RadioButton4.text")); // NOI18N
        averageAgeGroup_RadioButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageAgeGroup_RadioButton4ActionPerformed(evt);
            }
        });
        jPanel42.add(averageAgeGroup_RadioButton4);

        averageAge_buttonGroup.add(averageAgeGroup_RadioButton5);
        averageAgeGroup_RadioButton5.setText(bundle.getString("CustomizeProductsPanel.averageAgeGroup_RadioButton5.text")); // NOI18N
        averageAgeGroup_RadioButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageAgeGroup_RadioButton5ActionPerformed(evt);
            }
        });
        jPanel42.add(averageAgeGroup_RadioButton5);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel25.add(jPanel42, gridBagConstraints);

        jPanel41.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("CustomizeProductsPanel.jPanel41.border.title"))); // NOI18N
        jPanel41.setLayout(new javax.swing.BoxLayout(jPanel41, javax.swing.BoxLayout.Y_AXIS));

        // Male, female and mixed share a second group. updateNeeds maps them to selected_value 1,
        // 2 and 3 and to the columns male, female and middle.
        averageGender_buttonGroup.add(averageMale_RadioButton);
        averageMale_RadioButton.setText(bundle.getString("CustomizeProductsPanel.averageMale_RadioButton.text")); // NOI18N
        averageMale_RadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageMale_RadioButtonActionPerformed(evt);
            }
        });
        jPanel41.add(averageMale_RadioButton);

        averageGender_buttonGroup.add(averageFemale_RadioButton);
        averageFemale_RadioButton.setText(bundle.getString("CustomizeProductsPanel.averageFemale_RadioButton.text")); // NOI18N
        averageFemale_RadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageFemale_RadioButtonActionPerformed(evt);
            }
        });
        jPanel41.add(averageFemale_RadioButton);

        averageGender_buttonGroup.add(averageMixed_RadioButton);
        averageMixed_RadioButton.setText(bundle.getString("CustomizeProductsPanel.averageMixed_RadioButton.text")); // NOI18N
        averageMixed_RadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                averageMixed_RadioButtonActionPerformed(evt);
            }
        });
        jPanel41.add(averageMixed_RadioButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel25.add(jPanel41, gridBagConstraints);

        jTabbedPane3.addTab(bundle.getString("CustomizeProductsPanel.jPanel25.TabConstraints.tabTitle"), jPanel25); // NOI18N

        jPanel16.add(jTabbedPane3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        jPanel14.add(jPanel16, gridBagConstraints);

        jTabbedPane1.addTab(bundle.getString("CustomizeProductsPanel.jPanel14.TabConstraints.tabTitle"), jPanel14); // NOI18N

        // The tabbed pane is the panel's only child, laid along the BoxLayout line set at the top
        // so it fills the panel.
        add(jTabbedPane1);
    }//GEN-END:initComponents

private void filterInactiveeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterInactiveeButtonActionPerformed
    
}//GEN-LAST:event_filterInactiveeButtonActionPerformed

private void filteractiveeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filteractiveeButtonActionPerformed
    
}//GEN-LAST:event_filteractiveeButtonActionPerformed

/**
 * Moves the selection in memory only, and nothing reaches the database until the save button is
 * pressed.
 */
private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
    addSelectedProduct();
}//GEN-LAST:event_addButtonActionPerformed

private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
    removeSelectedProduct();
}//GEN-LAST:event_removeButtonActionPerformed

/**
 * Writes each pending entry of mProductActivationMap as one UPDATE of the product table, setting
 * active to the stored 0 or 1 on the row with that name. It then empties the map and reports
 * success. For example, moving Milch to the active list and back leaves only Milch=0, so one
 * UPDATE sets active=0. The results of the updates are not checked, so the dialog appears whatever
 * they did.
 */
private void saveActiveProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveActiveProductsActionPerformed
    SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
	if(handler == null) return;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String sProductTableName = System.getProperty("database_product_table");
    String sQuery = "";
    String sProductName = "";
    int iActiveState = 0;
    // The raw map is read with String keys and Integer values. The entries come from
    // addSelectedProduct and removeSelectedProduct, which put a name string with 1 or 0.
    for (Iterator<Map.Entry<String, Integer>> entries = mProductActivationMap.entrySet().iterator(); entries.hasNext();) {
        Map.Entry<String, Integer> entry = entries.next();
        sProductName = entry.getKey();
        iActiveState = entry.getValue();
        // A double quote inside a name is doubled before the name is enclosed in double quotes, so
        // a name with one embedded quote gets two in the query text.
        sQuery = "UPDATE " + sProductTableName + " SET active=" + iActiveState + " WHERE name=\"" + sProductName.replace("\"", "\"\"") + "\"";
        // Runs once per map entry, so the number of updates equals the number of distinct names
        // moved since the last save, not the number of moves.
        SQLiteQueryHandler.executeUpdate(sQuery);
    }
    // The map is cleared only after every entry has been sent, so a second save right away sends
    // no updates.
    mProductActivationMap.clear();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    JOptionPane.showMessageDialog(null, "Die Änderungen wurden erfogreich in die Datenbank gespeichert.", "Speichern von Änderungen", JOptionPane.INFORMATION_MESSAGE);
}//GEN-LAST:event_saveActiveProductsActionPerformed

private void saveFilePropertiesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveFilePropertiesActionPerformed
    savePropertyFile();
}//GEN-LAST:event_saveFilePropertiesActionPerformed

private void filterInaktiveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterInaktiveButtonActionPerformed
    // Inaktive Produkte filtern
    fillInactiveProducts(filterInaktiveText.getText());
}//GEN-LAST:event_filterInaktiveButtonActionPerformed

private void filterAktiveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filterAktiveButtonActionPerformed
    // Aktive produkte filtern
    fillActiveProducts(filterAktiveText.getText());
}//GEN-LAST:event_filterAktiveButtonActionPerformed

/**
 * Index 0 is the Alle entry that fillGroupList adds first, and it lists all inactive products with
 * the same row cap as the filter. For any other entry, the handler looks up the group's ID by name
 * in product_groups and lists the inactive products with that ID, with no cap. Neither branch uses
 * the filter text or unsaved moves, so a product moved to the active list but not yet saved
 * appears here again.
 */
private void productGroupActive_ComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_productGroupActive_ComboActionPerformed
    if(productGroupActive_Combo.getSelectedIndex() == 0) fillInactiveProducts("%");
    else {
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        String sID = "";
        String sQuery = "";
        // An empty combo gives index -1 and a null item, so sID stays empty and the list is left
        // as it was.
        if(productGroupActive_Combo.getSelectedItem() != null){
            sQuery = "SELECT ID FROM product_groups WHERE name=\"" + productGroupActive_Combo.getSelectedItem().toString().replace("\"", "\"\"") + "\"";
            ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
            try{
                // Only the first row is used when several groups share a name.
                if(result.next()){
                    sID = result.getString("ID");
                }
            }catch(Exception ex){
                System.out.println("CustomizeProductsPanel.productGroupActive_ComboActionPerformed " + ex.toString());
            }
            // Released after the try, so it runs whether reading succeeded or threw.
            SQLiteQueryHandler.releaseResultset(result);
        }
        // An unknown group name leaves sID empty, and the inactive list keeps its previous content
        // rather than being cleared.
        if(sID.length() > 0){
            ((DefaultListModel)inactiveproducts_List.getModel()).clear();
            String sProductTable = System.getProperty("database_product_table");
            String sResult = "";
            // This query has no row limit. It lists the inactive products of the group.
            sQuery = "SELECT name FROM " + sProductTable + " WHERE active=0 AND productgroup_ID=\"" + sID + "\"";
            ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
            try{
                // Names are added in the order the query returns them, because this query has no
                // ORDER BY.
                while (result.next()) {
                    sResult = result.getString("name");
                    ((DefaultListModel)inactiveproducts_List.getModel()).addElement(sResult);
                }
            }catch(Exception ex){
                System.out.println("CustomizeProductsPanel.productGroupActive_ComboActionPerformed " + ex.toString());
            }
            SQLiteQueryHandler.releaseResultset(result);
        }
    }
}//GEN-LAST:event_productGroupActive_ComboActionPerformed

/**
 * The menu is built anew on each right click with its single item. A fresh ContextMenuListener
 * bound to this table handles the CREATE_ADDITIVE command.
 */
private void additivesTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_additivesTableMouseClicked
    if(SwingUtilities.isRightMouseButton(evt)){
        additivesTable.rowAtPoint(evt.getPoint());
        additivesTable.columnAtPoint(evt.getPoint());
        // create context menu
        JPopupMenu contextMenu = new JPopupMenu();
        JMenuItem item1 = new JMenuItem("Neuen Zusatzstoff hinzufügen");
        item1.setIcon(new ImageIcon(getClass().getResource("/nutrients/plus.png")));
        item1.setActionCommand("CREATE_ADDITIVE");
        item1.addActionListener(new CustomizeProductsPanel.ContextMenuListener(additivesTable));
        contextMenu.add(item1);
        contextMenu.show(additivesTable, evt.getX(), evt.getY());
    }
}//GEN-LAST:event_additivesTableMouseClicked

/**
 * All eight radio handlers call updateNeeds, which reads the state of both groups itself, so it
 * does not matter which button fired.
 */
private void averageAgeGroup_RadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageAgeGroup_RadioButton2ActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageAgeGroup_RadioButton2ActionPerformed

private void averageAgeGroup_RadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageAgeGroup_RadioButton1ActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageAgeGroup_RadioButton1ActionPerformed

private void averageAgeGroup_RadioButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageAgeGroup_RadioButton3ActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageAgeGroup_RadioButton3ActionPerformed

private void averageAgeGroup_RadioButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageAgeGroup_RadioButton4ActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageAgeGroup_RadioButton4ActionPerformed

private void averageAgeGroup_RadioButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageAgeGroup_RadioButton5ActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageAgeGroup_RadioButton5ActionPerformed

private void averageMale_RadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageMale_RadioButtonActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageMale_RadioButtonActionPerformed

private void averageFemale_RadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageFemale_RadioButtonActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageFemale_RadioButtonActionPerformed

private void averageMixed_RadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_averageMixed_RadioButtonActionPerformed
    updateNeeds();
}//GEN-LAST:event_averageMixed_RadioButtonActionPerformed

/**
 * Pending moves in mProductActivationMap survive this reload. The lists show the database state
 * again, but the next save still writes those moves.
 */
private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    updateDatabaseContent();
}//GEN-LAST:event_formComponentShown

    /**
     * Clears the inactive list and refills it, sorted by name, with rows whose active is 0 and
     * whose name matches sFilter as an SQL LIKE pattern. The text is used as given: "%" matches
     * every name, "Apf%" matches names starting with Apf, and text without % or _ matches only
     * that name, ignoring ASCII letter case in SQLite.
     */
    private void fillInactiveProducts(String sFilter){
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        ((DefaultListModel) inactiveproducts_List.getModel()).clear();
        String sQuery = "SELECT name FROM " + System.getProperty("database_product_table") + " WHERE active=0 AND name LIKE \"" + sFilter.replace("\"", "\"\"") + "\" ORDER BY name";
        int iCount = 1;
        ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
        try {
            // next() runs before the count test, so the cursor moves one row past the last name
            // added. With dMaxCount 0.5, rows with iCount 1 to 50 are added and iCount 51 ends the
            // loop. A value below 0.01 adds nothing.
            while (result.next() && (iCount <= (NutrientsView.dMaxCount * 100.0))) {
                String sResult = result.getString("name");
                ((DefaultListModel) inactiveproducts_List.getModel()).addElement(sResult);
                iCount++;
            }
        } catch (Exception ex) {
            // A read error ends the loop, keeps the names added so far and is printed to
            // System.out.
            System.out.println("Error while getting values from result set:" + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
    }
    
    /**
     * Does the same as fillInactiveProducts for rows whose active is 1, with the same LIKE rule,
     * sorting and row cap, and fills the active list.
     */
    private void fillActiveProducts(String sFilter){
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        ((DefaultListModel) activeproducts_List.getModel()).clear();
        String sProductTable = System.getProperty("database_product_table");
        String sQuery = "SELECT name FROM " + sProductTable + " WHERE active=1 AND name LIKE \"" + sFilter.replace("\"", "\"\"") + "\" ORDER BY name";
        int iCount = 1;
        ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
        try {
            while (result.next() && (iCount <= (NutrientsView.dMaxCount * 100.0))) {
                String sResult = result.getString("name");
                ((DefaultListModel) activeproducts_List.getModel()).addElement(sResult);
                iCount++;
            }
        } catch (Exception ex) {
            System.out.println("Error while getting values from result set:" + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
    }
    
    /**
     * Refills the group combo with Alle first and then every name in product_groups in query
     * order. productGroupActive_ComboActionPerformed treats index 0 as all groups, so Alle has to
     * stay first.
     */
    private void fillGroupList(){
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        productGroupActive_Combo.removeAllItems();
        productGroupActive_Combo.addItem("Alle");
        String sQuery = "SELECT name FROM product_groups";
        ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
        try{
            while (result.next()) {
                String sNameResult = result.getString("name");
                productGroupActive_Combo.addItem(sNameResult);
            }
        }catch(Exception ex){
            System.out.println("CustomizeProductsPanel.fillGroupList " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
    }
    
    /**
     * Sets up the need radio buttons in three steps. It labels them from the active rows, selects
     * the buttons from the row whose selected_value is above 0, and stores that row's value for
     * the selected gender in nutritional.need.value.
     */
    private void fillNutritionalNeeds(){
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        String sQuery = "SELECT name FROM nutritional_needs WHERE active=1";
        ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
        int iCount = 1;
        try{
            while (result.next()) {
                String sNameResult = result.getString("name");
                // The first five active rows in query order label buttons 1 to 5. Further rows
                // fall through the switch, and buttons without a row keep their bundle text.
                switch(iCount){
                    case 1:
                        averageAgeGroup_RadioButton1.setText(sNameResult);
                        break;
                    case 2:
                        averageAgeGroup_RadioButton2.setText(sNameResult);
                        break;
                    case 3:
                        averageAgeGroup_RadioButton3.setText(sNameResult);
                        break;
                    case 4:
                        averageAgeGroup_RadioButton4.setText(sNameResult);
                        break;
                    case 5:
                        averageAgeGroup_RadioButton5.setText(sNameResult);
                        break;
                }
                iCount++;
            }
        }catch(Exception ex){
            System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
        // The position in this array is selected_value minus 1: 1 reads male, 2 reads female and 3
        // reads middle.
        String[] valueNames = {"male", "female", "middle"};
        int iIDResult = 0;
        int iDefaultResult = 0;
        // updateNeeds keeps at most one row above 0, and only the first row returned is read here.
        sQuery = "SELECT ID, selected_value FROM nutritional_needs WHERE selected_value>0";
        result = SQLiteQueryHandler.executeQuery(sQuery);
        try {
            if (result.next()) {
                iIDResult = result.getInt("ID");
                // The row's ID, not its position among the active rows, picks the age button, so
                // ID 3 selects button 3 whatever label that button got above. IDs outside 1 to 5
                // select no age button.
                switch(iIDResult){
                    case 1:
                        averageAgeGroup_RadioButton1.setSelected(true);
                        break;
                    case 2:
                        averageAgeGroup_RadioButton2.setSelected(true);
                        break;
                    case 3:
                        averageAgeGroup_RadioButton3.setSelected(true);
                        break;
                    case 4:
                        averageAgeGroup_RadioButton4.setSelected(true);
                        break;
                    case 5:
                        averageAgeGroup_RadioButton5.setSelected(true);
                        break;
                }
                iDefaultResult = result.getInt("selected_value");
                // selected_value 1, 2 or 3 picks male, female or mixed, and any other value leaves
                // the gender group as it was.
                switch(iDefaultResult){
                    case 1:
                        averageMale_RadioButton.setSelected(true);
                        break;
                    case 2:
                        averageFemale_RadioButton.setSelected(true);
                        break;
                    case 3:
                        averageMixed_RadioButton.setSelected(true);
                        break;
                }
            }
        } catch (Exception ex) {
            System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
        // When no row is above 0, or reading stopped before selected_value, nothing more is read
        // and nutritional.need.value keeps its earlier value.
        if(iDefaultResult == 0) return;
        // For example, ID 3 with selected_value 2 gives SELECT female FROM nutritional_needs WHERE
        // ID=3.
        sQuery = "SELECT " + valueNames[(iDefaultResult-1)] + " FROM nutritional_needs WHERE ID=" + iIDResult;
        result = SQLiteQueryHandler.executeQuery(sQuery);
        try{
            if(result.next()){
                // The cell is read as text, and that text becomes the system property that other
                // parts of the program read under this name.
                String sNeedValue = result.getString(valueNames[(iDefaultResult-1)]);
                System.setProperty("nutritional.need.value", sNeedValue);
            }
        }catch(Exception ex){
            System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
    }
    
    /**
     * The rows are removed before the handler check, so without a database the table is left
     * empty. Otherwise one row per additive is added as E number and name, in query order.
     */
    private void fillAdditives(){
        // clear table
        DefaultTableModel model = (DefaultTableModel)additivesTable.getModel();
        model.setRowCount(0);
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        String sQuery = "SELECT e_no, name FROM additives";
        ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
        try{
            while (result.next()) {
                String e_no = result.getString("e_no");
                String name = result.getString("name");
                String[] rowData = {e_no, name};
                model.addRow(rowData);
            }
        }catch(Exception ex){
            System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
        }
        SQLiteQueryHandler.releaseResultset(result);
    }
    
    private void disableAllProducts(){
        // deaktiviere alle Aktiven Produkte
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        String sQuery = "UPDATE " + System.getProperty("database_product_table") + " SET active=0 WHERE active=1";
        SQLiteQueryHandler.executeUpdate(sQuery);
    }
    
    private void enableSelectedProducts(){
        // aktiviere alle ausgewählten Produkte
        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
		if(handler == null) return;
        String sElementName = "";
        Object[] elements = ((DefaultListModel) activeproducts_List.getModel()).toArray();
        for (int x = 0; x < elements.length; x++) {
            sElementName = elements[x].toString();
            String sQuery = "UPDATE " + System.getProperty("database_product_table") + " SET active=1 WHERE name=\"" + sElementName.replace("\"", "\"\"") + "\"";
            SQLiteQueryHandler.executeUpdate(sQuery);
        }
    }
    
    /**
     * Takes a snapshot of the selected names first, so removing them one by one does not change
     * what is processed. Each name moves to the end of the active list, not to its sorted place.
     * For example, selecting Brot and Milch records Brot=1 and Milch=1 and appends both in
     * selection order. With nothing selected, the array is empty and nothing changes.
     */
    private void addSelectedProduct(){
        // inaktive Produkte auf aktive Produkte übertragen
        String sElementName = "";
        Object[] selection = {};
        selection = inactiveproducts_List.getSelectedValues();
        for (int x = 0; x < selection.length; x++) {
            sElementName = selection[x].toString();
            // Replaces any 0 stored for the same name by an earlier remove, so moving a product
            // back and forth before a save leaves a single entry.
            mProductActivationMap.put(sElementName, 1);
            ((DefaultListModel) inactiveproducts_List.getModel()).removeElement(selection[x]);
            ((DefaultListModel) activeproducts_List.getModel()).addElement(selection[x]);
        }
    }

    /**
     * Does the same as addSelectedProduct in reverse: each selected active name gets 0 in
     * mProductActivationMap and moves to the end of the inactive list.
     */
    private void removeSelectedProduct(){
        // auwahl an aktiven produkten inaktiviern und von Liste entfernen
        String sElementName = "";
        Object[] selection = {};
        selection = activeproducts_List.getSelectedValues();
        for (int x = 0; x < selection.length; x++) {
            sElementName = selection[x].toString();
            mProductActivationMap.put(sElementName, 0);
            ((DefaultListModel) activeproducts_List.getModel()).removeElement(selection[x]);
            ((DefaultListModel) inactiveproducts_List.getModel()).addElement(selection[x]);
        }
    }
    
    private void savePropertyFile(){
        String propertyFileName;
        // Location of the jar or class directory that holds NutrientsView, as a URL path. On
        // Windows it looks like /C:/app/nutri.jar, with a slash before the drive letter.
        String path = NutrientsView.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // The leading slash is dropped only when the separator is a backslash, giving
        // C:/app/nutri.jar. On other systems the slash is the root and stays. For a class
        // directory such as /x/classes/, the last slash is the trailing one, so the file goes
        // inside that directory.
        if (System.getProperty("file.separator").equals("\\") && path.startsWith("/")){ // platform windows
            path = path.substring(1);
        }
        String decodedPath = path;
        try {
             // This decodes URL escapes in the location. For example, "C:/My%20App/" becomes
             // "C:/My App/", while a '+' stays a '+'. If decoding fails, the undecoded path is kept.
             decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception ex) {
            System.out.println("Exception while getting location of jar file:" + ex.toString());
        }
        // The file lies beside the jar, where NutrientsView reads it. For example,
        // "C:/app/nutri.jar" gives "C:/app/main.properties".
        propertyFileName = decodedPath.substring(0, decodedPath.lastIndexOf("/")) + "/main.properties";
        // The file is opened before any system property changes. If opening fails, the running
        // settings stay as they were and only the dialog appears. Opening an existing file empties
        // it. The file is closed when the try ends, also after a failure.
        try (FileOutputStream propertyFile = new FileOutputStream(propertyFileName)) {
            if(propertyFile != null){
                String sLine = "";
                // The four paths are stored with forward slashes, so a typed C:\data\food.db
                // becomes C:/data/food.db in both the running settings and the file. These
                // properties change before anything is written, so a failure further down leaves
                // them changed.
                System.setProperty("database_URL", databasePath_TextField.getText().replace("\\","/"));
                System.setProperty("csv-export_URL", csvdestinaltionPath_TextField.getText().replace("\\","/"));
                System.setProperty("ean-import_URL", eansourcePath_TextField.getText().replace("\\","/"));
                System.setProperty("logfile_URL", logfilePath_TextField.getText().replace("\\","/"));
                // Only YES or NO is stored. The constructor's test ticks the checkbox for YES and
                // clears it for NO.
                if(useLogFile_CheckBox.isSelected()) System.setProperty("use_logfile","YES");
                else System.setProperty("use_logfile","NO");
                // A new log is opened only when logfile_URL is non-empty and use_logfile is YES.
                // The new stream becomes System.out before the previous one is closed, so
                // System.out is switched away before the old stream shuts. Turning logging off
                // leaves System.out where it is.
                if(System.getProperty("logfile_URL") != null && System.getProperty("logfile_URL").length() > 0
                            && System.getProperty("use_logfile") != null && System.getProperty("use_logfile").toUpperCase().compareTo("YES") == 0){
                    PrintStream previousLog = logStream;
                    // new PrintStream(File) creates or empties the log file. If the file cannot be
                    // opened, the exception skips the writes below, main.properties stays emptied,
                    // and the dialog reports the failure.
                    logStream = new PrintStream(new File(System.getProperty("logfile_URL")));
                    System.setOut(logStream);
                    if (previousLog != null) previousLog.close();
                }
                // Inhalte in Datei speichern
                sLine = "database_URL=" + System.getProperty("database_URL") + "\n";
                // Written in UTF-8, as NutrientsView reads it. The keys match the system property
                // names that the constructor reads.
                propertyFile.write(sLine.getBytes("UTF-8"));
                // An empty path field is written as an empty value, such as csv-export_URL=
                // followed by the newline, and it is read back later as an empty field.
                sLine = "csv-export_URL=" + System.getProperty("csv-export_URL") + "\n";
                propertyFile.write(sLine.getBytes("UTF-8"));
                sLine = "ean-import_URL=" + System.getProperty("ean-import_URL") + "\n";
                propertyFile.write(sLine.getBytes("UTF-8"));
                sLine = "logfile_URL=" + System.getProperty("logfile_URL") + "\n";
                propertyFile.write(sLine.getBytes("UTF-8"));
                sLine = "use_logfile=" + System.getProperty("use_logfile") + "\n";
                propertyFile.write(sLine.getBytes("UTF-8"));
                // schließen der Datei
                propertyFile.close();
            }
        }catch(Exception ex){
            // Any failure while opening or writing ends here. The message shows the exception
            // text, and the same text goes to System.out, which may already be the new log.
            JOptionPane.showMessageDialog(null, "Die Einstellungen konnten nicht gespeichert werden.\n" + ex.toString(),"Speichern der Einstellungen",JOptionPane.INFORMATION_MESSAGE);
            System.out.println("Error while opening propery file:" + ex.toString());
        }
    }

    /**
     * Turns the two radio groups into an ID and a gender value, stores them in nutritional_needs
     * and copies the matching need into nutritional.need.value. Nothing happens until one button
     * of each group is selected. For example, age button 4 with female sets selected_value=2 on ID
     * 4 and reads the female column of that row.
     */
    private void updateNeeds() {
        String sID  = "";
        String sVal = "";
        String sColName = "";
        if(averageAgeGroup_RadioButton1.isSelected()) sID = "1";
        if(averageAgeGroup_RadioButton2.isSelected()) sID = "2";
        if(averageAgeGroup_RadioButton3.isSelected()) sID = "3";
        if(averageAgeGroup_RadioButton4.isSelected()) sID = "4";
        if(averageAgeGroup_RadioButton5.isSelected()) sID = "5";
        if(averageMale_RadioButton.isSelected()) {
           sVal    = "1";
           sColName = "male";
        }
        if(averageFemale_RadioButton.isSelected())  {
            sVal    = "2";
            sColName = "female";
        }
        if(averageMixed_RadioButton.isSelected())   {
            sVal    = "3";
            sColName = "middle";
        }
        if(sID.length() > 0 && sVal.length() > 0){
            SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
			if(handler == null) return;
            // Every selected_value is reset first, so at most one row stays above 0, which is the
            // single row fillNutritionalNeeds reads.
            String sQuery = "UPDATE nutritional_needs SET selected_value=0 WHERE selected_value > 0";
            SQLiteQueryHandler.executeUpdate(sQuery);
            // For example, button 2 with mixed selected gives UPDATE nutritional_needs SET
            // selected_value=3 WHERE ID=2.
            sQuery = "UPDATE nutritional_needs SET selected_value=" + sVal + " WHERE ID=" + sID;
            SQLiteQueryHandler.executeUpdate(sQuery);
            if(sColName.length() > 0){
                sQuery = "SELECT " + sColName + " FROM nutritional_needs WHERE ID=" + sID;
                ResultSet result = SQLiteQueryHandler.executeQuery(sQuery);
                try{
                    if(result.next()){
                        String sNeedValue = result.getString(sColName);
                        // Overwrites the value stored by fillNutritionalNeeds or by an earlier
                        // call, so the property always follows the last choice made here.
                        System.setProperty("nutritional.need.value", sNeedValue);
                    }
                }catch(Exception ex){
                    System.out.println("CustomizeProductsPanel.fillNutritionalNeeds " + ex.toString());
                }
                SQLiteQueryHandler.releaseResultset(result);
            }
        }
    }
    
    @Override
    public void updateLocale(){
    }

    /**
     * updates database content
     * changes cursor
     * calls:
     * fillInactiveProducts("%")
     * fillActiveProducts("%")
     * fillGroupList()
     * fillNutritionalNeeds()
     * fillAdditives()
     */
    private void updateDatabaseContent(){
        // The wait cursor goes on the main window from NutrientsView.getInstance(), not on this
        // panel, and the five fills run one after another in the calling thread before it is
        // reset. The constructor calls this, so the main window has to exist before the panel is
        // built.
        NutrientsView.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Both product lists start with the % pattern, so all names up to the row cap are shown
        // and any text left in the filter fields has no effect until its button is pressed.
        fillInactiveProducts("%");
        fillActiveProducts("%");
        fillGroupList();
        fillNutritionalNeeds();
        fillAdditives();
        NutrientsView.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * internal class overrides action performed methode
     * to handle context menu actions
     */
    class ContextMenuListener implements ActionListener {

        /**
         * The table whose model receives the new row; additivesTableMouseClicked passes
         * additivesTable.
         */
        private JTable table = null;

        public ContextMenuListener(JTable table) {
            this.table = table;
        }

        /**
         * override action performed
         *
         * @param e ActionEvent
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows the wait cursor on the table while the dialog is open and the insert runs, and
            // resets it at the end.
            if (table != null) {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            // Only the CREATE_ADDITIVE command is handled, and a command with other text just sets
            // and resets the cursor.
            if (e.getActionCommand().startsWith("CREATE_ADDITIVE")) {
                JTextField eNoField = new JTextField();
                JTextField nameField = new JTextField();
                Object[] message = {
                    "E-Nummer:", eNoField,
                    "Name:", nameField
                };
                // The dialog shows two labelled text fields. 0 is OK_OPTION, while Cancel or
                // closing the window give other values and add nothing.
                int option = JOptionPane.showConfirmDialog(null, message, "Neuen Zusatzstoff anlegen", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (option == 0) {
                    String e_no = eNoField.getText();
                    String name = nameField.getText();
                    // Both fields must be non-empty, and an empty one makes the OK press add
                    // nothing, with no message shown.
                    if (e_no.length() > 0 && name.length() > 0) {
                        SQLiteQueryHandler handler = SQLiteQueryHandler.getInstance();
						if(handler == null) return;
                        // Both values go between double quotes with inner quotes doubled. The
                        // table row is then added from the typed text rather than read back from
                        // the database, so it stays at the end until fillAdditives reloads the
                        // table in query order.
                        String sQuery = "INSERT INTO additives (e_no, name) VALUES(\"" + e_no.replace("\"", "\"\"") + "\",\"" + name.replace("\"", "\"\"") + "\")";
                        SQLiteQueryHandler.execute(sQuery);
                        DefaultTableModel model = (DefaultTableModel)table.getModel();
                        String[] rowData = {e_no, name};
                        model.addRow(rowData);
                    }
                }
            }
            if (table != null) {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel active_Panel;
    /**
     * Holds the DefaultListModel set in the constructor, which every fill, add and remove method
     * here casts to.
     */
    private javax.swing.JList activeproducts_List;
    private javax.swing.JButton addButton;
    private javax.swing.JTable additivesTable;
    /**
     * Button N is matched to the nutritional_needs row with ID N, both when fillNutritionalNeeds
     * reads the selection and when updateNeeds saves it.
     */
    private javax.swing.JRadioButton averageAgeGroup_RadioButton1;
    private javax.swing.JRadioButton averageAgeGroup_RadioButton2;
    private javax.swing.JRadioButton averageAgeGroup_RadioButton3;
    private javax.swing.JRadioButton averageAgeGroup_RadioButton4;
    private javax.swing.JRadioButton averageAgeGroup_RadioButton5;
    private javax.swing.ButtonGroup averageAge_buttonGroup;
    private javax.swing.JRadioButton averageFemale_RadioButton;
    private javax.swing.ButtonGroup averageGender_buttonGroup;
    private javax.swing.JRadioButton averageMale_RadioButton;
    private javax.swing.JRadioButton averageMixed_RadioButton;
    private javax.swing.JPanel buttonPanel1;
    private javax.swing.JTextField csvdestinaltionPath_TextField;
    private javax.swing.JPanel customizeProductListPanel;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel1;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel2;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel3;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel4;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel5;
    private nutrients.DBSimpleItemListPanel dBSimpleItemListPanel6;
    private javax.swing.JTextField databasePath_TextField;
    private javax.swing.JTextField eansourcePath_TextField;
    private javax.swing.JButton filterAktiveButton;
    private javax.swing.JTextField filterAktiveText;
    private javax.swing.JButton filterInaktiveButton;
    private javax.swing.JTextField filterInaktiveText;
    private javax.swing.JPanel inactive_Panel;
    private javax.swing.JList inactiveproducts_List;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    /**
     * Third tab, which the constructor removes from jTabbedPane1 when dMaxCount is below 1.0.
     */
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel41;
    private javax.swing.JPanel jPanel42;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTabbedPane jTabbedPane2;
    private javax.swing.JTabbedPane jTabbedPane3;
    private javax.swing.JTextField logfilePath_TextField;
    /**
     * After fillGroupList has run, index 0 holds Alle and the remaining items are group names in
     * query order.
     */
    private javax.swing.JComboBox productGroupActive_Combo;
    private javax.swing.JLabel productGroupActive_Label;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton saveActiveProducts;
    private javax.swing.JButton saveFileProperties;
    private javax.swing.JCheckBox useLogFile_CheckBox;
    // End of variables declaration//GEN-END:variables
}
