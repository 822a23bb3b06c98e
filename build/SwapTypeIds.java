import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt 1, which insists on type 0x01 being attr: swaps the resource type ids 0x01 (attr)
 * and 0x02 (anim) in the apk's resources.arsc, in its compiled XML files and in the generated R.java files,
 * so that the anim ids pinned in public.xml keep the values the code uses (0x7f01....).
 * Usage: java SwapTypeIds.java APK R_SOURCE_DIR
 */
public class SwapTypeIds {

    public static void main(String[] args) throws IOException {
        Path apk = Path.of(args[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().equals("resources.arsc")) {
                    swapTable(data);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) {
                    swapWords(data, 0, data.length);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.write(apk, out.toByteArray());
        try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("R.java"))::iterator) {
                String text = Files.readString(file);
                text = text.replace("0x7f01", "0x7fXX").replace("0x7f02", "0x7f01").replace("0x7fXX", "0x7f02");
                Files.writeString(file, text);
            }
        }
    }

    /** Every aligned resource reference 0x7f01xxxx becomes 0x7f02xxxx and back. */
    static void swapWords(byte[] data, int from, int to) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = from; i + 4 <= to; i += 4) {
            int word = buf.getInt(i);
            int type = (word >>> 16) & 0xff;
            if ((word >>> 24) == 0x7f && (type == 1 || type == 2)) {
                buf.putInt(i, (word & 0xff00ffff) | ((3 - type) << 16));
            }
        }
    }

    /** The package's type names and its typeSpec/type chunk ids, then the references. */
    static void swapTable(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        swapWords(data, 0, data.length);
        int pos = buf.getShort(2) & 0xffff;
        while (pos < data.length) {
            int type = buf.getShort(pos) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0200) {
                int header = buf.getShort(pos + 2) & 0xffff;
                int typeStrings = pos + buf.getInt(pos + 8 + 4 + 256);
                swapNames(data, typeStrings, typeStrings + buf.getInt(typeStrings + 4));
                for (int chunk = pos + header; chunk < pos + size; chunk += buf.getInt(chunk + 4)) {
                    int chunkType = buf.getShort(chunk) & 0xffff;
                    if ((chunkType == 0x0201 || chunkType == 0x0202) && (data[chunk + 8] == 1 || data[chunk + 8] == 2)) {
                        data[chunk + 8] = (byte) (3 - data[chunk + 8]);
                    }
                }
            }
            pos += size;
        }
    }

    /** Swaps the equally long names "attr" and "anim" in a string pool, UTF-8 or UTF-16. */
    static void swapNames(byte[] data, int from, int to) {
        byte[][] a = encodings("attr"), b = encodings("anim");
        for (int e = 0; e < a.length; e++) {
            for (int i = from; i + a[e].length <= to; i++) {
                if (matches(data, i, a[e])) {
                    System.arraycopy(b[e], 0, data, i, b[e].length);
                    i += a[e].length - 1;
                } else if (matches(data, i, b[e])) {
                    System.arraycopy(a[e], 0, data, i, a[e].length);
                    i += b[e].length - 1;
                }
            }
        }
    }

    /** The pool's form of a short name: its length prefix, its characters and the terminator. */
    static byte[][] encodings(String name) {
        byte[] utf8 = name.getBytes(StandardCharsets.US_ASCII);
        byte[] utf16 = name.getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer u8 = ByteBuffer.allocate(utf8.length + 3).put((byte) name.length()).put((byte) name.length()).put(utf8).put((byte) 0);
        ByteBuffer u16 = ByteBuffer.allocate(utf16.length + 4).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) name.length()).put(utf16).putShort((short) 0);
        return new byte[][] {u8.array(), u16.array()};
    }

    static boolean matches(byte[] data, int at, byte[] pattern) {
        for (int i = 0; i < pattern.length; i++) {
            if (data[at + i] != pattern[i]) return false;
        }
        return true;
    }
}
