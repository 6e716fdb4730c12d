/*
 * Event data that the model exposes: name, free flag, takings, reservation mode, prices and seat
 * availability.
 */
package model;

import java.util.List;

public interface IEvent {
    
    String getEventName();
    
    boolean isFree();
    
    double getReceipt();
    
    void updateReceipt(final double value);
    
    boolean isReservationRequested();
    
    List<Double> getPrices();
    
    int getNoAvailableSeats();
}
