package model;

import java.util.List;

/**
 * Seat operations of one room: reserving and freeing by row and seat index, listing free and
 * reserved seats and rows, and reading its size and name.
 */
public interface Theatre {
    
    void reserveSeat(int row, int seat, double price);
    
    double freeSeat(int row, int seat);
    
    List<Posto> getFreeSeats();
    
    List<Posto> getReservedSeats();
    
    boolean isFull();
    
    int getNrRows();
    
    int getSeatsPerRow(int row);
    
    String getRoomName();
    
    List<Integer> getFreeRows();
    
    List<Integer> getOccupiedRows();
}
