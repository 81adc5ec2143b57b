/* Replacement for the windowing toolkit's resource manager, on its own .resources format: a serialized
   java.util.Hashtable of resource name to value. */
package com.ms.wfc.core;

import com.ms.wfc.io.File;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Hashtable;

public class ResourceManager {
    private final Hashtable<String, Object> resources;

    /**
     * Holds no resources, for a new document.
     */
    public ResourceManager() {
        resources = new Hashtable<>();
    }

    /**
     * Reads the resources from the file's stream; an empty file holds none. The stream is left open.
     */
    public ResourceManager(File file) {
        try {
            resources = read(file.getInputStream().readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException("Not a resources file", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<String, Object> read(byte[] data) throws IOException {
        if (data.length == 0) return new Hashtable<>();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            in.setObjectInputFilter(info -> {
                Class<?> c = info.serialClass();
                return c == null || c.isArray() || c == Hashtable.class || c == String.class
                    || c.getName().startsWith("com.ms.wfc.") ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
            });
            Object table = in.readObject();
            if (!(table instanceof Hashtable)) throw new IOException("No resource table");
            return (Hashtable<String, Object>) table;
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the resources to the stream of a file created for writing, as the constructor reads them. The
     * stream is left open.
     */
    public void write(File file) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(file.getOutputStream());
            out.writeObject(resources);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The names of the resources, sorted.
     */
    public String[] getNames() {
        return resources.keySet().stream().sorted().toArray(String[]::new);
    }

    public Object getProperty(String name) {
        return resources.get(name);
    }

    public void setProperty(String name, Object value) {
        resources.put(name, value);
    }

    /**
     * Removes the resource of that name and returns its value, or null.
     */
    public Object removeProperty(String name) {
        return resources.remove(name);
    }

    public boolean containsProperty(String name) {
        return resources.containsKey(name);
    }
}
