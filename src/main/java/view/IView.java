/*
 * Contract for windows: attach a controller, show or hide, report messages and failures.
 */
package view;

import main.IController;

public interface IView {
    
    void attachViewObserver(IController controller);

    void commandFailed(String message);

    void displayView(boolean value);

    void displayMessage(String message);
}
