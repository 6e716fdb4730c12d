/*
 * Window for running one event: it shows the event name, the free-seat count and the receipt,
 * sells tickets through the TicketChoose buttons and releases seats with the Libera button, all
 * through an IController. The Prenota/Ritira radio buttons set prenotaEnabled. That flag decides
 * whether the row and seat boxes list free or occupied places and whether ticket clicks book
 * anything. When the controller allows seat reservation, the Sala, Fila and Posti boxes pick the
 * exact seat; otherwise the boxes are disabled and booking and freeing pass UNDEF. The constructor
 * runs before a controller exists, so updateGUI does nothing until attachViewObserver stores one,
 * refreshes the counters and fills the boxes.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.NoSuchElementException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.Controller;
import main.IController;

import model.Posto;
import model.Price;
import model.Theatre;

public class EventManageGui extends JFrame implements IView{

    private static final long serialVersionUID = 5485919959729138233L;
    /**
     * Row and seat value sent to the controller when no seat is picked in the boxes.
     */
    private static final int UNDEF = IController.UNDEF;
    private static final String TITLE = "GESTIONE EVENTO";
    private static final int DUE = 2, TRE = 3;
    private final JTextField evtName, noSeats, cash;
    private final JButton mainmenu, info, freeButton;
    private final TicketChoose ticket;
    private final ButtonGroup butGrp;
    private final JComboBox<String> thBox;
    private final JComboBox<Integer> rowBox;
    private final JComboBox<Integer> seatBox;
    /**
     * Set once in the constructor; it is used to keep the paid ticket buttons disabled for a free
     * event.
     */
    private final boolean eventFree;
    private IController ctrl;
    /**
     * Shared mode flags. priceEnabled is false for free events, so every ticket then costs 0.
     * boxesEnabled is true only after initCBox has filled the boxes. prenotaEnabled is true in
     * Prenota mode and false in Ritira mode.
     */
    private boolean priceEnabled, boxesEnabled, prenotaEnabled;
    
    public EventManageGui(final String evtname, final boolean isFree) {
        super(TITLE);
        evtName = new JTextField(20);
        noSeats = new JTextField(6);
        cash = new JTextField(6);
        mainmenu = new JButton("Main Menu");
        info = new JButton("Info");
        freeButton = new JButton("Libera");
        ticket = new TicketChoose();
        butGrp = new ButtonGroup();
        thBox = new JComboBox<>();
        rowBox = new JComboBox<>();
        seatBox = new JComboBox<>();
        setLayout(new BorderLayout());
        // The panel builders use the fields created above, so those fields must exist first.
        getContentPane().add(this.topPanel(), BorderLayout.NORTH);
        getContentPane().add(this.bottomPanel(), BorderLayout.SOUTH);
        getContentPane().add(this.centerPanel(), BorderLayout.CENTER);
        // Must be set before init, which reads it to disable the paid buttons and the boxes.
        this.eventFree = isFree;
        this.init(evtname);
        this.addQuitListener();
        final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        final int l = (int) dim.getWidth();
        final int h = (int) dim.getHeight();
        // Two thirds of the screen width by one third of its height, e.g. 1280 x 360 on a 1920 x
        // 1080 screen.
        setSize(DUE * l / TRE, h / TRE);
        
    }
    
    @Override
    public void attachViewObserver(final IController controller) {
        // ctrl must be set before updateGUI and initCBox, as both query it.
        this.ctrl = controller;
        updateGUI();
        initCBox();
    }

    @Override
    public void commandFailed(final String message) {
        JOptionPane.showMessageDialog(null,  message, "An error occurred", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void displayView(final boolean value) {
        setVisible(value);
        
    }

    @Override
    public void displayMessage(final String message) {
        JOptionPane.showMessageDialog(null,  message, "Event notify", JOptionPane.INFORMATION_MESSAGE);
        
    }
    
    private void addQuitListener() {
        // Closing the window does nothing by itself; the application quits only if the user
        // confirms, and then through the controller.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                final int n = JOptionPane.showConfirmDialog(null, "Uscire?", "Exit dialog",
                        JOptionPane.YES_NO_OPTION);
                if (n == JOptionPane.YES_OPTION) {
                    ctrl.commandQuit();
                }
            }
        });
    }
    
    
    /*
     * region INIT methods
     */
    
    private void init(final String evtname) {
        // ctrl is still null here, so the updateGUI call below changes nothing; the counters are
        // filled later by attachViewObserver.
        evtName.setText(evtname);
        prenotaEnabled = true;
        setFreeButton();
        updateGUI();
        // For a free event the paid buttons and the boxes are turned off here, though initCBox may
        // enable the boxes again when the controller allows seat reservation.
        if (eventFree) {
            ticket.disablePay();
            disableBoxChoices();
            priceEnabled = false;
        } else {
            priceEnabled = true;
        }
        // One PriceHandler instance serves all three ticket buttons and tells them apart by action
        // command.
        ticket.setHandlers(this.new PriceHandler());
    }
    
    private void setFreeButton() {
        // Libera is usable only in Ritira mode, that is, while prenotaEnabled is false.
        freeButton.setEnabled(!prenotaEnabled);
    }
    
    private void initCBox() {
        // Room names are added before the listener is attached, so filling the box does not
        // trigger setCurrentRoom.
        if (ctrl.isReserveSeatEnabled()) {
            for (final Theatre t : ctrl.getRooms()) {
                thBox.addItem(t.getRoomName());
            }
            // The current room is the one that the Sala box shows.
            ctrl.setCurrentRoom((String) thBox.getSelectedItem());
            disableCheck(thBox);
            // A selection change fires a DESELECTED event for the old room and then a SELECTED one
            // for the new room. Each queues setCurrentRoom and a row refill on the event thread in
            // that order, so the final refill runs after the current room is set to the new one.
            thBox.addItemListener(l -> {
                SwingUtilities.invokeLater(() -> ctrl.setCurrentRoom(l.getItem().toString()));
                fillRows();
            });
            rowBox.addItemListener(l -> {
                SwingUtilities.invokeLater(() -> {
                    try {
                        // Refilling or emptying the row box also fires item events. The enabled
                        // check and the catch keep a missing row selection from escaping the
                        // listener; the message is only printed.
                        if (rowBox.isEnabled()) {
                            fillSeats(getCurrentRow());
                        }
                    } catch (Exception e) {
                        System.out.println("FillSeats" + e.getMessage());
                    }
                    
                });
            });
            fillRows();
            boxesEnabled = true;
        } else {
        // Without seat reservation the boxes stay disabled and boxesEnabled stays false, so both
        // handlers pass UNDEF.
        disableBoxChoices();
        }
    }
    
    /*
     * leva dei controlli sui box
     */
    private void disableBoxChoices() {
        thBox.setEnabled(false);
        rowBox.setEnabled(false);
        seatBox.setEnabled(false);
        boxesEnabled = false;
    }
    
    /*
     * deve disabilitare tutti i bottoni quando i posti
     * sono tutti occupati
     */

    private void disablePriceButtons() {
        ticket.disableAll();
    }
    
    /**
     * Runs later on the event thread and does nothing while boxesEnabled is false. It lists free
     * rows in Prenota mode and occupied rows in Ritira mode. It then fills seats for the selected
     * row, or clears and disables the seat box when no row is left.
     */
    private void fillRows() {
        SwingUtilities.invokeLater(() -> {
            if (boxesEnabled) {
                rowBox.removeAllItems();
                for (final int i : (prenotaEnabled) ? (ctrl.obtainFreeRows()) : (ctrl.obtainOccupiedRows())) {
                    rowBox.addItem(i);
                }
                disableCheck(rowBox);
                if (rowBox.isEnabled()) {
                    fillSeats(getCurrentRow());
                } else {
                    seatBox.removeAllItems();
                    disableCheck(seatBox);
                }
            } else {
                return;
            }
        });
    }
    
    /**
     * Uses the same mode rule as fillRows, applied to the seats of one row; the box ends disabled
     * if that row offers none.
     */
    private void fillSeats(final int row) {
        seatBox.removeAllItems();
        for (final Posto p : (prenotaEnabled) ? (ctrl.obtainFreeSeats(row)) : (ctrl.obtainOccupiedSeats(row))) {
            seatBox.addItem(p.getSeatNo());
        }
        disableCheck(seatBox);
    }
    
    /**
     * Called after a seat is booked or freed. The selected seat leaves the list, and when it was
     * the row's last one the row is removed too. That changes the row selection, so the row
     * listener reloads the seats.
     */
    private void removeSeatFromBox() {
        SwingUtilities.invokeLater(() -> {
            seatBox.removeItemAt(seatBox.getSelectedIndex());
            disableCheck(seatBox);
            if (!seatBox.isEnabled()) {
                removeRowFromBox();
            }
        });
    }
    
    private void removeRowFromBox() {
        rowBox.removeItemAt(rowBox.getSelectedIndex());
        disableCheck(rowBox);
    }
    
    /**
     * Skipped while no controller is attached. Zero free seats disables every ticket button.
     * Otherwise all buttons are enabled again, and a free event then loses the paid ones once
     * more.
     */
    private void updateGUI() {
        if (ctrlIsPresent()) {
            SwingUtilities.invokeLater(() -> {
                cash.setText(String.valueOf(ctrl.getReceipt()));
                noSeats.setText(String.valueOf(ctrl.getNoFreeSeats()));
                if (ctrl.getNoFreeSeats() == 0) {
                    disablePriceButtons();
                } else {
                    ticket.enableAll();
                    if (eventFree) {
                        ticket.disablePay();
                    }
                }
            });
        }
    }

    
    /*
     * region GUI methods
     */
    
    private JPanel topPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(new JLabel("Nome evento: "));
        panel.add(evtName);
        panel.add(new JLabel("Posti disponibili: "));
        panel.add(noSeats);
        panel.add(new JLabel("Incasso: "));
        panel.add(cash);
        // Read-only displays, refreshed only by updateGUI.
        evtName.setEditable(false);
        noSeats.setEditable(false);
        cash.setEditable(false);
        return panel;
    }
    
    
    private JPanel bottomPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(info);
        info.addActionListener(l -> {
            // The free seats of each free row are appended one row's list after another, with no
            // separator in between.
            String message = "Posti liberi: ";
            for (final int row : ctrl.obtainFreeRows()) {
                message = message.concat(ctrl.obtainFreeSeats(row).toString());
            }
            displayMessage(message);
            
        });
        panel.add(mainmenu);
        mainmenu.addActionListener(e -> {
            // The model is saved before the view is removed; the cast means this button requires
            // the attached controller to be a Controller.
            ctrl.saveModel();
            ((Controller) ctrl).removeView(this);
        });
        return panel;
    }
    
    private JPanel centerPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JRadioButton prenota = new JRadioButton("Prenota");
        final JRadioButton libera = new JRadioButton("Ritira");
        prenota.setSelected(true);
        butGrp.add(prenota);
        butGrp.add(libera);
        final JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        innerPanel.add(prenota);
        innerPanel.add(libera);
        libera.addActionListener(l -> {
            // Switching mode refreshes Libera and reloads the boxes with occupied places (Ritira)
            // or free places (Prenota).
            prenotaEnabled = false;
            setFreeButton();
            fillRows();
        });
        prenota.addActionListener(l -> {
            prenotaEnabled = true;
            setFreeButton();
            fillRows();
        });
        panel.add(innerPanel, BorderLayout.NORTH);
        panel.add(ticket, BorderLayout.CENTER);
        panel.add(buildComboBoxPanel(), BorderLayout.SOUTH);
        return panel;
    }
    
    private JPanel buildComboBoxPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(new JLabel("Sala:"));
        panel.add(thBox);
        panel.add(new JLabel("Fila:"));
        panel.add(rowBox);
        panel.add(new JLabel("Posti:"));
        panel.add(seatBox);
        panel.add(freeButton);
        freeButton.addActionListener(this.new FreeHandler());
        return panel;
    }
    
    private int getCurrentRow() {
        // Unboxing the selection gives no row when the box has no selected item. Callers check
        // isEnabled first or catch the exception.
        return (int) rowBox.getSelectedItem();
    }
    
    private int getCurrentSeat() {
        return (int) seatBox.getSelectedItem();
    }
    
    /*
     * region INNER CLASSES
     */
    
    private class PriceHandler implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The price stays 0 for the omaggio button, and for every button when priceEnabled is
            // false, as in a free event.
            double d = 0;
            if (priceEnabled) {
                if (e.getActionCommand().equals(Price.INTERO.toString())) {
                    d = Price.INTERO.getPrice();
                } else if (e.getActionCommand().equals(Price.RIDOTTO.toString())) {
                    d = Price.RIDOTTO.getPrice();
                }
            } 
            // Ticket clicks book only in Prenota mode; in Ritira mode they just show a message.
            // With boxes, the chosen seat is booked and dropped from the list, and a rejected seat
            // shows "Posto non valido!". Without boxes, UNDEF is passed.
            if (prenotaEnabled) {
                if (boxesEnabled) {
                    try {
                        ctrl.bookSeat(getCurrentRow(), getCurrentSeat(), d);
                        removeSeatFromBox();
                    } catch (Exception ex) {
                        displayMessage("Posto non valido!");
                    }
                } else {
                    ctrl.bookSeat(UNDEF, UNDEF, d);
                }
            } else {
                displayMessage("Non valido! - Fase Rimozione.");
            }
            // Runs whatever the outcome, so the counters and button states follow the controller
            // after every click.
            updateGUI();
        }
    }
    
    private class FreeHandler implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Without boxes, any reserved seat is released using UNDEF; NoSuchElementException
            // from the controller is shown as "all seats free". With boxes, the selected seat is
            // released.
            if (!boxesEnabled) {
                try {
                    ctrl.freeSeat(UNDEF, UNDEF);
                } catch (NoSuchElementException ex) {
                    displayMessage("Tutti i posti sono liberi");
                }
            }
            if (boxesEnabled) {
                try {
                    ctrl.freeSeat(getCurrentRow(), getCurrentSeat());
                    removeSeatFromBox();
                } catch (Exception ex) {
                    displayMessage("Posto non valido!");
                }
            }
            // Counters and buttons are refreshed even when freeing failed.
            updateGUI();
        }
    }
    
    /*
     * region UTILITY methods
     */
    
    private boolean ctrlIsPresent() {
        if (ctrl != null) {
            return true;
        } else {
            return false;
        }
    }
    
    private static void disableCheck(final JComboBox<?> jcb) {
        // An empty box is disabled and a non-empty one enabled, so the rest of the class reads
        // isEnabled as "has items".
        if (jcb.getItemCount() == 0) {
            jcb.setEnabled(false);
        } else {
            jcb.setEnabled(true);
        }
    }

}
