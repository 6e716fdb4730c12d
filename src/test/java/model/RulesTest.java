/*
 * Checks the seat rules of Platea and RealModel: which bad rows, seats and states each call
 * refuses and with which exception, that refused calls leave the counters untouched, and how
 * random booking and freeing stay within the current room.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RulesTest {

    /**
     * Builds a room with one row per argument, each row sized to that many seats.
     */
    private static Platea room(final String name, final int... seats) {
        final Platea p = new Platea(seats.length, name);
        for (int i = 0; i < seats.length; i++) {
            p.setSeatsPerRow(i, seats[i]);
        }
        return p;
    }

    @Test
    void plateaRefusesBadRowsSeatsAndStates() {
        final Platea p = room("A", 2, 1);
        assertThrows(IllegalArgumentException.class, () -> p.setSeatsPerRow(2, 3));
        // Row 0 already has its size, so sizing it again is refused; a row never sized refuses
        // bookings too.
        assertThrows(UnsupportedOperationException.class, () -> p.setSeatsPerRow(0, 3));
        assertThrows(UnsupportedOperationException.class, () -> new Platea(1, "B").reserveSeat(0, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> p.reserveSeat(2, 0, 1));
        // Row 1 holds only seat 0.
        assertThrows(IllegalArgumentException.class, () -> p.reserveSeat(1, 1, 1));
        assertThrows(IllegalStateException.class, () -> p.freeSeat(0, 0));
        p.reserveSeat(1, 0, 7);
        assertThrows(IllegalStateException.class, () -> p.reserveSeat(1, 0, 9));
        assertEquals(2, p.getFreeSeats().size());
        assertEquals(List.of(0), p.getFreeRows());
        assertEquals(List.of(1), p.getOccupiedRows());
        // Freeing returns the price paid, 7, and the seat counts as free again.
        assertEquals(7, p.freeSeat(1, 0));
        assertEquals(3, p.getFreeSeats().size());
    }

    @Test
    void realModelKeepsCountersOnRefusedCallsAndFillsAnySeat() {
        // Room A has two one-seat rows and B one row of three, 5 seats in all; booking seat 0 of
        // row 0 in A leaves 4.
        final RealModel m = new RealModel(new Evento("Gala", true, 20, 8), Set.of(room("A", 1, 1), room("B", 3)));
        m.setCurrentRoom("A");
        m.reserveSeat(0, 0, 20);
        assertThrows(IllegalStateException.class, () -> m.reserveSeat(0, 0, 20));
        assertThrows(IllegalStateException.class, () -> m.freeSeat(1, 0));
        assertThrows(IllegalArgumentException.class, () -> m.reserveSeat(5, 0, 20));
        assertEquals(20, m.getReceipt());
        assertEquals(4, m.getNoAvailableSeats());
        // The random booking fills A's last seat, and the next one fails although B still has 3
        // free, so random booking stays in the current room; the receipt becomes 20 plus 8, 28.
        m.reserveRandomSeat(8);
        assertThrows(NoSuchElementException.class, () -> m.reserveRandomSeat(8));
        assertEquals(28, m.getReceipt());
        assertEquals(3, m.getNoAvailableSeats());
        // Freeing returns the 20 paid, leaving 28 minus 20, 8.
        assertEquals(20, m.freeSeat(0, 0));
        assertEquals(8, m.getReceipt());
        m.setCurrentRoom("B");
        // B has no booked seat, so random freeing fails and the free count stays 4.
        assertThrows(NoSuchElementException.class, m::freeRandomSeat);
        assertEquals(4, m.getNoAvailableSeats());
    }
}
