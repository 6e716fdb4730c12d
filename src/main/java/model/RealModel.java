/*
 * Joins one event with a set of rooms and acts as a Theatre by handing seat operations and queries
 * to a current room. The current room is first an arbitrary member of the set and then changes
 * only through setCurrentRoom with a matching name. It keeps its own takings and a free-seat count
 * over all rooms, and updates them on each reserve and free made through this class. Seat changes
 * made directly on a room object bypass both.
 */
package model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Model => RealModel implements IEvent and Theatre
 * Application contains a set of Theatre classes and
 * one individual IEvent.
 * */
public class RealModel implements IEvent, Theatre, Serializable {

    private static final long serialVersionUID = 1615709188349178462L;

    private final IEvent actualEvent;
    /**
     * A new set filled from the caller's set, so later changes to that set do not reach the model;
     * the room objects themselves are shared.
     */
    private final Set<Theatre> allRooms = new HashSet<>();
    private Theatre currentRoom;
    /**
     * Counts free seats across all rooms, while the Theatre query methods answer only for the
     * current room.
     */
    private int availableSeats;
    private double receipt;

    public RealModel(final IEvent event, final Set<Theatre> rooms) {
        this.actualEvent = event;
        this.allRooms.addAll(rooms);
        computeAvailableSeats();
        // The rooms set must be non-empty, or picking the first room throws
        // NoSuchElementException.
        setInitialCurrentRoom();
    }

    public void setCurrentRoom(final String roomName) {
        for (Theatre t : this.allRooms) {
            // With no match the current room stays as it was; with duplicate names the last match
            // in iteration order wins.
            if (t.getRoomName().equals(roomName)) {
                this.currentRoom = t;
            }
        }
    }

    @Override
    public void reserveSeat(final int row, final int seat, final double price) {
        // The room acts first, so if it throws, the takings and the count stay unchanged.
        this.currentRoom.reserveSeat(row, seat, price);
        this.updateReceipt(price);
        this.availableSeats--;
    }

    public void reserveRandomSeat(final double price) {
        // Takes the first free seat of the current room; a full room makes next() throw
        // NoSuchElementException.
        final Posto p = this.getFreeSeats().iterator().next();
        reserveSeat(p.getSeatRow(), p.getSeatNo(), price);
    }

    @Override
    public double freeSeat(final int row, final int seat) {
        final double res = this.currentRoom.freeSeat(row, seat);
        // The price charged when the seat was booked is subtracted, so a seat booked at 10 lowers
        // the takings by 10.
        this.updateReceipt(-res);
        this.availableSeats++;
        return res;
    }

    public double freeRandomSeat() {
        // Takes the first reserved seat of the current room; with none reserved, next() throws
        // NoSuchElementException.
        final Posto p = this.getReservedSeats().iterator().next();
        return freeSeat(p.getSeatRow(), p.getSeatNo());
    }

    public IEvent getEvent() {
        return this.actualEvent;
    }

    @Override
    public List<Posto> getFreeSeats() {
        return this.currentRoom.getFreeSeats();
    }

    @Override
    public List<Posto> getReservedSeats() {
        return this.currentRoom.getReservedSeats();
    }

    @Override
    public boolean isFull() {
        return this.currentRoom.isFull();
    }

    @Override
    public int getNrRows() {
        return this.currentRoom.getNrRows();
    }

    @Override
    public int getSeatsPerRow(final int row) {
        return this.currentRoom.getSeatsPerRow(row);
    }

    @Override
    public List<Integer> getFreeRows() {
        return this.currentRoom.getFreeRows();
    }

    @Override
    public List<Integer> getOccupiedRows() {
        return this.currentRoom.getOccupiedRows();
    }

    @Override
    public String getEventName() {
        return this.actualEvent.getEventName();
    }

    @Override
    public boolean isFree() {
        return this.actualEvent.isFree();
    }

    @Override
    public double getReceipt() {
        // These are the model's own takings, not the ones kept in the event object.
        return this.receipt;
    }

    public Set<Theatre> getRooms() {
        // A new set, so callers cannot add or remove rooms from the model through it.
        return new HashSet<>(this.allRooms);
    }

    @Override
    public boolean isReservationRequested() {
        return this.actualEvent.isReservationRequested();
    }

    @Override
    public List<Double> getPrices() {
        return this.actualEvent.getPrices();
    }

    @Override
    public int getNoAvailableSeats() {
        return this.availableSeats;
    }

    @Override
    public void updateReceipt(final double value) {
        this.receipt += value;
    }

    @Override
    public String getRoomName() {
        return this.currentRoom.getRoomName();
    }

    private void setInitialCurrentRoom() {

        // HashSet order decides which room comes first.
        this.currentRoom = this.allRooms.iterator().next();

    }

    private void computeAvailableSeats() {
        this.availableSeats = 0;
        for (Theatre t : this.allRooms) {
            // Run once at construction; after a load the saved field value is used instead.
            this.availableSeats += t.getFreeSeats().size();
        }
    }

}
