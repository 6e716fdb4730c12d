/*
 * Panel with one button per ticket kind (full, reduced, complimentary). Each button is labelled
 * and commanded by its Price name, so a single shared listener can tell them apart. The enable and
 * disable methods let the owner turn off the paid tickets or all of them.
 */
package view;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import model.Price;

public class TicketChoose extends JPanel {
        
    private static final long serialVersionUID = -3470593966542834703L;
    private final JButton intero, ridotto, omaggio;
    
    public TicketChoose() {
        this.intero = new JButton(Price.INTERO.toString());
        this.ridotto = new JButton(Price.RIDOTTO.toString());
        this.omaggio = new JButton(Price.OMAGGIO.toString());
        setLayout(new FlowLayout());
        add(intero);
        add(ridotto);
        add(omaggio);
        intero.setActionCommand(Price.INTERO.toString());
        ridotto.setActionCommand(Price.RIDOTTO.toString());
        omaggio.setActionCommand(Price.OMAGGIO.toString());
    }
    
    /**
     * Listeners are added, not replaced, so calling this twice makes each click run the listener
     * twice.
     */
    public void setHandlers(final ActionListener list) {
        intero.addActionListener(list);
        ridotto.addActionListener(list);
        omaggio.addActionListener(list);
    }
    
    public void disableAll() {
        disablePay();
        omaggio.setEnabled(false);
    }
    
    public void disablePay() { //disattiva i pulsanti dei biglietti a pagamento
        intero.setEnabled(false);
        ridotto.setEnabled(false);
    }
    
    public void enableAll() {
        intero.setEnabled(true);
        ridotto.setEnabled(true);
        omaggio.setEnabled(true);
   
    }
    
    
}
