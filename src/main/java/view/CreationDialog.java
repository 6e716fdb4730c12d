/*
 * Modal, undecorated form that collects a new event's name, whether it is free, its full and
 * reduced prices and whether seats are booked, and turns them into an Evento. displayForm shows
 * the dialog and blocks until OK or Cancel hides it. The OK handler runs checkData and, on
 * success, sendData builds myEvent; Cancel leaves myEvent null. The Gratis radio buttons drive
 * setGratis, which enables or disables the price fields and the booking choice. isNotGratis is
 * read by both checkData and sendData, so validation and construction always follow the same
 * branch.
 */
package view;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import model.Evento;

public class CreationDialog extends JDialog {

    private static final long serialVersionUID = -2016600607702682815L;
    private static final int CINQUE = 5;
	private final JPanel contentPanel = new JPanel();
	private final JTextField textFieldNome;
	private final ButtonGroup buttonGroupGratis = new ButtonGroup();
	private final JTextField textFieldIntero;
	private final JTextField textFieldRidotto;
	private final ButtonGroup buttonGroupPrenotazione = new ButtonGroup();
	/**
	 * Result of the dialog; it stays null until sendData runs and is reset to null by Cancel, so
	 * displayForm returns null for a cancelled form.
	 */
	private Evento myEvent;
	private final JRadioButton rdBtGratisNo;
	private final JRadioButton rdBtPrenotazioneSi;
	private final JRadioButton rdBtPrenotazioneNo;

	/**
	 * Create the dialog.
	 */
	public CreationDialog() {
		// Being modal is what makes displayForm wait: setVisible(true) does not return until the
		// dialog is hidden or disposed. Being undecorated, it has no title bar close button, so OK
		// and Cancel are the ways out.
		setUndecorated(true);
		setTitle("Evento");
		setModal(true);
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(CINQUE, CINQUE, CINQUE, CINQUE));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// FormLayout grid: labels go in column 4, which is at least 54 dlu wide, and inputs go in
		// column 12, which grows. Even-numbered rows 2 to 12 hold content and odd ones are gaps.
		contentPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(54dlu;default)"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("17dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("max(17dlu;default)"),
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.bounded(Sizes.DEFAULT, Sizes.constant("17dlu", false), Sizes.constant("17dlu", false)), 0),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("max(17dlu;default)"),}));
		
		JLabel lblNome = new JLabel("Nome");
		// Constraint strings read "column, row, horizontal alignment, vertical alignment" against
		// the grid above.
		contentPanel.add(lblNome, "4, 4, center, default");
		
		textFieldNome = new JTextField();
		contentPanel.add(textFieldNome, "12, 4, fill, default");
		textFieldNome.setColumns(10);
		
		JLabel lblGratis = new JLabel("Gratis");
		contentPanel.add(lblGratis, "4, 6, center, default");
		
		final JPanel panel = new JPanel();
		panel.setSize(100, 10);
		contentPanel.add(panel, "12, 6, fill, center");
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, CINQUE, CINQUE));
		
		final JRadioButton rdBtGratisSi = new JRadioButton("S\u00EC");
		rdBtGratisSi.setActionCommand("Y");
		buttonGroupGratis.add(rdBtGratisSi);
		rdBtGratisSi.addActionListener(e -> setGratis(true));
		panel.add(rdBtGratisSi);
		
		rdBtGratisNo = new JRadioButton("No");
		rdBtGratisNo.setActionCommand("Y");
		buttonGroupGratis.add(rdBtGratisNo);
		rdBtGratisNo.addActionListener(e -> setGratis(false));
		// No is preselected, so a new event starts as paid and the price fields start enabled.
		rdBtGratisNo.setSelected(true);
		panel.add(rdBtGratisNo);
		
		JLabel lblPrezzi = new JLabel("Prezzi");
		contentPanel.add(lblPrezzi, "4, 8, center, default");
		
		final JPanel panelI = new JPanel();
		contentPanel.add(panelI, "12, 8, fill, fill");
		panelI.setLayout(new FlowLayout(FlowLayout.CENTER, CINQUE, CINQUE));
		
		JLabel lblIntero = new JLabel("Intero:");
		panelI.add(lblIntero);
		
		// The default prices already pass checkData: 10.0 and 5.0 are both positive, and full is
		// not below reduced.
		textFieldIntero = new JTextField("10.0");
		panelI.add(textFieldIntero);
		textFieldIntero.setColumns(10);
		
		JPanel panelR = new JPanel();
		contentPanel.add(panelR, "12, 10, fill, fill");
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, CINQUE, CINQUE));
		
		JLabel lblRidotto = new JLabel("Ridotto:");
		panelR.add(lblRidotto);
		
		textFieldRidotto = new JTextField("5.0");
		panelR.add(textFieldRidotto);
		textFieldRidotto.setColumns(10);
		
		JLabel lblPrenotazione = new JLabel("Prenotazione");
		contentPanel.add(lblPrenotazione, "4, 12, center, default");
		
		JPanel panelP = new JPanel();
		contentPanel.add(panelP, "12, 12, fill, fill");
		panelP.setLayout(new FlowLayout(FlowLayout.CENTER, CINQUE, CINQUE));
		
		rdBtPrenotazioneSi = new JRadioButton("S\u00EC");
		rdBtPrenotazioneSi.setActionCommand("Y");
		buttonGroupPrenotazione.add(rdBtPrenotazioneSi);
		panelP.add(rdBtPrenotazioneSi);
		
		rdBtPrenotazioneNo = new JRadioButton("No");
		// sendData reads the selected button's action command, and only "Y" means seats are
		// booked.
		rdBtPrenotazioneNo.setActionCommand("N");
		rdBtPrenotazioneNo.setSelected(true);
		buttonGroupPrenotazione.add(rdBtPrenotazioneNo);
		panelP.add(rdBtPrenotazioneNo);
		{
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				final JButton okButton = new JButton("OK");
				// On invalid data the dialog stays open so the user can correct the fields.
				okButton.addActionListener(e -> {
                    if (checkData()) {
                        sendData();
                    } else {
                        displayErrorMessage("ERRORE - Campi non compilati correttamente");
                    }
                });
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				final JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				// The message is shown before the form closes; hiding it, clearing myEvent and
				// disposing it lets displayForm return null.
				cancelButton.addActionListener(e -> {
                    displayErrorMessage("Evento non creato");
                    setVisible(false);
                    myEvent = null;
                    dispose();
                });
				buttonPane.add(cancelButton);
			}
		}
	
	}
	
	/**
	 * Blocks on the modal setVisible call; when it returns, myEvent holds whatever OK or Cancel
	 * left there.
	 */
	public Evento displayForm() {
        setVisible(true);
        return myEvent;
    }
	
	private void setGratis(final boolean gratis) {
        // Applied later on the event dispatch thread. A free event gets booking forced to No, with
        // both price fields and both booking buttons disabled; choosing No again re-enables them.
        SwingUtilities.invokeLater(() -> {
            textFieldIntero.setEnabled(!gratis);
            textFieldRidotto.setEnabled(!gratis);
            rdBtPrenotazioneNo.setSelected(gratis);
            rdBtPrenotazioneNo.setEnabled(!gratis);
            rdBtPrenotazioneSi.setEnabled(!gratis);
        });
    }

    private void displayErrorMessage(final String msg) {
        JOptionPane.showMessageDialog(null, msg, "Event notify", JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * The name must be non-empty. For a paid event both prices must parse as doubles, be above
     * zero, and full must be at least reduced: 10.0/5.0 passes, while 5/10 or 0/0 fails, and text
     * such as "abc" fails through NumberFormatException. A free event needs only the name, and its
     * price fields are not read.
     */
    private boolean checkData() {
        if (this.textFieldNome.getText().length() > 0) {
            if (isNotGratis()) {
                try {
                    final double intero = Double.parseDouble(this.textFieldIntero.getText());
                    final double ridotto = Double.parseDouble(this.textFieldRidotto.getText());
                    if (intero > 0 && ridotto > 0 && intero >= ridotto) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (NumberFormatException ex) {
                    return false;
                }
            } else { 
                return true;
            }
        } else { 
            return false;
        }
    }

    private void sendData() {
        // No starts selected in the booking group, so a selection exists when OK is pressed.
        boolean seats = buttonGroupPrenotazione.getSelection().getActionCommand().equals("Y");
        // Paid events reparse the fields that checkData has just accepted. Free events are stored
        // with both prices at 0.
        if (isNotGratis()) {
            this.myEvent = new Evento(this.textFieldNome.getText(), seats, Double.parseDouble(this.textFieldIntero.getText()), Double.parseDouble(this.textFieldRidotto.getText()));
        } else {
            this.myEvent = new Evento(this.textFieldNome.getText(), seats, 0, 0);
        }
        // Disposing and hiding end the modal wait in displayForm, which then returns the new
        // event.
        dispose();
        setVisible(false);
    }
    
    /**
     * Both Gratis buttons share one group, so "not free" is simply whether No is selected.
     */
    private boolean isNotGratis() {
        return this.rdBtGratisNo.isSelected();
    }
}
