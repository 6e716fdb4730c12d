/*
 * Program entry: builds the controller and registers the startup window as its first shown view.
 */
package main;

import view.StartupGUI;

public final class Main {
    
    private Main() {
    }
    
    public static void main(final String... args) {
        
        final Controller c = new Controller();
        final StartupGUI v = new StartupGUI();
        c.addView(v);
        
    }
    
}
