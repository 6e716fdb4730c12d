/*
 * Operations a view calls on the controller: creating, loading and saving an event, booking and
 * freeing seats in the current room, and reading rows, seats, takings and rooms.
 */
package main;

import java.util.List;
import java.util.Set;

import model.Posto;
import model.Theatre;

public interface IController {
    
    /**
     * A row value meaning no particular seat; Controller then books or frees the first suitable
     * seat of the current room.
     */
    public static final int UNDEF = -1;
    
    void loadModel(final String path);
    
    void saveModel();
    
    boolean isReserveSeatEnabled();
    
    List<Integer> obtainFreeRows();
    
    List<Posto> obtainFreeSeats(final int row);
    
    List<Integer> obtainOccupiedRows();
    
    List<Posto> obtainOccupiedSeats(final int row);
    
    void bookSeat(final int row, final int seat, final double price);
    
    void freeSeat(final int row, final int seat);
    
    int getNoFreeSeats();
    
    double getReceipt();
    
    void setCurrentRoom(final String roomName);
    
    Set<Theatre> getRooms();
    
    void commandQuit();
    
    void runCreationRoutine();
    
}
