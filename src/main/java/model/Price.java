package model;

import java.io.Serializable;

/**
 * Three shared price constants whose value is set at run time through setPrice.
 */
public enum Price implements Serializable {
    INTERO(10.0d), RIDOTTO(5.0d), OMAGGIO(0.0d);
    
    /**
     * Stays 0.0 until setPrice is called, and is shared by every holder of the constant in the
     * JVM.
     */
    private double actualPrice;
    
    private Price(final double price) {
    }
    
    public void setPrice(final double price) {
        this.actualPrice = price;
    }
    
    public double getPrice() {
        return this.actualPrice;
    }
    
}
