/*
 * Runs each user job through one Controller and its real Swing windows: the start window, the
 * creation dialog and the event window. Actions that open a modal dialog are queued with
 * invokeLater, because invokeAndWait would wait until the dialog closed; the test then waits for
 * the JOptionPane with shown and answers it on the event thread. flush drains the event queue
 * before each check, and closeWindows disposes every window after each test so find never meets a
 * leftover. Most tests go through open, which saves a model under the user home and loads it
 * through the controller.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import file.ModelManager;
import model.Evento;
import model.Platea;
import model.Price;
import model.RealModel;
import model.Theatre;
import view.CreationDialog;
import view.EventManageGui;
import view.StartupGUI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job through a Controller with its real windows; dialogs are answered on the event thread.
 */
class JobsTest {

    /**
     * Files from open and the controller's theatre-mgr folder live here; makeHome creates the
     * directory so createTempFile can write even where it is missing.
     */
    private static final File HOME = new File(System.getProperty("user.home"));
    private final Controller ctrl = new Controller();

    @BeforeAll
    static void makeHome() {
        HOME.mkdirs();
    }

    @AfterEach
    void closeWindows() throws Exception {
        // open calls this too, so shown can only find the event window opened after it.
        onEdt(() -> {
            for (final Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void startShowsTheStartWindow() throws Exception {
        Main.main();
        final StartupGUI start = shown(StartupGUI.class);
        for (final String text : new String[] {"Create New Event", "Open Event", "Quit"}) {
            button(start, text);
        }
    }

    @Test
    void createChecksTheFormThenSavesAndOpensTheEvent() throws Exception {
        // Removing the save folder lets the end of the test count exactly one saved file.
        deleteTree(new File(HOME, "theatre-mgr"));
        final StartupGUI start = startWindow();
        click(button(start, "Create New Event"));
        click(button(shown(CreationDialog.class), "Cancel"));
        // Cancelling the form leads to a message dialog, and answering it must leave no event
        // window open.
        assertEquals("Evento non creato", answer(null));
        flush();
        assertNull(find(EventManageGui.class));

        click(button(start, "Create New Event"));
        final CreationDialog named = shown(CreationDialog.class);
        onEdt(() -> all(named, JTextField.class).get(0).setText("Gala"));
        click(button(named, "OK"));
        // With only the name set, the form goes on to its prompts; abandoning them after the first
        // answer must leave neither a dialog nor an event window.
        answer("1");
        // Without input the room name prompt returns null, as Cancel does.
        answer(null);
        assertNull(find(JOptionPane.class));
        assertNull(find(EventManageGui.class));

        click(button(start, "Create New Event"));
        final CreationDialog form = shown(CreationDialog.class);
        final List<JTextField> fields = all(form, JTextField.class);
        // An empty form is refused with one message, answered here.
        click(button(form, "OK"));
        answer(null);
        onEdt(() -> {
            fields.get(0).setText("Gala");
            fields.get(1).setText("5");
            fields.get(2).setText("8");
        });
        // With 5 in the second field and 8 in the third the form is still refused: the message is
        // answered and the form stays open.
        click(button(form, "OK"));
        answer(null);
        assertTrue(form.isShowing());
        onEdt(() -> {
            fields.get(1).setText("20");
            // The third button of the form, in component order, is selected before the form is
            // accepted with 20 in the second field.
            all(form, AbstractButton.class).get(2).setSelected(true);
        });
        click(button(form, "OK"));
        // The answers describe two rooms, A with two rows of 3 and 2 seats and B with one row of
        // 4, which gives the 9 free seats checked below.
        for (final String input : new String[] {"2", "A", "2", "3", "2", "B", "1", "4"}) {
            answer(input);
        }
        final EventManageGui gui = shown(EventManageGui.class);
        // The event window's text fields, in component order, hold the name, the free seat count
        // and the receipt.
        assertEquals(List.of("Gala", "9", "0.0"), texts(gui));
        // Creating also saves: exactly one file, whose name starts with the event name, and
        // reloading it gives the same 9 seats.
        final File[] saved = new File(HOME, "theatre-mgr").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("event_Gala_"));
        assertEquals(9, ModelManager.load(saved[0].getPath()).getNoAvailableSeats());
    }

    @Test
    void openShowsTheSavedEvent() throws Exception {
        final RealModel m = model(true, 20, 8, "A");
        // Booking one of the four seats at 8 before saving means the opened window shows 3 free
        // and 8.0.
        m.reserveSeat(0, 0, 8);
        final EventManageGui gui = open(m);
        assertEquals(List.of("Gala", "3", "8.0"), texts(gui));
    }

    @Test
    void openRefusesAMissingOrForeignFile() throws Exception {
        startWindow();
        final File foreign = new File(HOME, "foreign.dat");
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(foreign))) {
            oos.writeObject(new ArrayList<>(List.of("x")));
        }
        // A missing file and a file holding an ArrayList must each end in a message starting
        // "Evento non aperto", with no event window and the start window still showing; loadModel
        // is queued later because its message dialog is modal.
        for (final File f : new File[] {new File(HOME, "nothing.dat"), foreign}) {
            SwingUtilities.invokeLater(() -> ctrl.loadModel(f.getPath()));
            assertTrue(answer(null).startsWith("Evento non aperto"));
            flush();
            assertNull(find(EventManageGui.class));
            assertTrue(find(StartupGUI.class).isShowing());
        }
    }

    @Test
    void sellOnAChosenSeat() throws Exception {
        final EventManageGui gui = open(model(true, 20, 8, "A"));
        // The current row and seat selections are read so the same seat can be booked a second
        // time directly through the controller.
        final int row = (Integer) all(gui, JComboBox.class).get(1).getSelectedItem();
        final int seat = (Integer) all(gui, JComboBox.class).get(2).getSelectedItem();
        click(button(gui, "INTERO"));
        assertEquals(List.of("Gala", "3", "20.0"), texts(gui));
        // invokeAndWait wraps the IllegalStateException from booking a taken seat in
        // InvocationTargetException; the receipt stays at the 20 from the first sale.
        final InvocationTargetException again = assertThrows(InvocationTargetException.class,
            () -> onEdt(() -> ctrl.bookSeat(row, seat, 20)));
        assertTrue(again.getCause() instanceof IllegalStateException);
        assertEquals(20, ctrl.getReceipt());
    }

    @Test
    void sellOnAnySeat() throws Exception {
        // Without booking, a sale takes any free seat, and RIDOTTO adds 8.
        EventManageGui gui = open(model(false, 20, 8, "A"));
        click(button(gui, "RIDOTTO"));
        assertEquals(List.of("Gala", "3", "8.0"), texts(gui));

        // With both prices at 0 the INTERO button is disabled, while OMAGGIO still sells a seat
        // for 0.
        gui = open(model(false, 0, 0, "A"));
        assertFalse(button(gui, "INTERO").isEnabled());
        click(button(gui, "OMAGGIO"));
        assertEquals(List.of("Gala", "3", "0.0"), texts(gui));
    }

    @Test
    void releaseFreesTheChosenSeatOrAnyBookedSeat() throws Exception {
        // Freeing the RIDOTTO seat takes its 8 back off the receipt, so it returns to 0.0 with all
        // 4 seats free.
        EventManageGui gui = open(model(true, 20, 8, "A"));
        click(button(gui, "RIDOTTO"));
        click(button(gui, "Ritira"));
        click(button(gui, "Libera"));
        assertEquals(List.of("Gala", "4", "0.0"), texts(gui));

        gui = open(model(true, 0, 0, "A"));
        click(button(gui, "OMAGGIO"));
        click(button(gui, "OMAGGIO"));
        click(button(gui, "Ritira"));
        // Combo box 2 is the seat box; with two seats sold, choosing its second entry frees seat
        // 1, leaving seat 0 of row 0 booked.
        final JComboBox<?> seats = all(gui, JComboBox.class).get(2);
        onEdt(() -> seats.setSelectedIndex(1));
        click(button(gui, "Libera"));
        assertEquals(List.of("Gala", "3", "0.0"), texts(gui));
        assertEquals(0, ctrl.obtainOccupiedSeats(0).get(0).getSeatNo());

        // In either non-booking model Libera frees a booked seat, and once none is booked it shows
        // "Tutti i posti sono liberi" instead.
        for (final RealModel m : List.of(model(false, 0, 0, "A"), model(false, 20, 8, "A"))) {
            gui = open(m);
            click(button(gui, "OMAGGIO"));
            click(button(gui, "Ritira"));
            click(button(gui, "Libera"));
            assertEquals(List.of("Gala", "4", "0.0"), texts(gui));
            click(button(gui, "Libera"));
            assertEquals("Tutti i posti sono liberi", answer(null));
        }
    }

    @Test
    void salaBoxChangesTheRoom() throws Exception {
        // The rooms come from a HashSet, so the preselected room is not known; the test switches
        // to whichever of A and B is not selected and checks that the sale lands there.
        final EventManageGui gui = open(model(true, 20, 8, "A", "B"));
        final JComboBox<?> sala = all(gui, JComboBox.class).get(0);
        final String other = "A".equals(sala.getSelectedItem()) ? "B" : "A";
        onEdt(() -> sala.setSelectedItem(other));
        click(button(gui, "INTERO"));
        assertEquals(other, soldRoom());
    }

    @Test
    void openedEventSellsInTheRoomThatTheSalaBoxNames() throws Exception {
        // A loaded event's rooms come in another order each time, so it is opened several times.
        for (int i = 0; i < 3; i++) {
            final RealModel m = model(true, 20, 8, "A", "B", "C", "D", "E", "F");
            // The current room is set to the second room in the model's own order before saving,
            // so the loaded window must agree with the model on which room it sells in.
            m.setCurrentRoom(new ArrayList<>(m.getRooms()).get(1).getRoomName());
            final EventManageGui gui = open(m);
            click(button(gui, "INTERO"));
            assertEquals(all(gui, JComboBox.class).get(0).getSelectedItem(), soldRoom());
        }
    }

    @Test
    void reopenedEventSellsAtItsOwnPrices() throws Exception {
        final RealModel m = model(false, 20, 8, "A");
        // A new run has both constants at 0.
        Price.INTERO.setPrice(0);
        Price.RIDOTTO.setPrice(0);
        // Selling at INTERO earns 20 and RIDOTTO reads 8 again, so opening the event restored both
        // constants from its saved prices.
        click(button(open(m), "INTERO"));
        assertEquals(20, ctrl.getReceipt());
        assertEquals(8, Price.RIDOTTO.getPrice());
    }

    @Test
    void infoListsTheFreeSeats() throws Exception {
        final RealModel m = model(true, 20, 8, "A");
        m.reserveSeat(0, 0, 20);
        final EventManageGui gui = open(m);
        // Info lists free seats as "fila=r, posto=s"; seat 0 of row 0 was booked before opening,
        // so only that entry must be absent.
        click(button(gui, "Info"));
        final String message = answer(null);
        assertTrue(message.startsWith("Posti liberi: "));
        assertFalse(message.contains("fila=0, posto=0"));
        assertTrue(message.contains("fila=0, posto=1") && message.contains("fila=1, posto=1"));
    }

    @Test
    void mainMenuSavesAndShowsTheStartWindow() throws Exception {
        final EventManageGui gui = open(model(true, 20, 8, "A"));
        click(button(gui, "INTERO"));
        // Main Menu saves the event under theatre-mgr and returns to the start window; the saved
        // file carries the 20 just earned.
        click(button(gui, "Main Menu"));
        flush();
        assertFalse(gui.isShowing());
        assertTrue(find(StartupGUI.class).isShowing());
        final File[] saved = new File(HOME, "theatre-mgr").listFiles((d, n) -> n.startsWith("event_Gala_"));
        assertEquals(20, ModelManager.load(saved[0].getPath()).getReceipt());
    }

    @Test
    @SuppressWarnings("removal")
    void quitEndsTheProgramAndClosingAsksFirst() throws Exception {
        final EventManageGui gui = open(model(true, 20, 8, "A"));
        // Closing is dispatched later so the confirmation dialog does not block; answering NO must
        // keep the event window open.
        SwingUtilities.invokeLater(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        final JOptionPane pane = shown(JOptionPane.class);
        assertEquals("Uscire?", pane.getMessage());
        onEdt(() -> pane.setValue(JOptionPane.NO_OPTION));
        flush();
        assertTrue(gui.isShowing());

        final StartupGUI start = startWindow();
        // This manager allows every permission but turns System.exit into a SecurityException, so
        // Quit fails on the event thread instead of ending the run, and the message "exit 0" shows
        // the exit status; finally removes it even when an assertion fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission perm) {
            }

            @Override
            public void checkExit(final int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            final InvocationTargetException exit = assertThrows(InvocationTargetException.class,
                () -> onEdt(() -> button(start, "Quit").doClick()));
            assertEquals("exit 0", exit.getCause().getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /* region helpers */

    private static RealModel model(final boolean booking, final double intero, final double ridotto,
            final String... names) {
        // Every room gets two rows of two seats, 4 seats in all; a HashSet gives the rooms no
        // fixed order.
        final Set<Theatre> rooms = new HashSet<>();
        for (final String name : names) {
            final Platea p = new Platea(2, name);
            p.setSeatsPerRow(0, 2);
            p.setSeatsPerRow(1, 2);
            rooms.add(p);
        }
        return new RealModel(new Evento("Gala", booking, intero, ridotto), rooms);
    }

    private StartupGUI startWindow() throws Exception {
        final StartupGUI start = new StartupGUI();
        onEdt(() -> ctrl.addView(start));
        return start;
    }

    /** Saves the model and opens it from the start window, as Open Event does. */
    private EventManageGui open(final RealModel m) throws Exception {
        // The temporary file is written to HOME, where Open Event files also come from.
        closeWindows();
        final File f = File.createTempFile("event", ".dat", HOME);
        ModelManager.save(f.getPath(), m);
        startWindow();
        // A successful load opens no modal dialog, so invokeAndWait returns; flush then lets the
        // event window show.
        onEdt(() -> ctrl.loadModel(f.getPath()));
        flush();
        return shown(EventManageGui.class);
    }

    private String soldRoom() {
        for (final Theatre t : ctrl.getRooms()) {
            if (!t.getReservedSeats().isEmpty()) {
                return t.getRoomName();
            }
        }
        return null;
    }

    private static void onEdt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void flush() throws Exception {
        // Each empty invokeAndWait returns only after everything queued before it has run, so four
        // rounds also drain events posted by those events, up to four levels deep.
        for (int i = 0; i < 4; i++) {
            onEdt(() -> { });
        }
    }

    /** Clicks later, as a user does, so that a dialog it opens does not block the test. */
    private static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(b::doClick);
        flush();
    }

    /** The first showing window of the type, or the first such component in a showing window. */
    private static <T extends Component> T find(final Class<T> type) {
        // A JOptionPane is not a window, so it is found among the components of the showing dialog
        // that holds it; hidden windows are skipped for both kinds of match.
        for (final Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return type.cast(w);
            }
            final List<T> inside = all(w, type);
            if (w.isShowing() && !inside.isEmpty()) {
                return inside.get(0);
            }
        }
        return null;
    }

    private static <T extends Component> T shown(final Class<T> type) throws Exception {
        // Polls every 50 ms up to 100 times, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            final T found = find(type);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /** Answers the dialog that shows, with OK and the given input, and returns its message. */
    private static String answer(final String input) throws Exception {
        final JOptionPane pane = shown(JOptionPane.class);
        onEdt(() -> {
            // With null no input is set, so an input dialog gives back null as Cancel would, while
            // a message dialog is simply closed with OK.
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(JOptionPane.OK_OPTION);
        });
        flush();
        return pane.getMessage().toString();
    }

    private static <T extends Component> List<T> all(final Container c, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        // Depth first, each component before its children, in getComponents order; index picks
        // such as get(2) in the tests depend on this order.
        for (final Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(final Container c, final String text) {
        for (final AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> texts(final EventManageGui gui) throws Exception {
        flush();
        final List<String> found = new ArrayList<>();
        for (final JTextField t : all(gui, JTextField.class)) {
            found.add(t.getText());
        }
        return found;
    }

    private static void deleteTree(final File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion; a
        // failed delete is ignored.
        final File[] children = f.listFiles();
        if (children != null) {
            for (final File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
