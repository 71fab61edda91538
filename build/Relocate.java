/*
 * Copies the jar named by the first argument to the path in the second, one entry at a time. Class
 * files are rewritten by ASM with a prefix remapper and renamed to match. Every other entry is
 * copied byte for byte.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Copies a jar, moving its references to the old support library's packages to their androidx names. */
public class Relocate {
    public static void main(String[] args) throws IOException {
        Map<String, String> moves = Map.of("android/support/v7/widget/", "androidx/recyclerview/widget/",
                "android/support/v7/view/", "androidx/appcompat/view/");
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // The first matching prefix wins; e.g. android/support/v7/view/Menu becomes
                // androidx/appcompat/view/Menu.
                for (Map.Entry<String, String> m : moves.entrySet())
                    if (name.startsWith(m.getKey())) return m.getValue() + name.substring(m.getKey().length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    // With flags 0, frames and stack sizes are kept as read rather than
                    // recomputed.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                    // Strips the six-character .class suffix, maps the internal name and adds the
                    // suffix back.
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                out.putNextEntry(new ZipEntry(name));
                out.write(data);
            }
        }
    }
}
