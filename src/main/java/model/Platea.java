/*
 * Models one room as a map from row index 0 to nrRows-1 to a list of seats. Each row starts as
 * null and must be filled exactly once by setSeatsPerRow before its seats can be reserved or
 * freed. Seat and row lists go through every row, so every row must be set before they are called.
 * Totals of all and of free seats grow as rows are set, and the free count moves with each reserve
 * and free.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Platea implements Theatre, Serializable {
    
    private static final long serialVersionUID = -1335903724851498258L;
    /**
     * The key is the row index; within a row the list index equals the seat number.
     */
    private final Map<Integer, List<Posto>> rooms = new HashMap<>();
    private final int nrRows;
    private int availableSeats;
    private int totalSeats;
    private final String name;
    
    public Platea(final int nrRows, final String name) {
        this.name = name;
        this.nrRows = nrRows;
        for (int i = 0; i < nrRows; i++) {
            this.rooms.put(i, null);
        }
    }
    
    /**
     * Method to set the number of seats for each row.
     * @param row to be set
     * @param seats number
     * @throws IllegalArgumentException if the row is above the limit of the building
     * @throws UnsupportedOperationException if the seats of the row have already been set
     */
    public void setSeatsPerRow(final int row, final int seats) {
        
        // Only the upper bound is checked here.
        if (row >= this.nrRows) {
            throw new IllegalArgumentException();
        }
        
        if (this.rooms.get(row) != null) {
            throw new UnsupportedOperationException();
        }
        
        // A negative seat count makes the ArrayList constructor throw IllegalArgumentException;
        // zero gives an empty row.
        final List<Posto> l = new ArrayList<>(seats);
        
        for (int i = 0; i < seats; i++) {
            // Seat i sits at list index i, so get(seat) in the seat methods finds it directly.
            l.add(i, new Posto(row, i));
        }
        
        this.rooms.put(row, l);
        // For example, rows set to 10 and 12 seats give 22 total and 22 available.
        this.totalSeats += seats;
        this.availableSeats += seats;
    }
    
    @Override
    public void reserveSeat(final int row, final int seat, final double price) {
        checkArgs(row, seat);
        this.rooms.get(row).get(seat).reserveSeat(price);
        // The count changes only after Posto.reserveSeat succeeds; an already occupied seat throws
        // IllegalStateException first and leaves the count as it was.
        this.availableSeats--;
    }
    
    @Override
    public double freeSeat(final int row, final int seat) {
        checkArgs(row, seat);
        // As with reserving, a seat that is not occupied throws before the count goes up.
        final double price = this.rooms.get(row).get(seat).freeSeat();
        this.availableSeats++;
        return price;
    }
    
    @Override
    public List<Posto> getFreeSeats() {
        return getSeats(false);
    }
    
    @Override
    public List<Posto> getReservedSeats() {
        return getSeats(true);
    }
    
    @Override
    public boolean isFull() {
        // Also true for a room whose rows have no seats.
        if (this.availableSeats == 0) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public int getNrRows() {
        return this.nrRows;
    }
    
    @Override
    public List<Integer> getFreeRows() {
        return getRows(false);
    }
    
    @Override
    public List<Integer> getOccupiedRows() {
        return getRows(true);
    }
    
    @Override
    public int getSeatsPerRow(final int row) {
        // The row must already be set, since an unset row maps to null.
        return this.rooms.get(row).size();
    }
    
    @Override
    public String getRoomName() {
        return this.name;
    }
    
    private List<Integer> getRows(final boolean value) {
        final List<Integer> l = new ArrayList<>();
        
        for (Integer i : this.rooms.keySet()) {
            boolean res = false;
            // A row is listed as soon as one of its seats matches, so a row holding both free and
            // occupied seats appears in both the free and the occupied row lists.
            for (Posto p : this.rooms.get(i)) {
                if (p.isOccupato() == value) {
                    res = true;
                    break;
                }
            }
            if (res) {
                l.add(i);
            }
        }
        
        return l;
    }
    
    private List<Posto> getSeats(final boolean condition) {
        // Seats are gathered row by row in the map's iteration order, and within each row by seat
        // number.
        final List<Posto> l = new LinkedList<>();

        for (final List<Posto> list : this.rooms.values()) {
            for (final Posto p : list) {
                if (p.isOccupato() == condition) {
                    l.add(p);
                }
            }
        }
        
        return l;
        
    }
    
    private void checkArgs(final int row, final int seat) {
        // Negative indices are not caught by these checks: a negative row finds no list and gets
        // the unset-row exception, and a negative seat fails in the list lookup.
        if (row >= this.nrRows) {
            throw new IllegalArgumentException("wrong row");
        }
        if (this.rooms.get(row) == null) {
            throw new UnsupportedOperationException("row not setted");
        }
        if (this.rooms.get(row).size() <= seat) {
            throw new IllegalArgumentException("wrong seat");
        }
    }
    
    @Override
    public String toString() {
        return new StringBuilder("Platea [platea=").append(rooms).append(", nrRows=").append(nrRows)
                .append(", availableSeats=").append(availableSeats).append(", totalSeats=").append(totalSeats)
                .append("]").toString();
    }
    
}
