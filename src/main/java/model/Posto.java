/*
 * A single seat with a fixed row and number, plus an occupied flag and the price it was booked at.
 * reserveSeat and freeSeat must alternate: each throws IllegalStateException when the seat is
 * already in the state it would set.
 */
package model;

import java.io.Serializable;

public class Posto implements Serializable {
    private static final long serialVersionUID = -4693910707380905051L;

    private boolean isOccupied;
    private double price;
    private final int seatRow;
    private final int seatNo;

    public Posto(final int fila, final int numPosto) {
        this.seatRow = fila;
        this.seatNo = numPosto;
    }

    public int getSeatRow() {
        return seatRow;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public boolean isOccupato() {
        return this.isOccupied;
    }

    public double getSeatPrice() {
        return this.price;
    }

    public void reserveSeat(final double price) throws IllegalStateException {
        if (this.isOccupato()) {
            throw new IllegalStateException("Already occupied!");
        } else {
            this.isOccupied = true;
            // The price is kept so freeSeat can give it back to the caller.
            this.price = price;
        }
    }

    public double freeSeat() {
        if (!this.isOccupato()) {
            throw new IllegalStateException("Not occupied!");
        } else {
            this.isOccupied = false;
            // Returns the booked price and resets it to 0, so a seat booked at 10 gives back 10
            // for the caller to subtract from the takings.
            final double ret = getSeatPrice();
            this.price = 0.0d;
            return ret;
        }
    }

    @Override
    public String toString() {
        
        final StringBuilder builder = new StringBuilder(50);
        builder.append("Posto [fila=");
        builder.append(this.getSeatRow());
        builder.append(", posto=");
        builder.append(this.getSeatNo());
        builder.append(", occupato=");
        builder.append(this.isOccupied ? "s\u00ec" : "no");
        builder.append(", prezzo=");
        builder.append(this.price);
        builder.append("]");
        
        return builder.toString();
    }
    
}
