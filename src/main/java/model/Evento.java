/*
 * Holds one event's name, its seat-reservation flag, its full and reduced prices and its running
 * takings. The prices are kept in its own fields and also pushed into the shared INTERO and
 * RIDOTTO enum constants. Because those constants exist once per JVM, the last Evento constructed
 * or deserialized decides what they report; readResolve copies the saved fields back into them
 * after loading.
 */
package model;

import java.io.Serializable;
import java.util.List;

public class Evento implements IEvent, Serializable {

    private static final long serialVersionUID = 6287620972401910168L;
    private final String name;
    private final boolean reserveSeats;
    private final boolean gratis;
    /**
     * These hold the enum singletons themselves, so setPrice here changes the value every other
     * holder of INTERO or RIDOTTO sees.
     */
    private final Price intero = Price.INTERO;
    private final Price ridotto = Price.RIDOTTO;
    private final double prezzoIntero;
    private final double prezzoRidotto;

    private double incasso;

    public Evento(final String name, final boolean seats, final double intero, final double ridotto) {
        this.name = name;
        this.reserveSeats = seats;
        this.intero.setPrice(intero);
        this.ridotto.setPrice(ridotto);
        this.prezzoIntero = intero;
        this.prezzoRidotto = ridotto;
        // Only the full price decides this: full price 0 with reduced price 5 still counts as
        // free.
        this.gratis = intero == 0;
    }

    /**
     * Serialization writes the Price constants by name only, so a loaded event puts its own prices
     * back into them.
     */
    private Object readResolve() {
        this.intero.setPrice(this.prezzoIntero);
        this.ridotto.setPrice(this.prezzoRidotto);
        return this;
    }

    @Override
    public void updateReceipt(final double d) {
        // A negative amount lowers the total, as when a booked seat is freed.
        this.incasso += d;
        System.out.println(this.incasso);
    }

    @Override
    public String getEventName() {
        return this.name;
    }

    @Override
    public boolean isFree() {
        return this.gratis;
    }

    @Override
    public double getReceipt() {
        return this.incasso;
    }

    @Override
    public boolean isReservationRequested() {
        return this.reserveSeats;
    }

    @Override
    public List<Double> getPrices() {
        return null;
    }

    @Override
    public int getNoAvailableSeats() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(80);
        // The prices shown are read from the shared constants, not from this event's own fields.
        builder.append("Evento [name=").append(name)
            .append(", reserveSeats=").append(reserveSeats)
            .append(", prezzoIntero=").append(this.intero.getPrice())
            .append(", prezzoRidotto=").append(this.ridotto.getPrice())
            .append(", incasso=").append(incasso).append("]");
        return builder.toString();
    }

}
