/*
 * Supplies the single extra column of the recipe outline, which shows each node's gram amount.
 * Plain products show their grams, other types show an empty cell, and array nodes show fixed
 * text. Only plain products on the top two tree levels can be edited. An edit stores the text as
 * grams and, when a ReceiptTree has been set, asks it to refresh the result frame.
 */
package nutrients;

import org.netbeans.swing.outline.RowModel;

/**
 * This class represents a product in a treetable model of the recipe panel.
 */
public class ProductRowModel implements RowModel {
    
    /**
     * Stays null until setReceiptTree is called; while it is null, edits are stored but no refresh
     * is requested.
     */
    private ReceiptTree receiptTree = null;
    
    public Class getColumnClass(int column) {
        switch (column) {
            case 0: return String.class;
            case 1: return String.class;
            default: assert false;
        }
        return null;
    }

    public int getColumnCount() {
        // Only column 0 is ever requested, which is the case the switch statements handle.
        return 1;
    }

    public String getColumnName(int column) {
        return "Menge (in Gramm):";
        
    }

    public Object getValueFor(Object node, int column) {
        // Array nodes are not products, so they get a fixed label instead of a cast.
        if (node instanceof Product[]) {
            return "IS array...";
        } else {
            switch (column) {
                case 0: 
                    if (((Product) node).getType() == Product.PRODUCT) {
                        return ((Product) node).getGrams();
                    } else {
                        //no amount is shown for entries that are not plain products
                        return "";   
                    }
                default:
                    assert false;
            }
            return null;
        }
    }

    public boolean isCellEditable(Object node, int column) {
        if (column == 0) {
            if (node instanceof Product[]) {
                return false;
            } else {
                if (((Product) node).getType() != Product.PRODUCT) return false;
                //only products on the first two levels of the tree may be edited
                if (((Product) node).getParent() == null) return true;
                // Example: a product directly under a top-level recipe has a grandparent of null,
                // so it is editable; a product in a recipe that sits inside a meal is not.
                if (((Product) node).getParent().getParent() == null) return true;
                return false;
            }
        } else {
            return false;
        }
    }

    public void setValueFor(Object node, int column, Object value) {
        if (column == 0) {
            ((Product) node).setGrams(value.toString());
            //update result frame
            if (receiptTree != null) receiptTree.updateResultFrame();
        }
    }

    public void setReceiptTree(ReceiptTree receiptTree) {
        this.receiptTree = receiptTree;
    }
    
    
}
