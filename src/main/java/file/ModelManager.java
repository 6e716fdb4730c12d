/*
 * Saves and loads a whole RealModel with Java object serialization. save turns the path into an
 * absolute file, creates any missing parent folders and the file, then writes the model. load
 * reads through an ObjectInputStream whose resolveClass accepts only class names under the model
 * package or in a fixed set of JDK names. Neither method throws: each prints the failure to
 * standard error, and load then returns null, which callers use as the failure signal.
 */
package file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import model.RealModel;

public final class ModelManager {
    
    /**
     * The trailing dot makes the prefix match only classes inside the model package or its
     * subpackages, not a package whose name merely starts with the same letters.
     */
    private static final String MODEL_PACKAGE = RealModel.class.getPackage().getName() + ".";
    /**
     * These names are matched exactly, so a subclass or any other JDK type not listed is refused.
     */
    private static final Set<String> JDK_CLASSES = new HashSet<>(Arrays.asList(
            "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Double",
            "java.lang.Boolean", "java.lang.Enum", "java.util.HashSet", "java.util.HashMap",
            "java.util.ArrayList", "java.util.LinkedList"));
    
    private ModelManager() {
    }
    
    private static boolean isAllowedClass(final String name) {
        return name.startsWith(MODEL_PACKAGE) || JDK_CLASSES.contains(name);
    }
    
    public static void save(final String path, final RealModel model) {
        try {
            final File f = new File(path).getAbsoluteFile();
            // Creates the missing parent folders, such as theatre-mgr on a new machine.
            f.getParentFile().mkdirs();
            // An existing file is not deleted here; the FileOutputStream below truncates it, so a
            // save replaces the earlier contents.
            if (!f.exists()) {
                f.createNewFile();
            }
            try (final FileOutputStream out = new FileOutputStream(f);
                    final ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(model);
            }
        } catch (Exception e) {
            System.err.println(new StringBuilder("NOT WRITTEN ").append(e.getMessage()).toString());
        }
    }
    
    public static RealModel load(final String path) {
        RealModel model = null;
        try (final FileInputStream in = new FileInputStream(new File(path));
                final ObjectInputStream ois = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // This runs for each class descriptor in the stream, the root model and every
                    // nested field type alike, so one refused class aborts the whole read with
                    // InvalidClassException.
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in model file");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            // If the root object is not a RealModel, the cast throws ClassCastException, which the
            // catch below also turns into a null result.
            model = (RealModel) ois.readObject();
        } catch (Exception e) {
            System.err.println(new StringBuilder("NOT READ ").append(e.getMessage()).toString());
        }
        
        return model;
    }
    
}
