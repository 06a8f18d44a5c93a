package nutrients;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Nutrients {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
 // Windows
          try {
             // This look and feel is only available on Windows; elsewhere the failure is logged
             // and the default look stays.
             UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                 } catch (ClassNotFoundException ex) {
             Logger.getLogger(Nutrients.class.getName()).log(Level.SEVERE, null, ex);
         } catch (InstantiationException ex) {
             Logger.getLogger(Nutrients.class.getName()).log(Level.SEVERE, null, ex);
         } catch (IllegalAccessException ex) {
             Logger.getLogger(Nutrients.class.getName()).log(Level.SEVERE, null, ex);
         } catch (UnsupportedLookAndFeelException ex) {
             Logger.getLogger(Nutrients.class.getName()).log(Level.SEVERE, null, ex);
         }

// Set before NutrientsView is created, so it is already in place while the view is built.
System.setProperty ("database_product_table", "products");

        NutrientsView view = new NutrientsView();
         view.setVisible(false);
         try {
            Thread.sleep(1);
        }
        catch (InterruptedException ex) {
            System.out.println(ex.toString());
        }

         
        view.setVisible(true);
        // A patch database beside the program is offered to the user after the main window opens.
        // Without one no updater is built, as building it would attach and so create the file.
        if (new java.io.File(DatabaseUpdaterFrame.getPatchDatabaseLocation()).exists()) {
            new DatabaseUpdaterFrame().setVisible(true);
        }
        // A new random UUID is printed on every start.
        UUID uniqueKey = UUID.randomUUID();
        System.out.println(uniqueKey);

    }
    
}
