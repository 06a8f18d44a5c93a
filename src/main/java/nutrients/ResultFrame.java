package nutrients;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * 
 * Displays the nutritional values, allergens and additives of a product 
 * in a table data structure.
 * 
 */
public class ResultFrame extends javax.swing.JFrame implements UpdateLocaleInterface {

    /**
     * Single shared frame handed out by getInstance, so every caller sees the same window.
     */
    private static ResultFrame instance = null;
    private NutrientsView nutrientsView = null;

    /**
     * Creates all the visual components and sets the 
     * size of this frame to width 400 pixel and height 
     * 600 pixel.
     * 
     */
    public ResultFrame() {

        this.setTitle("Nährwerte und Allergene");
        initComponents();
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("it-logo.jpg")));
        // Runs after the pack() in initComponents, so the fixed 400 x 600 size replaces the packed
        // preferred size.
        this.setSize(new Dimension(400, 600));
    }

    public static ResultFrame getInstance() {

        if (instance == null) {
            instance = new ResultFrame();
        }
        // Each call adds the shared panel again, taking it back from the recipe tab it went to on
        // closing; the window listener of initComponents stays the only one.
        instance.getContentPane().add(instance.resultPanel1);
        instance.setSize(new Dimension(400, 600));

        return instance;
    }

    /** All visuell components are created in initComponents() */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The panel is the ResultPanel singleton, and a Swing component has only one parent, so
        // adding it here moves it out of any other container.
        resultPanel1 = ResultPanel.getInstance();

        // The frame is disposed on close, not exiting the program; the static instance keeps it
        // and it can be shown again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));
        getContentPane().add(resultPanel1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * @param evt The window closing event.
     * 
     * Informs the nutrients view that this frame is closing.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        frameClosing();

    }//GEN-LAST:event_formWindowClosing

    /**
     * @param evt The window opened event.
     * 
     * Informs the nutrients view that this frame has been opened.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        frameOpened();
    }//GEN-LAST:event_formWindowOpened

    /**
     * Informs the nutrients view, if set, that this frame is closing.
     */
    public void frameClosing() {
        // Stays null until setNutrientsView is called; until then open and close events are
        // dropped.
        if (nutrientsView != null) {
            nutrientsView.handleResultFrameClosing();
        }
    }

    /**
     * Informs the nutrients view, if set, that this frame has been opened.
     */
    public void frameOpened() {
        if (nutrientsView != null) {
            nutrientsView.handleResultFrameOpened();
        }
    }

    /**
     * Index x of the array fills table row x.
     */
    public void updateBig7Values(double[] dSummen) {
        resultPanel1.updateBig7Values(dSummen);
    }

    public void updateAllergens(String[] allergensList) {
        resultPanel1.updateAllergens(allergensList);
    }

    public void updateAdditives(String[] additivesList) {
        resultPanel1.updateAdditives(additivesList);
    }

    public void setNutrientsView(NutrientsView nutrientsView) {
        this.nutrientsView = nutrientsView;
    }

    public void updateLocale() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private nutrients.ResultPanel resultPanel1;
    // End of variables declaration//GEN-END:variables
}
