package com.brirefen.jaalidekho.Model;

/**
 * An item in the user's cart: the same id, name and image as a catalogue entry.
 */
public class CartModel extends Category {
}
