/*
 * Tells the outline tree table how to draw each node. The text comes from toString, the text
 * colour and icon depend on the node's type, and the tooltip puts a fixed label before the text.
 * Array nodes get black text and no icon, and returning null for the background leaves that to the
 * table.
 */
package nutrients;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.netbeans.swing.outline.RenderDataProvider;

/**
 * This class is responsible for displaying the products in the outline view.
 */
public class RenderProductData implements RenderDataProvider{

    public RenderProductData() {
    }

    public Color getBackground(Object o) {
        return null;
    }

    public String getDisplayName(Object o) {
        return o.toString();                
    }

    public Color getForeground(Object o) {
        if (o instanceof Product[]) {
            // Colours are looked up by key in UIManager, so the result depends on the active look
            // and feel and can be null when the key is absent.
            return UIManager.getColor("black");
        } else {
            if (((Product) o).getType() == Product.MENU) {
                return UIManager.getColor("controlShadow");
            } else if (((Product) o).getType() == Product.MEAL) {
                return UIManager.getColor("black");
            } else if (((Product) o).getType() == Product.RECEIPT) {
                return UIManager.getColor("black");
            } else {
               //products below the second level of the tree are greyed out
              if (((Product) o).getParent() == null) return UIManager.getColor("black");
              // Example: a product in a top-level recipe is black, while a product in a recipe
              // inside a meal gets the shadow colour.
              if (((Product) o).getParent().getParent() == null) return UIManager.getColor("black");
               return UIManager.getColor("controlShadow");
            }
        }    
    }

    public Icon getIcon(Object o) {
        if (o instanceof Product[]) {
            return null;
        } else if (((Product) o).getType() == Product.PRODUCT) {
            // Each call loads the image from a resource next to this class in the nutrients
            // package; a type other than the four listed gets no icon.
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("dot.png")));
        } else if (((Product) o).getType() == Product.RECEIPT) {
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("receipt.png")));
        } else if (((Product) o).getType() == Product.MEAL) {
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("meal.png")));
        } else if (((Product) o).getType() == Product.MENU) {
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("menu.png")));
        }
        return null;
    }

    public String getTooltipText(Object o) {
        return "Produkt: "+o.toString();
    }

    public boolean isHtmlDisplayName(Object o) {
        // The name is drawn as plain text, so any markup in a product name shows up literally.
        return false;
    }
    
}
