/*
 * Holds one bundled billing product as read from the products JSON, with index as its 1-based
 * position in that array.
 */
package com.cylarel.infiniteconnections;

public class IProduct {
    public int index;
    public String sku;
    public String title;
    public boolean consumable;
    public String type;
    public double price;
    public int amount;
    IProduct(int _index, String _sku, String _title, boolean _consumable, String _type, double _price, int _amount) {
        index = _index;
        sku = _sku;
        title = _title;
        consumable = _consumable;
        type = _type;
        price = _price;
        amount = _amount;
    }
}
