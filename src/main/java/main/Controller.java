/*
 * Connects the views to a RealModel: it builds a new event and its rooms through dialogs, saves
 * the model to a dated file under the user's home folder, loads a saved one, and forwards seat
 * bookings, frees and queries to the model. The model field is null until runCreationRoutine or
 * loadModel succeeds, so the seat and room methods need one of those calls first. Views register
 * through addView, which hides the views already added and shows the new one. saveModel shows
 * every registered view again, and a failed load is reported to every registered view.
 */
package main;

import file.ModelManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import model.IEvent;
import model.Platea;
import model.Posto;
import model.RealModel;
import model.Theatre;

import view.CreationDialog;
import view.EventManageGui;
import view.IView;
import view.StartupGUI;

public class Controller implements IController {
    
    private static final String USERFOLDER = System.getProperty("user.home");
    private static final String OS_SEP = System.getProperty("file.separator");
    private static final String FOLDER = new StringBuilder("theatre-mgr").append(OS_SEP).toString();
    /**
     * With home folder /home/u and separator "/", this is /home/u/theatre-mgr/event_, to which
     * saveModel appends the event name, an underscore, the day as ddMMyyyy digits and the
     * extension.
     */
    private static final String DEF_NAME = new StringBuilder(USERFOLDER).append(OS_SEP).append(FOLDER).append("event_")
            .toString();
    private static final String EXT = ".dat";
    private static final String SALA = "SALA";
    private static final String EMPTY = "";
    
    /**
     * Null until an event is created or loaded.
     */
    private RealModel model;
    /**
     * A set, so a view added twice is kept once and the order of notification is not fixed.
     */
    private final Set<IView> views = new HashSet<>();
    
    @Override
    public void loadModel(final String path) {
        
        final RealModel loaded = ModelManager.load(path);
        // ModelManager.load returns null on any read error, including a missing file or a refused
        // class.
        if (loaded == null) {
            for (final IView v : this.views) {
                v.commandFailed(new StringBuilder("Evento non aperto: ").append(path).toString());
            }
        } else {
            this.model = loaded;
            // Shows the management window, which hides every view that was already registered.
            startManageUI();
        }
        
    }
    
    @Override
    public void saveModel() {
        
        final SimpleDateFormat today = new SimpleDateFormat("ddMMyyyy",
                new Locale(System.getProperty("user.language")));
        final String date = today.format(new Date());
        // The name depends only on the event name and the current day, so a second save on the
        // same day overwrites the first file of that event.
        final String path = new StringBuilder(DEF_NAME).append(model.getEventName()).append("_").append(date)
                .append(EXT).toString();
        
        ModelManager.save(path, this.model);
        
        for (final IView v : this.views) {
            v.displayView(true);
        }
        
    }
    
    @Override
    public boolean isReserveSeatEnabled() {
        return this.model.isReservationRequested();
    }

    @Override
    public List<Integer> obtainFreeRows() {
        return this.model.getFreeRows();
    }

    @Override
    public List<Integer> obtainOccupiedRows() {        
        return this.model.getOccupiedRows();
    }
    

    @Override
    public List<Posto> obtainFreeSeats(final int row) {
        // Only seats of the current room are filtered, because the model delegates seat lists to
        // its current room.
        return this.model.getFreeSeats().stream().filter(p -> p.getSeatRow() == row).collect(Collectors.toList());
    }
    
    @Override
    public List<Posto> obtainOccupiedSeats(final int row) {
        return this.model.getReservedSeats().stream().filter(p -> p.getSeatRow() == row).collect(Collectors.toList());
    }
    
    @Override
    public void bookSeat(final int row, final int seat, final double price) {
        final Integer rowValue = Integer.valueOf(row);
        final Integer seatValue = Integer.valueOf(seat);
        if (rowValue != null && seatValue != null) {
            // A row of UNDEF means no seat was chosen: the first free seat of the current room is
            // booked and seat is ignored.
            if (checkRowUndef(row)) {
                this.model.reserveRandomSeat(price);
            } else {
                this.model.reserveSeat(row, seat, price);
            }
        } else {
            throw new NoSuchElementException("Seat/Row not valid");
        }
    }
    
    @Override
    public void freeSeat(final int row, final int seat) {
        // As in bookSeat, UNDEF frees the first reserved seat of the current room instead of a
        // given one.
        if (checkRowUndef(row)) {
            this.model.freeRandomSeat();
        } else {
            this.model.freeSeat(row, seat);
        }
    }
    
    @Override
    public int getNoFreeSeats() {
        return this.model.getNoAvailableSeats();
    }
    
    @Override
    public double getReceipt() {
        return this.model.getReceipt();
    }
    
    @Override
    public void setCurrentRoom(final String roomName) {
        this.model.setCurrentRoom(roomName);
    }
    
    @Override
    public void commandQuit() {
        System.exit(0);
    }
    
    /**
     * The controller attaches itself before the view is shown. Earlier views are only hidden and
     * stay in the set, so a later saveModel shows them all again.
     */
    public void addView(final IView v) {
        v.attachViewObserver(this);
        for (final IView old : views) {
            old.displayView(false);
        }
        views.add(v);
        v.displayView(true);
    }
    
    /**
     * The view is dropped from the set before being hidden, so later notifications no longer reach
     * it.
     */
    public void removeView(final EventManageGui v) {
        views.remove(v);
        v.displayView(false);
    }
    
    @Override
    public Set<Theatre> getRooms() {
        return this.model.getRooms();
    }
    
    @Override
    public void runCreationRoutine() {
        try {
            final CreationDialog form = new CreationDialog();
            // A null result means the form was not completed; the exception thrown below lands in
            // the catch and leaves the current model unchanged.
            final IEvent myEvent = form.displayForm();
            
            if (myEvent == null) {
                throw new NoSuchElementException("Evento non compilato");
            } else {
                final Set<Theatre> set = new HashSet<>();
                
                // askInt only returns a positive value, so at least one room is built and
                // RealModel always gets a non-empty set.
                final int noOfRooms = askInt(SALA, "Numero di sale");
                
                for (int i = 0; i < noOfRooms; i++) {
                    final String name = askString(SALA, "Inserire nome Sala");
                    final int nrRows = askInt(SALA, "Numero di file");
                    final Platea t = new Platea(nrRows, name);
                    
                    for (int j = 0; j < nrRows; j++) {
                        // Rows are numbered from 0 in the prompt, matching the row indices that
                        // Platea uses.
                        final int seats = askInt(SALA, new StringBuilder("Numero di posti - fila ").append(j).append(":")
                                .toString());
                        t.setSeatsPerRow(j, seats);
                    }
                    set.add(t);
                }
                
                // The model is replaced only after every room is complete; a cancelled name prompt
                // throws before this line and keeps the previous model.
                this.model = new RealModel(myEvent, set);
                saveModel();
                startManageUI();
            }
        } catch (NoSuchElementException e) {
            System.err.println(new StringBuilder("BAH ").append(e.getMessage()).toString());
            
        }
    }
    
    private void startManageUI() {
        addView(new EventManageGui(model.getEventName(), model.isFree()));
    }
    
    private boolean checkRowUndef(final int row) {
        return row == UNDEF;
    }
    
    /**
     * Repeats the prompt until a non-empty string is entered; a cancelled prompt ends the creation
     * routine.
     */
    private String askString(final String title, final String message) {
        String res = EMPTY;
        // An empty answer repeats the prompt, while a null answer (cancelled) ends the routine
        // through the exception.
        while (res.equals(EMPTY)) {
            res = (String) StartupGUI.askForInput(title, message);
            if (res == null) {
                throw new NoSuchElementException("Sala non compilata");
            }
        }
        return res;
    }
    
    private int askInt(final String title, final String message) {
        int res = 0;
        // Zero and negative values repeat the prompt. A null or non-numeric answer makes parseInt
        // throw NumberFormatException, which resets res to 0 and also repeats, so this prompt
        // cannot be cancelled.
        while (res <= 0) {
            try {
                res = Integer.parseInt((String) StartupGUI.askForInput(title, message));
            } catch (NumberFormatException ex) {
                res = 0;
            }
        }
        return res;
    }
    
}
