/*
 * Models one node of a nutrition tree stored in SQLite: a plain product, a receipt, a meal or a
 * menu, told apart by iType. A constructor sets only name, type and validity; init() then loads
 * the node, and composite types build child Product objects from the linking tables and init()
 * each one, so a single call loads the whole subtree. addProduct ties each child to its parent.
 * getBig7 combines nutrient values up the tree, weighted by grams and portions, while getAllergens
 * and getAdditives merge ID sets recursively. Nearly every lookup matches rows by name, with the
 * product table named by the system property database_product_table.
 */
package nutrients;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class Product 
{
    /* 
     * "big7" holds the nutrient values of the product, one entry per
     * "big7_N"-column of the product table.
     */
    double[] big7 = new double[14];
    
    String allergens = "";
    
    String additives = "";
    
    /*
     * "iGrams" indicates how many grams or milliliters of the product are used
     * within a Receipt, Meal or Menu
     */
    int iGrams;
    
    /*
     * "iPortions" tells how many portions a product can be divided into.
     */
    int iPortions;
    
    /**
     * Key for almost every database lookup in this class: queries match rows by this name rather
     * than by ID. Where a name matches several rows, the lookups that read a single row take
     * whichever row the query returns first.
     */
    String name = "";
    
    /**
     * Values stored in iType and returned by getType; init(), getID, getDescription and
     * getDependencies branch on them.
     */
    public static final int PRODUCT = 0;
    public static final int RECEIPT = 1;
    public static final int MEAL    = 2;
    public static final int MENU    = 3;
    
    /**
     * Raw Vector of child nodes in insertion order; addProduct and the removeProduct overloads
     * keep each child's parent pointer in step with membership here.
     */
    Vector          vProducts   = new Vector();
    
    /**
     * Back-pointer set by addProduct and cleared by removeProduct; null for a root node.
     */
    Product         parent      = null;
    
    // 0 = product; 1 = receipt; 2 = meal; 3 = menu
    int             iType       = -1;
    
    /**
     * Set by the constructors and, for plain products, recomputed by initProduct from the nutrient
     * sum.
     */
    boolean         isValid     = false;
    
    
    /**
     * Loads nothing from the database; validity is true only when sIsValid is exactly "1", and a
     * null sIsValid throws NullPointerException.
     */
    public Product( int iType, String name, String sIsValid )
    {

        this.name = name;
        // 100 grams is the unit basis that getBig7 divides by, so a fresh product counts its
        // listed values in full.
        this.iGrams  = 100;
        this.iPortions  = 0;
        
        this.iType  = iType;
        
        if( sIsValid.equals("1") )
            isValid    = true;
        else
            isValid    = false;

    }
    
    /**
     * For a plain product, reads the valid column of the first row with this name. If the handler
     * is missing or no row matches, isValid stays false. Every composite type is valid at once.
     */
    public Product( int iType, String name )
    {
        this.name = name;
        this.iGrams  = 100;
        this.iPortions  = 0;
        
        this.iType  = iType;
        
        if( iType == PRODUCT )
        {
            SQLiteQueryHandler  handler     = SQLiteQueryHandler.getInstance();
            
            if( handler == null )
                return;
            
            String              sProductTable   = System.getProperty("database_product_table");
            // The name passes through escapeSql so a double quote in it cannot end the quoted
            // literal early.
            String              sQuery      = "SELECT valid FROM " + sProductTable + " WHERE name=\"" + escapeSql( this.name ) + "\"";
            java.sql.ResultSet  result      = handler.executeQuery( sQuery );
            
            try
            {
                if( result.next() )
                {
                    String sValid = result.getString("valid");
                    
                    if( sValid.equals("1") )
                        isValid    = true;
                    else
                        isValid    = false;
                }
                
                handler.releaseResultset( result );
            }
            catch( Exception ex )
            {
                // Failures are only printed; the object stays usable with isValid false.
                System.out.println("Product.initMenue "+ex.toString());
            }
        }
        else
            isValid    = true;
    }
    
    /**
     * Escapes double quotes so a value can be placed inside a double-quoted
     * SQL literal.
     */
    private static String escapeSql( String sValue )
    {
        // Example: the name 12" Pizza becomes 12"" Pizza, which SQL reads back as the original
        // text. A null passes through, and concatenation then writes it as the text null.
        if( sValue == null )
            return null;
        
        return sValue.replace( "\"", "\"\"" );
    }
    
    /**
     * Must follow construction for children and values to load. A type outside 0 to 3 does
     * nothing, and calling it twice on a composite adds every child a second time.
     */
    public void init()
    {
        switch( iType )
        {
            case PRODUCT:
                initProduct();
                break;
            case RECEIPT:
                // Composite types start at 0 grams and 1 portion. initReceipt adds child grams
                // onto this 0, and the later portions query overwrites the 1 only when the stored
                // value parses.
                setGrams("0");
                setPortions("1");
                initReceipt();
                break;
            case MEAL:
                setGrams("0");
                setPortions("1");
                initMeal();
                break;
            case MENU:
                setGrams("0");
                setPortions("1");
                initMenu();
                break;
        }
    }
    
    /**
     * Appends children in three passes, meals first, then receipts, then products, so vProducts
     * holds them in that order. Each child is init()ed at once, so meals load their own receipts
     * and products recursively. The menu's own grams stay 0 and are not summed.
     */
    private void initMenu()
    {
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return;
        
        String              sProductTable   = System.getProperty("database_product_table");
        String              sQuery      = "";
        java.sql.ResultSet  result      = null;
        
        sQuery = "SELECT name FROM meals WHERE ID IN "
                +"("
                +"    SELECT meal_ID FROM used_meals WHERE menue_ID IN "
                +"    ("
                +"        SELECT ID FROM menues WHERE name=\""+ escapeSql( name ) +"\""
                +"    )"
                +")";
        
        result = handler.executeQuery( sQuery );
        
        try
        {
            while( result.next() )
            {
                // The child's type is MEAL, so its init() runs initMeal and builds that meal's
                // subtree before it is attached here.
                Product newProduct = new Product( Product.MEAL, result.getString("name") );
                
                newProduct.init();
                
                addProduct( newProduct );
            }

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initMenue "+ex.toString());
        }
        
        sQuery = "SELECT name FROM receipts WHERE ID IN "
                +"("
                +"    SELECT receipt_ID FROM used_receipts WHERE menue_ID IN "
                +"    ("
                +"        SELECT ID FROM menues WHERE name=\""+ escapeSql( name ) +"\""
                +"    )"
                +")";
        
        result = handler.executeQuery( sQuery );
        
        try
        {
            while( result.next() )
            {
                Product newProduct = new Product( Product.RECEIPT, result.getString("name") );
                
                newProduct.init();
                
                addProduct( newProduct );
            }
            
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initMenue "+ex.toString());
        }
        
        // grams comes from the used_products row, i.e. the amount used in this menu, not a
        // property of the product itself.
        sQuery  = "SELECT name, valid, grams from "+ sProductTable +" JOIN used_products ON used_products.product_ID="+ sProductTable +".ID"
                +" WHERE menue_ID IN "
                +"    ("
                +"        SELECT ID FROM menues WHERE name=\""+ escapeSql( name ) +"\""
                +"    )";

        result = handler.executeQuery( sQuery );
        
        try
        {
            while( result.next() )
            {
                // Each product carries its grams in this menu. The valid flag passed here is
                // replaced by initProduct's sum rule.
                Product newProduct = new Product( Product.PRODUCT, result.getString("name"), result.getString("valid") );
                
                newProduct.init();
                // Set after init() because init() leaves plain products at the 100-gram default.
                newProduct.setGrams( result.getString("grams") );
                
                addProduct( newProduct );
            }
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initMenue "+ex.toString());
        }
        
        // getID runs its own query by name to find this menu's row.
        sQuery  = "SELECT portions from menues WHERE ID="+ getID();
        
        result = handler.executeQuery( sQuery );
        
        try 
        {
            if( result.next() )
            {
                String sPortions    = result.getString("portions");
                
                try
                {
                    // A null or non-numeric value throws NumberFormatException, which leaves
                    // iPortions at the 1 set by init().
                    this.iPortions  = Integer.parseInt( sPortions );
                }
                catch( NumberFormatException ex )
                {
                    // can be ignored
                }
            }
            
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initMenue "+ex.toString());
        }
        
    }
    
    /**
     * Loads the meal's receipts, each init()ed recursively, then its plain products with their
     * grams, then its portions. Unlike initReceipt it does not total child grams, so the meal's
     * own grams stay 0.
     */
    private void initMeal()
    {
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return;
        
        String              sProductTable   = System.getProperty("database_product_table");
        String              sQuery      = "";
        java.sql.ResultSet  result      = null;
        
        sQuery = "SELECT name FROM receipts WHERE ID IN ("
                +"    SELECT receipt_ID FROM used_receipts WHERE meal_ID IN "
                +"    ("
                +"        SELECT ID FROM meals WHERE name=\""+ escapeSql( name ) +"\""
                +"    )"
                +")";
        
        result = handler.executeQuery( sQuery );
        
        try
        {
            while( result.next() )
            {
                Product newProduct = new Product( Product.RECEIPT, result.getString("name") );
                
                newProduct.init();
                
                addProduct( newProduct );
            }

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initReceipt "+ex.toString());
        }
        
        
        // The subquery limits rows to products used in this meal. The final AND on meals.name
        // limits the join to this meal's used_products rows, so each product carries the grams
        // used here rather than one extra row per other meal that uses the same product.
        sQuery  = "SELECT "+ sProductTable +".name AS \"prod_name\", used_products.grams, meals.name AS \"meal_name\" FROM "+ sProductTable
                +" JOIN used_products ON used_products.product_ID="+ sProductTable +".ID"
                +" JOIN meals ON meals.ID=used_products.meal_ID"
                +" WHERE "+ sProductTable +".ID IN "
                +"("
                +"    SELECT product_ID FROM used_products WHERE meal_ID IN "
                +"    ("
                +"        SELECT ID  FROM meals WHERE name=\""+ escapeSql( name ) +"\""
                +"    )"
                +")"
                +"AND meals.name=\""+ escapeSql( name ) +"\"";
        
        result = handler.executeQuery( sQuery );
        
        try
        {
            while( result.next() )
            {
                Product newProduct = new Product( Product.PRODUCT, result.getString("prod_name") );
                
                newProduct.init();
                // Overwrites the 100-gram default with the amount used in this meal; a null or
                // non-numeric value throws and the catch below ends the loop.
                newProduct.setGrams( result.getString("grams") );
                
                addProduct( newProduct );
            }

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initReceipt "+ex.toString());
        }
        
        sQuery  = "SELECT portions from meals WHERE ID="+ getID();
        
        result = handler.executeQuery( sQuery );
        
        try 
        {
            if( result.next() )
            {
                String sPortions    = result.getString("portions");
                
                try
                {
                    this.iPortions  = Integer.parseInt( sPortions );
                }
                catch( NumberFormatException ex )
                {
                    // can be ignored
                }
            }
            
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initMeal "+ex.toString());
        }
        
    }
    
    /**
     * Loads the receipt's plain products and sets the receipt's grams to their total. Example:
     * children of 200 g and 50 g give the receipt 250 g, which a parent's getBig7 then reads as
     * this receipt's weight. It then reads the portions.
     */
    private void initReceipt()
    {
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return;
        
        String              sProductTable   = System.getProperty("database_product_table");
        String              sQuery      = "";
        java.sql.ResultSet  result      = null;
        
        int                 iTotalGrams = 0;
        
        sQuery  = "SELECT "+ sProductTable +".name AS \"prod_name\", used_products.grams, receipts.name AS \"rez_name\" FROM "+ sProductTable
                +" JOIN used_products ON used_products.product_ID="+ sProductTable +".ID"
                +" JOIN receipts ON receipts.ID=used_products.receipt_ID"
                +" WHERE "+ sProductTable +".ID IN "
                +"("
                +"    SELECT product_ID FROM used_products WHERE receipt_ID IN "
                +"    ("
                +"        SELECT ID  FROM receipts WHERE name=\""+ escapeSql( name ) +"\""
                +"    )"
                +")"
                +"AND receipts.name=\""+ escapeSql( name ) +"\"";
        
        // A row whose grams fail to parse throws out of the loop; children added before it stay,
        // and the partial total is still stored below.
        result = handler.executeQuery( sQuery );
        
        // init() set grams to 0 just before, so this adds 0 and the total is the children's sum
        // alone.
        iTotalGrams += Integer.parseInt( getGrams() );
        
        try
        {
            while( result.next() )
            {
                Product newProduct = new Product( Product.PRODUCT, result.getString("prod_name") );
                
                newProduct.init();
                newProduct.setGrams( result.getString("grams") );
                
                iTotalGrams += Integer.parseInt( newProduct.getGrams() );
                
                addProduct( newProduct );
            }
            
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initReceipt "+ex.toString());
        }
        
        // Runs even after a failure above, so the receipt always ends with the grams of the
        // children actually added.
        setGrams( String.valueOf( iTotalGrams ) );
        
        sQuery  = "SELECT portions from receipts WHERE ID="+ getID();
        
        result = handler.executeQuery( sQuery );
        
        try 
        {
            if( result.next() )
            {
                String sPortions    = result.getString("portions");
                
                try
                {
                    this.iPortions  = Integer.parseInt( sPortions );
                }
                catch( NumberFormatException ex )
                {
                    // can be ignored
                }
            }
            
            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.initReceipt "+ex.toString());
        }
    }
    
    /**
     * Copies the fourteen columns big7_1 through big7_14 into big7, with column n going to index
     * n-1, from the first row with this name. Validity is then recomputed and replaces the value
     * the constructor set.
     */
    private void initProduct()
    {
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
        
        if( handler != null )
        {
            java.sql.ResultSet  result      = handler.executeQuery( "SELECT big7_1, big7_2, big7_3, big7_4, big7_5, big7_6, big7_7, big7_8, big7_9, big7_10, big7_11, big7_12, big7_13, big7_14 FROM "+ System.getProperty("database_product_table") +" WHERE name=\""+ escapeSql( name ) +"\"" );
            double              allValues   = 0;

            try
            {
                int y = 1;

                if( result.next() )
                {
                    for( int x=0; x<this.big7.length; x++ )
                    {
                        // Columns are read by name, so a missing column throws and stops the loop,
                        // leaving later entries at their previous values.
                        this.big7[x]    = result.getDouble("big7_"+ y);
                        allValues       += big7[x];
                        y++;
                    }
                }

                handler.releaseResultset( result );
            }
            catch( Exception ex )
            {
                System.out.println("Product.init "+ex.toString());
            }

            // Example: a product with no matching row, or with every value 0, sums to 0 and
            // becomes invalid. The check runs even after a read failure, judging whatever was
            // summed before it. With no handler the block is skipped and validity is unchanged.
            if( allValues <= 0 )
                isValid    = false;
            else
                isValid    = true;
        }
    }
    
    /**
     * Lists the parents that use this node, keyed MEAL-0, MEAL-1 and so on, then MENUE-0 and so
     * on. A receipt reports meals and menus, a meal reports menus, and any other type gets an
     * empty table. Each prefix is numbered from 0 separately.
     */
    public Hashtable<String, String> getDependencies()
    {
        if( getType() == Product.RECEIPT )
        {
            SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
            
            if( handler == null )
                return new Hashtable<String, String>();
            
            Hashtable   <String,String> mUsedIn = new Hashtable<String,String>();
            int                         iCount  = 0;
            // WHERE receipt_ID = (subquery) compares against a single ID from the subquery, unlike
            // the IN form used in the init methods.
            String                      sQuery  = "SELECT name FROM meals WHERE ID IN"
                                                + " ("
                                                + "   SELECT meal_ID"
                                                + "  FROM used_receipts"
                                                + " WHERE receipt_ID="
                                                + "   ("
                                                + "      SELECT ID FROM receipts WHERE name="+ "\"" + escapeSql( name ) +"\""
                                                + "   )"
                                                + ")";
            java.sql.ResultSet          result  = handler.executeQuery( sQuery );
            
            try
            {
                while( result.next() )
                {
                    String sResult  = result.getString("name");
                    
                    // Hashtable refuses null values, so a row with a null name throws here; the
                    // catch then ends this pass with the entries gathered so far.
                    mUsedIn.put("MEAL-"+ iCount, sResult);
                    
                    iCount++;
                }
            }
            catch( Exception ex )
            {
                System.out.println("ReceiptTree.ContextMenuListener.actionPerformed "+ex.toString());
            }
            handler.releaseResultset( result );
            
            // Reset so menu keys start at MENUE-0 regardless of how many meals were found.
            iCount  = 0;
            sQuery  = "SELECT name FROM menues WHERE ID IN"
                    + " ("
                    + "   SELECT menue_ID"
                    + "  FROM used_receipts"
                    + " WHERE receipt_ID="
                    + "   ("
                    + "      SELECT ID FROM receipts WHERE name="+ "\"" + escapeSql( name ) +"\""
                    + "   )"
                    + ")";
            result  = handler.executeQuery( sQuery );
            
           try
            {
                while( result.next() )
                {
                    String sResult  = result.getString("name");
                    
                    mUsedIn.put("MENUE-"+ iCount, sResult);
                    
                    iCount++;
                }
            }
            catch( Exception ex )
            {
                System.out.println("ReceiptTree.ContextMenuListener.actionPerformed "+ex.toString());
            }
            handler.releaseResultset( result );
            
            return mUsedIn;            
        }
        
        else if( getType() == Product.MEAL )
        {
            SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
            
            if( handler == null )
                return new Hashtable<String, String>();
            
            Hashtable   <String,String> mUsedIn = new Hashtable<String,String>();
            int                         iCount  = 0;
            String                      sQuery  = "SELECT name FROM menues WHERE ID IN"
                                                + " ("
                                                + "   SELECT menue_ID"
                                                + "  FROM used_meals"
                                                + " WHERE meal_ID="
                                                + "   ("
                                                + "      SELECT ID FROM meals WHERE name="+ "\"" + escapeSql( name ) +"\""
                                                + "   )"
                                                + ")";
            ResultSet                   result  = handler.executeQuery( sQuery );
            
            try
            {
                while( result.next() )
                {
                    String sResult  = result.getString("name");
                    
                    mUsedIn.put("MENUE-"+ iCount, sResult);
                    
                    iCount++;
                }
            }
            catch( Exception ex )
            {
                System.out.println("ReceiptTree.ContextMenuListener.actionPerformed "+ex.toString());
            }
            handler.releaseResultset( result );
            
            return mUsedIn;
            
        }
        
        else if( getType() == Product.MENU )
        {
            // Menus are top-level and have no users; an empty table is returned.
            return new Hashtable<String, String>();
        }
        
        return new Hashtable<String, String>();
    }
    
    @Override
    public String toString()
    {
        // Returns the bare name with no type or amount.
        return name;
    }
    
    /** 
     * @return iGrams
     */
    public String getGrams()
    {
        // Returned as text; callers such as getBig7 and initReceipt parse it back with
        // Integer.parseInt.
        return String.valueOf( iGrams );
    }
    
    /**
     * @return iPortions
     */
    public String getPortions()
    {
        return String.valueOf( iPortions );
    }
    
    /** 
     * @param sGrams string containing the new amount of grams or milliliters
     *  of the product in a recipe, meal or menu
     */
    public void setGrams( String sGrams )
    {
        // Accepts only whole numbers: "12.5", "" or null throw NumberFormatException and leave the
        // old value.
        iGrams   = Integer.parseInt( sGrams );
    }
    
    /**
     * @param sPortions string containing the new amount of portions of the product
     */
    public void setPortions( String sPortions )
    {
        // Same parsing rule as setGrams; getBig7 treats a stored value below 1 as 1.
        iPortions   = Integer.parseInt( sPortions );
    }
    
    public void addProduct( Product product )
    {
        // The parent is set before the child is stored. The child is not removed from any earlier
        // parent's list, and adding the same child twice stores it twice.
        product.setParent( this );
        vProducts.add( product );
    }
    
    public void removeProduct( Product product )
    {
        // Product does not override equals, so Vector.remove matches this exact instance. The
        // parent is cleared even when the child is not in the list.
        product.setParent( null );
        vProducts.remove( product );
    }
    
    public void removeProduct( int iIndex )
    {
        ((Product)vProducts.get( iIndex )).setParent( null );
        vProducts.remove( iIndex );
    }
    
    public int getProductCount()
    {
        return vProducts.size();
    }
    
    public Product getProduct( int iIndex )
    {
        return (Product)vProducts.get( iIndex );
    }
    
    public void setParent( Product parent )
    {
        this.parent = parent;
    }
    
    public Product getParent()
    {
        return parent;
    }
    
    /**
     * returns the content of big7[] for the product instance
     * @return double array with the sums of the big7 of the product and its activ ingredients
     */
    public double[] getBig7()
    {
        // Whole-amount mode: the combined values are scaled to 100 grams of the mix.
        return getBig7( false );
    }
    
    /**
     * returns the content of big7[] for the product instance
     * @param bPerPortion is a flag that indicates if the big7 value will be
     * given out for the whole recipe/meal/menu or for each portion
     * @return double array with the sums of the big7 of the product and its activ ingredients
     */
    public double[] getBig7( boolean bPerPortion )
    {
        // The result has one entry per active row of the big7 table, in their sequence order. With
        // no handler, or no active rows, the result is an empty array.
        int         iBig7Size          = getBig7Size();
        
        if( iBig7Size == 0 )
            return new double[0];
        
        // Clamped to at least 1 so the per-portion division at the end never divides by 0.
        int         iCurrentPortions    = Integer.parseInt(getPortions());
        if( iCurrentPortions < 1)
            iCurrentPortions    = 1;
        
        double[]    activeBig7Sum   = new double[iBig7Size];
                    
        // Children feed the sum first, each through its own whole-amount getBig7, so every child
        // value is per 100 grams and the /100 scaling below applies to it.
        if( getProductCount() > 0 )
        {
            int     iTotalGrams     = 0;
            int     iProductGrams   = 0;
            int     iProductPortions= 1;
            int     iGramsPerPortion= 0;
            
            for( int x=0; x<getProductCount(); x++ )
            {
                getProduct(x).getName();
                double[]    big7    = getProduct(x).getBig7();
                
                // A child with 0 or negative grams counts as 100 grams, the same basis as a fresh
                // product.
                iProductGrams       = Integer.parseInt(getProduct(x).getGrams());
                if( iProductGrams <= 0 )
                    iProductGrams   = 100;
                
                iProductPortions    = Integer.parseInt(getProduct(x).getPortions());
                if( iProductPortions <= 0 )
                    iProductPortions    = 1;
                
                // Integer division: 250 g in 3 portions gives 83 here, while the per-portion
                // branch below uses 83.33.
                iGramsPerPortion    = iProductGrams / iProductPortions;
                iTotalGrams         += iGramsPerPortion;
                
                for( int y=0; y<big7.length; y++ )
                {
                    if( bPerPortion )
                    {
                        // Per-portion mode keeps absolute amounts. Example: a child valued 10 per
                        // 100 g with 200 g in 1 portion adds 20.
                        activeBig7Sum[y]    += ((big7[y]/100)*( (double)iProductGrams / iProductPortions ) );
                    }
                    else if ( bPerPortion == false )
                    {
                        // Whole mode also adds absolute amounts per child portion; the loop below
                        // turns them into a per-100-gram value of the mix.
                        activeBig7Sum[y]    += (big7[y]/100)*iGramsPerPortion;
                    }
                }
            }
            
            if( bPerPortion == false ) 
            {
                for( int x=0; x<activeBig7Sum.length; x++ )
                {
                    if( iTotalGrams > 0 )
                    {
                        // Example: flour 200 g at 10 per 100 g plus sugar 50 g at 0 gives a sum of
                        // 20 over 250 g total, so 20 / 250 * 100 = 8 per 100 g. When the total is
                        // 0 the sums stay as they are.
                        activeBig7Sum[x]    = ( activeBig7Sum[x] / iTotalGrams ) * 100;
                    }
                }
            }
        }
        
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
                    
        if( handler != null )
        {
            try
            {
                int                 iCount          = 0;
                int                 iCurrentGrams   = iGrams;
                if( iCurrentGrams <= 0 )
                    iCurrentGrams   = 100;
                
                getName();
                
                // Maps each active nutrient, in sequence order, to its big7 slot via ID - 1, so
                // result index n holds the n-th active nutrient. A composite node's own big7 stays
                // all zeros and adds nothing; a plain product contributes its per-100-gram values
                // here.
                String              sQuery  = "SELECT ID FROM big7 WHERE active=1 ORDER BY sequence";
                java.sql.ResultSet  result  = handler.executeQuery( sQuery );
                
                while( result.next() )
                {
                    int iID = result.getInt("ID");

                    // An ID outside 1 to 14 throws out of this block; that also skips the
                    // per-portion division below, and the partial sums are returned.
                    activeBig7Sum[iCount]   += this.big7[iID-1];
                    iCount++;
                }

                handler.releaseResultset( result );
                
                // Per-portion mode divides the whole amount by this object's own portions.
                for( int x=0; x<activeBig7Sum.length; x++ )
                {
                    if( bPerPortion )
                        activeBig7Sum[x]    = activeBig7Sum[x] / iCurrentPortions;
                }
                
            }
            catch( Exception ex )
            {
                System.out.println("Product.getBig7 " + ex.toString() );
            }
        }
        
        return activeBig7Sum;
    }

    /**
     * recursively collects the allergens of the products, receipts, meals and menues
     * @return int array of the allergens IDs
     */
    public int[] getAllergens()
    {
        // A HashSet, so an ID found in several children or in the node itself appears once, and
        // the returned array has no set order.
        Set<Integer>    allergensSet    = new HashSet<Integer>();
        
        // retrieving allergens from all children
        if( getProductCount() > 0 )
        {
            for( int x=0; x<getProductCount(); x++ )
            {
                Product child   = getProduct( x );
                
                // only products in a valid amount will be taken into cosideration; meals and
                // menus carry no grams of their own
                if( child.iGrams > 0 || child.iType != PRODUCT )
                {
                    // Recurses through the whole subtree; receipt children are also included
                    // whatever their grams.
                    int[]   aTmp    = child.getAllergens();
                    
                    for( int y=0; y<aTmp.length; y++ )
                        allergensSet.add( new Integer( aTmp[y] ) );
                }
            }
        }
        
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
            
        if( handler == null )
            return hashSetToArray( allergensSet );
        
        String              sDatabase       = System.getProperty("database_product_table");
        // Matches this node's name against the product table, also for receipts, meals and menus,
        // so a composite node picks up entries only where a product row shares its name.
        String              sQuery          = "SELECT allergen_ID FROM "+ sDatabase +"_allergens WHERE product_ID IN "
                                            + "("
                                            + "   SELECT ID FROM "+ sDatabase +" WHERE name="+ "\""+ escapeSql( name ) +"\""
                                            + ")";
        
        // adding allergens from the products itself
        try
        {
            ResultSet   result      = handler.executeQuery( sQuery );

            while( result.next() )
            {
                String sAllergen    = result.getString("allergen_ID");
                allergensSet.add( Integer.parseInt( sAllergen ) );
            }

            handler.releaseResultset( result );
            
            // On any exception, including a non-numeric allergen_ID, control falls through to an
            // empty array and IDs already gathered from children are dropped.
            return hashSetToArray( allergensSet );
        }
        catch( Exception ex )
        {
            System.out.println("Product.getAllergens "+ ex.toString() );
        }
        
        return new int[0];
    }
    
    public int[] getAdditives()
    {
        // A product with exactly 0 grams returns nothing. Products with 0 or fewer grams are
        // skipped below as well.
        if( iGrams == 0 && iType == PRODUCT )
            return new int[0];
        
        // Same merging rules as getAllergens: children with positive grams or a non-product type,
        // then this node's own rows, deduplicated by the set.
        Set<Integer>    additivesSet    = new HashSet<Integer>();
        
        // retrieving additives from all children
        if( getProductCount() > 0 )
        {
            for( int x=0; x<getProductCount(); x++ )
            {
                Product child   = getProduct( x );
                
                if( child.iGrams > 0 || child.iType != PRODUCT )
                {
                    int[]   aTmp    = child.getAdditives();

                    for( int y=0; y<aTmp.length; y++ )
                        additivesSet.add( new Integer( aTmp[y] ) );
                }
            }
        }
        
        SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
            
        if( handler == null )
            return hashSetToArray( additivesSet );
        
        String              sDatabase       = System.getProperty("database_product_table");
        String              sQuery          = "SELECT additive_ID FROM "+ sDatabase +"_additives WHERE product_ID IN "
                                            + "("
                                            + "   SELECT ID FROM "+ sDatabase +" WHERE name="+ "\""+ escapeSql( name ) +"\""
                                            + ")";
        
        // adding additives from the products itself
        try
        {
            // On any failure here the method returns an empty array, dropping the IDs already
            // collected from children.
            ResultSet   result      = handler.executeQuery( sQuery );

            while( result.next() )
            {
                String sAdditive    = result.getString("additive_ID");
                additivesSet.add( Integer.parseInt( sAdditive ) );
            }

            handler.releaseResultset( result );
            
            return hashSetToArray( additivesSet );
        }
        catch( Exception ex )
        {
            System.out.println("Product.getAdditives "+ ex.toString() );
        }
        
        return new int[0];
    }
    
    public void setType( int iType )
    {
        // PRODUCT and unknown values are ignored, so this only switches among the composite types.
        if( iType != RECEIPT && iType != MEAL && iType != MENU )
            return;
        
        this.iType  = iType;
        
        // Switching to RECEIPT appends the receipt's products to the existing children without
        // clearing them; each call does so again.
        if( this.iType == RECEIPT )
            collectReceiptChildren();
        
        if( this.iType == MEAL )
        {
            
        }
    }
    
    /**
     * 
     * @return 
     *      <br>0, if the product object is a Product
     *      <br>1, if the product object is a Receipt
     *      <br>2, if the product object is a Meal
     *      <br>3, if the product object is a Menu
     */
    public int getType()
    {
        // Returns -1 only if a constructor received -1, since setType never stores an out-of-range
        // value.
        return this.iType;
    }
    
    public String getDescription()
    {
        // Only menus and meals have a description. Each looks up its row through getID, and any
        // other type gets "". A NULL column comes back as null, as JDBC getString returns for SQL
        // NULL.
        if( getType() == MENU )
        {
            SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
            
            if( handler == null )
                return "";
            
            String      sDesc       = "";
            String      sQuery      = "SELECT description FROM menues WHERE ID="+ getID();
            ResultSet   result      = null;
            
            try
            {
                result  = handler.executeQuery( sQuery );

                if( result.next() )
                    sDesc   = result.getString("description");

                handler.releaseResultset( result );
            }
            catch( Exception ex )
            {
                System.out.println("Product.getDescription "+ex.toString());
                // A failed query yields "" rather than a partial value.
                return "";
            }
            
            return sDesc;
            
        }
        
        else if( getType() == MEAL )
        {
            SQLiteQueryHandler  handler         = SQLiteQueryHandler.getInstance();
            
            if( handler == null )
                return "";
            
            String      sDesc       = "";
            String      sQuery      = "SELECT description FROM meals WHERE ID="+ getID();
            ResultSet   result      = null;
            
            try
            {
                result  = handler.executeQuery( sQuery );

                if( result.next() )
                    sDesc   = result.getString("description");

                handler.releaseResultset( result );
            }
            catch( Exception ex )
            {
                System.out.println("Product.getDescription "+ex.toString());
                return "";
            }
            
            return sDesc;
        }
        
        return "";
    }
    
    /**
     * Reads this receipt's product IDs and grams from used_products in two passes, then fetches
     * each product's name and valid flag and adds it as a PRODUCT child with those grams. The
     * children are not init()ed, so their big7 stays all zeros and isValid comes straight from the
     * column.
     */
    private void collectReceiptChildren()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return;
        
        String  sID = "";
        String  sQuery  = "SELECT ID FROM receipts WHERE name="+ "\""+ escapeSql( this.name ) +"\"";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
                sID = result.getString( "ID" );

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("Product.collectReceiptChildren "+ ex.toString() );
        }
        
        // No receipt with this name: nothing is added.
        if( sID.length() == 0 )
            return;
        
        String[]    productID   = null;
        String[]    grams       = null;
        int         iMaxCount   = 0;
        
        // Counting first sizes the two arrays before the rows are read into them.
        sQuery  = "SELECT COUNT(product_ID) FROM used_products WHERE receipt_ID="+ sID;
        result  = handler.executeQuery( sQuery );
                
        try
        {
            if( result.next() )
            {
                iMaxCount  = result.getInt("COUNT(product_ID)");
            }

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("ReceiptTree.updateReceiptTree "+ex.toString());
        }
        
        if( iMaxCount == 0 )
            return;
        
        productID   = new String[ iMaxCount ];
        grams       = new String[ iMaxCount ];
        int iCount = 0;
        
        sQuery  = "SELECT product_ID, grams FROM used_products WHERE receipt_ID="+ sID;
        result  = handler.executeQuery( sQuery );
                
        try
        {
            // If more rows arrive than were counted, the array index throws and the catch keeps
            // the entries read so far.
            while( result.next() )
            {
                productID[iCount] = result.getString("product_ID");
                grams[iCount]   = result.getString("grams");
                
                iCount++;
            }

            handler.releaseResultset( result );
        }
        catch( Exception ex )
        {
            System.out.println("ReceiptTree.updateReceiptTree "+ex.toString());
        }
        
        if( productID != null && grams != null)
        {
            for( int x=0; x<productID.length; x++ )
            {
                sQuery  = "SELECT name, valid FROM "+ System.getProperty("database_product_table") +" WHERE ID="+ productID[x];
                
                if( handler != null )
                {
                    try
                    {
                        result  = handler.executeQuery( sQuery );

                        if( result.next() )
                        {
                            String sName    = result.getString("name");
                            String sValid   = result.getString("valid");
                            
                            // Released before the child is built, because the loop reuses result
                            // for the next product.
                            handler.releaseResultset( result );
                            
                            Product product = new Product( Product.PRODUCT, sName, sValid );
                            
                            // A null or non-numeric grams value throws; the catch skips only this
                            // product and the loop goes on.
                            product.setGrams( grams[x] );
                            
                            addProduct( product );
                        }
                        else
                            handler.releaseResultset( result );
                    }
                    catch( Exception ex )
                    {
                        System.out.println("Product.collectReceiptChildren "+ex.toString());
                    }
                }
            }
        }
        else
        {
            return;
        }
    }
    
    /**
     * @return the number of nutrients in the big7-table
     */
    public static int getBig7Size()
    {
        // Counts active nutrients; getBig7 sizes its result with this and fills it from the same
        // active filter, so the two must agree. Returns 0 with no handler or on failure.
        int                 iBig7Size   = 0;
        SQLiteQueryHandler  handler     = SQLiteQueryHandler.getInstance();
                
        if( handler != null )
        {
            try
            {
                String              sQuery  = "SELECT COUNT(name) FROM big7 WHERE active=1 ORDER BY sequence";
                ResultSet           result  = handler.executeQuery( sQuery );

                if( result.next() )
                {
                    iBig7Size = result.getInt("COUNT(name)");
                    
                    handler.releaseResultset( result );
                }
            }
            catch( Exception ex )
            {
                System.out.println("Product.getBig7Size " + ex.toString() );
            }
        }
        
        return iBig7Size;
    }
    
    public String getID()
    {
        // Plain products use the configurable product table; each composite type has a fixed
        // table.
        String  dataBase    = System.getProperty("database_product_table");
        
        if( getType() == RECEIPT )
            dataBase    = "receipts";
        
        if( getType() == MEAL )
            dataBase    = "meals";
        
        if( getType() == MENU )
            dataBase    = "menues";
        
        String  sID         = "";
        
        SQLiteQueryHandler  handler     = SQLiteQueryHandler.getInstance();
                
        if( handler != null )
        {
            try
            {
                String              sQuery  = "SELECT ID FROM "+ dataBase +" WHERE name=\""+ escapeSql( name ) +"\"";
                java.sql.ResultSet  result  = handler.executeQuery( sQuery );

                if( result.next() )
                {
                    sID = result.getString("ID");
                }
                
                handler.releaseResultset( result );
            }
            catch( Exception ex )
            {
                System.out.println("Product.getID "+ex.toString());
            }
        }
        
        // "" when no handler, no matching row or a failed query. Callers such as initMenu and
        // getDescription append the ID unquoted to their queries.
        return sID;
    }
    
    public String getName()
    {
        return name;
    }
    
    /**
     * Returns a new array each call, so reordering it leaves vProducts unchanged; the child
     * objects themselves are shared.
     */
    public Product[] getProducts()
    {
        // Only shrinks the Vector's spare capacity and changes no element.
        vProducts.trimToSize();
        Product[] products  = new Product[vProducts.size()];
        
        for( int x=0; x<vProducts.size(); x++ )
            products[x]     = (Product)vProducts.get(x);
        
        return products;
    }
    
    public String getProductGroup()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return "";
        
        String  sProductTable   = System.getProperty("database_product_table");
        // The inner scalar subquery finds the product's group ID and the outer one its name; ""
        // when either lookup finds nothing.
        String  sQuery          = "SELECT name FROM product_groups WHERE ID=(SELECT productgroup_ID FROM "+ sProductTable +" WHERE name="+ "\""+ escapeSql( name ) +"\")";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                String sResult  = result.getString("name");
                
                // Released here on a hit, before returning; a miss releases it after the try.
                handler.releaseResultset( result );
                return sResult;
            }
        }
        catch( Exception ex )
        {
            System.out.println("Product.getProductGroup "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return "";
    }
    
    /**
     * Same lookup as getProductGroup, but from receipts through receipt_groups.
     */
    public String getReceiptGroup()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return "";
        
        String  sQuery  = "SELECT name FROM receipt_groups WHERE ID=(SELECT receiptgroup_ID FROM receipts WHERE name="+ "\""+ escapeSql( name ) +"\")";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                String sResult  = result.getString("name");
                
                handler.releaseResultset( result );
                return sResult;
            }
        }
        catch( Exception ex )
        {
            System.out.println("Product.getReceiptGroup "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return "";
    }
    
    /**
     * Same lookup as getProductGroup, but from meals through meal_groups.
     */
    public String getMealGroup()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return "";
        
        String  sQuery  = "SELECT name FROM meal_groups WHERE ID=(SELECT mealgroup_ID FROM meals WHERE name="+ "\""+ escapeSql( name ) +"\")";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                String sResult  = result.getString("name");
                
                handler.releaseResultset( result );
                return sResult;
            }
        }
        catch( Exception ex )
        {
            System.out.println("Product.getMealGroup "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return "";
    }
    
    /**
     * Same lookup as getProductGroup, but from menues through menue_groups.
     */
    public String getMenueGroup()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return "";
        
        String  sQuery  = "SELECT name FROM menue_groups WHERE ID=(SELECT menuegroup_ID FROM menues WHERE name="+ "\""+ escapeSql( name ) +"\")";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                String sResult  = result.getString("name");
                
                handler.releaseResultset( result );
                return sResult;
            }
        }
        catch( Exception ex )
        {
            System.out.println("Product.getMenueGroup "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return "";
    }
    
    /**
     * The ID of the group with this name in sGroupTable (product_groups, receipt_groups,
     * meal_groups or menue_groups), the inverse of getProductGroup and its siblings. 0, meaning no
     * group, when no group has that name, as for the empty first entry of a group combo.
     */
    public static int getGroupID( String sGroupTable, Object groupName )
    {
        // Stays 0 when no row has the name or the query fails.
        int iID = 0;
        
        // Only the group name is bound as a parameter; the table name is placed in the text.
        // try-with-resources closes the statement, which per JDBC also closes its result set.
        try( java.sql.PreparedStatement statement = SQLiteQueryHandler.getConnection().prepareStatement( "SELECT ID FROM "+ sGroupTable +" WHERE name=?" ) )
        {
            // String.valueOf turns a null groupName into the text null, which is then searched for
            // as a name.
            statement.setString( 1, String.valueOf( groupName ) );
            ResultSet result = statement.executeQuery();
            
            if( result.next() )
                iID = result.getInt("ID");
        }
        catch( Exception ex )
        {
            System.out.println("Product.getGroupID "+ ex.toString() );
        }
        
        return iID;
    }
    
    /**
     * Reads EAN_no from the first product row with this name; "" when there is none, null when the
     * column is NULL.
     */
    public String getEANCode()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return "";
        
        String  sProductTable   = System.getProperty("database_product_table");
        String  sQuery  = "SELECT EAN_no FROM "+ sProductTable +" WHERE name="+ "\""+ escapeSql( name ) +"\"";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                String sResult  = result.getString("EAN_no");
                
                handler.releaseResultset( result );
                return sResult;
            }
        }
        catch( Exception ex )
        {
            System.out.println("EditProductPanel.listSelectionChanged "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return "";
    }
    
    public void setValid( boolean isValid )
    {
        // A later init() on a plain product recomputes validity and overrides this.
        this.isValid    = isValid;
    }
    
    public boolean isValid()
    {
        return isValid;
    }
    
    /**
     * Lets SQLite sum the thirteen columns big7_1 through big7_13, rounded to int by getInt. LIKE
     * matching treats % and _ in the name as wildcards and, in SQLite's default, ignores ASCII
     * case. Returns 0 with no handler or no row.
     */
    private int getBig7Sum()
    {
        SQLiteQueryHandler  handler = SQLiteQueryHandler.getInstance();
        
        if( handler == null )
            return 0;
        
        int     iResult         = 0;
        String  sProductTable   = System.getProperty("database_product_table");
        String  sQuery  = "SELECT (big7_1 + big7_2 + big7_3 + big7_4 + big7_5 + big7_6 + big7_7 + big7_8 + big7_9 + big7_10 + big7_11 + big7_12 +big7_13) AS \"sum_total\" FROM "+ sProductTable +" WHERE name LIKE \""+ escapeSql( name ) +"\"";
        ResultSet   result  = handler.executeQuery( sQuery );
        
        try
        {
            if( result.next() )
            {
                iResult  = result.getInt("sum_total");
            }
        }
        catch( Exception ex )
        {
            System.out.println("Product.getBig7Sum "+ ex.toString() );
        }
        
        handler.releaseResultset( result );
        
        return iResult;
    }
    
    /**
     * Copies the set into an int array in the set's iteration order; an empty set gives an empty
     * array.
     */
    private int[] hashSetToArray( Set<Integer> oHashSet )
    {
        int[]               iTemp   = new int[oHashSet.size()];
        Iterator<Integer>   iter    = oHashSet.iterator();
        int                 iCount  = 0;
        
        while( iter.hasNext() )
        {
            iTemp[iCount]   = iter.next().intValue();
            iCount++;
        }
        
        return iTemp;
    }
}
