/*
 * Saves a small model with ModelManager, reloads it and checks that the event name, receipt, free
 * seat count, reserved seat and both shared Price constants come back. It also checks that loading
 * a missing file, or a file holding another serialized type, yields null instead of throwing.
 */
package file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

import model.Evento;
import model.Platea;
import model.Price;
import model.RealModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelManagerTest {

    @TempDir
    Path dir;

    @Test
    void roundTripRestoresTheEventAndItsPrices() {
        final Platea p = new Platea(1, "A");
        p.setSeatsPerRow(0, 3);
        final RealModel m = new RealModel(new Evento("Gala", true, 20, 8), Set.of(p));
        m.reserveSeat(0, 1, 20);
        // The "new" directory does not exist yet, so this save and the later load only succeed if
        // save creates it.
        final String path = dir.resolve("new/event.dat").toString();
        ModelManager.save(path, m);
        // Zeroing the shared constants after saving shows that load sets them again from the saved
        // event, to 20 and 8.
        Price.INTERO.setPrice(0);
        Price.RIDOTTO.setPrice(0);
        final RealModel back = ModelManager.load(path);
        assertEquals("Gala", back.getEventName());
        assertEquals(20, back.getReceipt());
        // One row of three seats with seat 1 taken leaves 2 free.
        assertEquals(2, back.getNoAvailableSeats());
        assertEquals(1, back.getReservedSeats().get(0).getSeatNo());
        assertEquals(20, Price.INTERO.getPrice());
        assertEquals(8, Price.RIDOTTO.getPrice());
    }

    @Test
    void missingOrForeignFileLoadsAsNull() throws Exception {
        assertNull(ModelManager.load(dir.resolve("nothing.dat").toString()));
        final Path foreign = dir.resolve("date.dat");
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(foreign.toFile()))) {
            oos.writeObject(new Date());
        }
        assertNull(ModelManager.load(foreign.toString()));
    }
}
