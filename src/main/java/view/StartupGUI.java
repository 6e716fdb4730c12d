/*
 * First window of the application: it offers creating a new event, opening a saved one, and
 * quitting, and passes each choice to the attached IController. attachViewObserver must run before
 * any button is used, since every handler calls ctrl. Messages and failures are shown in modal
 * option dialogs.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import main.IController;

public class StartupGUI extends JFrame implements IView {

    private static final long serialVersionUID = -5056050661369885282L;
    private static final String TITLE = "Theatre Manager";
    private final JButton open, quit, create;
    private IController ctrl;
    
    public StartupGUI() {
        super(TITLE);
        this.open = new JButton("Open Event");
        this.quit = new JButton("Quit");
        this.create = new JButton("Create New Event");
        // Closing this window ends the program directly, while the Quit button goes through the
        // controller.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLayout(new BorderLayout());
        buildLayout();
        addHandlers();
    }
    
    private void buildLayout() {
        final JPanel panel = new JPanel(new FlowLayout());
        panel.add(this.create);
        panel.add(this.open);
        panel.add(this.quit);
        getContentPane().add(new JLabel("Benvenuto in Theatre Manager", SwingConstants.CENTER), BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        final int l = (int) dim.getWidth();
        final int h = (int) dim.getHeight();
        // One third of the screen width by one sixth of its height, e.g. 640 x 180 on a 1920 x
        // 1080 screen.
        setSize(l / 3, h / 6);
        
    }
    
    private void addHandlers() {
        this.quit.addActionListener(l -> {
                this.ctrl.commandQuit();
        });
        
        this.open.addActionListener(l -> {
                final JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
                // A save dialog is used to pick the file to open; the chosen path goes to the
                // controller's loadModel and is also printed.
                final int result = chooser.showSaveDialog(StartupGUI.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    this.loadModel(chooser.getSelectedFile().toString());
                    System.out.println(chooser.getSelectedFile().toString());
                } else if (result != JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(chooser, chooser.getSelectedFile(), "Errore", JOptionPane.INFORMATION_MESSAGE);
                }
        }
                
                );
        this.create.addActionListener(l -> {
            // Any exception from the creation routine is reported in a message instead of
            // propagating out of the listener.
            try {
               this.ctrl.runCreationRoutine();
            } catch (Exception e) {
                displayMessage("Message:" + e.getMessage());
            }
            
        });
    }
    
    private void loadModel(final String path) {
        ctrl.loadModel(path);
    }
    
    /*
     * attach the main controller to this view
     */
    @Override
    public void attachViewObserver(final IController controller) {
       this.ctrl = controller;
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
    
    /**
     * Returns the entered String, or null when cancelled. No icon is shown.
     */
    public static Object askForInput(final String title, final String message)  {
        return JOptionPane.showInputDialog(null, message, title, JOptionPane.PLAIN_MESSAGE);
    }
}
