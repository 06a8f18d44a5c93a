/*
 * Builds a Swing form for entering a user-defined product. It has a header with category, name and
 * EAN fields, a tabbed area holding a nutrient table and allergen and additive check box lists, a
 * note, and a save button. initComponents builds the fixed layout once, taking its texts from the
 * nutrients/Bundle resource bundle. updateDatabaseContent then fills the table and both check box
 * lists from the database through SQLiteQueryHandler, at construction and again each time the
 * panel is shown. Each fill clears its earlier contents first, so repeated calls don't pile up
 * rows or boxes, and updateLocale re-reads the bundle to re-label the components.
 */
package nutrients;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * class which holds the user interface to create a user defined product.
 */
public class CreateProductPanel extends JPanel implements UpdateLocaleInterface{
    
    // reference to the main window
    private NutrientsView mainView;

    
    /**
     * Creates new form CreateProductPanel.
     * @param view  reference to the main window
     */
    public CreateProductPanel(final NutrientsView view) {
        
        mainView=view;
        // The components must exist before updateDatabaseContent runs, because the fills write
        // into the table and check box panels created here.
        initComponents();
        
        // set the panel to scroll view port view
        setAutoscrolls(true);
        
        // Fills the lists once at construction. formComponentShown repeats this every time the
        // panel becomes visible, so database changes made elsewhere appear on the next display.
        updateDatabaseContent();
        
    }

                             
    /**
     * Creates every component and places them in a four-row GridBagLayout: header panel, tabs,
     * note and save button. It also wires the shown and click listeners. Only the tabs row has
     * weighty 1.0, so it takes all spare height when the panel grows.
     */
    private void initComponents() {

        productPanel = new JPanel();
        category_Label = new JLabel();
        category_Combo = new JComboBox<>();
        productname_Label = new JLabel();
        productname_TextField = new JTextField();
        ean_Label = new JLabel();
        ean_TextField = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        nutrients_Panel = new JPanel();
        jScrollPane1 = new JScrollPane();
        mainnutrients_Tabelle = new JTable();
        allergens_Panel = new JPanel();
        jScrollPane3 = new JScrollPane();
        allergens_Panel2 = new JPanel();
        additives_Panel = new JPanel();
        jScrollPane2 = new JScrollPane();
        additives_Panel2 = new JPanel();
        note_Label = new JLabel();
        saveproduct_Button = new JButton();

        // componentShown fires on each change from hidden to visible, and each such change
        // triggers a fresh database fill.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());
        
        // The same bundle and keys are read again in updateLocale, so a key added here must also
        // be set there to follow locale changes.
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");

        productPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.productPanel.border.title"))); // NOI18N
        productPanel.setMinimumSize(new Dimension(200, 100));
        productPanel.setPreferredSize(new Dimension(400, 100));
        productPanel.setLayout(new GridBagLayout());

        category_Label.setText(bundle.getString("CreateProductPanel.category_Label.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Labels get weightx 0.1 and inputs 0.9, so about 10 of any 100 extra pixels of width go
        // to the label column and about 90 to the input column.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(category_Label, gridBagConstraints);

        // The combo box starts with a single fixed entry and is not filled from the database
        // anywhere in this class.
        category_Combo.setModel(new DefaultComboBoxModel<>(new String[] { "Eigene" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(category_Combo, gridBagConstraints);

        productname_Label.setText(bundle.getString("CreateProductPanel.productname_Label.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(productname_Label, gridBagConstraints);

        // The name field's starting text comes from the bundle, and updateLocale sets it again,
        // replacing any name the user has typed.
        productname_TextField.setText(bundle.getString("CreateProductPanel.productname_TextField.text")); // NOI18N
        productname_TextField.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(productname_TextField, gridBagConstraints);

        ean_Label.setText(bundle.getString("CreateProductPanel.ean_Label.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(ean_Label, gridBagConstraints);

        // The EAN field has no anchor, so it uses the default CENTER, but its HORIZONTAL fill
        // stretches it across the cell anyway.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        productPanel.add(ean_TextField, gridBagConstraints);

        // The header panel sits in row 0 with weightx 1.0 and HORIZONTAL fill, so it spans the
        // full width of this panel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(productPanel, gridBagConstraints);

        nutrients_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.nutrients_Panel.border.title"))); // NOI18N
        nutrients_Panel.setPreferredSize(new Dimension(400, 200));
        nutrients_Panel.setLayout(new BorderLayout());

        // The table starts with no rows and three columns; fillNutrientsTabelle supplies the rows.
        // The casts in that method rely on this model being a DefaultTableModel.
        mainnutrients_Tabelle.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {
                "Bezeichnung", "Wert", "Einheit"
            }
        ) {
            // Indexed by column: only the value column, which fillNutrientsTabelle fills with an
            // empty string, can be edited, while the name and unit stay read-only.
            boolean[] canEdit = new boolean [] {
                false, true, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // columnIndex stays within 0..2 because the model has exactly these three columns.
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(mainnutrients_Tabelle);

        nutrients_Panel.add(jScrollPane1, BorderLayout.CENTER);

        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.nutrients_Panel.TabConstraints.tabTitle"), nutrients_Panel); // NOI18N

        allergens_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.allergens_Panel.border.title"))); // NOI18N
        allergens_Panel.setLayout(new BorderLayout());

        // The Y_AXIS BoxLayout stacks the generated allergen check boxes one per line, and the
        // surrounding scroll pane lets a long list scroll.
        allergens_Panel2.setLayout(new BoxLayout(allergens_Panel2, BoxLayout.Y_AXIS));
        jScrollPane3.setViewportView(allergens_Panel2);

        allergens_Panel.add(jScrollPane3, BorderLayout.CENTER);

        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.allergens_Panel.TabConstraints.tabTitle"), allergens_Panel); // NOI18N

        additives_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.additives_Panel.border.title"))); // NOI18N
        additives_Panel.setFocusable(false);
        additives_Panel.setLayout(new BorderLayout());

        additives_Panel2.setLayout(new BoxLayout(additives_Panel2, BoxLayout.Y_AXIS));
        jScrollPane2.setViewportView(additives_Panel2);

        additives_Panel.add(jScrollPane2, BorderLayout.CENTER);

        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.additives_Panel.TabConstraints.tabTitle"), additives_Panel); // NOI18N
        // This accessible name is a fixed string rather than a bundle text, so updateLocale does
        // not change it.
        additives_Panel.getAccessibleContext().setAccessibleName("Zusatzstoffe");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTabbedPane1, gridBagConstraints);

        note_Label.setText(bundle.getString("CreateProductPanel.note_Label.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(note_Label, gridBagConstraints);

        
        // A leading slash makes getResource look up the icon from the classpath root. If the icon
        // is absent, the URL is null and constructing the ImageIcon throws, which aborts
        // initComponents.
        saveproduct_Button.setIcon(new ImageIcon(getClass().getResource("/nutrients/save.png"))); // NOI18N
        saveproduct_Button.setText(bundle.getString("CreateProductPanel.saveproduct_Button.text")); // NOI18N
        saveproduct_Button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // handles the click event
                saveproduct_ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The button is not filled, and the EAST anchor right-aligns it in the bottom row.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(saveproduct_Button, gridBagConstraints);
    }                      

    private void saveproduct_ButtonActionPerformed(ActionEvent evt) {                                                   
        
    }                                                  

    
    private void formComponentShown(ComponentEvent evt) {                                    
        updateDatabaseContent();
    }                                   
   
    // fills the table of the mainnutrients
    private void fillNutrientsTabelle(){
        // Only active rows of big7 are listed, ordered by their sequence column, and that order
        // becomes the table's row order.
        String sQuery="SELECT name,unit FROM big7 WHERE active=1 ORDER BY sequence";
        String sNameResult;
        String sunitResult;
        // Holds the next insert position. Inserting at the running count appends, so three query
        // rows land at indices 0, 1 and 2 in query order.
        int iRowIndex=0;

        
        // execute the SQL Statement
        ResultSet result=null;
        SQLiteQueryHandler handler=SQLiteQueryHandler.getInstance();
        // When no handler instance is available, nothing is cleared or queried, so the table keeps
        // whatever an earlier fill put there.
        if (handler != null){
            // remove the rows of a previous fill
            ((DefaultTableModel)mainnutrients_Tabelle.getModel()).setRowCount(0);
            // The query runs through the static method; the handler fetched above is only tested
            // for null.
            result = SQLiteQueryHandler.executeQuery(sQuery);
            
            try {
                // A null result set makes next() throw a NullPointerException. The catch below
                // reports it like any other read error, and the table keeps the rows added so far.
                while (result.next()) {
                    sNameResult=result.getString("name");
                    sunitResult=result.getString("unit");

                    // add the content
                    // Bezeichnung, Wert, Einheit
                    ((DefaultTableModel)mainnutrients_Tabelle.getModel()).insertRow(iRowIndex, 
                            new Object[] {sNameResult, "", sunitResult});
                    iRowIndex=iRowIndex+1;
                    
                }
            } catch (Exception ex) {
                System.out.println("CreateProductPanel.fuelleNaehrwertTabelle " + ex.toString());
            }
            
            // release the result set
            SQLiteQueryHandler.releaseResultset(result);
        }
    }
     
    // generate check boxes for the allergens
    private void fillAllergens(){
        // There is no ORDER BY here, so the check boxes appear in whatever order the database
        // returns.
        String sQuery="SELECT name FROM allergens WHERE active=1";
        String sNameResult;
        JCheckBox jCheckBox;
        
        // execute the SQL Statement
        ResultSet result=null;
        SQLiteQueryHandler handler=SQLiteQueryHandler.getInstance();
        if (handler != null){
            // remove the check boxes of a previous fill
            allergens_Panel2.removeAll();
            result = SQLiteQueryHandler.executeQuery(sQuery);
                                   
            try {
                while (result.next()) {
                    sNameResult=result.getString("name");
                    jCheckBox= new JCheckBox();
                    jCheckBox.setText(sNameResult);
                    // The component name holds the plain allergen name, so a box can be identified
                    // through getName() separately from its visible text.
                    jCheckBox.setName(sNameResult);
                    jCheckBox.addActionListener(new java.awt.event.ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            allergensCheckBoxActionPerformed(evt);
                        }
                    });

                    allergens_Panel2.add(jCheckBox); 
                    
                }
            } catch (Exception ex) {
                System.out.println("CreateProductPanel.fuelleallergens " + ex.toString());
            }
            
            // release the result set
            SQLiteQueryHandler.releaseResultset(result);
        }
    }

    // generate check boxes for the additives of the products
    private void fillAdditives(){
        // Unlike the other two queries, this one has no active filter, so every additive row is
        // listed, sorted by e_no.
        String sQuery="SELECT name, e_no FROM additives ORDER BY e_no";
        String sNameResult;
        String sNumResult;
        JCheckBox jCheckBox;
        
        // execute the SQL Statement
        ResultSet result=null;
        SQLiteQueryHandler handler=SQLiteQueryHandler.getInstance();
        if (handler != null){
            // remove the check boxes of a previous fill
            additives_Panel2.removeAll();
            result = SQLiteQueryHandler.executeQuery(sQuery);               
                        
            try {
                while (result.next()) {
                    sNameResult=result.getString("name");
                    sNumResult=result.getString("e_no");
                    jCheckBox= new JCheckBox();
                    // The visible text adds the number in parentheses, so name X with e_no 300
                    // shows as "X (300)", while setName keeps only "X".
                    jCheckBox.setText(sNameResult +" ("+ sNumResult + ")");
                    jCheckBox.setName(sNameResult);
                    jCheckBox.addActionListener(new java.awt.event.ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            additivesCheckBoxActionPerformed(evt);
                        }
                    });

                    // add the check box to the panel
                    additives_Panel2.add(jCheckBox); 
  
                }
            } catch (Exception ex) {
                System.out.println("CreateProductPanel.fuelleadditives " + ex.toString());
            }
            
            // release the result set
            SQLiteQueryHandler.releaseResultset(result);
        }
    }
    
    // handles an allergen was selected from the list
    public void allergensCheckBoxActionPerformed(ActionEvent evt) {
    }

    // handles an additive was selected from the list
    public void additivesCheckBoxActionPerformed(ActionEvent evt) {
    }
    
    // called if the locale was changed
    @Override
    public void updateLocale() {
        // getBundle without a locale argument uses the JVM default locale, so new texts appear
        // only if the locale change updated that default.
        ResourceBundle bundle = ResourceBundle.getBundle("nutrients/Bundle");
        
        // update the components with the translated strings
        productPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.productPanel.border.title"))); // NOI18N
        category_Label.setText(bundle.getString("CreateProductPanel.category_Label.text")); // NOI18N
        productname_Label.setText(bundle.getString("CreateProductPanel.productname_Label.text")); // NOI18N
        productname_TextField.setText(bundle.getString("CreateProductPanel.productname_TextField.text")); // NOI18N
        ean_Label.setText(bundle.getString("CreateProductPanel.ean_Label.text")); // NOI18N

        nutrients_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.nutrients_Panel.border.title"))); // NOI18N
        // Adding a component that a JTabbedPane already holds removes its old tab and appends a
        // new one with the fresh title. Re-adding all three in their original order therefore
        // keeps the tab order unchanged.
        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.nutrients_Panel.TabConstraints.tabTitle"), nutrients_Panel); // NOI18N

        allergens_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.allergens_Panel.border.title"))); // NOI18N
        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.allergens_Panel.TabConstraints.tabTitle"), allergens_Panel); // NOI18N

        additives_Panel.setBorder(BorderFactory.createTitledBorder(bundle.getString("CreateProductPanel.additives_Panel.border.title"))); // NOI18N
        jTabbedPane1.addTab(bundle.getString("CreateProductPanel.additives_Panel.TabConstraints.tabTitle"), additives_Panel); // NOI18N

        // The note and button texts are re-read with the same keys that initComponents uses.
        note_Label.setText(bundle.getString("CreateProductPanel.note_Label.text")); // NOI18N

        saveproduct_Button.setIcon(new ImageIcon(getClass().getResource("/nutrients/save.png"))); // NOI18N
        saveproduct_Button.setText(bundle.getString("CreateProductPanel.saveproduct_Button.text")); // NOI18N

    }

    
    // update all content for the tabes etc
    private void updateDatabaseContent(){
        // Each fill clears and rebuilds only its own component, so the three calls are independent
        // of each other's order.
        fillNutrientsTabelle();
        fillAllergens();
        fillAdditives();
        // The rebuilt check boxes are laid out and painted anew, also while the panel is shown.
        revalidate();
        repaint();
    }
    
    // Variables declaration - do not modify                     
    private JPanel additives_Panel;
    /**
     * Holds the generated additive check boxes; fillAdditives empties and refills it on every
     * update.
     */
    private JPanel additives_Panel2;
    private JPanel allergens_Panel;
    /**
     * Holds the generated allergen check boxes; fillAllergens empties and refills it on every
     * update.
     */
    private JPanel allergens_Panel2;
    private JComboBox category_Combo;
    private JLabel category_Label;
    private JLabel ean_Label;
    private JTextField ean_TextField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTabbedPane jTabbedPane1;
    /**
     * Its model is the anonymous DefaultTableModel set in initComponents, which
     * fillNutrientsTabelle casts to and resets to zero rows before each refill.
     */
    private JTable mainnutrients_Tabelle;
    private JLabel note_Label;
    private JPanel nutrients_Panel;
    private JPanel productPanel;
    private JLabel productname_Label;
    private JTextField productname_TextField;
    private JButton saveproduct_Button;
    // End of variables declaration                   

    
}
