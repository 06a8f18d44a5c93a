package nutrients;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over a Product and its children, as the outline of the recipe panel shows it. The
 * children of a node are its getProduct(i) entries; a node without children is a leaf.
 */
public class ProductTreeModel implements TreeModel {

    private Product root = null;
    private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    public ProductTreeModel(Product root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int iIndex) {
        return ((Product) parent).getProduct(iIndex);
    }

    public int getChildCount(Object parent) {
        return ((Product) parent).getProductCount();
    }

    public boolean isLeaf(Object node) {
        return ((Product) node).getProductCount() == 0;
    }

    /**
     * The tree column is never edited; grams are changed through ProductRowModel.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Children are compared by identity, as Product does not override equals.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }
        Product product = (Product) parent;
        for (int x = 0; x < product.getProductCount(); x++) {
            if (product.getProduct(x) == child) {
                return x;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }
}
